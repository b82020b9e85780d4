/*
 * Tests Java serialization of an entity with a foreign entity through a byte stream and through a
 * file, expecting an equal but separate object back with the foreign key's Integer type intact.
 */
package py.com.lib.util.utilities;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import py.com.lib.util.templates.City;
import py.com.lib.util.templates.Country;

class SerializerTest {

	@Test
	void objectComesBackEqualFromStreamAndFile(@TempDir Path dir) throws Exception {
		City city = new City();
		city.setFieldValue(City.Field.NAME, "Luque").setFieldValue(City.Field.ID, 2L);
		city.setForeignEntity(City.Foreign.COUNTRY, new Country(595, "Paraguay"));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Serializer.serializeToOutputStream(out, city);
		City fromStream = Serializer.deserializeFromInputStream(new ByteArrayInputStream(out.toByteArray()));
		assertEquals(city, fromStream);
		// Equal content in a new instance shows the object was rebuilt from the bytes.
		assertNotSame(city, fromStream);

		File file = dir.resolve("city.ser").toFile();
		Serializer.serializeToFile(file.getPath(), city);
		City fromFile = Serializer.deserializeFromFile(file);
		assertEquals(city, fromFile);
		// The foreign Country comes back with its key still an Integer, 595, not widened.
		assertEquals(595, fromFile.getForeignEntity(City.Foreign.COUNTRY).getFieldValue("id"));
	}
}
