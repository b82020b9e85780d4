/*
 * Holds one record of a database query result: the field names, titles, values and foreign
 * entities live in arrays inherited from Entity, and this class adds the entity name, the primary,
 * foreign and main key indices, the field types and the foreign entity types. Setters return this
 * so calls can be chained. Setting field names resizes titles, values and types to
 * getNumberOfFields(), and setting foreign key indices resizes foreign entities and their types to
 * getNumberOfForeginKeys(); other setters resize lazily when a length no longer matches. clone,
 * equals and hashCode extend Entity's versions with these added arrays.
 */
package py.com.lib.util.templates;

import java.util.Arrays;

import py.com.lib.util.utilities.Utilities;

/**
 * Represents a result of a database query.
 * 
 * 
 */
public class Result extends Entity {

	private static final long serialVersionUID = 1L;

	/**
	 * The entity name that this result corresponds (know to database schema)
	 */
	private String entityName;
	/**
	 * The indices that points to primary key fields inside the field names
	 */
	private int[] primaryKeysIndices;
	/**
	 * The indices that points to foreign keys fields inside the field names
	 */
	private int[] foreignKeysIndices;
	/**
	 * The indices that points to main description fields
	 */
	private int[] mainFields;
	/**
	 * The data types of the fields
	 */
	private Class<?>[] fieldTypes;
	/**
	 * The data type of the corresponding foreign entities of each foreign key
	 */
	private Class<?>[] foreignEntitiesTypes;

	public Result() {

		// Every array except foreignKeysIndices and mainFields starts empty rather than null;
		// those two stay null, and their getters turn null into an empty array.
		fieldNames = new String[0];
		fieldTitles = new String[0];
		fieldValues = new Object[0];
		foreignEntities = new Entity[0];

		fieldTypes = new Class<?>[0];
		foreignEntitiesTypes = new Class<?>[0];

		primaryKeysIndices = new int[0];
	}

	@Override
	public String getEntityName() {
		return entityName;
	}

	public Result setEntityName(String entityName) {
		this.entityName = entityName;
		return this;
	}

	@Override
	public String[] getFieldNames() {
		// A null array gives a fresh empty array, but a non-null array is returned as is, so a
		// caller writing into it changes this Result.
		if (fieldNames == null) {
			return new String[0];
		}
		return fieldNames;
	}

	public Result setFieldNames(String... fieldNames) {
		// The varargs array is stored as given, not copied; the three resizes below keep titles,
		// values and types at the count reported by getNumberOfFields().
		this.fieldNames = fieldNames;

		fieldTitles = Utilities.resizeArray(fieldTitles, getNumberOfFields());
		fieldValues = Utilities.resizeArray(fieldValues, getNumberOfFields());
		fieldTypes = Utilities.resizeArray(fieldTypes, getNumberOfFields());

		return this;
	}

	@Override
	public String[] getFieldTitles() {
		if (fieldTitles == null) {
			return new String[0];
		}
		return fieldTitles;
	}

	public Result setFieldTitles(String... fieldTitles) {
		// Unlike setFieldNames, no resizing happens here, so the titles may differ in length from
		// the field count.
		this.fieldTitles = fieldTitles;
		return this;
	}

	@Override
	public int[] getPrimaryKeyFieldsIndices() {
		if (primaryKeysIndices == null) {
			return new int[0];
		}
		return primaryKeysIndices;
	}

	public Result setPrimaryKeysIndices(int... primaryKeysIndices) {
		this.primaryKeysIndices = primaryKeysIndices;
		return this;
	}

	public Result setPrimaryKeysIndices(Integer... primaryKeysIndices) {

		// Each element is unboxed into a new int array, so a null element throws
		// NullPointerException.
		this.primaryKeysIndices = new int[primaryKeysIndices.length];
		for (int i = 0; i < primaryKeysIndices.length; i++) {
			this.primaryKeysIndices[i] = primaryKeysIndices[i];
		}

		return this;
	}

	@Override
	public int[] getForeignKeyFieldsIndices() {
		if (foreignKeysIndices == null) {
			return new int[0];
		}
		return foreignKeysIndices;
	}

	public Result setForeignKeysIndices(int... foreignKeysIndices) {
		this.foreignKeysIndices = foreignKeysIndices;

		// Foreign entities and their types follow the new foreign key count, so later
		// setForeignEntity and setForeignEntityType calls index into arrays of that length.
		foreignEntities = Utilities.resizeArray(foreignEntities, getNumberOfForeginKeys());
		foreignEntitiesTypes = Utilities.resizeArray(foreignEntitiesTypes, getNumberOfForeginKeys());

		return this;
	}

	public Result setForeignKeysIndices(Integer... foreignKeysIndices) {
		int[] foreignKeysIndicesArray = new int[foreignKeysIndices.length];
		for (int i = 0; i < foreignKeysIndices.length; i++) {
			foreignKeysIndicesArray[i] = foreignKeysIndices[i];
		}

		// Delegating to the int overload makes sure the same resizing runs for boxed input.
		return setForeignKeysIndices(foreignKeysIndicesArray);
	}

	@Override
	public Entity[] getForeignEntities() {

		if (foreignEntities == null) {
			return new Entity[0];
		}
		return foreignEntities;
	}

	@Override
	public Result setForeignEntity(int foreignEntityIndex, Entity foreignEntity) {

		// The array is resized before storing if it is null or its length no longer matches the
		// foreign key count, so the index given to super is within bounds for valid keys.
		if ((foreignEntities == null) || (foreignEntities.length != getNumberOfForeginKeys())) {
			foreignEntities = Utilities.resizeArray(getForeignEntities(),
					getNumberOfForeginKeys());
		}

		return (Result) super.setForeignEntity(foreignEntityIndex, foreignEntity);
	}

	@Override
	public Result setFieldValue(int fieldIndex, Object value) {

		// Same lazy resize as for foreign entities, keyed to the field count, before Entity stores
		// the value.
		if ((fieldValues == null) || (fieldValues.length != getNumberOfFields())) {
			fieldValues = Utilities.resizeArray(fieldValues, getNumberOfFields());
		}

		return (Result) super.setFieldValue(fieldIndex, value);
	}

	/**
	 * Retrieve the indices of the fields that are main in the entity
	 * @return
	 */
	@Override
	public int[] getMainFieldsIndices() {
		if (mainFields == null) {
			return new int[0];
		}
		return mainFields;
	}

	/**
	 * Set the indices of the fields that are main in the entity
	 * @param mainFields
	 * @return
	 */
	public Result setMainFields(int... mainFields) {
		this.mainFields = mainFields;
		return this;
	}

	/**
	 * Joins the values of the main fields with " | ". For example, main fields {1, 3} holding "A"
	 * and "B" give "A | B", and a single main field gives no separator. With no main fields set,
	 * the description is empty.
	 */
	@Override
	public Object getDescription() {

		int[] mainFields = getMainFieldsIndices();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mainFields.length; i++) {

			int fieldIndex = mainFields[i];
			// fieldValues is read directly, so each main field index must be below its length or
			// an ArrayIndexOutOfBoundsException is thrown.
			sb.append(Utilities.toString(fieldValues[fieldIndex]));

			if (i < (mainFields.length - 1)) {
				sb.append(" | ");
			}
		}

		return sb.toString();
	}

	@Override
	public Class<?> getFieldType(int fieldIndex) {
		// With no types set, every index gives null; otherwise the index must be within the array.
		if (fieldTypes == null) {
			return null;
		}
		return fieldTypes[fieldIndex];
	}

	public Result setFieldTypes(Class<?>... fieldTypes) {
		// Stored without resizing; a later setFieldType call resizes it if its length differs from
		// the field count.
		this.fieldTypes = fieldTypes;
		return this;
	}

	public Result setFieldType(String fieldName, Class<?> fieldType) {
		int fieldIndex = getFieldIndex(fieldName);
		return setFieldType(fieldIndex, fieldType);
	}

	public Result setFieldType(int fieldIndex, Class<?> fieldType) {

		if ((fieldTypes == null) || (fieldTypes.length != getNumberOfFields())) {
			fieldTypes = Utilities.resizeArray(fieldTypes, getNumberOfFields());
		}

		// The resize above makes the array track the current field count before the write.
		fieldTypes[fieldIndex] = fieldType;
		return this;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Class<? extends Entity> getForeignEntityType(int foreignEntityIndex) {

		if (foreignEntitiesTypes != null) {
			// The cast is unchecked, so an element that is not an Entity subclass is not caught
			// here and only fails where the class is used.
			return (Class<? extends Entity>) foreignEntitiesTypes[foreignEntityIndex];
		}

		return null;
	}

	public Result setForeignEntitiesTypes(Class<?>... foreignEntitiesTypes) {
		this.foreignEntitiesTypes = foreignEntitiesTypes;
		return this;
	}

	public Result setForeignEntityType(int foreignEntityIndex,
			Class<? extends Entity> foreignEntityType) {

		if ((foreignEntitiesTypes == null)
				|| (foreignEntitiesTypes.length != getNumberOfForeginKeys())) {

			foreignEntitiesTypes = Utilities.resizeArray(foreignEntitiesTypes,
					getNumberOfForeginKeys());
		}

		foreignEntitiesTypes[foreignEntityIndex] = foreignEntityType;

		return this;
	}

	@Override
	public Result clone() {

		Result clon = (Result) super.clone();

		// Each index and type array is cloned so changes through the copy do not reach this
		// object; the Class elements themselves are shared.
		clon.primaryKeysIndices = (primaryKeysIndices == null) ? null : primaryKeysIndices.clone();
		clon.foreignKeysIndices = (foreignKeysIndices == null) ? null : foreignKeysIndices.clone();
		clon.mainFields = (mainFields == null) ? null : mainFields.clone();
		clon.fieldTypes = (fieldTypes == null) ? null : fieldTypes.clone();
		clon.foreignEntitiesTypes = (foreignEntitiesTypes == null) ? null
				: foreignEntitiesTypes.clone();

		return clon;
	}

	@Override
	public boolean equals(Object obj) {

		// The fields of this class are compared only after Entity's own comparison has passed.
		if (!super.equals(obj)) {
			return false;
		}

		Result resultado = (Result) obj;

		if (entityName == null ? resultado.entityName != null : !entityName
				.equals(resultado.entityName)) {
			return false;
		}
		if (!Arrays.equals(primaryKeysIndices, resultado.primaryKeysIndices)) {
			return false;
		}
		if (!Arrays.equals(foreignKeysIndices, resultado.foreignKeysIndices)) {
			return false;
		}
		if (!Arrays.equals(mainFields, resultado.mainFields)) {
			return false;
		}
		// Class has no value-based equality, so deepEquals compares the types element by element
		// by identity.
		if (!Arrays.deepEquals(fieldTypes, resultado.fieldTypes)) {
			return false;
		}
		if (!Arrays.deepEquals(foreignEntitiesTypes, resultado.foreignEntitiesTypes)) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {

		int prime = 31;

		int result = super.hashCode();

		result = prime * result + (entityName == null ? 0 : entityName.hashCode());

		// A null array multiplies by 31 while an empty one adds nothing: for a running value r,
		// null gives 31r and empty leaves r, matching Arrays.equals, which treats null and empty
		// as different.
		if (primaryKeysIndices != null) {
			for (int i = 0; i < primaryKeysIndices.length; i++) {
				// For example, indices {0, 2} turn r into (31r + 0) * 31 + 2 = 961r + 2.
				result = prime * result + primaryKeysIndices[i];
			}
		} else {
			result = prime * result;
		}

		if (foreignKeysIndices != null) {
			for (int i = 0; i < foreignKeysIndices.length; i++) {
				result = prime * result + foreignKeysIndices[i];
			}
		} else {
			result = prime * result;
		}

		if (mainFields != null) {
			for (int i = 0; i < mainFields.length; i++) {
				result = prime * result + mainFields[i];
			}
		} else {
			result = prime * result;
		}

		if (fieldTypes != null) {
			for (int i = 0; i < fieldTypes.length; i++) {
				result = prime * result + (fieldTypes[i] == null ? 0 : fieldTypes[i].hashCode());
			}
		} else {
			result = prime * result;
		}

		if (foreignEntitiesTypes != null) {
			for (int i = 0; i < foreignEntitiesTypes.length; i++) {
				result = prime * result
						+ (foreignEntitiesTypes[i] == null ? 0 : foreignEntitiesTypes[i].hashCode());
			}
		} else {
			result = prime * result;
		}

		return result;
	}

	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();

		// The header is written only when an entity name is set; schema "s" and name "t" give
		// "Entity: s.t".
		if (getEntityName() != null) {

			sb.append("Entity: ");
			if (getSchema() != null) {
				sb.append(getSchema()).append(".");
			}
			sb.append(getEntityName());
			sb.append("\n");

			sb.append("Primary Keys: ").append(Arrays.toString(getPrimaryKeyFieldsIndices()));
			sb.append("\n");

			sb.append("Foreign Keys: ").append(Arrays.toString(getForeignKeyFieldsIndices()));
			sb.append("\n");
		}

		// Entity's own text always follows, with or without the header.
		sb.append(super.toString());

		return sb.toString();
	}
}
