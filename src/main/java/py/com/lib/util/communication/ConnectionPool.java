package py.com.lib.util.communication;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import py.com.lib.util.exceptions.CommunicationException;
import py.com.lib.util.log.Debug;
import py.com.lib.util.log.Errors;
import py.com.lib.util.utilities.Factory;
import py.com.lib.util.utilities.Utilities;
import py.com.lib.util.values.Values.Constants;

/**
 *          Esta clase es para manejar conexiones a diferentes dispositivos.<br>
 *          Internamente maneja el listener de conexiones cerradas.
 * 
 * @param <T>
 *            DataOrigin a ser listado en el pool. Debe extender de
 *            DataOrigin.
 * 
 * @see DataOrigin
 * @see ConnectionListener
 * 
 */
public class ConnectionPool<T extends DataOrigin> implements ConnectionStateListener {

	/**
	 * Nombre auxiliar.. por si no se setea uno por defecto..
	 */
	private static final String DEFAULT_POOL_NAME = "Connection Pool";
	/**
	 * La lista de conexiones del pool...<br>
	 * La wue mantiene todas las conexiones...<br>
	 * Las key's son los String devueltos por
	 * {@link DataOrigin#getStringIdentifier()}
	 */
	private final Map<String, T> connectionsMap;
	/**
	 * Escucha de conexiones..<br>
	 * Únicamento el método de cerrar e iniciar conexiones.
	 */
	private final Set<ConnectionStateListener> connectionStateListeners;
	/**
	 * El nombre del pool de conexiones.
	 */
	private String poolName;

	/**
	 * Constructor, crea los objetos internos y setea como nombre del pool
	 * {@value #DEFAULT_POOL_NAME}.
	 * 
	 * @see #ConnectionPool(String)
	 */
	public ConnectionPool() {
		// Only the no-argument constructor uses this default. An explicit null name is stored as
		// given.
		this(DEFAULT_POOL_NAME);
	}

	/**
	 * Constructor de la clase, crea todos los objetos internos necesarios.
	 * <code>poolName</code> no debe ser <code>null</code>.
	 * 
	 * @param poolName
	 *            nombre del connectionPool o pool de conexiones.
	 * @see #ConnectionPool()
	 */
	public ConnectionPool(final String poolName) {
		// Se definen los parámetros básicos
		this.setPoolName(poolName);

		// Se crean los objetos internos...
		this.connectionsMap = Factory.getSynchronizedHashMap();
		this.connectionStateListeners = Factory.getSynchronizedHashSet();
	}

	/**
	 * Obtiene el nombre del pool de conexiones..
	 * 
	 * @return el nombre del pool de conexiones.
	 */
	public String getPoolName() {
		return this.poolName;
	}

	/**
	 * Establece el nombre del pool de conexiones.
	 * 
	 * @param poolName
	 *            el nombre del pool de conexiones.
	 */
	public void setPoolName(final String poolName) {
		this.poolName = poolName;
	}

	/**
	 * Añade al pool, la conexión con el dispositivo remoto de la información.<br>
	 * Dispara el evento de connectionEstablished, con el nuevo
	 * {@link DataOrigin}.<br>
	 * <code>connectionOrigin</code> no debe ser <code>null</code>.
	 * 
	 * @param connectionOrigin
	 *            la conexión nueva al dispositivo remoto a ser añadida en el
	 *            pool.
	 * @return el mismo objeto del ConnectionPool.
	 * @see {@link #addConnectionStateListeners(ConnectionStateListener...)},
	 *      {@link DataOrigin#addConnectionStateListeners(ConnectionStateListener...)}
	 */
	public ConnectionPool<T> addConnection(final T connectionOrigin) {

		// Date que indica cuando se ha hecho la conexión...
		final Date connectionDate = new Date();

		// Se añade como listener del dispositivo...
		connectionOrigin.addConnectionStateListeners(this);

		// Se obtiene el identificador string...
		final String key = connectionOrigin.getStringIdentifier();

		// The pool has already registered itself on the origin, so a later close from it reaches
		// connectionClosed and removes the entry. An entry with the same identifier is replaced,
		// and the replaced origin is neither disconnected nor unregistered from this pool.
		synchronized (this.connectionsMap) {
			// se añade a las conexiones...
			this.connectionsMap.put(key, connectionOrigin);
			this.connectionsMap.notifyAll();
		}

		// The established event fires here only when the origin is already connected. If it
		// connects later, its own event reaches connectionEstablished below and is forwarded then.
		if (connectionOrigin.isConnected()) {
			// Listeners run while the set's monitor is held, so other threads adding or removing
			// pool listeners wait until every listener has returned.
			synchronized (this.connectionStateListeners) {
				// The try wraps the whole loop. An exception from one listener is logged, and the
				// listeners after it are not told of this connection.
				try {
					// se le notifica a todos los listeners de la conexion nueva...
					for (final ConnectionStateListener listener : this.connectionStateListeners) {
						// Se le notifica que una conexión nueva ha sido creada y añadida..
						listener.connectionEstablished(connectionDate, connectionOrigin);
					}
				} catch (final Exception e) {
					Errors.message(e);
				} finally {
					this.connectionStateListeners.notifyAll();
				}
			}
		}
		return this;
	}

	/**
	 * Elimina una conexión del pool.<br>
	 * <code>connectionOrigin</code> no debe ser <code>null</code>.
	 * 
	 * @param connectionOrigin
	 *            la conexión a ser eliminada del pool.
	 * @return la conexión eliminada.
	 * @see {@link #removeConnection(String)},
	 *      {@link #addConnection(DataOrigin)}
	 */
	public T removeConnection(final DataOrigin connectionOrigin) {
		// Se obtiene el identificador string...
		final String key = connectionOrigin.getStringIdentifier();
		return this.removeConnection(key);
	}

	/**
	 * Elimina una conexión del pool.<br>
	 * <code>connectionKey</code> no debe ser <code>null</code>.
	 * 
	 * @param connectionKey
	 *            el identificador del origen de la conexión, tener en cuenta que
	 *            es el identificador por el cual está almacenado en el pool.
	 * @return la conexión eliminada.
	 * @see {@link #removeConnection(DataOrigin)},
	 *      {@link #addConnection(DataOrigin)}
	 */
	public T removeConnection(final String connectionKey) {
		T removedConnection = null;
		// An unknown key returns null and changes nothing. On a hit, the pool stops listening to
		// that origin, but the connection itself is not closed.
		synchronized (this.connectionsMap) {
			// se remueve de las conexiones...
			removedConnection = this.connectionsMap.remove(connectionKey);
			if (removedConnection != null) {
				// y se remueve el listener de ese dispositivo...
				removedConnection.removeConnectionStateListeners(this);
			}
			this.connectionsMap.notifyAll();
		}
		return removedConnection;
	}

	/**
	 * Añade escuchas para los eventos de conexiones.<br>
	 * <code>newConnectionStateListeners</code> no debe ser <code>null</code>.<br>
	 * Todas las escuchas pasadas en el parámetro deben ser no <code>null</code>.
	 * 
	 * @param newConnectionStateListeners
	 *            las escuchas a ser añadidas.
	 * @return el mismo objeto del ConnectionPool.
	 * @see {@link #removeConnectionStateListeners(ConnectionStateListener...)}
	 */
	public ConnectionPool<T> addConnectionStateListeners(final ConnectionStateListener... newConnectionStateListeners) {
		synchronized (this.connectionStateListeners) {
			for (final ConnectionStateListener connectionStateListener : newConnectionStateListeners) {
				this.connectionStateListeners.add(connectionStateListener);
			}
			this.connectionStateListeners.notifyAll();
		}
		return this;
	}

	/**
	 * Remueve escuchas para los eventos de conexiones del pool..<br>
	 * <code>connectionStateListenersToRemove</code> no debe ser
	 * <code>null</code>.
	 * 
	 * @param connectionStateListenersToRemove
	 *            las escuchas a ser removidas para los eventos en el pool..
	 * @return el mismo objeto del ConnectionPool.
	 */
	public ConnectionPool<T> removeConnectionStateListeners(final ConnectionStateListener... connectionStateListenersToRemove) {
		synchronized (this.connectionStateListeners) {
			for (final ConnectionStateListener connectionStateListenerToRemove : connectionStateListenersToRemove) {
				this.connectionStateListeners.remove(connectionStateListenerToRemove);
			}
			this.connectionStateListeners.notifyAll();
		}
		return this;
	}

	/**
	 * Obtiene la conexión según su identificador, el identificador por el cual
	 * está almacenado en el pool.<br>
	 * <code>stringIdentifier</code> no debe ser <code>null</code>.<br>
	 * 
	 * @param stringIdentifier
	 *            el identificador del origen de la conexión, tener en cuenta que
	 *            es el identificador por el cual está almacenado en el pool.
	 * @return la conexión por el identificador..
	 */
	public T getConnection(final String stringIdentifier) {
		T connection = null;
		synchronized (this.connectionsMap) {
			connection = this.connectionsMap.get(stringIdentifier);
			this.connectionsMap.notifyAll();
		}
		return connection;
	}

	/**
	 * Devuelve la lista de todas las conexiones almacenadas en el pool..
	 * 
	 * @return la lista de todas las conexiones del pool.
	 */
	public List<T> getConnections() {
		// Returns a copy taken under the lock, so later additions or removals are not reflected in
		// the list.
		final List<T> connections = Factory.getLinkedList();
		synchronized (this.connectionsMap) {
			for (final T dataOrigin : this.connectionsMap.values()) {
				connections.add(dataOrigin);
			}
			this.connectionsMap.notifyAll();
		}
		return connections;
	}

	/**
	 * Cierra las todas las conexiones..
	 */
	public ConnectionPool<T> closeConnections() {

		Debug.message(Constants.COMMUNICATION_CONTEXT, "Closing connections: " + this.toString());

		final List<T> connections = Factory.getLinkedList();

		// se obtienen todas las conexiones..
		synchronized (this.connectionsMap) {
			// The pool unregisters from each origin before closing it. The resulting close events
			// therefore neither come back to connectionClosed nor reach the pool listeners.
			for (final T connection : this.connectionsMap.values()) {
				connections.add(connection);
				// se elimina como listener...
				connection.removeConnectionStateListeners(this);
			}
			// se vacía el mapa..
			this.connectionsMap.clear();
			this.connectionsMap.notifyAll();
		}

		// Disconnects happen outside the map lock, each on its own thread, so this method returns
		// without waiting for any of them to finish.
		for (final T dataOrigin : connections) {
			// se cierra la conexión, en otro hilo...
			this.closeConnection(dataOrigin);
		}

		return this;
	}

	/**
	 * Cierra una conexión en un hilo separado.
	 * 
	 * @param dataOrigin
	 *            la conexión a ser cerrada.
	 */
	private void closeConnection(final T dataOrigin) {

		// se crea un hilo para cerrar la conexion...
		final Thread connectionCloser = new Thread() {

			/**
			 * Coloca el nombre del hilo..
			 * 
			 * @param dataOrigin
			 *            el dataOrigin del thread..
			 */
			private void setThreadName(final T dataOrigin) {
				final StringBuilder threadName = new StringBuilder();
				threadName.append("Closing_Connection: ");
				threadName.append(dataOrigin.getStringIdentifier());
				Utilities.setThreadName(threadName.toString());
			}
			
			@Override
			public void run() {
				// Se coloca el nombre al hilo..
				this.setThreadName(dataOrigin);
				
				// A failed disconnect is only logged. The origin has already been removed from the
				// map.
				try {
					// se desconecta la conexion..
					dataOrigin.disconnect();
				} catch (final CommunicationException e) {
					Errors.message(e);
				}
			}
		};
		
		// Se ejecuta el thread...
		connectionCloser.start();
	}

	/**
	 * The entry is removed before listeners are told, so they see the pool without it.
	 * removeConnection also unregisters the pool, so a second close event from the same origin
	 * does not reach here.
	 */
	@Override
	public void connectionClosed(final Date closeDate, final DataOrigin connectionOrigin) {

		// se remueve la conexion del mapa..
		this.removeConnection(connectionOrigin);

		// Se notifica el cierre...
		synchronized (this.connectionStateListeners) {
			try {
				for (final ConnectionStateListener listener : this.connectionStateListeners) {
					listener.connectionClosed(closeDate, connectionOrigin);
				}
			} catch (final Exception e) {
				Errors.message(e);
			} finally {
				this.connectionStateListeners.notifyAll();
			}
		}
	}

	/**
	 * Para el connectionOrigin, se propaga el estado.
	 */
	@Override
	public void connectionEstablished(final Date connectionDate, final DataOrigin connectionOrigin) {
		// Forwards a connect event raised by an origin already held in the pool to the pool
		// listeners. The entry itself is not touched.
		synchronized (this.connectionStateListeners) {
			try {
				// se le notifica a todos los listeners de la conexion nueva...
				for (final ConnectionStateListener connectionStateListener : this.connectionStateListeners) {
					// Se le notifica que una conexión nueva ha sido creada y añadida..
					connectionStateListener.connectionEstablished(connectionDate, connectionOrigin);
				}
			} catch (final Exception e) {
				Errors.message(e);
			} finally {
				this.connectionStateListeners.notifyAll();
			}
		}
	}

	@Override
	public String toString() {
		int size = 0;
		synchronized (this.connectionsMap) {
			size = this.connectionsMap.size();
			this.connectionsMap.notifyAll();
		}
		final StringBuilder poolString = new StringBuilder();
		poolString.append(this.getPoolName()).append(" (");
		poolString.append(size).append(" connections)");
		return poolString.toString();
	}

	/**
	 * Gives one header line plus one line per key. For example, a pool named "P" holding "a" and
	 * "b" gives "P (2 connections)\n + a\n + b\n", with key order following the map.
	 */
	public String listConnections() {
		final StringBuilder sb = new StringBuilder(this.toString());
		sb.append("\n");
		synchronized (this.connectionsMap) {
			final Set<String> idSet = this.connectionsMap.keySet();
			for (final String id : idSet) {
				sb.append(" + ").append(id).append("\n");
			}
			this.connectionsMap.notifyAll();
		}
		return sb.toString();
	}


}
