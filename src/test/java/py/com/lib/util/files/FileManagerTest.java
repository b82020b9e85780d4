/*
 * Tests FileManager's static helpers. These are text and byte writes that overwrite, append or add
 * a line break, reads back as text, copies from files or streams, moves into a directory or to a
 * new name, creates and deletes that report whether they acted, and listing by extension.
 * Depending on the method, a failure shows as false, an empty string or an
 * IllegalArgumentException.
 */
package py.com.lib.util.files;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileManagerTest {

	@Test
	void contentWrittenAndReadBack(@TempDir Path dir) throws Exception {
		String text = dir.resolve("text.txt").toString();
		// print overwrites; appendln adds its text and then "\n", while append adds text alone,
		// giving "uno dos\ntres".
		assertTrue(FileManager.print(text, "uno"));
		assertTrue(FileManager.appendln(text, " dos"));
		assertTrue(FileManager.append(text, "tres"));
		assertEquals("uno dos\ntres", FileManager.readTextFile(text));
		// println replaces the whole file, leaving only "nuevo\n".
		assertTrue(FileManager.println(text, "nuevo"));
		assertEquals("nuevo\n", FileManager.readTextFile(new File(text)));

		StringBuilder big = new StringBuilder("a");
		// 600000 copies of a non-ASCII character make the text long enough to need several reads,
		// and it must still read back equal.
		for (int i = 0; i < 600000; i++) {
			big.append('\u00f1');
		}
		assertTrue(FileManager.print(text, big.toString()));
		assertTrue(big.toString().equals(FileManager.readTextFile(text)), "a character split between two reads");

		String bytes = dir.resolve("data.bin").toString();
		assertTrue(FileManager.print(bytes, new byte[] { 1, 2 }));
		assertTrue(FileManager.append(bytes, new byte[] { 3 }));
		assertTrue(FileManager.appendln(bytes, new byte[] { 4 }));
		// The byte versions behave the same, with appendln adding '\n' after the bytes.
		assertArrayEquals(new byte[] { 1, 2, 3, 4, '\n' }, Files.readAllBytes(new File(bytes).toPath()));
		assertTrue(FileManager.println(bytes, new byte[] { 5 }));
		assertArrayEquals(new byte[] { 5, '\n' }, Files.readAllBytes(new File(bytes).toPath()));
		// Writing to a directory returns false instead of throwing.
		assertFalse(FileManager.print(dir.toFile(), new byte[] { 1 }));
	}

	@Test
	void failedTextWritesReturnFalse() {
		File full = new File("/dev/full");
		// Skips unless /dev/full exists, a Linux device whose writes always fail for lack of
		// space.
		assumeTrue(full.exists());
		assertFalse(FileManager.print(full, "uno"));
		assertFalse(FileManager.append(full, "dos"));
	}

	@Test
	void copyMoveCreateDeleteAndList(@TempDir Path dir) throws Exception {
		String source = dir.resolve("a.txt").toString();
		FileManager.print(source, "contenido");
		assertTrue(FileManager.copyFile(source, dir.resolve("b.txt").toString()));
		// copyFile also takes an InputStream as the source.
		assertTrue(FileManager.copyFile(new ByteArrayInputStream("stream".getBytes()), dir.resolve("c.csv").toFile()));
		assertEquals("stream", FileManager.readTextFile(dir.resolve("c.csv").toFile()));

		File sub = Files.createDirectory(dir.resolve("sub")).toFile();
		// When the target is a directory the file keeps its name inside it; moving to a plain path
		// renames it.
		assertTrue(FileManager.moveFile(dir.resolve("b.txt").toString(), sub.getPath()));
		assertEquals("contenido", FileManager.readTextFile(new File(sub, "b.txt")));
		assertTrue(FileManager.moveFile(source, dir.resolve("renamed.txt").toString()));

		String created = dir.resolve("new.txt").toString();
		assertTrue(FileManager.createFile(created));
		// A second create of the same path returns false.
		assertFalse(FileManager.createFile(created));

		String[] texts = FileManager.list(dir.toString(), "txt");
		Arrays.sort(texts);
		assertArrayEquals(new String[] { "new.txt", "renamed.txt" }, texts);
		// The extension matches with or without the leading dot.
		assertArrayEquals(new String[] { "c.csv" }, FileManager.list(dir.toString(), ".csv"));
		// Four entries: new.txt, renamed.txt, c.csv and sub, since a.txt and b.txt were moved
		// away.
		assertEquals(4, FileManager.list(dir.toString()).length);

		assertTrue(FileManager.deleteFile(created));
		// Deleting a missing file returns false.
		assertFalse(FileManager.deleteFile(created));
	}

	@Test
	void missingSourceIsRefused(@TempDir Path dir) {
		String missing = dir.resolve("missing.txt").toString();
		// moveFile refuses a missing source or a directory source with IllegalArgumentException,
		// while copyFile returns false and readTextFile returns an empty string.
		assertThrows(IllegalArgumentException.class, () -> FileManager.moveFile(missing, dir.toString()));
		assertThrows(IllegalArgumentException.class, () -> FileManager.moveFile(dir.toString(), missing));
		assertFalse(FileManager.copyFile(missing, dir.resolve("copy.txt").toString()));
		assertEquals("", FileManager.readTextFile(missing));
		// Listing a missing directory throws IllegalArgumentException as well.
		assertThrows(IllegalArgumentException.class, () -> FileManager.list(missing));
	}
}
