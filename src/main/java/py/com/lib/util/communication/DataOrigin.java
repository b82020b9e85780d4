package py.com.lib.util.communication;

import java.util.Date;
import java.util.List;
import java.util.Set;

import py.com.lib.util.exceptions.CommunicationException;
import py.com.lib.util.utilities.Factory;

/**
 * La base de todo origen de datos (dispositivo, puerto, socket..).<br>
 * Mantiene las escuchas de los estados de conexión. La subclase debe llamar a
 * {@link #notifyConnectionEstablished()} desde su connect, una vez conectada, y a
 * {@link #notifyConnectionClosed()} desde su disconnect, una vez cerrada.
 * 
 * @see ConnectionStateListener
 * @see ConnectionPool
 * @see DataReaderTask
 */
public abstract class DataOrigin {

	/**
	 * Las escuchas de los estados de conexión de este origen..
	 */
	private final Set<ConnectionStateListener> connectionStateListeners = Factory.getSynchronizedHashSet();

	/**
	 * Añade escuchas para los eventos de conexión de este origen.
	 * 
	 * @param newConnectionStateListeners
	 *            las escuchas a ser añadidas.
	 * @return el mismo origen.
	 */
	public DataOrigin addConnectionStateListeners(final ConnectionStateListener... newConnectionStateListeners) {
		this.connectionStateListeners.addAll(Factory.arrayToList(newConnectionStateListeners));
		return this;
	}

	/**
	 * Remueve escuchas de los eventos de conexión de este origen.
	 * 
	 * @param connectionStateListenersToRemove
	 *            las escuchas a ser removidas.
	 * @return el mismo origen.
	 */
	public DataOrigin removeConnectionStateListeners(final ConnectionStateListener... connectionStateListenersToRemove) {
		this.connectionStateListeners.removeAll(Factory.arrayToList(connectionStateListenersToRemove));
		return this;
	}

	/**
	 * Remueve todas las escuchas de los eventos de conexión de este origen.
	 */
	public void removeAllConnectionStateListeners() {
		this.connectionStateListeners.clear();
	}

	/**
	 * Notifica a todas las escuchas que la conexión ha sido establecida..
	 */
	protected void notifyConnectionEstablished() {
		final Date connectionDate = new Date();
		for (final ConnectionStateListener listener : this.copyConnectionStateListeners()) {
			listener.connectionEstablished(connectionDate, this);
		}
	}

	/**
	 * Notifica a todas las escuchas que la conexión ha sido cerrada..
	 */
	protected void notifyConnectionClosed() {
		final Date closeDate = new Date();
		for (final ConnectionStateListener listener : this.copyConnectionStateListeners()) {
			listener.connectionClosed(closeDate, this);
		}
	}

	/**
	 * Las escuchas cambian el conjunto mientras son notificadas (el pool se remueve al
	 * cerrarse, los lectores añaden receptores), por eso se recorre una copia.
	 * 
	 * @return una copia de las escuchas actuales.
	 */
	private List<ConnectionStateListener> copyConnectionStateListeners() {
		final List<ConnectionStateListener> listeners = Factory.getLinkedList();
		synchronized (this.connectionStateListeners) {
			listeners.addAll(this.connectionStateListeners);
		}
		return listeners;
	}

	/**
	 * El identificador del origen, con el que se lo guarda en el pool.
	 * 
	 * @return el identificador en forma de string.
	 */
	public abstract String getStringIdentifier();

	/**
	 * @return true si el origen está conectado, false en caso contrario.
	 */
	public abstract boolean isConnected();

	/**
	 * Conecta el origen con sus configuraciones propias..
	 * 
	 * @throws CommunicationException
	 */
	public abstract void connect() throws CommunicationException;

	/**
	 * Conecta el origen con las configuraciones dadas..
	 * 
	 * @param configurationValues
	 *            al menos el puerto y las propiedades necesarias para conectar.
	 * @throws CommunicationException
	 */
	public abstract void connect(ConfigurationValues configurationValues) throws CommunicationException;

	/**
	 * Desconecta el origen..
	 * 
	 * @throws CommunicationException
	 */
	public abstract void disconnect() throws CommunicationException;
}
