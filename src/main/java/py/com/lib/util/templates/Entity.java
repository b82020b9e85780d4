/*
 * Base for record types that keep one value per named field in parallel arrays. Subclasses supply
 * the field names, titles, types, key indices and related entity types. Values enter through
 * setFieldValue(int, Object), which checks each one against the declared type and converts
 * numbers. Name-based methods turn a name into its index with getFieldIndex and then call the
 * index-based ones. A foreign key is held twice: the related entity sits in foreignEntities slot
 * k, and its first primary-key value is copied into the field at getForeignKeyFieldsIndices()[k].
 * The field initializers call the abstract getFieldNames and getFieldTitles while Entity is still
 * being constructed, before subclass fields are set, so those overrides must not rely on subclass
 * instance state.
 */
package py.com.lib.util.templates;

import java.io.Serializable;
import java.util.Arrays;

import py.com.lib.util.exceptions.ObjectNotFoundException;
import py.com.lib.util.utilities.JSONParser;
import py.com.lib.util.utilities.Utilities;

public abstract class Entity implements Cloneable, Serializable {

	private static final long serialVersionUID = 2938970126137091814L;

	/**
	 * Cached once at construction; getNumberOfFields, getFieldName and every name lookup read this
	 * array, while getFieldNames(Integer...) calls the abstract method again.
	 */
	protected String[] fieldNames = getFieldNames();
	/**
	 * May be null, in which case toString prints field names instead; when non-null, both
	 * constructors require its length to equal fieldNames.length.
	 */
	protected String[] fieldTitles = getFieldTitles();
	/**
	 * Indexed by field position; the no-arg constructor and setFieldValues size it to the number
	 * of field names.
	 */
	protected Object[] fieldValues;
	/**
	 * Slot k belongs to the field at getForeignKeyFieldsIndices()[k], not to field index k.
	 */
	protected Entity[] foreignEntities;
	/**
	 * Not set by any constructor, so it stays null until setSchema; it takes part in equals and
	 * hashCode.
	 */
	protected String schema;

	/**
	 * Every value and related-entity slot starts null; if getFieldNames returned null,
	 * getNumberOfFields throws before the title check is reached.
	 */
	public Entity() {
		fieldValues = new Object[getNumberOfFields()];
		foreignEntities = new Entity[getNumberOfForeginKeys()];
		if (fieldTitles != null && fieldTitles.length != fieldNames.length) {
			throw new IllegalStateException("La cantidad de nombre de campos no coincide con la cantidad de titulo de los campos");
		}
	}

	/**
	 * The foreign slots are allocated first; setFieldValues then rejects a wrong count or
	 * incompatible types, and fieldValues stays null until it runs.
	 */
	public Entity(Object... fieldValues) {
		foreignEntities = new Entity[getNumberOfForeginKeys()];
		setFieldValues(fieldValues);
		if (fieldTitles != null && fieldTitles.length != fieldNames.length) {
			throw new IllegalStateException("La cantidad de nombre de campos no coincide con la cantidad de titulo de los campos");
		}
	}

	public abstract String getEntityName();
	public abstract String[] getFieldNames();
	public abstract String[] getFieldTitles();
	public abstract int[] getPrimaryKeyFieldsIndices();
	public abstract int[] getForeignKeyFieldsIndices();
	public abstract int[] getMainFieldsIndices();
	public abstract Object getDescription();
	public abstract Class<?> getFieldType(int fieldIndex);
	public abstract Class<? extends Entity> getForeignEntityType(int foreignEntityIndex);

	public String getSchema() {
		return schema;
	}

	public Entity setSchema(String schema) {
		this.schema = schema;
		return this;
	}

	/**
	 * Throws rather than returning 0, because array sizing and setFieldValues depend on a real
	 * count.
	 */
	public int getNumberOfFields() {
		if (fieldNames == null) {
			throw new IllegalStateException("No se definieron los nombres de los campos");
		}
		return fieldNames.length;
	}

	/**
	 * A null index array means the entity has no foreign keys, so 0 slots are allocated.
	 */
	public int getNumberOfForeginKeys() {
		int[] foreignKeysIndices = getForeignKeyFieldsIndices();
		if (foreignKeysIndices == null) {
			return 0;
		} else {
			return foreignKeysIndices.length;
		}
	}

	/**
	 * Result order follows the indices given: with names {"id","nombre","edad"}, (2, 0) gives
	 * {"edad","id"}; a null element fails on unboxing and an out-of-range index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String[] getFieldNames(Integer... fieldIndices) {
		if (fieldIndices == null) {
			throw new IllegalArgumentException("Arreglo de indices no debe ser null");
		}
		String[] fieldNamesArray = getFieldNames();
		String[] requestedFieldNames = new String[fieldIndices.length];
		for (int i = 0; i < requestedFieldNames.length; i++) {
			requestedFieldNames[i] = fieldNamesArray[fieldIndices[i]];
		}
		return requestedFieldNames;
	}

	public String getFieldName(int fieldIndex) {
		return fieldNames[fieldIndex];
	}

	/**
	 * Reads the cached array directly, so it throws NullPointerException when the subclass defines
	 * no titles.
	 */
	public String getFieldTitle(int fieldIndex) {
		return fieldTitles[fieldIndex];
	}

	public String[] getFieldTitles(Integer... fieldIndices) {
		if (fieldIndices == null) {
			throw new IllegalArgumentException("Arreglo de indices no debe ser null");
		}
		String[] fieldTitles = getFieldTitles();
		String[] requestedFieldTitles = new String[fieldIndices.length];
		for (int i = 0; i < requestedFieldTitles.length; i++) {
			requestedFieldTitles[i] = fieldTitles[fieldIndices[i]];
		}
		return requestedFieldTitles;
	}

	/**
	 * Same lookup pattern as the other name-based methods: ObjectNotFoundException when there are
	 * no fields or when the name is not found.
	 */
	public String getFieldTitle(String fieldName) {
		if (fieldNames == null || fieldNames.length <= 0) {
			throw new ObjectNotFoundException("Entidad no tiene campos definidos");
		}
		int fieldIndex = getFieldIndex(fieldName);
		if (fieldIndex == -1) {
			throw new ObjectNotFoundException("No existe el campo \"" + fieldName + "\" en la entidad: " + getClass().getName());
		}
		return getFieldTitle(fieldIndex);
	}

	/**
	 * Returns the live array, so writes through it skip the type check in setFieldValue.
	 */
	public Object[] getFieldValues() {
		return fieldValues;
	}

	/**
	 * Each element goes through getFieldValue(int), in the order of the requested indices.
	 */
	public Object[] getFieldValues(Integer... fieldIndices) {
		if (fieldIndices == null) {
			throw new IllegalArgumentException("Arreglo de indices no debe ser null");
		}
		Object[] fieldValuesArray = new Object[fieldIndices.length];
		for (int i = 0; i < fieldValuesArray.length; i++) {
			fieldValuesArray[i] = getFieldValue(fieldIndices[i]);
		}
		return fieldValuesArray;
	}

	public Object getFieldValue(int fieldIndex) {
		return fieldValues[fieldIndex];
	}

	public Object getFieldValue(String fieldName) {
		if (fieldNames == null || fieldNames.length <= 0) {
			throw new ObjectNotFoundException("Entidad no tiene campos definidos");
		}
		int fieldIndex = getFieldIndex(fieldName);
		if (fieldIndex == -1) {
			throw new ObjectNotFoundException("No existe el campo \"" + fieldName + "\" en la entidad: " + getClass().getName());
		}
		return getFieldValue(fieldIndex);
	}

	public Entity[] getForeignEntities() {
		return foreignEntities;
	}

	public Entity getForeignEntity(int foreignEntityIndex) {
		return foreignEntities[foreignEntityIndex];
	}

	/**
	 * The field index is turned into a foreign-entity slot by finding its position in
	 * getForeignKeyFieldsIndices(): with indices {3,5}, field 5 maps to slot 1, and -1 means the
	 * field is not a foreign key.
	 */
	public Entity getForeignEntity(String fieldName) {
		if (fieldNames == null || fieldNames.length <= 0) {
			throw new ObjectNotFoundException("Entidad no tiene campos definidos");
		}
		int fieldIndex = getFieldIndex(fieldName);
		if (fieldIndex == -1) {
			throw new ObjectNotFoundException("No existe el campo \"" + fieldName + "\" en la entidad: " + getClass().getName());
		}
		int foreignEntityIndex = Utilities.findIndex(getForeignKeyFieldsIndices(), fieldIndex);
		if (foreignEntityIndex == -1) {
			throw new IllegalArgumentException("\"" + fieldName + "\" no es una clave foreanea");
		}
		return getForeignEntity(foreignEntityIndex);
	}

	/**
	 * Unlike the value lookups, missing field definitions are reported here with
	 * IllegalStateException.
	 */
	public Class<?> getFieldType(String fieldName) {
		if (fieldNames == null || fieldNames.length <= 0) {
			throw new IllegalStateException("Entidad no tiene campos definidos");
		}
		int fieldIndex = getFieldIndex(fieldName);
		if (fieldIndex == -1) {
			throw new ObjectNotFoundException("No existe el campo \"" + fieldName + "\" en la entidad: " + getClass().getName());
		}
		return getFieldType(fieldIndex);
	}

	/**
	 * Sized by getNumberOfFields; entries are whatever the subclass returns, including null.
	 */
	public Class<?>[] getFieldTypes() {
		Class[] fieldTypes = new Class[getNumberOfFields()];
		for (int i = 0; i < fieldTypes.length; i++) {
			fieldTypes[i] = getFieldType(i);
		}
		return fieldTypes;
	}

	public Class<?>[] getFieldTypes(Integer... fieldIndices) {
		if (fieldIndices == null) {
			throw new IllegalArgumentException("Arreglo de indices no debe ser null");
		}
		Class[] fieldTypes = new Class[fieldIndices.length];
		for (int i = 0; i < fieldTypes.length; i++) {
			fieldTypes[i] = getFieldType(fieldIndices[i]);
		}
		return fieldTypes;
	}

	public Class<? extends Entity> getForeignEntityType(String fieldName) {
		if (fieldNames == null || fieldNames.length <= 0) {
			throw new IllegalStateException("Entidad no tiene campos definidos");
		}
		int fieldIndex = getFieldIndex(fieldName);
		if (fieldIndex == -1) {
			throw new ObjectNotFoundException("No existe el campo \"" + fieldName + "\" en la entidad: " + getClass().getName());
		}
		int foreignEntityIndex = Utilities.findIndex(getForeignKeyFieldsIndices(), fieldIndex);
		if (foreignEntityIndex == -1) {
			throw new IllegalArgumentException("\"" + fieldName + "\" no es una clave foreanea");
		}
		return getForeignEntityType(foreignEntityIndex);
	}

	/**
	 * Indexed by foreign-entity slot, matching the order of getForeignKeyFieldsIndices().
	 */
	public Class<? extends Entity>[] getForeignEntityTypes() {
		Class[] foreignEntityTypes = new Class[getNumberOfForeginKeys()];
		for (int i = 0; i < foreignEntityTypes.length; i++) {
			foreignEntityTypes[i] = getForeignEntityType(i);
		}
		return foreignEntityTypes;
	}

	/**
	 * The count must match the number of field names exactly; each value is checked and converted
	 * through setFieldValue(int, Object).
	 */
	public Entity setFieldValues(Object... fieldValues) {
		if (fieldValues == null) {
			throw new IllegalArgumentException("array de valores no debe ser null");
		}
		if (fieldValues.length != getNumberOfFields()) {
			throw new IllegalArgumentException("Cantidad de campos invalida");
		}
		// A fresh array is installed before the loop so setFieldValue writes into it; if one value
		// fails, the entity keeps the partly filled new array and the earlier values are gone.
		this.fieldValues = new Object[fieldValues.length];
		for (int i = 0; i < fieldValues.length; i++) {
			setFieldValue(i, fieldValues[i]);
		}
		return this;
	}

	/**
	 * The count must equal getNumberOfForeginKeys(); a null element only clears its key field,
	 * because its slot in the fresh array stays null.
	 */
	public Entity setForeignEntities(Entity... foreignEntities) {
		if (foreignEntities == null) {
			throw new IllegalArgumentException("array de entidades no debe ser null");
		}
		if (this.foreignEntities == null) {
			throw new IllegalStateException("No se definieron las claves foraneas");
		}
		if (foreignEntities.length != getNumberOfForeginKeys()) {
			throw new IllegalArgumentException("Cantidad de entidades no coincide con la cantidad de claves foreaneas invalida");
		}
		this.foreignEntities = new Entity[foreignEntities.length];
		for (int i = 0; i < foreignEntities.length; i++) {
			setForeignEntity(i, foreignEntities[i]);
		}
		return this;
	}

	/**
	 * Null is always stored, and a value that is already an instance of the declared type is
	 * stored unchanged. A Number aimed at a Number-typed field is converted, for example an
	 * Integer 5 into a Long field; anything else, such as the String "5" for a Long field, throws
	 * ClassCastException with the class, field, types and value.
	 */
	public Entity setFieldValue(int fieldIndex, Object value) {
		Class<?> fieldType = getFieldType(fieldIndex);
		if (fieldType == null) {
			throw new IllegalStateException("Tipo de dato del campo no esta definido");
		}
		Object valueToCast = value;
		if (valueToCast != null && !fieldType.isInstance(valueToCast)) {
			Class<?> valueClass = valueToCast.getClass();
			if (valueToCast instanceof Number && Number.class.isAssignableFrom(fieldType)) {
				// A null result here is taken to mean the number could not be converted to the
				// field type.
				valueToCast = Utilities.numberCast(fieldType, (Number) valueToCast);
				if (valueToCast == null) {
					StringBuilder errorMessage = new StringBuilder();
					errorMessage.append("Class: ").append(getClass().getName()).append("\n");
					errorMessage.append("fieldName: \"").append(getFieldName(fieldIndex)).append("\" (");
					errorMessage.append("fieldIndex: ").append(fieldIndex).append(")\n");
					errorMessage.append("(").append(fieldType.getName()).append(" <-- ").append(valueClass.getName()).append(")\n");
					// Reports the original value, since valueToCast is now null.
					errorMessage.append("value: ").append(value);
					throw new ClassCastException(errorMessage.toString());
				}
			} else {
				StringBuilder errorMessage = new StringBuilder();
				errorMessage.append("Class: ").append(getClass().getName()).append("\n");
				errorMessage.append("fieldName: \"").append(getFieldName(fieldIndex)).append("\" (");
				errorMessage.append("fieldIndex: ").append(fieldIndex).append(")\n");
				errorMessage.append("(").append(fieldType.getName()).append(" <-- ").append(valueClass.getName()).append(")\n");
				errorMessage.append("value: ").append(valueToCast);
				throw new ClassCastException(errorMessage.toString());
			}
		}
		fieldValues[fieldIndex] = valueToCast;
		return this;
	}

	public Entity setFieldValue(String fieldName, Object value) {
		if (fieldNames == null || fieldNames.length <= 0) {
			throw new ObjectNotFoundException("Entidad no tiene campos definidos");
		}
		int fieldIndex = getFieldIndex(fieldName);
		if (fieldIndex == -1) {
			throw new ObjectNotFoundException("No existe el campo \"" + fieldName + "\" en la entidad: " + getClass().getName());
		}
		return setFieldValue(fieldIndex, value);
	}

	/**
	 * Parsing is driven by the declared field type, and the parsed result still goes through the
	 * type check in setFieldValue.
	 */
	public Entity setFieldValueFromString(int fieldIndex, String stringValue) {
		Class<?> fieldType = getFieldType(fieldIndex);
		Object fieldValue = Utilities.getValueFromString(fieldType, stringValue);
		return setFieldValue(fieldIndex, fieldValue);
	}

	public Entity setFieldValueFromString(String fieldName, String value) {
		if (fieldNames == null || fieldNames.length <= 0) {
			throw new ObjectNotFoundException("Entidad no tiene campos definidos");
		}
		int fieldIndex = getFieldIndex(fieldName);
		if (fieldIndex == -1) {
			throw new ObjectNotFoundException("No existe el campo \"" + fieldName + "\" en la entidad: " + getClass().getName());
		}
		return setFieldValueFromString(fieldIndex, value);
	}

	/**
	 * With a null entity, only the key field is set to null; the related entity already stored in
	 * that slot stays.
	 */
	public Entity setForeignEntity(int foreignEntityIndex, Entity foreignEntity) {
		if (foreignEntity == null) {
			int fieldIndex = getForeignKeyFieldsIndices()[foreignEntityIndex];
			setFieldValue(fieldIndex, null);
			return this;
		}
		int fieldIndices[] = getForeignKeyFieldsIndices();
		if (fieldIndices == null || fieldIndices.length == 0) {
			throw new IllegalStateException("Entidad " + getClass().getSimpleName() + " debe tener definida sus claves foraneas");
		}
		Class<?> foreignEntityType = getForeignEntityType(foreignEntityIndex);
		if (foreignEntityType == null) {
			throw new IllegalStateException("Tipo de dato de la entidad foreanea no esta definido");
		}
		if (!foreignEntityType.isInstance(foreignEntity)) {
			throw new ClassCastException("index: " + foreignEntityIndex + "(" + foreignEntityType.getName() + " <-- " + foreignEntity.getClass().getName() + ")");
		}
		// Stored before the primary-key check below, so if that check throws, the slot already
		// holds the new entity.
		foreignEntities[foreignEntityIndex] = foreignEntity;
		int[] foreignEntityPrimaryKeyFieldsIndices = foreignEntity.getPrimaryKeyFieldsIndices();
		if (foreignEntityPrimaryKeyFieldsIndices == null || foreignEntityPrimaryKeyFieldsIndices.length == 0) {
			throw new IllegalStateException("Entidad " + foreignEntity.getClass().getSimpleName() + " debe tener definida sus claves primarias");
		}
		// Only the first primary-key field is copied: if the related entity's key indices are {0}
		// and field 0 holds 42, the local key field gets 42, converted by setFieldValue when its
		// numeric type differs.
		Object foreignEntityPrimaryKey = foreignEntity.getFieldValue(foreignEntity.getPrimaryKeyFieldsIndices()[0]);
		setFieldValue(fieldIndices[foreignEntityIndex], foreignEntityPrimaryKey);
		return this;
	}

	/**
	 * Foreign keys are checked before the name is resolved, so an entity without foreign keys
	 * throws IllegalStateException even for an unknown name.
	 */
	public Entity setForeignEntity(String fieldName, Entity foreignEntity) {
		if (fieldNames == null || fieldNames.length <= 0) {
			throw new ObjectNotFoundException("Entidad no tiene campos definidos");
		}
		int fieldIndices[] = getForeignKeyFieldsIndices();
		if (fieldIndices == null || fieldIndices.length == 0) {
			throw new IllegalStateException("Entidad " + getClass().getSimpleName() + " debe tener definida sus claves foraneas");
		}
		int fieldIndex = getFieldIndex(fieldName);
		if (fieldIndex == -1) {
			throw new ObjectNotFoundException("No existe el campo \"" + fieldName + "\" en la entidad: " + getClass().getName());
		}
		int foreignEntityIndex = Utilities.findIndex(getForeignKeyFieldsIndices(), fieldIndex);
		if (foreignEntityIndex == -1) {
			throw new IllegalArgumentException("\"" + fieldName + "\" no es una clave foreanea");
		}
		return setForeignEntity(foreignEntityIndex, foreignEntity);
	}

	/**
	 * There is no not-found check; an unknown name passes -1 on to isForeignKeyField(int).
	 */
	public boolean isForeignKeyField(String fieldName) {
		int fieldIndex = getFieldIndex(fieldName);
		return isForeignKeyField(fieldIndex);
	}

	public boolean isForeignKeyField(int fieldIndex) {
		int[] foreignKeyFieldsIndices = getForeignKeyFieldsIndices();
		return Utilities.arrayContains(foreignKeyFieldsIndices, fieldIndex);
	}

	public int getFieldIndex(String fieldName) {
		return Utilities.findIndex(fieldNames, fieldName);
	}

	/**
	 * Only the values are nulled; the array length, related entities and schema are kept.
	 */
	public Entity clearFields() {
		for (int i = 0; i < fieldValues.length; i++) {
			fieldValues[i] = null;
		}
		return this;
	}

	public String toJSON() {
		return JSONParser.entityToJSON(this);
	}

	/**
	 * Shallow: the arrays are copied, but the values and related entities inside them are shared,
	 * so changing a related entity is visible through both copies.
	 */
	@Override
	public Entity clone() {
		Entity clone;
		try {
			clone = (Entity) super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot happen, since Entity implements Cloneable.
			throw new AssertionError(e);
		}
		clone.fieldNames = fieldNames == null ? null : fieldNames.clone();
		clone.fieldTitles = fieldTitles == null ? null : fieldTitles.clone();
		clone.fieldValues = fieldValues == null ? null : new Object[fieldValues.length];
		clone.foreignEntities = foreignEntities == null ? null : new Entity[foreignEntities.length];
		if (clone.fieldValues != null) {
			for (int i = 0; i < fieldValues.length; i++) {
				clone.fieldValues[i] = fieldValues[i];
			}
		}
		if (clone.foreignEntities != null) {
			for (int i = 0; i < foreignEntities.length; i++) {
				clone.foreignEntities[i] = foreignEntities[i];
			}
		}
		return clone;
	}

	/**
	 * Requires the exact same runtime class, so a subclass instance never equals an instance of
	 * its parent type; deepEquals on foreignEntities recurses into the related entities' equals.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || !obj.getClass().equals(this.getClass()))
			return false;
		Entity entity = (Entity) obj;
		if (schema == null ? entity.schema != null : !schema.equals(entity.schema))
			return false;
		if (!Arrays.deepEquals(fieldNames, entity.fieldNames))
			return false;
		if (!Arrays.deepEquals(fieldTitles, entity.fieldTitles))
			return false;
		if (!Arrays.deepEquals(fieldValues, entity.fieldValues))
			return false;
		if (!Arrays.deepEquals(foreignEntities, entity.foreignEntities))
			return false;
		return true;
	}

	/**
	 * Hashes the same five members that equals compares, in the same order; a null array
	 * multiplies by the prime so it still shifts the result.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (schema == null ? 0 : schema.hashCode());
		if (fieldNames != null) {
			for (int i = 0; i < fieldNames.length; i++) {
				result = prime * result + (fieldNames[i] == null ? 0 : fieldNames[i].hashCode());
			}
		} else {
			result *= prime;
		}
		if (fieldTitles != null) {
			for (int i = 0; i < fieldTitles.length; i++) {
				result = prime * result + (fieldTitles[i] == null ? 0 : fieldTitles[i].hashCode());
			}
		} else {
			result *= prime;
		}
		if (fieldValues != null) {
			for (int i = 0; i < fieldValues.length; i++) {
				// Array values hash by content, as deepEquals compares them.
				result = prime * result + (fieldValues[i] == null ? 0 : Arrays.deepHashCode(new Object[] { fieldValues[i] }));
			}
		} else {
			result *= prime;
		}
		if (foreignEntities != null) {
			for (int i = 0; i < foreignEntities.length; i++) {
				result = prime * result + (foreignEntities[i] == null ? 0 : foreignEntities[i].hashCode());
			}
		} else {
			result *= prime;
		}
		return result;
	}

	/**
	 * Writes one "title: value" line per field, for example "Ciudad: 3 (…)", where the part in
	 * parentheses is the related entity's getDescription() and appears only for a non-null
	 * foreign-key value whose entity is loaded.
	 */
	@Override
	public String toString() {
		if(getFieldValues() == null){
			throw new IllegalStateException("array de valores no debe ser null");
		}
		StringBuilder sb = new StringBuilder();
		// Falls back to the names when no titles are defined.
		String[] titles = fieldTitles != null ? fieldTitles : fieldNames;
		for (int i = 0; i < titles.length; i++) {
			String title = titles[i];
			Object value = getFieldValue(i);
			sb.append(title);
			sb.append(": ");
			sb.append(Utilities.toString(value));
			if(value != null) {
				// The field index is turned into a foreign-entity slot the same way as in
				// getForeignEntity(String).
				int foreignEntityIndex = Utilities.findIndex(getForeignKeyFieldsIndices(), i);
				if(foreignEntityIndex != -1 && getForeignEntity(foreignEntityIndex) != null) {
					sb.append(" (").append(getForeignEntity(foreignEntityIndex).getDescription()).append(")");
				}
			}
			sb.append("\n");
		}
		return sb.toString();
	}
}
