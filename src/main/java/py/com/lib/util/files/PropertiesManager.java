package py.com.lib.util.files;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;

import py.com.lib.util.log.Errors;
import py.com.lib.util.utilities.Factory;
import py.com.lib.util.values.Values.Constants;

/**
 * Reads and writes a properties file, or only reads from a stream. Path and stream exclude each
 * other: each setter clears the other field.
 */
public final class PropertiesManager {

	private static final String EMPTY_STRING = "";
	
	private String filePath;
	private InputStream fileInputStream;
	
	public PropertiesManager(String filePath){
		
		setFilePath(filePath);
	}
	
	public PropertiesManager(File file) {
		this(file.getPath());
	}
	
	/**
	 * Stream mode is read only. The setter and remove methods throw IllegalStateException because
	 * filePath is null.
	 */
	public PropertiesManager(InputStream fileInputStream){
		
		setFileInputStream(fileInputStream);
	}
	
	public void setFilePath(String filePath){
		this.filePath = filePath;
		this.fileInputStream = null;
	}
	
	public void setFileInputStream(InputStream istream){
		this.filePath = null;
		this.fileInputStream = istream;
	}
	
	/**
	 * The source is reloaded on every call. If the source is missing or unreadable, the key is
	 * reported as null.
	 */
	public String getProperty(String key){
		
		Properties properties = new Properties();
		
		try {
			
			loadProperties(properties);
		} catch (FileNotFoundException e) {
			
			Errors.message(e);
		} catch (IOException e) {
			
			Errors.message(e);
		}
		return properties.getProperty(key);
	}
	
	/**
	 * The file is rewritten after every entry. An IOException stops the loop, so entries up to
	 * that point stay stored and the rest are skipped. A file that exists but cannot be read is
	 * left as it is.
	 */
	public void setProperties(Map<String, String> propertiesMap){
		
		if (filePath == null || filePath.trim().equals(EMPTY_STRING)){
			throw new IllegalStateException("No se cuenta con la ruta del archivo para escribir");
		} else {
			
			Properties properties = new Properties();
			
			try {
				
				loadProperties(properties);
			} catch (FileNotFoundException e) {
				
				// no asumimos esto como un error
				Errors.ignore(e);
			} catch (IOException e) {
				
				// un archivo que existe pero no se puede leer no se sobreescribe
				Errors.message(e);
				return;
			}
			
			for (Entry<String, String> entry : propertiesMap.entrySet()) {
				
				String key = entry.getKey();
				String property = entry.getValue();
				
				// agregamos al archivo
				properties.setProperty(key, property);
				try {
					FileOutputStream fos = new FileOutputStream(filePath);
					try {
						properties.store(fos, null);
					} finally {
						fos.close();
					}
				} catch (IOException e) {
					
					Errors.message(e);
					return;
				}
			}
		}
	}
	
	public void setProperty(String key, String property){
		
		if (filePath == null || filePath.trim().equals(EMPTY_STRING)){
			throw new IllegalStateException("No se cuenta con la ruta del archivo para escribir");
		} else {
			
			Properties properties = new Properties();
			
			try {
				
				loadProperties(properties);
			} catch (FileNotFoundException e) {
				
				// no asumimos esto como un error
				Errors.ignore(e);
			} catch (IOException e) {
				
				// un archivo que existe pero no se puede leer no se sobreescribe
				Errors.message(e);
				return;
			}
			
			// agregamos al archivo
			properties.setProperty(key, property);
			try {
				FileOutputStream fos = new FileOutputStream(filePath);
				try {
					properties.store(fos, null);
				} finally {
					fos.close();
				}
			} catch (IOException e) {
				
				Errors.message(e);
				return;
			}
		}
	}
	
	public void removeProperty(String key){
		
		if (filePath == null || filePath.trim().equals(EMPTY_STRING)){
			throw new IllegalStateException("No se cuenta con la ruta del archivo para escribir");
		} else {
			
			Properties properties = new Properties();
			
			try {
				
				loadProperties(properties);
			} catch (FileNotFoundException e) {
				
				// no asumimos esto como un error
				Errors.ignore(e);
			} catch (IOException e) {
				
				// un archivo que existe pero no se puede leer no se sobreescribe
				Errors.message(e);
				return;
			}
			
			// quitamos al archivo
			properties.remove(key);
			try {
				FileOutputStream fos = new FileOutputStream(filePath);
				try {
					properties.store(fos, null);
				} finally {
					fos.close();
				}
			} catch (IOException e) {
				
				Errors.message(e);
				return;
			}
		}
	}
	
	/**
	 * Any load error returns an empty map. Only entries with String keys and values are copied,
	 * through stringPropertyNames.
	 */
	public Map<String, String> getProperties(){
		
		Map<String, String> propertiesMap = Factory.getHashMap();
		Properties properties = new Properties();
		
		try {
			loadProperties(properties);
		} catch (FileNotFoundException e) {
			
			Errors.message(e);
			return propertiesMap;
		} catch (IOException e) {
			
			Errors.message(e);
			return propertiesMap;
		}
		
		Set<String> propertyNames = properties.stringPropertyNames();
		
		for (String key : propertyNames) {
			
			propertiesMap.put(key, properties.getProperty(key));
		}
		
		return propertiesMap;
	}
	
	// lee de un inputStream o de un archivo
	private void loadProperties(Properties properties) throws IOException{
		
		// A path takes precedence over a stream. Each load opens and closes the file.
		if (filePath != null){
			
			FileInputStream fis = new FileInputStream(filePath);
			try {
				properties.load(fis);
			} finally {
				fis.close();
			}
		} else if (fileInputStream != null){
			
			// Mark and reset let the same stream be loaded again on the next call. Without mark
			// support the stream is used up after one load, and later calls find no properties. If
			// load reads past BUFFER_SIZE bytes the mark can be lost and reset may throw.
			if (fileInputStream.markSupported()){
				fileInputStream.mark(Constants.BUFFER_SIZE); //Marca 1 MB
			}
			
			properties.load(fileInputStream);
			
			if (fileInputStream.markSupported()){
				fileInputStream.reset();
			}
		}
	}
	
	/**
	 * One "key = value" line per entry, in the map's iteration order.
	 */
	@Override
	public String toString() {
		
		StringBuilder sb = new StringBuilder();
		Map<String, String> properties = getProperties();
		
		for (Entry<String, String> entry : properties.entrySet()) {
			
			sb.append(entry.getKey()).append(" = ");
			sb.append(entry.getValue()).append("\n");
		}
		
		return sb.toString();
	}
}
