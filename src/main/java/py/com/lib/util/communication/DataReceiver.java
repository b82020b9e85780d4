package py.com.lib.util.communication;

import java.util.Date;

/**
 * Esta interfaz es una simple interfaz que sirve para generalizar un receptor
 * de datos y estados de conexión<br>
 * 
 * 
 */
public interface DataReceiver extends ConnectionStateListener {

	/**
	 * Su implementación simplemente debería recibir los datos en cualquiera que
	 * sea su forma.. Ahora en matriz de bytes..
	 * 
	 * @param readDate
	 *            La fecha exacta en que se ha recivido los datos...
	 * @param dataOrigin
	 *            El origen de los mismos...
	 * @param rawDatas
	 *            Los datos puros recibidos..
	 */
	void receiveData(Date readDate, DataOrigin dataOrigin, byte[] rawDatas);
}
