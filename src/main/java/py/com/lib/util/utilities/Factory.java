package py.com.lib.util.utilities;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import py.com.lib.util.exceptions.ObjectCreationException;
import py.com.lib.util.log.Errors;
import py.com.lib.util.templates.Entity;

/**
 * This class defines methods related to create a new objects. These objects
 * can be instances from java classes or inherited values from Object class.
 * 
 * 
 */
public final class Factory {

	private Factory() {
	}

	/**
	 * Creates a new Object from a Class type using an empty constructor. All
	 * classes that will be used with this method must define and implement an
	 * empty constructor (a constructor with no arguments)
	 * 
	 * @param classType the class of the object that will be created
	 * @return an object instance of the specific classType
	 * @throws ObjectCreationException
	 */
	public static <T> T createObjectFromClassType(Class<T> classType)
			throws ObjectCreationException {

		try {

			// Needs an accessible no-argument constructor. Any failure, including an exception
			// thrown by the constructor, is wrapped in ObjectCreationException.
			return classType.newInstance();

		} catch (Exception e) {
			throw new ObjectCreationException(e);
		}
	}

	/**
	 * Creates a new Object from a Class type using constructors with arguments
	 * 
	 * @param classType the class of the object that will be created
	 * @param parameters the arguments of the constructor. To create the object
	 *            a constructor with the same number of arguments and the same
	 *            data types must be defined in the class
	 * @return an instance of the desired Class type
	 * @throws ObjectCreationException
	 */
	public static <T> T createObjectFromClassType(Class<T> classType, Object... parameters)
			throws ObjectCreationException {

		// The constructor is looked up by the exact runtime classes of the arguments, and
		// getConstructor finds only public constructors. For example, passing an Integer does not
		// match an int or Number parameter. A null argument throws NullPointerException here,
		// outside the try, so it is not wrapped.
		Class<?>[] parameterTypes = new Class[parameters.length];
		for (int i = 0; i < parameterTypes.length; i++) {
			parameterTypes[i] = parameters[i].getClass();
		}

		try {

			Constructor<T> constructor = classType.getConstructor(parameterTypes);
			return constructor.newInstance(parameters);

		} catch (Exception e) {
			throw new ObjectCreationException(e);
		}
	}

	/**
	 * Creates a new Object from a class name using an empty constructor
	 * 
	 * @param className the name of the class to instantiate, must be the full
	 *            name (e.g. java.lang.Object)
	 * @return an instance of the desired class
	 * @throws ObjectCreationException
	 */
	@SuppressWarnings("unchecked")
	public static <T> T createObjectFromClassName(String className) throws ObjectCreationException {

		try {

			// className must be fully qualified. The cast to T is unchecked, so a type mismatch
			// shows up only where the caller uses the result.
			Class<?> classType = Class.forName(className);
			return (T) classType.newInstance();

		} catch (Exception e) {
			throw new ObjectCreationException(e);
		}
	}

	/**
	 * Creates a new object of the specified type
	 * 
	 * @param instance a previously created instance of the object
	 * @return a new clean instance of the desired object
	 * @throws ObjectCreationException
	 */
	@SuppressWarnings("unchecked")
	public static <T> T createNewInstanceOfObject(T instance) throws ObjectCreationException {

		try {

			// Only the class is taken from instance; the new object is built by its no-argument
			// constructor and copies none of its state. A null instance ends up as
			// ObjectCreationException.
			Class<?> classType = Class.forName(instance.getClass().getName());
			return (T) classType.newInstance();

		} catch (Exception e) {
			throw new ObjectCreationException(e);
		}
	}

	/**
	 * Instantiate a new Entity object using a list of values in the same order
	 * of the table fields.
	 * 
	 * @param classType The class that represents the entity of any table
	 * @param fieldValues A list of the field values in the same order as the
	 *            table fields
	 * @return
	 * @throws ObjectCreationException
	 */
	public static <E extends Entity> E createEntityFromArray(Class<E> classType,
			Object... fieldValues) throws ObjectCreationException {

		try {

			E entity = classType.newInstance();
			// Values are assigned positionally, so their order must match the entity's field
			// order.
			entity.setFieldValues(fieldValues);

			return entity;

		} catch (Exception e) {
			throw new ObjectCreationException(e);
		}
	}

	/**
	 * Instantiate a new Entity object using a list of values in the same order
	 * of the table fields.
	 * 
	 * @param className The name of the class that represents the entity of any
	 *            table
	 * @param fieldValues A list of the field values in the same order as the
	 *            table fields
	 * @return
	 * @throws ObjectCreationException
	 */
	@SuppressWarnings("unchecked")
	public static <E extends Entity> E createEntityFromArray(String className, Object... fieldValues)
			throws ObjectCreationException {

		try {
			// An ObjectCreationException raised here is wrapped once more by the catch below.
			E entity = (E) createObjectFromClassName(className);
			entity.setFieldValues(fieldValues);
			return entity;

		} catch (Exception e) {
			throw new ObjectCreationException(e);
		}
	}

	/**
	 * Instatiate a new array object
	 * 
	 * @param <T> The data type of the constructed array
	 * @param classType The class instance of the data type within the array
	 * @param size The size of the constructed array
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <T> T[] createArray(Class<T> classType, int size) {
		// The array's runtime component type is classType, so the cast holds for reference types.
		// A primitive classType would produce a primitive array instead.
		return (T[]) Array.newInstance(classType, size);
	}

	/**
	 * Returns a new LinkedList
	 * 
	 * @return
	 */
	public static <T> LinkedList<T> getLinkedList() {
		return new LinkedList<T>();
	}

	/**
	 * Returns a synchronized LinkedList
	 * 
	 * @return
	 */
	public static <T> List<T> getSynchronizedLinkedList() {
		return Collections.synchronizedList(new LinkedList<T>());
	}

	/**
	 * Returns a new ArrayList
	 * 
	 * @return
	 */
	public static <T> ArrayList<T> getArrayList() {
		return new ArrayList<T>();
	}

	/**
	 * Returns a new ArrayList with a specific initial capacity
	 * 
	 * @return
	 */
	public static <T> ArrayList<T> getArrayList(int initialCapacity) {
		return new ArrayList<T>(initialCapacity);
	}

	/**
	 * Returns a synchronized ArrayList
	 * 
	 * @return
	 */
	public static <T> List<T> getSynchronizedArrayList() {
		return Collections.synchronizedList(new ArrayList<T>());
	}

	/**
	 * Returns a syncronized ArrayList with a specific initial capacity
	 * 
	 * @param initialCapacity the initial capacity
	 * @return
	 */
	public static <T> List<T> getSynchronizedArrayList(int initialCapacity) {
		return Collections.synchronizedList(new ArrayList<T>(initialCapacity));
	}

	/**
	 * Instantiate a new HashMap
	 * 
	 * @return
	 */
	public static <K, V> HashMap<K, V> getHashMap() {
		return new HashMap<K, V>();
	}

	/**
	 * Instantiate a new LinkedHashMap, similar to HashMap but it keeps the
	 * insertion order
	 * 
	 * @return
	 */
	public static <K, V> LinkedHashMap<K, V> getLinkedHashMap() {
		return new LinkedHashMap<K, V>();
	}

	/**
	 * Instantiate a new TreeMap, similar to HashMap but it keeps the keys
	 * naturally or comparator ordering
	 * 
	 * @return
	 */
	public static <K, V> TreeMap<K, V> getTreeMap() {
		return new TreeMap<K, V>();
	}

	/**
	 * Return a new LinkedHashSet, similar to HashSet but it keeps the insertion
	 * order
	 */
	public static <V> LinkedHashSet<V> getLinkedHashSet() {
		return new LinkedHashSet<V>();
	}

	/**
	 * Instantiate a new synchronized HashMap
	 * 
	 * @return
	 */
	public static <K, V> Map<K, V> getSynchronizedHashMap() {
		return Collections.synchronizedMap(new HashMap<K, V>());
	}

	/**
	 * Instantiate a new synchronized LinkedHashMap
	 * 
	 * @return
	 */
	public static <K, V> Map<K, V> getSynchronizedLinkedHashMap() {
		return Collections.synchronizedMap(new LinkedHashMap<K, V>());
	}

	/**
	 * Instantiate a new HashSet
	 * 
	 * @return
	 */
	public static <V> HashSet<V> getHashSet() {
		return new HashSet<V>();
	}

	/**
	 * Instantiate a new TreeSet, similar to HashSet but it keeps the keys
	 * naturally or comparator ordering
	 * 
	 * @return
	 */
	public static <V> TreeSet<V> getTreeSet() {
		return new TreeSet<V>();
	}

	/**
	 * Instantiate a new synchronized HashSet
	 * 
	 * @return
	 */
	public static <V> Set<V> getSynchronizedHashSet() {
		return Collections.synchronizedSet(new HashSet<V>());
	}

	/**
	 * Convert a Integer List to a primitive array
	 * 
	 * @param integerList
	 * @return
	 */
	public static int[] integerListToIntArray(List<Integer> integerList) {

		int[] intArray = new int[integerList.size()];
		for (int i = 0; i < intArray.length; i++) {
			// Each element is unboxed, so a null element throws NullPointerException.
			intArray[i] = integerList.get(i);
		}

		return intArray;
	}

	/**
	 * Convert an array of primitive integers to an Integer List
	 * 
	 * @param array
	 * @return
	 */
	public static List<Integer> arrayToList(int... array) {
		// Null in gives null out; an empty array gives an empty list.
		if (array == null) {
			return null;
		}

		List<Integer> list = Factory.getArrayList(array.length);
		for (int i : array) {
			list.add(i);
		}
		return list;
	}

	/**
	 * Convert an array to a List
	 * 
	 * @param array
	 * @return
	 */
	public static <T> List<T> arrayToList(T... array) {
		if (array == null) {
			return null;
		}

		List<T> list = Factory.getArrayList(array.length);
		for (T element : array) {
			list.add(element);
		}
		return list;
	}

	/**
	 * Convert a string to a typed array. The values in the string are supposed
	 * to have the same format of a JSON array. E.g. [1, 2, 3, 4, 5] or ["1",
	 * "2", "3"]
	 * 
	 * @param <T>
	 * @param componentType
	 * @param stringValues
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static <T> T[] stringToArray(Class<T> componentType, String stringValues) {

		// Null or blank input yields null, not an empty array.
		if (stringValues == null) {
			return null;
		}
		if (stringValues.trim().equals("")) {
			return null;
		}

		// Strips one outer bracket pair and its surrounding whitespace, e.g. " [1, 2] " becomes
		// "1, 2".
		stringValues = stringValues.replaceAll("(?:^\\s*\\[\\s*)|(?:\\s*\\]\\s*$)", "");

		char separator = ',';
		char[][] enclosingCharacters = new char[][] { { '[', ']' }, { '{', '}' }, { '"', '"' },
				{ '\'', '\'' } };
		char escapeCharacter = '\\';

		// Splits only at commas outside brackets, braces and quotes, with backslash as escape. So
		// ["a,b", "c"] yields two values.
		String[] stringValuesArray = Utilities.splitNotEnclosed(stringValues, separator,
				enclosingCharacters, escapeCharacter);

		// Parse each value to the corresponding data type
		Object[] array = (Object[]) Array.newInstance(componentType, stringValuesArray.length);
		for (int i = 0; i < array.length; i++) {

			// String elements are unescaped before conversion.
			if (String.class.isAssignableFrom(componentType)) {
				stringValuesArray[i] = JSONParser.convertFromJSONString(stringValuesArray[i]);
			}

			array[i] = Utilities.getValueFromString(componentType, stringValuesArray[i]);
		}

		return (T[]) array;
	}

	/**
	 * Converts a string to an Entity using the JSON format
	 * 
	 * @param entityType
	 * @param jsonString
	 * @return
	 */
	public static <E extends Entity> E stringToEntity(Class<E> entityType, String jsonString) {

		// Strips the outer braces and an optional trailing semicolon, e.g. {"a":1}; becomes "a":1.
		jsonString = jsonString.replaceAll("(?:^\\s*\\{\\s*)|(?:\\s*\\};?\\s*$)", "");

		char[][] enclosingCharacters = new char[][] { { '{', '}' }, { '[', ']' }, { '"', '"' },
				{ '\'', '\'' } };
		char escapeCharacter = '\\';

		String[] attributeNamesAndValuesString = Utilities.splitNotEnclosed(jsonString, ',',
				enclosingCharacters, escapeCharacter);

		E entity = null;
		try {

			// On failure the error is logged and null is returned instead of throwing.
			entity = entityType.newInstance();

		} catch (Exception e) {
			Errors.message(e);
			return null;
		}

		// Try to parse the name and values of each attribute within the JSON
		// string
		for (String attribute : attributeNamesAndValuesString) {

			// Splits at colons outside quotes and brackets, so "a":"x:y" stays two parts. An entry
			// that does not give exactly two parts is reported and skipped, and parsing continues
			// with the next entry.
			String[] attributeNameAndValues = Utilities.splitNotEnclosed(attribute, ':',
					enclosingCharacters, escapeCharacter);

			if (attributeNameAndValues.length != 2) {

				Errors.message("Invalid JSON attribute");
				Errors.append(attribute);
			} else {

				// Remove double quotes from attribute name (JSON standard)
				String attributeName = attributeNameAndValues[0].replaceAll(
						"(?:^\\s*\\\")|(?:\\\"\\s*$)", "");
				String attributeValueString = attributeNameAndValues[1];

				// A literal null, in any letter case, clears the field.
				if (attributeValueString.trim().toLowerCase().equals("null")) {

					entity.setFieldValue(attributeName, null);
				} else if (entity.isForeignKeyField(attributeName)
						&& attributeValueString.matches("^\\s*\\{(?:.|\\s)*};?\\s*$")) {

					Class<? extends Entity> foreignEntityType = entity
							.getForeignEntityType(attributeName);
					Entity foreignEntity = stringToEntity(foreignEntityType, attributeValueString);
					entity.setForeignEntity(attributeName, foreignEntity);
				} else {

					Class<?> fieldType = entity.getFieldType(attributeName);
					Object attributeValue = Utilities.getValueFromString(fieldType,
							attributeValueString);

					// Remove escape characters from strings
					if (String.class.isAssignableFrom(fieldType)) {

						attributeValue = JSONParser.convertFromJSONString((String) attributeValue);
					}

					entity.setFieldValue(attributeName, attributeValue);
				}

			}
		}

		return entity;
	}

}
