/*
 * Declares a test entity with an Integer key and a name, both taken from its Field enum; the name
 * is the main field and also the description.
 */
package py.com.lib.util.templates;

/**
 * Caller-side entity for the tests: a country with an Integer key.
 */
public class Country extends AbstractEntity {

	private static final long serialVersionUID = 1L;

	public enum Field implements EntityField {
		ID("id", Integer.class, true), NAME("name", String.class, false);

		private final String name;
		private final Class<?> type;
		private final boolean key;

		Field(String name, Class<?> type, boolean key) {
			this.name = name;
			this.type = type;
			this.key = key;
		}

		public String getFieldName() { return name; }
		public String getFieldTitle() { return name.toUpperCase(); }
		public Class<?> getFieldType() { return type; }
		public boolean isPrimaryKey() { return key; }
		public boolean isMainField() { return !key; }
	}

	/**
	 * Declared explicitly because the varargs constructor below removes the implicit no-argument
	 * one.
	 */
	public Country() {
	}

	/**
	 * Values go to the fields in declaration order; the tests expect an IllegalArgumentException
	 * when only one value is given.
	 */
	public Country(Object... values) {
		super(values);
	}

	@Override
	protected EntityField[] getFields() {
		return Field.values();
	}

	@Override
	protected ForeignEntityField[] getForeignFields() {
		return new ForeignEntityField[0];
	}

	@Override
	public String getEntityName() {
		return "country";
	}

	@Override
	public Object getDescription() {
		return getFieldValue(Field.NAME);
	}
}
