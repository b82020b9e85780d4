package py.com.lib.util.communication;

import py.com.lib.util.exceptions.CommunicationException;
import py.com.lib.util.log.Errors;

/**
 *          Esta clase es para manejar <b>escuchas</b> de
 *          conexiones a algun punto remoto. Se comporta como un servidor de
 *          conexiones y deja todas las conexiones en un pool que
 *          debe ser un ConnectionPool.
 * 
 * 
 * @param <T>
 *            DataOrigin
 * 
 * @see DataOrigin
 * @see ConnectionPool
 * @see DataReceiver
 * @see ConnectionPool
 * 
 */
public abstract class ConnectionListener<T extends DataOrigin> implements Runnable {

	/**
	 * El flag que indica si se mantiene o no la escucha..
	 */
	private volatile boolean continueListening;

	/**
	 * Indica si se esta escuchando conexiones entrantes..
	 */
	private volatile boolean listening;

	/**
	 * Las conexiones generadas al escuchar..
	 */
	private volatile ConnectionPool<T> connectionPool;

	/**
	 * Creadora de la clase. ConnectionPool no debe ser null..<br>
	 * Si se pasa ConnectionPool null, se lanza excecpión..
	 * 
	 * @param connectionPool
	 *            no null.
	 */
	public ConnectionListener(final ConnectionPool<T> connectionPool) {
		// Se asigna el pool..
		this.setConnectionPool(connectionPool);
		// Se asignan los flags de estado..
		this.setContinueListening(false);
		// Both flags start false. continueListening is set to true only when the loop starts, so a
		// stop() issued before run() is overwritten and does not prevent listening.
		this.setListening(false);
	}

	/**
	 * Obtiene el flag que indica si se está o no escuchando..
	 * 
	 * @return true si se está escuchando, false en caso contrario..
	 */
	public boolean isListening() {
		return this.listening;
	}

	/**
	 * Asigna el flag que indica si se está o no escuchando..
	 * 
	 * @param listening
	 *            el flag liestening
	 */
	private void setListening(final boolean listening) {
		this.listening = listening;
	}

	/**
	 * Flag que indica si debe seguir o no esuchando..
	 * 
	 * @return true si se debe seguir, false en caso contrario..
	 */
	private boolean continueListening() {
		return this.continueListening;
	}

	/**
	 * Asigna el flag que indica si se debe o no seguir esuchando las conexiones..
	 * 
	 * @param continueListening
	 *            flag a asignar..
	 */
	private void setContinueListening(final boolean continueListening) {
		this.continueListening = continueListening;
	}

	/**
	 * Obtiene el pool que contendrá las conexiones nuevas..
	 * 
	 * @return el pool de conexiones..
	 */
	public ConnectionPool<T> getConnectionPool() {
		return this.connectionPool;
	}

	/**
	 * Asigna el pool donde se contendrán las nuevas conexiones..
	 * 
	 * @param connectionPool
	 *            el pool que contendrá las conexiones creadas..
	 */
	private ConnectionListener<T> setConnectionPool(final ConnectionPool<T> connectionPool) {
		// The setter is private and called only from the constructor, so after construction the
		// pool is never null.
		if (connectionPool == null) {
			// El pool no debe ser null..
			throw new IllegalArgumentException("Pool no debe ser null");
		}
		// Se asigna la pool de conexiones..
		this.connectionPool = connectionPool;
		return this;
	}

	/**
	 * Blocks the calling thread until the loop ends, either after stop() or after a failed
	 * initialization.
	 */
	@Override
	public void run() {
		// Se asigna el nombre del hilo..
		this.setThreadName();

		// Se inicia la escucha..
		this.startListening();

	}

	/**
	 * Inicializa la escucha de conexiones..<br>
	 * Cada conexión nueva se añade al pool.
	 */
	private void startListening() {

		// Se debe seguir escuchando conexiones..
		setContinueListening(true);

		// A failed initialization still goes through finishListening, so the subclass can release
		// what it opened. listening never becomes true in that case.
		if (!this.initializeListening()) {
			// No se pudo inicializar..
			this.finishListening();
			return;
		}

		// Se ha iniciado...
		this.setListening(true);

		// The flag is read only between calls, so stop() takes effect after the current
		// listenNewConnection returns.
		while (this.continueListening()) {

			// Se escucha una nueva conexion..
			final T connectionOrigin = this.listenNewConnection();
			
			// A null result adds nothing, and the loop goes on to the next call.
			if (connectionOrigin != null) {
				// Se añade al pool..
				final ConnectionPool<T> pool = this.getConnectionPool();
				pool.addConnection(connectionOrigin);
			}
		}

		// Se debe finalizar la escucha..
		this.finishListening();
	}

	/**
	 * Finaliza la escucha de conexiones..
	 */
	private void finishListening() {
		// listening is reset to false even when finalizeListening fails. A CommunicationException
		// is only logged, not rethrown.
		try {
			// Se debe cerrar la conexión, o liberar los recursos y finalizar.
			this.finalizeListening();
		} catch (final CommunicationException e) {
			Errors.message(e);
		} finally {
			this.setListening(false);
		}
	}

	/**
	 * Debe dejar de escuchar conexiones..
	 */
	public ConnectionListener<T> stop() {
		// Only requests the stop. isListening stays true until the loop exits and finishListening
		// completes.
		this.setContinueListening(false);
		return this;
	}

	/**
	 * Recibe una nueva conexion..<br>
	 * Cuando devuelve una conexión, es porque se ha creado una nueva conexión..
	 * 
	 * @return La nueva conexión recibida..
	 */
	protected abstract T listenNewConnection();

	/**
	 * Inicaliza la escucha..
	 * 
	 * @return true si se pudo inicializar la escucha de conexiones, false en
	 *         caso contrario.
	 */
	protected abstract boolean initializeListening();

	/**
	 * Debe cerrar la conexión, liberar recursos y finalizar la escucha de nuevas
	 * conexiones..
	 * 
	 * @throws CommunicationException
	 */
	protected abstract void finalizeListening() throws CommunicationException;

	/**
	 * Este método debe devolver el nombre del hilo en forma de string...
	 * 
	 * @return el nombre del hilo..
	 */
	protected abstract String setThreadName();

}
