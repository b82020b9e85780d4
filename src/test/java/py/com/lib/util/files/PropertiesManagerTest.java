/*
 * Tests a properties store in its two modes: backed by a file, where each change is written so
 * that a second manager opened on the same path reads the final state, and backed by an input
 * stream, which can be read but not changed.
 */
package py.com.lib.util.files;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PropertiesManagerTest {

	@Test
	void fileWrittenChangedAndReadBack(@TempDir Path dir) {
		File file = dir.resolve("app.properties").toFile();
		PropertiesManager manager = new PropertiesManager(file);
		// The file does not exist yet, so a lookup gives null instead of failing.
		assertNull(manager.getProperty("host"));

		manager.setProperty("host", "localhost");
		Map<String, String> more = new LinkedHashMap<String, String>();
		more.put("port", "8080");
		more.put("user", "admin");
		manager.setProperties(more);
		manager.setProperty("port", "9090");
		manager.removeProperty("user");

		// A separate manager built from the path string sees only what the first one wrote to
		// disk.
		PropertiesManager reader = new PropertiesManager(file.getPath());
		assertEquals("9090", reader.getProperty("port"));
		Map<String, String> expected = new LinkedHashMap<String, String>();
		expected.put("host", "localhost");
		expected.put("port", "9090");
		assertEquals(expected, reader.getProperties());
	}

	@Test
	void streamModeIsReadOnlyAndReadsAgain() {
		PropertiesManager manager = new PropertiesManager(new ByteArrayInputStream("a=1\nb = two\n".getBytes()));
		assertEquals("1", manager.getProperty("a"));
		assertEquals("two", manager.getProperty("b"));
		assertThrows(IllegalStateException.class, () -> manager.setProperty("a", "2"));
		assertThrows(IllegalStateException.class, () -> manager.removeProperty("a"));
		assertEquals(2, manager.getProperties().size());
	}
}
