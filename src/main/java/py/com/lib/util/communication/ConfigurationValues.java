package py.com.lib.util.communication;

import java.util.Properties;

/**
 * Las configuraciones con las que un origen de datos se conecta..<br>
 * Al menos el puerto y todas las propiedades necesarias para lograr la
 * comunicación.
 * 
 * @see DataOrigin#connect(ConfigurationValues)
 * @see DataReaderTask
 */
public class ConfigurationValues extends Properties {
}
