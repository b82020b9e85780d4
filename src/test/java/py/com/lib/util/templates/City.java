/*
 * Declares a test entity whose columns are the constants of an enum, so their declaration order
 * gives the field indices the tests use: id 0, name 1, country_id 2, area 3, founded 4.
 */
package py.com.lib.util.templates;

import java.util.Date;

/**
 * Caller-side entity for the tests: a city whose country_id is a foreign key to Country.
 */
public class City extends AbstractEntity {

	private static final long serialVersionUID = 1L;

	public enum Field implements EntityField {
		ID("id", Long.class), NAME("name", String.class), COUNTRY_ID("country_id", Long.class),
		AREA("area", Float.class), FOUNDED("founded", Date.class);

		private final String name;
		private final Class<?> type;

		Field(String name, Class<?> type) {
			this.name = name;
			this.type = type;
		}

		public String getFieldName() { return name; }
		public String getFieldTitle() { return "City " + name; }
		public Class<?> getFieldType() { return type; }
		public boolean isPrimaryKey() { return this == ID; }
		public boolean isMainField() { return this == NAME; }
	}

	/**
	 * The only foreign link, index 0, ties the country_id column to a Country; the tests expect
	 * setting a Country through it to fill that column with the country's key.
	 */
	public enum Foreign implements ForeignEntityField {
		COUNTRY;

		public EntityField getField() { return Field.COUNTRY_ID; }
		public Class<? extends Entity> getForeignEntityType() { return Country.class; }
	}

	@Override
	protected EntityField[] getFields() {
		return Field.values();
	}

	@Override
	protected ForeignEntityField[] getForeignFields() {
		return Foreign.values();
	}

	@Override
	public String getEntityName() {
		return "city";
	}

	@Override
	public Object getDescription() {
		return getFieldValue(Field.NAME);
	}
}
