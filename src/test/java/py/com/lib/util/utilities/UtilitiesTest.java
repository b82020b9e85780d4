/*
 * Tests the general helpers: parsing numbers, booleans, hex, dates and typed values from text,
 * array and collection operations, content equality, and text and number helpers. The date format
 * comes from the static Variables store, so each test ends by clearing it.
 */
package py.com.lib.util.utilities;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import py.com.lib.util.templates.City;
import py.com.lib.util.templates.Country;
import py.com.lib.util.values.Variables;

class UtilitiesTest {

	@AfterEach
	void clearVariables() {
		Variables.clearAll();
	}

	// ****************************** text to values ********************************

	@Test
	void integerForms() {
		assertEquals(Integer.valueOf(-42), Utilities.stringToInteger(" -42 "));
		// Dots, commas or spaces between groups of three digits are all read as grouping, giving
		// the same number.
		assertEquals(Integer.valueOf(1234567), Utilities.stringToInteger("1.234.567"));
		assertEquals(Integer.valueOf(1234567), Utilities.stringToInteger("1,234,567"));
		assertEquals(Integer.valueOf(1234567), Utilities.stringToInteger("1 234 567"));
		assertEquals(Integer.valueOf(31), Utilities.stringToInteger("0x1F"));
		assertEquals(Integer.valueOf(-16), Utilities.stringToInteger("-0x10"));
		// A leading zero means octal: 017 is 1 times 8 plus 7, 15.
		assertEquals(Integer.valueOf(15), Utilities.stringToInteger("017"));
		assertEquals(Integer.valueOf(5), Utilities.stringToInteger("0b101"));
		assertEquals(Short.valueOf((short) 12345), Utilities.stringToShort("12.345"));
		assertEquals(Long.valueOf(5000000000L), Utilities.stringToLong("5.000.000.000L"));
		// 255 is taken as the bit pattern 0xFF, -1 as a signed byte, while 0xffff is refused for a
		// short.
		assertEquals(Byte.valueOf((byte) -1), Utilities.stringToByte("255"));
		assertThrows(NumberFormatException.class, () -> Utilities.stringToShort("0xffff"));
		assertNull(Utilities.stringToInteger("  "));
	}

	@Test
	void decimalForms() {
		// When both marks appear, the test expects the later one to be the decimal point: 1.234,5
		// and 1,234.5 both give 1234.5.
		assertEquals(Double.valueOf(1234.5), Utilities.stringToDouble("1.234,5"));
		// A repeated dot only groups, but a single comma is read as a decimal point.
		assertEquals(Double.valueOf(1234567), Utilities.stringToDouble("1.234.567"));
		assertEquals(Double.valueOf(1.234), Utilities.stringToDouble("1,234"));
		assertEquals(Double.valueOf(1234.5), Utilities.stringToDouble("1,234.5"));
		assertEquals(Double.valueOf(0.5), Utilities.stringToDouble("0.5"));
		assertEquals(Double.valueOf(1000), Utilities.stringToDouble("1e3"));
		assertEquals(Float.valueOf(-2.5f), Utilities.stringToFloat("-2,5"));
	}

	@Test
	void booleanWordLists() {
		// Words are matched after trimming and ignoring case; unknown words give null.
		for (String yes : new String[] { "true", " SI ", "s\u00ed", "ok", "1", "habilitado" }) {
			assertEquals(Boolean.TRUE, Utilities.stringToBoolean(yes), yes);
		}
		for (String no : new String[] { "false", "No", "n\u00e3o", "0", "apagado" }) {
			assertEquals(Boolean.FALSE, Utilities.stringToBoolean(no), no);
		}
		assertNull(Utilities.stringToBoolean("maybe"));
	}

	@Test
	void hexaStrings() {
		// An odd number of digits is padded on the left, so abc splits into 0a and bc.
		assertArrayEquals(new byte[] { 0x0a, (byte) 0xbc }, Utilities.hexaStringToBytes("0xabc"));
		assertArrayEquals(new byte[] { 0x0a, (byte) 0xff }, Utilities.hexaStringToBytes("a:ff", ":"));
		// With an empty separator the text is cut into pairs of digits.
		assertArrayEquals(new byte[] { 0x0a, 0x0b, (byte) 0xff }, Utilities.hexaStringToBytes("0a0bff", ""));
		assertNull(Utilities.hexaStringToBytes("xyz"));
		assertEquals("0aff", Utilities.bytesToHexaString((byte) 10, (byte) -1));
		assertEquals("[0A, FF]", Utilities.bytesToHexaArrayString((byte) 10, (byte) -1));
	}

	@Test
	void valueFromStringByType() {
		assertEquals(Long.valueOf(12), Utilities.getValueFromString(Long.class, "12"));
		assertEquals(Float.valueOf(2.5f), Utilities.getValueFromString(Float.class, "2,5"));
		assertEquals(Boolean.TRUE, Utilities.getValueFromString(Boolean.class, "yes"));
		assertArrayEquals(new byte[] { 1, 2 }, Utilities.getValueFromString(byte[].class, "[1, 2]"));
		assertArrayEquals(new Integer[] { 1, 2, 3 }, Utilities.getValueFromString(Integer[].class, "[1, 2, 3]"));
		assertArrayEquals(new String[] { "a,b", "c" }, Utilities.getValueFromString(String[].class, "[\"a,b\", \"c\"]"));

		Country country = Utilities.getValueFromString(Country.class, "{\"id\":595, \"name\":\"Paraguay\"}");
		assertEquals(new Country(595, "Paraguay"), country);
		assertNull(Utilities.getValueFromString(Long.class, null));
	}

	// ****************************** dates ********************************

	@Test
	void detectedDatePatterns() {
		Date day = new GregorianCalendar(2020, 0, 2).getTime();
		Date time = new GregorianCalendar(2020, 0, 2, 10, 20, 30).getTime();
		// Year first or last, dash or slash, with or without leading zeros, all name the same day.
		assertEquals(day, Utilities.detectStringToDate("2020-01-02"));
		assertEquals(day, Utilities.detectStringToDate("2-1-2020"));
		assertEquals(day, Utilities.detectStringToDate("2020/1/2"));
		assertEquals(day, Utilities.detectStringToDate("02/01/2020"));
		assertEquals(time, Utilities.detectStringToDate("2020-01-02T10:20:30"));
		// The fraction after the seconds is milliseconds: .005 adds 5.
		assertEquals(time.getTime() + 5, Utilities.detectStringToDate("2020-01-02 10:20:30.005").getTime());
		long utc = Instant.parse("2020-01-02T13:20:30Z").toEpochMilli();
		// The minus-three-hours offset puts the instant three hours later in UTC.
		assertEquals(utc, Utilities.detectStringToDate("2020-01-02T10:20:30-03:00").getTime());
		assertEquals(utc + 7, Utilities.detectStringToDate("2020-01-02 10:20:30.007-0300").getTime());
		// Plain digits are read as milliseconds since the epoch.
		assertEquals(12345L, Utilities.detectStringToDate("12345").getTime());
		assertNull(Utilities.detectStringToDate("yesterday"));

		Locale locale = Locale.getDefault();
		try {
			// This form carries English day and month names, so the default locale is fixed for
			// the call and put back afterwards.
			Locale.setDefault(Locale.US);
			assertEquals(utc, Utilities.detectStringToDate("Thu Jan 02 13:20:30 UTC 2020").getTime());
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	void dateFormatVariableChangesBothDirections() {
		Date day = new GregorianCalendar(2020, 0, 2).getTime();
		assertEquals("2020-01-02", Utilities.dateToString(day));
		// Setting this variable in the lib_util context changes both formatting and parsing of
		// dates, including typed parsing through getValueFromString.
		Variables.set("lib_util", String.class, "dateFormat", "dd.MM.yyyy");
		assertEquals("02.01.2020", Utilities.dateToString(day));
		assertEquals(day, Utilities.stringToDate("02.01.2020"));
		assertEquals(day, Utilities.getValueFromString(Date.class, "02.01.2020"));
		// Text that does not fit the date form, here with a trailing x, gives null.
		assertNull(Utilities.stringToDate("2020-01-02x"));
	}

	// ****************************** arrays and collections ********************************

	@Test
	void arrayResults() {
		String[] letters = { "a", "b", "b", "c" };
		// The result keeps the order of the first array, holds b only once, and has the runtime
		// type String[].
		String[] intersection = Utilities.intersectArrays(letters, new String[] { "d", "c", "b" });
		assertArrayEquals(new String[] { "b", "c" }, intersection);
		assertEquals(String[].class, intersection.getClass());
		assertArrayEquals(new String[] { "a", "b", "x" }, Utilities.joinArrays(new String[] { "a", "b" }, new String[] { "x" }));
		assertArrayEquals(new int[] { 1, 2, 3 }, Utilities.joinArrays(new int[] { 1 }, new int[] { 2, 3 }));
		assertArrayEquals(new String[] { "a", "b", null }, Utilities.resizeArray(new String[] { "a", "b" }, 3));
		assertArrayEquals(new byte[] { 1 }, Utilities.resizeArray(new byte[] { 1, 2 }, 1));
		// Three elements from index 3 reach past the end; the missing place is filled with zero.
		assertArrayEquals(new byte[] { 4, 5, 0 }, Utilities.arraySection(new byte[] { 1, 2, 3, 4, 5 }, 3, 3));
		// Writing three bytes at index 2 of a four-byte array keeps only the two that fit.
		assertArrayEquals(new byte[] { 0, 0, 7, 8 }, Utilities.writeIntoArray(new byte[4], 2, new byte[] { 7, 8, 9 }));
		assertArrayEquals(new String[] { "z", "z" }, Utilities.fillArray(new String[2], "z"));
		// arrayContains compares nested arrays by content; findIndex on the same input gives -1.
		assertTrue(Utilities.arrayContains(new Object[] { new byte[] { 1 } }, new byte[] { 1 }));
		assertEquals(-1, Utilities.findIndex(new Object[] { new byte[] { 1 } }, new byte[] { 1 }));
		assertEquals(1, Utilities.findIndex(letters, "b"));
		// Nulls are skipped, and an empty list gives null.
		assertEquals(Integer.valueOf(1), Utilities.getMin(3, null, 1, 2));
		assertEquals("c", Utilities.getMax(Arrays.asList(letters)));
		assertNull(Utilities.getMin(Arrays.<Integer>asList()));
	}

	@Test
	void randomResultsStayWithinTheInput() {
		Integer[] numbers = { 1, 2, 3, 4, 5, 6, 7, 8 };
		// Sorting the result must restore the input, so it is a rearrangement.
		Integer[] shuffled = Utilities.randomizeArrayOrder(numbers);
		Arrays.sort(shuffled);
		assertArrayEquals(numbers, shuffled);
		int[] primitive = Utilities.randomizeArrayOrder(new int[] { 3, 1, 2 });
		Arrays.sort(primitive);
		assertArrayEquals(new int[] { 1, 2, 3 }, primitive);
		assertTrue(Arrays.asList(numbers).contains(Utilities.getRandom(numbers)));
		assertNull(Utilities.getRandom(new Integer[0]));
	}

	@Test
	void contentEqualityAndToString(@TempDir Path dir) throws Exception {
		assertTrue(Utilities.equals(Arrays.asList(new byte[] { 1 }, "a"), Arrays.asList(new byte[] { 1 }, "a")));
		assertFalse(Utilities.equals(Arrays.asList(1, 2), Arrays.asList(1, 2, 3)));
		assertTrue(Utilities.equals((Object) new String[] { "a" }, new String[] { "a" }));
		assertTrue(Utilities.equals(new int[] { 1, 2 }, new int[] { 1, 2 }));
		assertFalse(Utilities.equals(new int[] { 1, 2 }, new int[] { 1, 3 }));
		assertTrue(Utilities.arrayContains(new int[][] { { 1 }, { 2 } }, new int[] { 2 }));
		// Byte arrays are written as 0x with two uppercase digits per byte, lists in brackets, and
		// null as null.
		assertEquals("[0x0AFF, [1, 2], null]", Utilities.toString(new Object[] { new byte[] { 10, -1 }, Arrays.asList(1, 2), null }));

		Path one = Files.createDirectories(dir.resolve("one/sub"));
		Path two = Files.createDirectories(dir.resolve("two/sub"));
		Files.write(one.resolve("f.txt"), "same".getBytes());
		Files.write(two.resolve("f.txt"), "same".getBytes());
		// Directories are compared by their files, down into subdirectories, and equal only while
		// the contents match.
		assertTrue(Utilities.equals(dir.resolve("one").toFile(), dir.resolve("two").toFile()));
		Files.write(two.resolve("f.txt"), "diff".getBytes());
		assertFalse(Utilities.equals(dir.resolve("one").toFile(), dir.resolve("two").toFile()));
		assertThrows(java.io.FileNotFoundException.class, () -> Utilities.equals(new File(dir.toFile(), "none"), dir.toFile()));
	}

	// ****************************** text helpers ********************************

	@Test
	void textHelpers() {
		assertEquals("a b", Utilities.trim("\t a b \n"));
		assertEquals("a ", Utilities.trimLeft("  a "));
		assertEquals(" a", Utilities.trimRight(" a  "));
		assertEquals("", Utilities.trim("   "));
		assertTrue(Utilities.isTrimeable(" a"));
		assertFalse(Utilities.isTrimeable("a\u00a0"));
		// Characters from index 1 up to but not including 3, bc, are replaced.
		assertEquals("aXdef", Utilities.replace("abcdef", 1, 3, "X"));
		assertEquals(3, Utilities.countCharacters("a,b,c,", ','));
		assertArrayEquals(new String[] { "a", "\"b,c\"", "[d,e]", "" },
				Utilities.splitNotEnclosed("a,\"b,c\",[d,e],", ',', new char[][] { { '"', '"' }, { '[', ']' } }, '\\'));
		assertArrayEquals(new String[] { "a\\,b", "c" }, Utilities.splitNotEnclosed("a\\,b,c", ',', null, '\\'));
		assertEquals("/tmp/ca\u00f1a \u00e9", Utilities.pathToUTF8String("/tmp/ca%C3%B1a%20%C3%A9"));
		// 90061001 ms is 86400000 plus 3600000 plus 60000 plus 1000 plus 1, one of each unit.
		assertEquals("1d 1h 1m 1s 1ms", Utilities.timeIntervalToString(90061001));
		// Zero units are left out except milliseconds, and the sign comes first.
		assertEquals("-1m 0ms", Utilities.timeIntervalToString(-60000));
		// 5 is halfway from 0 to 10, so it maps halfway from 100 to 200.
		assertEquals(150.0, Utilities.translateRange(0, 10, 100, 200, 5));
		// Inversed mapping measures from the top: 2 is a fifth of the way, so 200 minus 20 gives
		// 180.
		assertEquals(180.0, Utilities.translateRangeInversed(0, 10, 100, 200, 2));
		assertEquals(7L, Utilities.numberCast(Long.class, 7));
		assertNull(Utilities.numberCast(Integer.class, 7));
		assertTrue(Utilities.matchesRegex(Arrays.asList("x+", "\\d+"), "123"));
		assertFalse(Utilities.matchesRegex(Arrays.asList("x+"), "123"));
	}

	@Test
	void setThreadName() {
		Thread thread = Thread.currentThread();
		String previous = thread.getName();
		try {
			// Returns the name it set; finally restores the previous name for later tests.
			assertEquals("worker-1", Utilities.setThreadName("worker-1"));
			assertEquals("worker-1", thread.getName());
		} finally {
			thread.setName(previous);
		}
	}

	@Test
	void entityFromString() {
		// Numbers become the declared Long and Float types, the nested object fills both foreign
		// entity and key, and founded may be absent.
		City city = Utilities.getValueFromString(City.class,
				"{\"id\":1, \"name\":\"Luque\", \"country_id\":{\"id\":595, \"name\":\"Paraguay\"}, \"area\":1.5}");
		assertEquals(1L, city.getFieldValue(City.Field.ID));
		assertEquals(595L, city.getFieldValue(City.Field.COUNTRY_ID));
		assertEquals(new Country(595, "Paraguay"), city.getForeignEntity(City.Foreign.COUNTRY));
		assertEquals(1.5f, city.getFieldValue(City.Field.AREA));
	}
}
