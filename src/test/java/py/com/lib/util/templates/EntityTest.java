/*
 * Checks the shared entity behaviour on City and Country: reading and writing fields by enum, name
 * or index, the widening of numbers into the declared type, foreign entities that fill their key
 * column, and copying, equality and text output.
 */
package py.com.lib.util.templates;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import py.com.lib.util.exceptions.ObjectNotFoundException;

class EntityTest {

	@Test
	void valuesByFieldNameAndIndexWithNumberWidening() {
		City city = new City();
		// The Integer 7 is widened into the Long id column, so index 0 reads back 7L.
		city.setFieldValue(City.Field.ID, 7);
		city.setFieldValue("name", "Luque");
		city.setFieldValue(3, 1.5f);

		assertEquals(7L, city.getFieldValue(0));
		assertEquals("Luque", city.getFieldValue(City.Field.NAME));
		assertEquals(1.5f, city.getFieldValue("area"));
		assertEquals("City area", city.getFieldTitle("area"));
		// Indices follow the enum order of City.Field: id is the key, country_id the foreign key
		// and name the main field.
		assertArrayEquals(new int[] { 0 }, city.getPrimaryKeyFieldsIndices());
		assertArrayEquals(new int[] { 2 }, city.getForeignKeyFieldsIndices());
		assertArrayEquals(new int[] { 1 }, city.getMainFieldsIndices());
	}

	@Test
	void wrongTypesAndNamesAreRefused() {
		City city = new City();
		assertThrows(ClassCastException.class, () -> city.setFieldValue(City.Field.NAME, 5));
		// only widening conversions are made: a Double does not go into a Long
		assertThrows(ClassCastException.class, () -> city.setFieldValue(City.Field.ID, 5.0));
		assertThrows(ObjectNotFoundException.class, () -> city.getFieldValue("population"));
		assertThrows(IllegalArgumentException.class, () -> new Country(1));
	}

	@Test
	void foreignEntityFillsItsKey() {
		Country country = new Country(595, "Paraguay");
		City city = new City();
		city.setForeignEntity(City.Foreign.COUNTRY, country);

		// The country's Integer key 595 is stored widened as 595L in country_id.
		assertEquals(595L, city.getFieldValue(City.Field.COUNTRY_ID));
		assertSame(country, city.getForeignEntity("country_id"));
		// name is an ordinary column, not a foreign key, so asking for its foreign entity is
		// refused.
		assertThrows(IllegalArgumentException.class, () -> city.getForeignEntity("name"));
		assertThrows(ClassCastException.class, () -> city.setForeignEntity(0, new City()));

		// Clearing the foreign entity also clears its key column.
		city.setForeignEntity(0, null);
		assertNull(city.getFieldValue(City.Field.COUNTRY_ID));
	}

	@Test
	void cloneEqualsAndToString() {
		City city = new City();
		city.setFieldValue(City.Field.ID, 1L).setFieldValue(City.Field.NAME, "Luque");
		city.setForeignEntity(City.Foreign.COUNTRY, new Country(595, "Paraguay"));

		City copy = (City) city.clone();
		assertEquals(city, copy);
		assertEquals(city.hashCode(), copy.hashCode());
		copy.setFieldValue(City.Field.NAME, "Aregua");
		assertNotEquals(city, copy);
		assertEquals("Luque", city.getFieldValue(City.Field.NAME));

		// Each field is printed as its title, a colon and the value; a foreign key also shows the
		// foreign entity's description in parentheses.
		assertTrue(city.toString().contains("City name: Luque\nCity country_id: 595 (Paraguay)\n"));
	}
}
