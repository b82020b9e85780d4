/*
 * Tests class-path resource lookup: URL, file path and stream of a class file, listing the classes
 * of a package from directories and from a jar, and listing resource names by regular expression.
 */
package py.com.lib.util.utilities;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ResourcesManagerTest {

	private static final String FACTORY = "py/com/lib/util/utilities/Factory.class";

	@Test
	void resourceUrlPathAndStream() throws Exception {
		assertTrue(ResourcesManager.getResourceURL(FACTORY).getPath().endsWith(FACTORY));
		assertTrue(new File(ResourcesManager.getResourcePath(FACTORY)).isFile());
		try (InputStream in = ResourcesManager.getResourceInputStream(FACTORY)) {
			byte[] magic = new byte[4];
			assertEquals(4, in.read(magic));
			// Every compiled class file starts with these four fixed bytes.
			assertEquals("cafebabe", Utilities.bytesToHexaString(magic));
		}
		// A missing resource gives null rather than an exception.
		assertNull(ResourcesManager.getResourceURL("no/such/resource.txt"));
	}

	@Test
	void classNamesOfAPackageFromTheClassPathDirectories() {
		List<String> names = Arrays.asList(ResourcesManager.getClassesNamesInsidePackage("py.com.lib.util.utilities"));
		assertTrue(names.contains("py.com.lib.util.utilities.Factory"));
		// Classes of both main and test output are found, while other packages and nested classes,
		// whose names hold a dollar sign, are left out.
		assertTrue(names.contains("py.com.lib.util.utilities.ResourcesManagerTest"));
		assertFalse(names.contains("py.com.lib.util.values.Variables"));
		assertFalse(names.stream().anyMatch(name -> name.contains("$")));
	}

	@Test
	void classNamesAndResourcesFromAJarOnTheClassPath(@TempDir Path dir) throws Exception {
		File jar = dir.resolve("demo.jar").toFile();
		// Entries are empty; only their names matter for the listing.
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			for (String entry : new String[] { "demo/pkg/", "demo/pkg/Sample.class", "demo/pkg/sub/Other.class", "demo/pkg/data.txt" }) {
				out.putNextEntry(new JarEntry(entry));
				out.closeEntry();
			}
		}
		Thread thread = Thread.currentThread();
		ClassLoader previous = thread.getContextClassLoader();
		try (URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, previous)) {
			// The jar is reachable only through the thread's context class loader, so the lookups
			// below must consult it; the finally block restores the previous loader for later
			// tests.
			thread.setContextClassLoader(loader);
			// Only the class directly in demo.pkg is listed: the sub-package class and the text
			// file are not.
			assertArrayEquals(new String[] { "demo.pkg.Sample" }, ResourcesManager.getClassesNamesInsidePackage("demo.pkg"));
			assertArrayEquals(new String[] { "demo/pkg/data.txt" }, ResourcesManager.listResourcesNames(".*\\.txt"));
		} finally {
			thread.setContextClassLoader(previous);
		}
	}

	@Test
	void resourcesByPatternFromTheClassPathDirectories() {
		List<String> names = Arrays.asList(ResourcesManager.listResourcesNames(".*/utilities/Fact.*\\.class"));
		// Both class-path directories are searched, so the main class and its test class both
		// match.
		assertEquals(Arrays.asList(FACTORY, "py/com/lib/util/utilities/FactoryTest.class"), names);
	}
}
