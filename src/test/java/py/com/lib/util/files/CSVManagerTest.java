/*
 * Tests CSVManager on files and streams. Values holding separators, quotes, line breaks or leading
 * spaces must survive a round trip, and the separator may be set to ";" but not to every value.
 * Rows map to typed City entities or to Result rows named after the file, and a failing stream
 * surfaces as an IOException.
 */
package py.com.lib.util.files;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import py.com.lib.util.templates.City;
import py.com.lib.util.templates.Result;

class CSVManagerTest {

	/**
	 * Each value tests quoting or parsing: a separator, embedded quotes, a line break, leading
	 * spaces, a lone quote and the empty string.
	 */
	private static final String[] TRICKY = { "a, b", "say \"hi\"", "two\nlines", "  padded", "\"", "" };

	@Test
	void quotingSurvivesWriteAndRead(@TempDir Path dir) throws Exception {
		File file = dir.resolve("data.csv").toFile();
		new CSVManager(file).setTitles("c1", "c2", "c3", "c4", "c5", "c6").addData(TRICKY).addData("x,", ",y", "z", "1", "2", "3").writeData();

		CSVManager reader = new CSVManager(file.getPath()).readData();
		assertArrayEquals(new String[] { "c1", "c2", "c3", "c4", "c5", "c6" }, reader.getTitles());
		assertEquals(2, reader.size());
		for (int i = 0; i < TRICKY.length; i++) {
			// The message names the column, so a failing value is easy to find.
			assertEquals(TRICKY[i], reader.getData(0, i), "column " + i);
		}
		assertEquals("x,", reader.getData(1, 0));
		assertEquals(",y", reader.getData(1, 1));
		// A value can be looked up by title as well as by column index.
		assertEquals("z", reader.getData(1, "c3"));
	}

	@Test
	void semicolonSeparatorAndStreams() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new CSVManager(out).setSeparator(";").setTitles("name", "note").addData("a;b", "c,d").writeData();
		// Both values are quoted, "c,d" too although the separator is ";", and each line ends with
		// a bare "\n".
		assertEquals("name;note\n\"a;b\";\"c,d\"\n", out.toString());

		CSVManager reader = new CSVManager(new ByteArrayInputStream(out.toByteArray())).setSeparator(";").readData();
		assertEquals("a;b", reader.getData(0, "name"));
		assertEquals("c,d", reader.getData(0, 1));
		// "|" and the empty string are refused as separators with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> reader.setSeparator("|"));
		assertThrows(IllegalArgumentException.class, () -> reader.setSeparator(""));
		reader.setHeadless();
		// Once headless, a lookup by title raises IllegalStateException.
		assertThrows(IllegalStateException.class, () -> reader.getData(0, "name"));

		OutputStream broken = new OutputStream() {
			@Override
			public void write(int b) throws IOException {
				throw new IOException("sin espacio");
			}
		};
		// The stream's IOException must reach the caller of writeData.
		assertThrows(IOException.class, () -> new CSVManager(broken).addData("a").writeData());
	}

	@Test
	void rowsToTypedEntities() throws Exception {
		// Row one quotes "1,5" to keep its comma and has an extra column; row two is short and
		// padded. The expected values show area read as 1.5, the date read as year-month-day,
		// spaces trimmed, missing columns as null and the extra column ignored.
		String csv = "id,name,country_id,area,founded,ignored\n1,Luque,595,\"1,5\",2020-01-02,x\n2, Aregua ,595\n";
		List<City> cities = new CSVManager(new ByteArrayInputStream(csv.getBytes())).readDataToEntity(City.class);
		assertEquals(2, cities.size());
		City luque = cities.get(0);
		assertEquals(Arrays.asList(1L, "Luque", 595L, 1.5f, new GregorianCalendar(2020, 0, 2).getTime()),
				Arrays.asList(luque.getFieldValues()));
		assertEquals(Arrays.asList(2L, "Aregua", 595L, null, null), Arrays.asList(cities.get(1).getFieldValues()));
	}

	@Test
	void rowsToResultsNamedAfterTheFile(@TempDir Path dir) throws Exception {
		File file = dir.resolve("ventas.csv").toFile();
		new CSVManager(file).setTitles("producto", "cantidad").addData("yerba", "2").writeData();

		List<Result> rows = new CSVManager(file).readDataToEntity();
		assertEquals(1, rows.size());
		Result row = rows.get(0);
		assertEquals("ventas", row.getEntityName());
		assertEquals(String.class, row.getFieldType("cantidad"));
		// toJSON keeps the fields in title order, and every value is read as a String.
		assertEquals("{\"producto\":\"yerba\", \"cantidad\":\"2\"}", row.toJSON());
	}
}
