/*
 * Holds delimited text as an in-memory table of string rows plus an optional title row, and moves
 * it between that table and a file or caller-supplied streams. On reading, readRow joins physical
 * lines until the quotes balance, and splitData cuts the text into cells. readData then fills the
 * table, while both readDataToEntity methods build objects from each row instead. writeData turns
 * the titles and rows back into text through rowToCSV and needsQuote. Header mode is on from
 * construction, because clear installs an empty title list through setTitles. Streams opened from
 * the file are closed by each method, and caller streams are left open.
 */
package py.com.lib.util.files;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;

import py.com.lib.util.exceptions.ObjectCreationException;
import py.com.lib.util.exceptions.ObjectNotFoundException;
import py.com.lib.util.log.Errors;
import py.com.lib.util.templates.Entity;
import py.com.lib.util.templates.Result;
import py.com.lib.util.utilities.Factory;
import py.com.lib.util.utilities.ResourcesManager;
import py.com.lib.util.utilities.Utilities;

public class CSVManager {
	
	private static final char QUOTE_CHAR = '\"';
	private static final String EMPTY_STRING = "";
	/**
	 * Marker that replaces escaped quote pairs during splitting, so they are not read as field
	 * delimiters and can be turned back into one quote at the end.
	 */
	private static final String QUOTE_ESCAPE_STRING = "<qUOte_ScApe_StRINg/>";
	private static final String QUOTE = "\"";
	private static final String DOUBLE_QUOTE = "\"\"";
	private static final String TRIPLE_QUOTE = "\"\"\"";
	/**
	 * Each character is one permitted separator, and setSeparator accepts only a one-character
	 * string found here.
	 */
	private static final String ALLOWED_SEPARATORS = ",;";
	
	private String separator;
	private File file;
	private OutputStream os;
	private InputStream is;
	private List<List<String>> data;
	private List<String> titles;
	private boolean hasHeader;
	
	/**
	 * Every constructor ends in clear(), which leaves an empty table and header mode switched on,
	 * so the first non-blank row read is taken as titles unless setHeadless is called.
	 */
	public CSVManager(String fileName) {
		this.setFileName(fileName);
		this.setSeparator(",");
		this.clear();
	}
	
	public CSVManager(File file) {
		this.setFile(file);
		this.setSeparator(",");
		this.clear();
	}
	
	public CSVManager(InputStream is) {
		this.setInputStream(is);
		this.setSeparator(",");
		this.clear();
	}

	public CSVManager(OutputStream os) {
		this.setOutputStream(os);
		this.setSeparator(",");
		this.clear();
	}
	
	public CSVManager(InputStream is, OutputStream os) {
		this.setInputStream(is);
		this.setOutputStream(os);
		this.setSeparator(",");
		this.clear();
	}
	
	/**
	 * Configura el separador de campos.<br>
	 * Separadores v&aacute;lidos: coma (,) y punto y coma (;).
	 * @param separator Caracter de separac&oacute;n
	 * @return Una referencia a si mismo.
	 * @throws IllegalArgumentException Si se intenta poner un separador incorrecto
	 */
	public CSVManager setSeparator(String separator) {
		if (separator.length() == 1 && ALLOWED_SEPARATORS.contains(separator)) {
			this.separator = separator;
		} else {
			String message = "separador invalido: " + separator + "\n";
			message += "separadores permitidos: (" + ALLOWED_SEPARATORS + ")";
			throw new IllegalArgumentException(message);
		}
		return this;
	}

	public String getSeparator() {
		return separator;
	}

	/**
	 * Setting a stream drops the file but keeps the other stream, so an input and an output stream
	 * can coexist. Setting a file drops both streams.
	 */
	public CSVManager setInputStream(InputStream is) {
		if(is == null) {
			throw new IllegalArgumentException("InputStream no puede ser null");
		}
		this.is = is;
		this.file = null;
		return this;
	}
	
	public CSVManager setOutputStream(OutputStream os) {
		if(os == null) {
			throw new IllegalArgumentException("OutputStream no puede ser null");
		}
		this.os = os;
		this.file = null;
		return this;
	}
	
	public CSVManager setFileName(String fileName) {
		if(fileName == null) {
			throw new IllegalArgumentException("Nombre de archivo no puede ser null");
		}
		this.file = new File(fileName);
		this.is = null;
		this.os = null;
		return this;
	}
	
	public CSVManager setFile(File file) {
		if(file == null) {
			throw new IllegalArgumentException("Archivo no puede ser null");
		}
		this.file = file;
		this.is = null;
		this.os = null;
		return this;
	}

	/**
	 * Copies the given names into the existing list, or a new one, and turns header mode on. An
	 * empty call, as used by clear(), gives header mode with no titles.
	 */
	public CSVManager setTitles(String... titles) {
		if(titles == null) {
			throw new IllegalArgumentException("Lista de titulos no puede ser null");
		}
		if(this.titles == null) {
			this.titles = Factory.getArrayList();
		} else {
			this.titles.clear();
		}
		for(String titulo : titles) {
			this.titles.add(titulo);
		}
		this.hasHeader = true;
		return this;
	}
	
	/**
	 * Keeps the caller's list itself, so later clears from setHeadless or setTitles(String...)
	 * empty that same list.
	 */
	public CSVManager setTitles(List<String> titles) {
		if(titles == null) {
			throw new IllegalArgumentException("Lista de titulos no puede ser null");
		}
		this.titles = titles;
		this.hasHeader = true;
		return this;
	}


	/**
	 * The column comes from indexOf, so with duplicate titles the first match wins. The row index
	 * is passed straight to the list and is not checked here.
	 */
	public String getData(int row, String fieldName) {
		if(!this.hasHeader) {
			throw new IllegalStateException("No se definio cabecera de archivo");
		}
		int column = titles.indexOf(fieldName);
		if(column < 0) {
			throw new ObjectNotFoundException("campo \"" + fieldName + "\" no encontrado");
		}
		return this.getData(row, column);
	}
	
	public String getData(int row, int column) {
		return this.data.get(row).get(column);
	}
	
	public String getTitle(int column) {
		return this.titles.get(column);
	}
	
	public String[] getTitles() {
		return this.titles.toArray(new String[this.titles.size()]);
	}
	
	public CSVManager setData(String fieldName, int row, String stringValue) {
		if(!this.hasHeader) {
			throw new IllegalStateException("No se definio cabecera de archivo");
		}
		int column = titles.indexOf(fieldName);
		if(column < 0) {
			throw new ObjectNotFoundException("campo \"" + fieldName + "\" no encontrado");
		}
		return setData(row, column, stringValue);
	}
	
	public CSVManager setData(int row, int column, String stringValue) {
		this.data.get(row).set(column, stringValue);
		return this;
	}
	
	public CSVManager addData(String... record) {
		if(record == null) {
			throw new IllegalArgumentException("Registro de datos no puede ser null");
		}
		this.data.add(Factory.arrayToList(record));
		return this;
	}
	
	/**
	 * The list is stored as given, so later changes by the caller show up in the table.
	 */
	public CSVManager addData(List<String> record) {
		if(record == null) {
			throw new IllegalArgumentException("Registro de datos no puede ser null");
		}
		this.data.add(record);
		return this;
	}

	/**
	 * Cambia el titulo de una columna.
	 * @param columna N&uacute;mero de la colunma
	 * @param valor Nuevo valor del t&iacute;tulo
	 * @return Una referencia a si mismo
	 */
	public CSVManager setTitle(int columna, String valor) {
		titles.set(columna, valor);
		return this;
	}

	/**
	 * Empties the current title list in place instead of replacing it.
	 */
	public CSVManager setHeadless() {
		this.hasHeader = false;
		this.titles.clear();
		return this;
	}
	
	public int size() {
		return this.data.size();
	}

	public CSVManager clear() {
		if(this.data == null) {
			this.data = Factory.getArrayList();
		} else {
			this.data.clear();
		}
		this.setTitles();
		
		return this;
	}

	/**
	 * With a header, the first non-blank row replaces the titles. Input with no rows returns early
	 * and leaves the previous data untouched, whereas any other read replaces all rows. Bytes are
	 * decoded with the platform default charset.
	 */
	public CSVManager readData() throws IOException {
		
		InputStream is = null;
		try {
			is = this.getInputStream();
			String[] fila = null;
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			if(hasHeader) {
				fila = readRow(br);
				if(fila == null) {
					return this;
				}
				this.setTitles(fila);
			}
			this.data.clear();
			while((fila = readRow(br)) != null) {
				this.data.add(Factory.arrayToList(fila));
			}
		} catch (IOException e) {
			Errors.message(e);
			throw e;
		} finally {
			// Only a stream this method opened from the file is closed, which is the case when no
			// caller stream is set.
			if(this.is == null && is != null) {
				is.close();
			}
		}
		
		return this;
	}
	
	/**
	 * Column names come only from the header row, so header mode must be on. Each row creates a
	 * new instance through the no-argument constructor. A cell is copied only when its header
	 * matches one of the entity's field names, and surplus cells or headers are skipped by the
	 * shorter-length bound. The table and titles of this object are not changed.
	 */
	public <E extends Entity> List<E> readDataToEntity(Class<E> entityType) throws ObjectCreationException {

		InputStream is = null;
		String[] csvHeaders = null;
		List<E> entityList = Factory.getLinkedList();
		try {
			is = this.getInputStream();
			String[] fila = null;
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			if(this.hasHeader) {
				fila = this.readRow(br);
				if(fila == null) {
					return entityList;
				}
				csvHeaders = fila;
			}
			while((fila = this.readRow(br)) != null) {
				try {
					E newEntity = entityType.newInstance();
					String[] fieldNames = newEntity.getFieldNames();
					for(int i = 0; i < csvHeaders.length && i < fila.length; i++) {
						if(Utilities.arrayContains(fieldNames, csvHeaders[i])) {
							newEntity.setFieldValueFromString(csvHeaders[i], fila[i]);
						}
					}
					entityList.add(newEntity);
				} catch (Exception e) {
					// Any failure on a row stops the whole read, and entities built so far are not
					// returned.
					throw new ObjectCreationException(e);
				}
			}
		} catch (IOException e) {
			Errors.message(e);
			throw new ObjectCreationException(e);
		} finally {
			if(this.is == null && is != null) {
				try {
					is.close();
				} catch (IOException e) {
					throw new ObjectCreationException(e);
				}
			}
		}
		
		return entityList;
	}
	
	/**
	 * Builds Result objects whose field names and titles are the header cells, and every field is
	 * typed as String. Each row is a clone of one template, so all results share the same layout.
	 */
	public List<Result> readDataToEntity() throws IOException {
		
		InputStream is = null;
		String[] csvHeaders = null;
		List<Result> entityList = Factory.getLinkedList();
		try {
			is = this.getInputStream();
			String[] fila = null;
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			if(this.hasHeader) {
				fila = this.readRow(br);
				if(fila == null) {
					return entityList;
				}
				csvHeaders = fila;
			}
			Result entityTemplate = new Result();
			entityTemplate.setFieldNames(csvHeaders);
			entityTemplate.setFieldTitles(csvHeaders);
			Class<?>[] dataTypes = new Class<?>[csvHeaders.length];
			for(int i = 0; i < dataTypes.length; i++) {
				dataTypes[i] = String.class;
			}
			entityTemplate.setFieldTypes(dataTypes);
			// The entity name is only set when reading from a file. For example, "ventas.csv"
			// gives "ventas", while a name without that suffix is used whole.
			if(this.file != null) {
				String fileName = this.file.getName();
				String entityName = fileName;
				if(fileName.endsWith(".csv")) {
					entityName = fileName.substring(0, fileName.length() - 4);
				}
				entityTemplate.setEntityName(entityName);
			}
			while((fila = this.readRow(br)) != null) {
				Result newEntity = entityTemplate.clone();
				String[] fieldNames = newEntity.getFieldNames();
				for(int i = 0; i < csvHeaders.length && i < fila.length; i++) {
					if(Utilities.arrayContains(fieldNames, csvHeaders[i])) {
						newEntity.setFieldValueFromString(csvHeaders[i], fila[i]);
					}
				}
				entityList.add(newEntity);
			}
		} catch (IOException e) {
			Errors.message(e);
			throw e;
		} finally {
			if(this.is == null && is != null) {
				is.close();
			}
		}
		
		return entityList;
	}

	/**
	 * The whole text is built in memory before the stream is opened. In header mode the title row
	 * is written even when it is empty, which then yields a blank first line. Each row ends with
	 * the platform line separator.
	 */
	public CSVManager writeData() throws IOException {
		StringBuilder sb = new StringBuilder();
		String lineSeparator = ResourcesManager.getLineSeparator();
		if(hasHeader) {
			sb.append(this.rowToCSV(titles)).append(lineSeparator);
		}
		for(List<String> fila : data) {
			sb.append(this.rowToCSV(fila)).append(lineSeparator);
		}
		OutputStream os = null;
		try {
			os = getOutputStream();
			PrintStream ps = new PrintStream(os);
			ps.print(sb.toString());
			// PrintStream keeps write errors to itself, so they are asked for here.
			if(ps.checkError()) {
				throw new IOException("no se pudieron escribir los datos");
			}
		} catch (IOException e) {
			Errors.message(e);
			throw e;
		} finally {
			// Closes only a stream opened from the file. A file target is opened by
			// FileOutputStream and overwritten.
			if(this.os == null && os != null) {
				os.close();
			}
		}
		return this;
	}

	private InputStream getInputStream() throws FileNotFoundException {
		if(is != null) {
			return is;
		}
		if(file == null) {
			throw new IllegalStateException("No se cuenta con un InputStream o Archivo");
		}
		return new FileInputStream(file);
	}
	
	private OutputStream getOutputStream() throws IOException {
		if(os != null) {
			return os;
		}
		if(file == null) {
			throw new IllegalStateException("No se cuenta con un OutputStream o Archivo");
		}
		// The file is created only when nothing exists at that path. A directory is left for
		// FileOutputStream to reject.
		if(!file.isFile() && !file.isDirectory()) {
			file.createNewFile();
		}
		return new FileOutputStream(file);
	}

	/**
	 * Returns the cells of the next logical record, or null at end of input. Physical lines are
	 * joined while the quotes are unbalanced, with the platform separator put back between them.
	 * For example, a,"x followed by y",b holds one quote, then two, so they form one record. Blank
	 * records are skipped. Text still unbalanced at end of input is split as it is.
	 */
	private String[] readRow(BufferedReader br) throws IOException {
		StringBuilder sb = new StringBuilder();
		String lineSeparator = ResourcesManager.getLineSeparator();
		String lectura = null;
		while((lectura = br.readLine()) != null) {
			sb.append(lectura);
			if(!this.isCompleteCSVLine(sb.toString())) {
				sb.append(lineSeparator);
			} else {
				if(!Utilities.trim(sb.toString()).isEmpty()) {
					break;
				} else {
					sb.setLength(0);
				}
			}
		}
		if(Utilities.trim(sb.toString()).isEmpty()) {
			return null;
		}
		return this.splitData(sb.toString());
	}

	/**
	 * A record counts as complete when its quote count is even. An escaped pair adds two quotes,
	 * so it does not change the parity.
	 */
	private boolean isCompleteCSVLine(String lectura) {
		boolean completo = true;
		//falta: contar caracteres dentro de los campos
		completo &= (Utilities.countCharacters(lectura, QUOTE_CHAR) % 2 == 0);
		return completo;
	}

	/**
	 * Fields that need quoting are wrapped in quotes and have their inner quotes doubled. For
	 * example, say "hi" becomes "say ""hi""". The separator goes only between fields.
	 */
	private String rowToCSV(List<String> fila) {
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < fila.size(); i++) {
			String dato = fila.get(i);
			if(this.needsQuote(dato)) {
				dato = dato.replace(QUOTE, DOUBLE_QUOTE);
				sb.append(QUOTE).append(dato).append(QUOTE);
			} else {
				sb.append(dato);
			}
			if(i < fila.size() - 1) {
				sb.append(this.getSeparator());
			}
		}
		return sb.toString();
	}
	
	/**
	 * Splits one record into cells, honouring quoted fields that contain separators or escaped
	 * quotes.
	 */
	private String[] splitData(String datos) {
		List<String> resultado = Factory.getLinkedList();
		StringBuilder sb = new StringBuilder();
		boolean comillaAbierta = false;
		// A triple quote is an escaped quote touching a field boundary. An even number of quotes
		// before it means it opens a field, so the first quote stays and the next two become the
		// marker. An odd number means it closes a field, so the first two become the marker and
		// the last quote stays.
		int i = datos.indexOf(TRIPLE_QUOTE);
		while(i >= 0) {
			int ocurrencias = Utilities.countCharacters(datos.substring(0, i), QUOTE_CHAR);
			if(ocurrencias % 2 == 0) {
				// es caracter de comilla que esta entre campo, se considera como elemento de campo
				datos = Utilities.replace(datos, i+1, i + TRIPLE_QUOTE.length(), QUOTE_ESCAPE_STRING);
			} else {
				// es comilla que cierra el campo, se considera caracter de comilla escapada //
				datos = Utilities.replace(datos, i, i + TRIPLE_QUOTE.length() - 1, QUOTE_ESCAPE_STRING);
			}
			i = datos.indexOf(TRIPLE_QUOTE);
		}
		// Remaining pairs become the marker. An empty quoted field "" then reaches the plain
		// branch, where the marker is removed and the result is an empty cell.
		datos = datos.replace(DOUBLE_QUOTE, QUOTE_ESCAPE_STRING); //asume que campo de la tripla es vacio
		// A limit of -1 keeps trailing empty cells, so a,b, yields three cells. Pieces of a quoted
		// field split apart are glued back together with the separator. For example, x,"a,b",y
		// gives the cells x, a,b and y.
		for(String string : datos.split(this.getSeparator(), -1)) {
			// Inside an open field a leading quote can only be the closing one, and a lone quote
			// opens a field, as in "a," or ",b".
			if(!comillaAbierta && Utilities.trimLeft(string).startsWith(QUOTE)) {
				string = Utilities.trimLeft(string);
				// A length above 1 rules out a lone quote, which both starts and ends with a quote
				// but only opens a field.
				if(Utilities.trimRight(string).length() > 1 && Utilities.trimRight(string).endsWith(QUOTE)) {
					string = Utilities.trimRight(string);
					// es un campo completo
					resultado.add(string.replace(QUOTE, EMPTY_STRING).replace(QUOTE_ESCAPE_STRING, QUOTE));
				} else {
					// es el inicio de un campo fragmentado
					sb.setLength(0);
					sb.append(string);
					comillaAbierta = true;
				}
			} else if(Utilities.trimRight(string).endsWith(QUOTE)) {
				string = Utilities.trimRight(string);
				// fin de un campo fragmentado
				sb.append(this.getSeparator()).append(string);
				resultado.add(sb.toString().replace(QUOTE, EMPTY_STRING).replace(QUOTE_ESCAPE_STRING, QUOTE));
				comillaAbierta = false;
			} else if(comillaAbierta) {
				sb.append(this.getSeparator()).append(string);
			} else {
				// normal
				resultado.add(Utilities.trim(string.replace(QUOTE_ESCAPE_STRING, EMPTY_STRING)));
			}
		}
		return resultado.toArray(new String[resultado.size()]);
	}
	
	/**
	 * A comma always forces quoting, even when the separator is a semicolon. Values for which
	 * Utilities.isTrimeable is true are quoted as well.
	 */
	private boolean needsQuote(String dato) {
		if(dato.contains(QUOTE) 
				|| dato.contains(",")
				|| dato.contains("\n")
				|| dato.contains(this.getSeparator())
				|| Utilities.isTrimeable(dato)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Gives a readable table for inspection, with cells divided by bars and rows numbered from 1.
	 * It is not CSV output.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		String lineSeparator = ResourcesManager.getLineSeparator();
		if(this.hasHeader) {
			sb.append("   |");
			for(String titulo : titles) {
				sb.append(titulo).append("|");
			}
			sb.append(lineSeparator);
		}
		for(int i = 0; i < data.size(); i++) {
			List<String> lista = data.get(i);
			sb.append((i+1) + ". |");
			for(String string : lista) {
				sb.append(string).append("|");
			}
			sb.append(lineSeparator);
		}
		return sb.toString();
	}
}
