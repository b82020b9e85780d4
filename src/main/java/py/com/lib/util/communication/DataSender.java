package py.com.lib.util.communication;

import py.com.lib.util.exceptions.CommunicationException;

/**
 * Esta interfaz es una simple interfaz que sirve para generalizar un emisor de
 * datos. La idea es proporcionar una forma estándar de enviar información
 * desde un elemento genérico.<br>
 * 
 */
public interface DataSender {

	/**
	 * Su implementación simplemente debería enviar los datos en cualquiera que
	 * sea su forma.. Ahora en matriz de bytes..
	 * 
	 * @param rawDatas
	 *            Los datos puros a enviar..
	 */
	public void sendData(byte[] rawDatas) throws CommunicationException;

}
