/*
 * Tests an entity whose names, types, keys and main fields are set at run time instead of by an
 * enum, and checks that its clone shares none of that set-up.
 */
package py.com.lib.util.templates;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ResultTest {

	private static Result sale() {
		Result result = new Result().setEntityName("ventas");
		result.setFieldNames("id", "product", "amount");
		result.setFieldType("id", Integer.class).setFieldType(1, String.class).setFieldType(2, Double.class);
		result.setPrimaryKeysIndices(new int[] { 0 }).setMainFields(1, 2);
		result.setFieldValue("id", 3).setFieldValue("product", "yerba");
		// The text is parsed by the declared Double type, dot as grouping and comma as decimal
		// point, giving 1234.5.
		result.setFieldValueFromString("amount", "1.234,5");
		return result;
	}

	@Test
	void fieldsTypesAndKeysSetAtRunTime() {
		Result result = sale();
		assertEquals(3, result.getNumberOfFields());
		assertEquals(Double.class, result.getFieldType("amount"));
		assertEquals(1234.5, result.getFieldValue(2));
		// The description joins the main fields, product and amount, with ' | '; with no main
		// fields it is empty.
		assertEquals("yerba | 1234.5", result.getDescription());
		assertEquals("", new Result().setFieldNames("a").getDescription());
		assertThrows(ClassCastException.class, () -> result.setFieldValue("id", "x"));

		result.setForeignKeysIndices(new int[] { 0 }).setForeignEntityType(0, Country.class);
		// Making id a foreign key to Country copies the country's key 7 into it.
		result.setForeignEntity(0, new Country(7, "Chile"));
		assertEquals(7, result.getFieldValue("id"));
		assertTrue(result.toString().startsWith("Entity: ventas\nPrimary Keys: [0]\nForeign Keys: [0]\n"));
	}

	@Test
	void cloneIsIndependentOfTheOriginal() {
		Result result = sale();
		Result clone = result.clone();
		assertEquals(result, clone);

		clone.setFieldType(2, Float.class).setMainFields(1).setFieldValue(1, "mate");
		assertEquals(Double.class, result.getFieldType(2));
		assertArrayEquals(new int[] { 1, 2 }, result.getMainFieldsIndices());
		assertEquals("yerba", result.getFieldValue(1));
		assertNotEquals(result, clone);
	}
}
