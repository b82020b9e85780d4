/*
 * Checks that the SHA-256, SHA-512 and MD5 helpers give the same expected lowercase hex digest of
 * the text abc whether it is passed as a string, as bytes or as a file holding those bytes.
 */
package py.com.lib.util.utilities;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HashCalculatorTest {

	private static final String SHA256 = "ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad";
	private static final String SHA512 = "ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a"
			+ "2192992a274fc1a836ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f";
	private static final String MD5 = "900150983cd24fb0d6963f7d28e17f72";

	@Test
	void knownDigestsOfAbc(@TempDir Path dir) throws Exception {
		// The file holds exactly the three bytes that the byte-array overload receives, so all
		// three overloads must agree.
		File file = Files.write(dir.resolve("abc.txt"), "abc".getBytes("UTF-8")).toFile();
		byte[] bytes = "abc".getBytes("UTF-8");

		// bytesToHexaString writes two lowercase digits per byte with no separator, the form of
		// the constants.
		assertEquals(SHA256, Utilities.bytesToHexaString(HashCalculator.sha256("abc")));
		assertEquals(SHA256, Utilities.bytesToHexaString(HashCalculator.sha256(bytes)));
		assertEquals(SHA256, Utilities.bytesToHexaString(HashCalculator.sha256(file)));
		assertEquals(SHA512, Utilities.bytesToHexaString(HashCalculator.sha512("abc")));
		assertEquals(SHA512, Utilities.bytesToHexaString(HashCalculator.sha512(bytes)));
		assertEquals(SHA512, Utilities.bytesToHexaString(HashCalculator.sha512(file)));
		assertEquals(MD5, Utilities.bytesToHexaString(HashCalculator.md5("abc")));
		assertEquals(MD5, Utilities.bytesToHexaString(HashCalculator.md5(bytes)));
		assertEquals(MD5, Utilities.bytesToHexaString(HashCalculator.md5(file)));
	}
}
