import java.io.File;
import java.util.List;

import py.com.lib.util.files.CSVManager;
import py.com.lib.util.templates.Result;
import py.com.lib.util.utilities.HashCalculator;
import py.com.lib.util.utilities.Utilities;

/**
 * Writes a small CSV file, reads its rows back as Result entities, prints each row as JSON and
 * prints the file's SHA-256 digest.
 */
public class UtilExample {

	public static void main(String[] args) throws Exception {
		File file = File.createTempFile("ventas", ".csv");
		file.deleteOnExit();

		CSVManager writer = new CSVManager(file);
		writer.setTitles("producto", "cantidad", "nota");
		writer.addData("yerba", "2", "con \"palo\"");
		writer.addData("chipa", "12", "caliente, recien hecha");
		writer.writeData();

		List<Result> rows = new CSVManager(file).readDataToEntity();
		for (Result row : rows) {
			System.out.println(row.toJSON());
		}

		System.out.println("SHA-256: " + Utilities.bytesToHexaString(HashCalculator.sha256(file)));
	}
}
