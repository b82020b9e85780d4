package py.com.lib.util.utilities;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Date;

import org.junit.jupiter.api.Test;

import py.com.lib.util.templates.City;
import py.com.lib.util.templates.Country;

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
		assertEquals("{\"id\":1, \"name\":\"San \\\"Lorenzo\\\"\\/Central\", \"country_id\":{\"id\":595, \"name\":\"Paraguay\"},"
				+ " \"area\":1.5, \"founded\":1234567890}", json);
		assertEquals(json, JSONParser.entityToJSON(city));
		assertEquals(city, Factory.stringToEntity(City.class, json));
	}

	@Test
	void dtoNamesInLowerCamelCase() {
		City city = city();
		city.setFieldValue(City.Field.FOUNDED, null);
		assertEquals("{\"id\":1, \"name\":\"San \\\"Lorenzo\\\"\\/Central\", \"countryId\":{\"id\":595, \"name\":\"Paraguay\"},"
				+ " \"area\":1.5, \"founded\":null}", JSONParser.entityToDtoJSON(city));
		assertEquals("countryIdNumber", JSONParser.toLowerCamelCase("Country__id_number_"));
		assertEquals("", JSONParser.toLowerCamelCase("__"));
	}

	@Test
	void jsonStringsRoundTrip() {
		String text = "C:\\new\\table 'x'\n\t\"y\"";
		String json = JSONParser.convertToJSONString(text);
		assertEquals("\"C:\\\\new\\\\table \\'x\\'\\n\\t\\\"y\\\"\"", json);
		assertEquals(text, JSONParser.convertFromJSONString(json));
	}
}
