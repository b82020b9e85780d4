/*
 * Tests CircularByteBuffer: it keeps the newest bytes when overfilled, and it has an optional
 * timeout after which add returns the stale data and replaces it. It also extracts messages framed
 * by start and end headers, or by an end header alone, including messages that wrap around the end
 * of the array.
 */
package py.com.lib.util.data;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

class CircularByteBufferTest {

	private static String text(byte[] bytes) {
		return new String(bytes);
	}

	private static String texts(List<byte[]> messages) {
		StringBuilder sb = new StringBuilder();
		for (byte[] message : messages) {
			sb.append('[').append(text(message)).append(']');
		}
		return sb.toString();
	}

	@Test
	void wrapAroundKeepsTheNewestBytes() {
		CircularByteBuffer buffer = new CircularByteBuffer(5);
		// Built with 5, the buffer keeps at most four bytes, so of "1234567" only "4567" stays;
		// toString prints them as the numbers 52 to 55.
		assertNull(buffer.add("1234567".getBytes()));
		assertEquals("4567", text(buffer.getData()));
		assertEquals(4, buffer.getDataSize());
		assertEquals("[52, 53, 54, 55]", buffer.toString());

		assertEquals(Byte.valueOf((byte) '7'), buffer.removeLast());
		assertEquals("456", text(buffer.getData()));
		buffer.clear();
		// removeLast on an empty buffer returns null instead of throwing.
		assertNull(buffer.removeLast());
	}

	@Test
	void timeoutReturnsStaleData() throws InterruptedException {
		CircularByteBuffer buffer = new CircularByteBuffer(16);
		buffer.setTimeoutMS(5);
		assertNull(buffer.add("old".getBytes()));
		Thread.sleep(30);
		// 30 ms is past the 5 ms timeout, so add returns the old bytes and the buffer then holds
		// only the new ones.
		assertEquals("old", text(buffer.add("new".getBytes())));
		assertEquals("new", text(buffer.getData()));
		buffer.setTimeoutMS(-1);
		Thread.sleep(10);
		// A timeout of -1 keeps old data however long it waits, so "er" is appended to "new".
		assertNull(buffer.add("er".getBytes()));
		assertEquals("newer", text(buffer.getData()));
	}

	@Test
	void messagesByStartAndEndHeaders() {
		CircularByteBuffer buffer = new CircularByteBuffer(16);
		buffer.add("xxABone".getBytes());
		buffer.add("YZzzABt".getBytes());
		// Bytes before the start header are dropped, the message keeps both headers, and the
		// unfinished "ABt" stays for the next add.
		assertEquals("[ABoneYZ]", texts(buffer.extract("AB", "YZ")));
		assertEquals("ABt", text(buffer.getData()));
		// the next message wraps around the end of the array
		buffer.add("woYZ".getBytes());
		assertEquals("[ABtwoYZ]", texts(buffer.extract("AB".getBytes(), "YZ".getBytes())));
		assertEquals(0, buffer.getDataSize());

		// The static form works on a plain array; the "-" between messages and the unclosed "<c"
		// are not returned.
		assertEquals("[<a>][<b>]", texts(CircularByteBuffer.extractData("<a>-<b><c".getBytes(), "<", ">")));
	}

	@Test
	void messagesByEndHeaderAlone() {
		CircularByteBuffer buffer = new CircularByteBuffer(8);
		buffer.add("ab;cd".getBytes());
		// The "cd" after the end header stays in the buffer.
		assertEquals("[ab;]", texts(buffer.extract(";")));
		// seven bytes fill the buffer, and the second message wraps around the end of the array
		buffer.add("e;f;h".getBytes());
		// The leftover "cd" joins the new bytes into "cde;".
		assertEquals("[cde;][f;]", texts(buffer.extract(";".getBytes())));
		assertEquals("h", text(buffer.getData()));
		// A two-byte end header works too, and the trailing "3" with no end header is left out.
		assertEquals("[1\r\n][2\r\n]", texts(CircularByteBuffer.extractData("1\r\n2\r\n3".getBytes(), "\r\n")));
	}
}
