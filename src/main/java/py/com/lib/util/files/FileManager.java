/*
 * Static helpers for moving, copying, reading, writing, creating, deleting and listing files on
 * the local filesystem. Path-taking overloads wrap the string in a File and delegate to the
 * File-taking versions. println and appendln add ResourcesManager's line separator and then
 * delegate to print or append: print replaces a file's content and append adds to its end. Most
 * I/O failures are passed to Errors and come back as false or as a string. The argument checks in
 * moveFile and in the list methods throw IllegalArgumentException instead. The copy overloads that
 * take a stream close that stream.
 */
package py.com.lib.util.files;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

import py.com.lib.util.log.Errors;
import py.com.lib.util.utilities.ResourcesManager;
import py.com.lib.util.utilities.Utilities;
import py.com.lib.util.values.Values.Constants;

public final class FileManager {

	/**
	 * Compared against the trimmed argument in moveFile, so a path made only of spaces is rejected
	 * just like an empty one.
	 */
	private static final String EMPTY_STRING = "";
	
	/**
	 * Private, so the class is used only through its static methods.
	 */
	private FileManager(){}
	
	/**
	 * Moves by File.renameTo, which reports failure as false instead of throwing. The result is
	 * also false when the destination cannot be written.
	 */
	public static boolean moveFile(String source, String target){
		
		boolean isMoved = false;
		
		if (source == null || source.trim().equals(EMPTY_STRING)){
			throw new IllegalArgumentException("Debe ingresar el origen");
		} else if (target == null || target.trim().equals(EMPTY_STRING)){
			
			throw new IllegalArgumentException("Debe ingresar el destino");
		} else {
			
			// creamos los objetos
			File origen = new File(source);
			File destino = new File(target);
			
			// validamos
			if (!origen.exists()){
				// No existe el origen
				throw new IllegalArgumentException(source + " no existe");
			} else if (!origen.isFile()){
				// El origen no es un fichero.
				throw new IllegalArgumentException(source + " no es un archivo");
			} else {
				
				// For a directory target the source keeps its name: source /data/a.txt with target
				// /tmp/out gives /tmp/out/a.txt.
				if (destino.isDirectory()){
					// Como destino directorio.
					String separator = ResourcesManager.getFileSeparator();
					StringBuilder path = new StringBuilder();
					path.append(destino.getAbsolutePath());
					
					// If the absolute path already ends with the separator, as a root directory's
					// can, the separator is not added a second time.
					if (!path.toString().endsWith(separator)){
						path.append(separator);
					}
					
					path.append(origen.getName());
					File nuevoArchivo = new File(path.toString());
					// si el archivo aun no existe se verifica el directorio destino
					boolean writable = nuevoArchivo.exists() ? nuevoArchivo.canWrite() : destino.canWrite();
					if (writable){
						isMoved = origen.renameTo(nuevoArchivo);
					} else {
						Errors.message("No se puede escribir archivo: " + nuevoArchivo.getAbsolutePath());
					}
				} else {
					
					// Any target that is not a directory, whether or not it exists, is taken as
					// the full new path. So /data/a.txt moved to /tmp/b.txt ends up as /tmp/b.txt.
					isMoved = origen.renameTo(new File(destino.getAbsolutePath()));
				}
			}
		}
		return isMoved;
	}
	
	/**
	 * FileOutputStream creates or truncates the target before the first read. A copy that fails
	 * part way can therefore leave the target empty or partial while returning false.
	 */
	public static boolean copyFile(String source, String target){
		boolean copiado = false;
		
		File archivoOrigen = new File(source);
		File archivoDestino = new File(target);
		
		FileInputStream fis = null;
		FileOutputStream fos = null;
		
		try {
			
			fis = new FileInputStream(archivoOrigen);
			fos = new FileOutputStream(archivoDestino);
			
			//Buffer de 1 Mb...
			byte[] buffer = new byte[Constants.BUFFER_SIZE];
			
			int length = 0;
			// read returns -1 at end of input, which ends the loop. Each chunk is at most
			// BUFFER_SIZE bytes.
			while ((length = fis.read(buffer)) > 0){
				fos.write(buffer, 0, length);
			}
			// Reached only when the loop gets to end of input without an exception.
			copiado = true;
		} catch (FileNotFoundException fnf){
			
			Errors.message(fnf);
			copiado = false;
		} catch (IOException ioe){
			
			Errors.message(ioe);
			copiado = false;
		}
		finally{
			
			try{
				
				if (fis != null)
					fis.close();
				
				if (fos != null)
					fos.close();
			} catch (IOException ioe){
				
				Errors.ignore(ioe);
			}
		}
		return copiado;
	}
	
	/**
	 * Takes ownership of sourceInputStream: the finally block closes it on both success and
	 * failure, so the caller must not read from it afterwards.
	 */
	public static boolean copyFile(InputStream sourceInputStream, String target){
		boolean copiado = false;
		
		File archivoDestino = new File(target);
		
		FileOutputStream fos = null;
		
		try {
			
			fos = new FileOutputStream(archivoDestino);
			
			//Buffer de 1 Mb...
			byte[] buffer = new byte[Constants.BUFFER_SIZE];
			
			int length = 0;
			while ((length = sourceInputStream.read(buffer)) > 0){
				fos.write(buffer, 0, length);
			}
			copiado = true;
		} catch (FileNotFoundException fnf){
			
			Errors.message(fnf);
			copiado = false;
		} catch (IOException ioe){
			
			Errors.message(ioe);
			copiado = false;
		}
		finally{
			
			try{
				
				if (sourceInputStream != null)
					sourceInputStream.close();
				
				if (fos != null)
					fos.close();
			} catch (IOException ioe){
				
				Errors.ignore(ioe);
			}
		}
		return copiado;
	}
	
	/**
	 * Runs the same copy loop as the String-target overload but writes to a File the caller has
	 * already built. The given stream is closed here as well.
	 */
	public static boolean copyFile(InputStream sourceInputStream, File archivoDestino){
		boolean copiado = false;
		
		FileOutputStream fos = null;
		
		try {
			
			fos = new FileOutputStream(archivoDestino);
			
			//Buffer de 1 Mb...
			byte[] buffer = new byte[Constants.BUFFER_SIZE];
			
			int length = 0;
			while ((length = sourceInputStream.read(buffer)) > 0){
				fos.write(buffer, 0, length);
			}
			copiado = true;
		} catch (FileNotFoundException fnf){
			
			Errors.message(fnf);
			copiado = false;
		} catch (IOException ioe){
			
			Errors.message(ioe);
			copiado = false;
		}
		finally{
			
			try{
				
				if (sourceInputStream != null)
					sourceInputStream.close();
				
				if (fos != null)
					fos.close();
			} catch (IOException ioe){
				
				Errors.ignore(ioe);
			}
		}
		
		return copiado;
	}
	
	public static String readTextFile(String source){
		
		File sourceFile = new File(source);
		return readTextFile(sourceFile);
	}
	
	/**
	 * When the file is missing or reading fails, whatever bytes were read before the failure are
	 * returned. A missing file therefore returns "", just as an empty file does.
	 */
	public static String readTextFile(File sourceFile){
		
		FileInputStream fis = null;
		
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		
		try {
			fis = new FileInputStream(sourceFile);
			
			//Buffer de 1 Mb...
			byte[] buffer = new byte[Constants.BUFFER_SIZE];
			int length = 0;
			
			while ((length = fis.read(buffer)) > 0){
				
				// Past length, the buffer still holds bytes from an earlier chunk, so only the
				// first length bytes are kept. They are decoded all together at the end, with the
				// platform default charset, so a character split between two reads stays whole.
				content.write(buffer, 0, length);
			}
			
		} catch (FileNotFoundException fnf){
			Errors.message(fnf);
		} catch (IOException ioe){
			Errors.message(ioe);
		}
		finally{
			try{
				if (fis != null)
					fis.close();
			} catch (IOException ioe){
				Errors.ignore(ioe);
			}
		}
		return content.toString();
	}
	
	public static boolean print(String filePath, String content){
		
		File file = new File(filePath);
		return print(file, content);
	}
	
	public static boolean println(String filePath, String content){
		
		File file = new File(filePath);
		return println(file, content);
	}
	
	public static boolean append(String filePath, String content){
		
		File file = new File(filePath);
		return append(file, content);
	}
	
	public static boolean appendln(String filePath, String content){
		
		File file = new File(filePath);
		return appendln(file, content);
	}
	
	/**
	 * Goes through print, so the file is replaced with content plus the line separator, not
	 * extended.
	 */
	public static boolean println(File file, String content){
		
		return print(file, content + ResourcesManager.getLineSeparator());
	}
	
	public static boolean println(String filePath, byte[] content){
		
		File file = new File(filePath);
		return println(file, content);
	}
	
	/**
	 * The separator is turned into bytes with the platform default charset before it is joined
	 * with content.
	 */
	public static boolean println(File file, byte[] content){
		
		byte[] lineSeparator = ResourcesManager.getLineSeparator().getBytes();
		
		// unimos los arrays
		return print(file, Utilities.joinArrays(content, lineSeparator));
	}

	/**
	 * Truncates the file, and FileWriter encodes with the platform default charset. A failure
	 * while writing or closing turns the result to false.
	 */
	public static boolean print(File file, String content){
		
		boolean success = false;
		PrintWriter printWriter = null;
		FileWriter fileWriter = null;
		BufferedWriter bufferedWriter = null;
		
		try {
			// The false flag truncates the file. The append counterpart passes true instead.
			fileWriter = new FileWriter(file, false);
			bufferedWriter = new BufferedWriter(fileWriter);
			printWriter = new PrintWriter(bufferedWriter);
			
			printWriter.print(content);
			printWriter.flush();
			// PrintWriter keeps write errors to itself, so they are asked for here.
			success = !printWriter.checkError();
		} catch (IOException ioe){
			Errors.message(ioe);
			success = false;
		}
		finally{
			try{
				// The flush above has already pushed all buffered text down to the FileWriter, so
				// closing the innermost writer first loses no data.
				if (fileWriter != null){
					fileWriter.close();
				}
				
				if (bufferedWriter != null){
					bufferedWriter.close();
				}
				
				if (printWriter != null){
					printWriter.close();
				}
			} catch (IOException ioe){
				Errors.message(ioe);
				success = false;
			}
		}
		return success;
	}

	public static boolean print(String filePath, byte[] content){
		
		File file = new File(filePath);
		return print(file, content);
	}
	
	/**
	 * A directory, a file that cannot be created, or a file without write permission makes this
	 * return false before any stream is opened.
	 */
	public static boolean print(File file, byte[] content){
		
		boolean success = false;
		
		if (file.isDirectory()){
			Errors.message("no es un arrchivo: " + file);
			return false;
		}
		
		// si no existe el archivo lo crea
		if (!file.exists()){
			try{
				// The boolean result is not checked. If no file was created, the canWrite check
				// below reports it.
				file.createNewFile();
			} catch (IOException e){
				Errors.message("no se pudo crear el archivo: " + file);
				return false;
			}
		}
		
		// si no se puede escribir
		if (!file.canWrite()){
			Errors.message("no se cuenta con permisos de escritura del archivo: " + file);
			return false;
		}
		
		FileOutputStream fileOutputStream = null;
		
		try {
			// Opened without the append flag, so any existing content is replaced.
			fileOutputStream = new FileOutputStream(file);
			fileOutputStream.write(content);
			fileOutputStream.flush();
			// Closing inside the try lets a close failure reach the catch and return false. The
			// close in finally then has no effect on the already closed stream and matters only
			// when write threw first.
			fileOutputStream.close();
			success = true;
		} catch (IOException ioe){
			Errors.message(ioe);
			success = false;
		}
		finally{
			try{
				if (fileOutputStream != null){
					fileOutputStream.close();
				}
			} catch (IOException ioe){
				Errors.message(ioe);
				success = false;
			}
		}
		return success;
	}
	
	/**
	 * Runs the same checks as print(File, byte[]) but opens the stream in append mode, so the
	 * bytes go after any existing content.
	 */
	public static boolean append(File file, byte[] content){
		
		boolean success = false;
		
		if (file.isDirectory()){
			Errors.message("no es un arrchivo: " + file);
			return false;
		}
		
		// si no existe el archivo lo crea
		if (!file.exists()){
			try{
				file.createNewFile();
			} catch (IOException e){
				Errors.message("no se pudo crear el archivo: " + file);
				return false;
			}
		}
		
		// si no se puede escribir
		if (!file.canWrite()){
			Errors.message("no se cuenta con permisos de escritura del archivo: " + file);
			return false;
		}
		
		FileOutputStream fileOutputStream = null;
		
		try {
			fileOutputStream = new FileOutputStream(file, true);
			fileOutputStream.write(content);
			fileOutputStream.flush();
			fileOutputStream.close();
			success = true;
		} catch (IOException ioe){
			Errors.message(ioe);
			success = false;
		}
		finally{
			try{
				if (fileOutputStream != null){
					fileOutputStream.close();
				}
			} catch (IOException ioe){
				Errors.message(ioe);
				success = false;
			}
		}
		return success;
	}
	
	public static boolean append(String filePath, byte[] content){
		
		File file = new File(filePath);
		return append(file, content);
	}

	/**
	 * Unlike the byte overload, there are no directory or permission checks here. FileWriter
	 * creates a missing file, and a directory path fails with an IOException that turns the result
	 * to false.
	 */
	public static boolean append(File file, String content){
		
		boolean success = false;
		PrintWriter printWriter = null;
		FileWriter fileWriter = null;
		BufferedWriter bufferedWriter = null;
		
		try {
			fileWriter = new FileWriter(file, true);
			bufferedWriter = new BufferedWriter(fileWriter);
			printWriter = new PrintWriter(bufferedWriter);
			
			printWriter.print(content);
			printWriter.flush();
			// PrintWriter keeps write errors to itself, so they are asked for here.
			success = !printWriter.checkError();
		} catch (IOException ioe){
			
			Errors.message(ioe);
			success = false;
		}
		finally{
			try{
				if (fileWriter != null){
					fileWriter.close();
				}
				
				if (bufferedWriter != null){
					bufferedWriter.close();
				}
				
				if (printWriter != null){
					printWriter.close();
				}
			} catch (IOException ioe){
				
				Errors.message(ioe);
				success = false;
			}
		}
		
		return success;
	}
	
	/**
	 * For example, appendln(file, "x") adds "x" and then the separator, so repeated calls build
	 * one entry per line.
	 */
	public static boolean appendln(File file, String content){
		
		return append(file, content + ResourcesManager.getLineSeparator());
	}
	
	public static boolean appendln(String filePath, byte[] content){
		
		File file = new File(filePath);
		return appendln(file, content);
	}
	
	public static boolean appendln(File file, byte[] content){
		
		byte[] lineSeparator = ResourcesManager.getLineSeparator().getBytes();
		
		// unimos los arrays
		return append(file, Utilities.joinArrays(content, lineSeparator));
	}
	
	/**
	 * Returns false when the file already exists, because created stays false, and true only when
	 * createNewFile made a new file. An IOException, such as one from a missing parent directory,
	 * also gives false.
	 */
	public static boolean createFile(String filePath){
		
		File file = new File(filePath);
		boolean created = false;
		
		if (!file.exists()){
			
			try {
				created = file.createNewFile();
			} catch (IOException e) {
				
				Errors.message(e);
				return false;
			}
		}
		return created;
	}
	
	public static boolean deleteFile(String filePath){
		
		File file = new File(filePath);
		// File.delete returns false for a missing path or a non-empty directory instead of
		// throwing.
		return file.delete();
	}

	public static String[] list(String directoryPath){
		
		File directory = getDirectory(directoryPath);
		// File.list returns null if an I/O error occurs while reading the directory.
		return directory.list();
	}
	
	public static String[] list(String directoryPath, final String extension){
		
		File directory = getDirectory(directoryPath);
		FilenameFilter fileFilter = new FilenameFilter() {
			
			@Override
			public boolean accept(File dir, String name) {
				
				String checkString;
				
				// "txt" and ".txt" are handled alike: for "txt" the check is ".txt", so
				// "notes.txt" matches but "notes.TXT" and "mytxt" do not.
				if (!extension.startsWith(".")){
					checkString = "." + extension;
				} else {
					checkString = extension;
				}
				
				return name.endsWith(checkString);
			}
		};
		
		return directory.list(fileFilter);
	}
	
	/**
	 * Shared by both list overloads, so a path that is not a directory fails with
	 * IllegalArgumentException before any listing is attempted.
	 */
	private static File getDirectory(String directoryPath){
		
		File directory = new File(directoryPath);
		
		if (!directory.isDirectory()){
			throw new IllegalArgumentException("no se puede listar por que no es un directorio");
		}
		
		return directory;
	}
}
