/*
 * Tests entity-to-JSON text and back: field order, escaping of quotes and slashes, nested foreign
 * entities, numbers, dates, null, arrays, and the lowerCamelCase names of the DTO form.
 */
package py.com.lib.util.utilities;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Date;

import org.junit.jupiter.api.Test;

import py.com.lib.util.templates.City;
import py.com.lib.util.templates.Country;
import py.com.lib.util.templates.Result;

class JSONParserTest {

	private static City city() {
		City city = new City();
		city.setFieldValue(City.Field.ID, 1L).setFieldValue(City.Field.NAME, "San \"Lorenzo\"/Central");
		city.setFieldValue(City.Field.AREA, 1.5f).setFieldValue(City.Field.FOUNDED, new Date(1234567890L));
		city.setForeignEntity(City.Foreign.COUNTRY, new Country(595, "Paraguay"));
		return city;
	}

	@Test
	void entityWithForeignEntityGoesToJsonAndBack() {
		City city = city();
		String json = city.toJSON();
		// The foreign key is written as the whole Country object, the Float as 1.5 and the date as
		// its millisecond count; quote and slash are backslash-escaped.
		assertEquals("{\"id\":1, \"name\":\"San \\\"Lorenzo\\\"\\/Central\", \"country_id\":{\"id\":595, \"name\":\"Paraguay\"},"
				+ " \"area\":1.5, \"founded\":1234567890}", json);
		assertEquals(json, JSONParser.entityToJSON(city));
		assertEquals(city, Factory.stringToEntity(City.class, json));
	}

	@Test
	void dtoNamesInLowerCamelCase() {
		City city = city();
		city.setFieldValue(City.Field.FOUNDED, null);
		// Only the names change: country_id becomes countryId, and the cleared date is written as
		// null.
		assertEquals("{\"id\":1, \"name\":\"San \\\"Lorenzo\\\"\\/Central\", \"countryId\":{\"id\":595, \"name\":\"Paraguay\"},"
				+ " \"area\":1.5, \"founded\":null}", JSONParser.entityToDtoJSON(city));
		// Underscores are dropped and the letter after them upper-cased; a name made only of
		// underscores gives an empty string.
		assertEquals("countryIdNumber", JSONParser.toLowerCamelCase("Country__id_number_"));
		assertEquals("", JSONParser.toLowerCamelCase("__"));
	}

	@Test
	void valuesOfSupertypesAndArrays() {
		Result result = new Result().setFieldNames("obj", "num", "bytes", "ints");
		result.setFieldTypes(Object.class, Number.class, byte[].class, int[].class);
		result.setFieldValue(0, 5).setFieldValue(1, 7).setFieldValue(2, new byte[] { 10, -1 }).setFieldValue(3, new int[] { 1, 2 });
		assertEquals("{\"obj\":5, \"num\":7, \"bytes\":[10, -1], \"ints\":[1, 2]}", JSONParser.entityToJSON(result));
		// No field name has an underscore, so both forms match.
		assertEquals(JSONParser.entityToJSON(result), JSONParser.entityToDtoJSON(result));
		assertArrayEquals(new byte[] { 10, -1 }, Utilities.getValueFromString(byte[].class, "[10, -1]"));
	}

	@Test
	void jsonStringsRoundTrip() {
		String text = "C:\\new\\table 'x'\n\t\"y\"";
		String json = JSONParser.convertToJSONString(text);
		// Backslash, newline, tab and double quote are escaped while the single quotes stay as
		// they are.
		assertEquals("\"C:\\\\new\\\\table 'x'\\n\\t\\\"y\\\"\"", json);
		assertEquals(text, JSONParser.convertFromJSONString(json));
	}
}
