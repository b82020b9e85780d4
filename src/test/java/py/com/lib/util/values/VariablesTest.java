/*
 * Tests the static store of variables grouped in named contexts: untyped and typed values, lookups
 * that throw when a context, name or exact type is missing, clearing, and saving to and loading
 * from properties, after which values come back as strings. After each test the store is cleared
 * and the default context made current again, since the store outlives a single test.
 */
package py.com.lib.util.values;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import py.com.lib.util.exceptions.ObjectNotFoundException;
import py.com.lib.util.values.Values.Constants;

class VariablesTest {

	@AfterEach
	void putBack() {
		Variables.clearAll();
		Variables.setCurrentContext(Constants.DEFAULT_CONTEXT);
	}

	@Test
	void typedAndUntypedValuesInTwoContexts() {
		Variables.set("n", 5);
		Variables.set("other", "n", "five");
		// The value is registered under List, its declared type, so a lookup by ArrayList fails
		// even though that is its runtime class.
		Variables.set(List.class, "list", new ArrayList<String>());
		Variables.set("empty", null);

		assertEquals(5, Variables.get("n"));
		assertEquals(Integer.valueOf(5), Variables.get(Integer.class, "n"));
		assertEquals("five", Variables.get("other", String.class, "n"));
		assertTrue(Variables.contains(List.class, "list"));
		assertFalse(Variables.contains(ArrayList.class, "list"));
		// A null value set without a type is found under Object.
		assertNull(Variables.get(Object.class, "empty"));
		assertTrue(Variables.containsInAnyContext("n"));
		// The default context holds n, list and empty; the n in other is counted there only.
		assertEquals(3, Variables.listEntries().size());
		assertEquals(1, Variables.listEntries("other").size());
		assertTrue(Variables.variablesToString("other").contains("  - java.lang.String n = five\n"));

		Variables.setCurrentContext("other");
		assertEquals("five", Variables.get("n"));
		// Clearing empties the current context but keeps it existing.
		Variables.clear();
		assertTrue(Variables.existsContext("other"));
		assertFalse(Variables.contains("n"));
	}

	@Test
	void missingContextOrVariableThrows() {
		Variables.set("n", 5);
		assertThrows(ObjectNotFoundException.class, () -> Variables.get("nowhere", "n"));
		assertThrows(ObjectNotFoundException.class, () -> Variables.get("m"));
		// n was stored as an Integer, and a lookup under the supertype Number is not accepted.
		assertThrows(ObjectNotFoundException.class, () -> Variables.get(Number.class, "n"));
		assertThrows(ObjectNotFoundException.class, () -> Variables.getFromAnyContext("m"));
		assertTrue(Variables.listEntries("nowhere").isEmpty());
	}

	@Test
	void storedValuesComeBackAsStringsInAnotherContext(@TempDir Path dir) throws Exception {
		File file = dir.resolve("vars.properties").toFile();
		Variables.set("from", "count", 5);
		Variables.set("from", "none", null);
		Variables.storeToProperties("from", file);
		Variables.loadProperties("to", file);
		assertEquals("5", Variables.get("to", String.class, "count"));
		// A null value is saved as an empty string.
		assertEquals("", Variables.get("to", String.class, "none"));

		Variables.set("third", "flag", true);
		File all = dir.resolve("all.properties").toFile();
		Variables.storeALLToProperties(all.getPath());
		try (InputStream in = new FileInputStream(all)) {
			Variables.loadProperties(in);
		}
		assertEquals("true", Variables.get(String.class, "flag"));
		Variables.loadProperties("named", all.getPath());
		assertEquals("5", Variables.get("named", String.class, "count"));
		Variables.loadProperties("stream", new ByteArrayInputStream("k=v".getBytes()));
		assertEquals("v", Variables.get("stream", "k"));
	}
}
