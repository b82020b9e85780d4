package py.com.lib.util.communication;

import py.com.lib.util.exceptions.CommunicationException;

/**
 * Esta interfaz es una simple interfaz que sirve para generalizar un receptor
 * de datos.<br>
 * 
 * 
 * @see DataOrigin
 * @see DataReaderTask
 * @see ReaderSubscriber
 */
public interface DataReader {

	/**
	 * Debe hacer la lectura, el método de lectura de datos...
	 * 
	 * @return los datos leidos en el dispositivo origen de datos..
	 */

	public abstract byte[] readData() throws CommunicationException;

}
