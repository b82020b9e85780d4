/*
 * Tests reflective object creation by class, class name and constructor arguments, the wrapping of
 * each creation failure in ObjectCreationException, and conversions between text, arrays and
 * lists.
 */
package py.com.lib.util.utilities;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import py.com.lib.util.exceptions.ObjectCreationException;
import py.com.lib.util.templates.Country;

class FactoryTest {

	@Test
	void objectsByClassByNameAndWithArguments() throws Exception {
		assertEquals("", Factory.createObjectFromClassType(StringBuilder.class).toString());
		assertEquals("abc", Factory.createObjectFromClassType(StringBuilder.class, "abc").toString());
		List<String> list = Factory.createObjectFromClassName("java.util.ArrayList");
		assertEquals(ArrayList.class, list.getClass());
		list.add("x");
		// Gives a new empty instance of the list's class, not a copy, so the added x is absent.
		List<String> fresh = Factory.createNewInstanceOfObject(list);
		assertTrue(fresh.isEmpty());
		assertEquals(new Country(595, "Paraguay"), Factory.createEntityFromArray(Country.class, 595, "Paraguay"));
		assertEquals(new Country(56, "Chile"), Factory.createEntityFromArray(Country.class.getName(), 56, "Chile"));
	}

	@Test
	void failuresGiveObjectCreationException() {
		assertThrows(ObjectCreationException.class, () -> Factory.createObjectFromClassName("no.such.Type"));
		// Integer has no no-argument constructor, and StringBuilder none taking a Double, so both
		// creations fail.
		assertThrows(ObjectCreationException.class, () -> Factory.createObjectFromClassType(Integer.class));
		assertThrows(ObjectCreationException.class, () -> Factory.createObjectFromClassType(StringBuilder.class, 1.5));
		// The key of Country is Integer, so the text 595 is not accepted.
		assertThrows(ObjectCreationException.class, () -> Factory.createEntityFromArray(Country.class, "595", "Paraguay"));
	}

	@Test
	void arraysAndLists() {
		assertArrayEquals(new Long[] { 1L, -2L }, Factory.stringToArray(Long.class, " [1, -2] "));
		// The backslash-escaped quote stays inside the first element.
		assertArrayEquals(new String[] { "a\"b", "c" }, Factory.stringToArray(String.class, "[\"a\\\"b\", \"c\"]"));
		assertNull(Factory.stringToArray(Long.class, " "));
		// A primitive array is spread into boxed elements rather than kept as one element.
		assertEquals(Arrays.asList(1, 2), Factory.arrayToList(new int[] { 1, 2 }));
		assertEquals(Arrays.asList("a", "b"), Factory.arrayToList("a", "b"));
		assertArrayEquals(new int[] { 3, 4 }, Factory.integerListToIntArray(Arrays.asList(3, 4)));
	}
}
