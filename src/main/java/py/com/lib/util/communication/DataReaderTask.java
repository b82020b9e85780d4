package py.com.lib.util.communication;

import java.util.Date;
import java.util.Set;

import py.com.lib.util.exceptions.CommunicationException;
import py.com.lib.util.log.Errors;
import py.com.lib.util.utilities.Factory;
import py.com.lib.util.utilities.Utilities;

/**
 * Esta clase es la que está pendiente de ler de un origen determinado, y una
 * vez leida la información nueva se envia toda la información a los
 * DataReceivers.
 * 
 * @param <T>
 *            DataOrigin and DataReader, si bien puede construirse un
 *            DataReader que no sea DataOrigen, y ya se podrá utilizar, se
 *            recomienda el usar DataOrigen as base a la hora de generalizar
 *            los dispositivos.
 * 
 * 
 * @see DataReader
 * @see DataOrigin
 * @see DataReceiver
 * @see #readData()
 */
public abstract class DataReaderTask<T extends DataOrigin & DataReader> implements Runnable {

	/**
	 * El origen de los datos..<br>
	 * Se utiliza para inicializar, leer, finalizar el procesamiento de
	 * información.
	 */
	private T dataOrigin;

	/**
	 * Estos dataReceiver son para notificar los datos leidos.
	 */
	private final Set<DataReceiver> dataReceivers;

	/**
	 * Guarda todas las configuraciones..
	 */
	private ConfigurationValues configurationValues;

	/**
	 * Flag para indicar si se debe o no seguir la lectura de datos del origen.
	 */
	private volatile boolean continueReading;

	/**
	 * Indica si se está escuchando o no, comparar con {@link #isReading()}..
	 */
	private volatile boolean reading;

	/**
	 * Este es un Reader que debe tener configuraciones..<br>
	 * Al menos puerto y todas las configuraciones necesarias para lograr la
	 * comunicación.
	 * 
	 * 
	 * @param dataOrigin
	 *            El dataOrigin necesario para que este trabajo esté
	 *            independiente para cada dataOrigin..
	 * @see #DataReaderTask(DataOrigin, ConfigurationValues)
	 * @see DataReader
	 * @see DataOrigin
	 */
	public DataReaderTask(final T dataOrigin) {

		// Crear el set sincronizado de los receivers...
		this.dataReceivers = Factory.getSynchronizedHashSet();

		// Se asigna el origen de datos..
		this.setDataOrigin(dataOrigin);

		// Estado de la continuat con la lectura...
		this.setContinueReading(false);
		// Both flags start false. continueReading is set to true by initializeReading, so a
		// stopReading() before the task starts is overwritten.
		this.setReading(false);
	}

	/**
	 * Constructor del DataReaderTask, deben estar definidos los
	 * configuration values y el dataOrigin
	 * 
	 * @param dataOrigin
	 *            El dataOrigin necesario para que este trabajo esté
	 *            independiente para cada dataOrigin..
	 * @param configurationValues
	 *            Configuraciones, al menos deben estar definido el puerto y las
	 *            propiedades necearias para poder conectar...
	 * @see DataReader
	 * @see DataOrigin
	 */
	public DataReaderTask(final T dataOrigin, final ConfigurationValues configurationValues) {
		// PRIMERO se asigna data origin..
		// DESPUES se asignan las demás propiedades.. ya que son mas generales...
		this(dataOrigin);

		// Se asignan las configuraciones...
		this.setConfigurationValues(configurationValues);
	}

	/**
	 * Asigna el origen de datos del DataReaderTask.
	 * 
	 * @param dataOrigin
	 *            El dataOrigin necesario para que este trabajo esté
	 *            independiente para cada dataOrigin..
	 * @see #DataReaderTask(DataOrigin)
	 * @see #DataReaderTask(DataOrigin, ConfigurationValues)
	 */
	protected void setDataOrigin(final T dataOrigin) {
		// Receivers added before a change stay registered as connection listeners on the previous
		// origin. Only the receiver set moves with the task.
		this.dataOrigin = dataOrigin;
	}

	/**
	 * Obtiene el data origin del DataReaderTask.<br>
	 * Comprobar {@link #setDataOrigin(DataOrigin)}
	 * 
	 * @return el data origin.
	 * @see #setDataOrigin(DataOrigin)
	 */
	public T getDataOrigin() {
		return this.dataOrigin;
	}

	/**
	 * Obtiene las configuraciones del DataReaderTask.<br>
	 * Tener en cuenta que las configuraciones se utilizan para conectar en el
	 * caso de que el origen no esté conectado..
	 * 
	 * @return las configuraciones del DataReaderTask.
	 */
	public ConfigurationValues getConfigurationValues() {
		return this.configurationValues;
	}

	/**
	 * Asigna las configuraciones del DataReaderTask.<br>
	 * Las configuraciones se utilizan para cualquiera que sea el medio,
	 * conectar con un punto remoto y poder generar la comunicación..
	 * 
	 * @param configurationValues
	 *            Las configuraciones a ser utilizada para la comunicación..
	 */
	public void setConfigurationValues(final ConfigurationValues configurationValues) {
		this.configurationValues = configurationValues;
	}

	/**
	 * Flag local de la definición de compobación de continuar la lectura...
	 * 
	 * @return true para continuar, false en caso contrario..
	 */
	private boolean continueReading() {
		return this.continueReading;
	}

	/**
	 * Asigna el estado para continuar con la leidura de información...
	 * 
	 * @param continueReading
	 *            true para continuar con la leidura, false en caso contrario..
	 */
	private void setContinueReading(final boolean continueReading) {
		this.continueReading = continueReading;
	}

	/**
	 * Indica que se debe detener la lectura...
	 */
	public void stopReading() {
		this.setContinueReading(false);
	}

	/**
	 * Define un estado para comprobar si el hilo se encuentra ejecutando o no..
	 * 
	 * @return true si el hilo está en ejecución, false en caso contrario.
	 */
	public boolean isReading() {
		return this.reading;
	}

	/**
	 * Asigna el estado de la lectura...
	 * 
	 * @param reading
	 *            El estado de la lectura..
	 */
	private void setReading(final boolean reading) {
		this.reading = reading;
	}

	/**
	 * Añade dataReceivers, que además escuchan los estados de conexión del
	 * origen de datos.
	 * 
	 * @param dataReceivers
	 *            los receptores de información to add.
	 * @see #removeDataReceiver(DataReceiver...)
	 */
	public void addDataReceiver(final DataReceiver... dataReceivers) {
		// The whole array is validated before anything is added, so one null element rejects the
		// call and nothing changes.
		this.checkDataReceivers(dataReceivers);

		final T dataOrigin = this.getDataOrigin();

		synchronized (this.dataReceivers) {
			for (final DataReceiver dataReceiver : dataReceivers) {
				this.dataReceivers.add(dataReceiver);
				// Each receiver is also registered on the origin, so it gets connect and close
				// events besides data. The origin must be set before this call.
				dataOrigin.addConnectionStateListeners(dataReceiver);
			}
			this.dataReceivers.notifyAll();
		}
	}

	/**
	 * Remueve dataReceivers existentes, también como escuchas de los estados
	 * de conexión del origen de datos.
	 * 
	 * @param dataReceivers
	 *            los receptores a ser removidos.
	 * @see #addDataReceiver(DataReceiver...)
	 */
	public void removeDataReceiver(final DataReceiver... dataReceivers) {
		this.checkDataReceivers(dataReceivers);

		final T dataOrigin = this.getDataOrigin();

		synchronized (this.dataReceivers) {
			for (final DataReceiver dataReceiver : dataReceivers) {
				this.dataReceivers.remove(dataReceiver);
				dataOrigin.removeConnectionStateListeners(dataReceiver);
			}
			this.dataReceivers.notifyAll();
		}
	}

	/**
	 * Realiza una serie de chequeos para que se pueda utilizar el array como un
	 * dataReceivers correcto.
	 * 
	 * @param dataReceivers
	 *            el array de dataReceivers a ser verificado.
	 * @return true si es valido; si no, se lanza excepción.
	 */
	private boolean checkDataReceivers(final DataReceiver... dataReceivers) {
		if (dataReceivers == null) {
			throw new IllegalArgumentException("array de dataReceivers no debe ser null");
		}

		for (final DataReceiver dataReceiver : dataReceivers) {
			if (dataReceiver == null) {
				throw new IllegalArgumentException("dataReceiver no debe ser null");
			}
		}
		return true;
	}

	/**
	 * Remueve todos los dataReceiver existentes en el Reader.
	 */
	public void removeAllDataReceivers() {
		// Only this task's set is cleared. Registrations made on the origin by addDataReceiver are
		// left as they are.
		synchronized (this.dataReceivers) {
			this.dataReceivers.clear();
			this.dataReceivers.notifyAll();
		}
	}

	/**
	 * La implementación del run del hilo de la clase DataReaderTask. Se deja
	 * ejecuntando mientras no pase nada.
	 */
	@Override
	public void run() {

		// The name is set on the thread that runs the task. For example, identifier "abc" on
		// thread 17 gives "DataReader_[abc]_(17)".
		this.setTheadName();

		// Se inicializa el hilo...
		this.startReading();
	}

	/**
	 * Define el nombre del hilo de la conexión...<br>
	 * Tipicamente utilizando un currentThread del hilo..
	 * 
	 * @return el string con el nombre del hilo.
	 */
	protected String setTheadName() {
		// Se asigna un nombre al hilo (DataReader_[identificador]_(id del hilo))
		final Thread currentThread = Thread.currentThread();
		final T dataOrigin = this.getDataOrigin();

		final StringBuilder threadName = new StringBuilder();
		threadName.append("DataReader_[");
		threadName.append(dataOrigin.getStringIdentifier());
		threadName.append("]_(");
		threadName.append(currentThread.getId());
		threadName.append(")");
		Utilities.setThreadName(threadName.toString());
		return threadName.toString();
	}

	/**
	 * Inicia la lectura.. Una vez cargada con todos los correspondientes
	 * dataReceivers...
	 */
	public void startReading() {

		// Se inicializa la lectura...
		if (!this.initializeReading()) {
			// No se ha podido inicializar, se liberan los recursos..
			this.finalizeReading();
			return;
		}

		// Reached only when initialization succeeded. A failed start has already run
		// finalizeReading, so the origin is disconnected, listeners and receivers are dropped, and
		// reading never becomes true.
		this.setReading(true);

		// The loop ends on stopReading, which is checked only between reads, or on the first
		// CommunicationException. A failed read is not retried.
		boolean localReading = true;
		while (this.continueReading() && localReading) {

			// Se lee hasta que se detenga o falle la lectura....
			try {
				final byte[] data = this.readData();
				this.sendToDataReceivers(data);
			} catch (final CommunicationException e) {
				Errors.message(e);
				localReading = false;
			}
		}
		// si por una u otra razón deja de funcionar, se terminan los recursos...
		this.finalizeReading();

	}

	/**
	 * Si no es null envia los datos con rawDatas, a todos los dataReceivers
	 * vinculadas.
	 * 
	 * @param rawDatas
	 *            la información a enviar a todos los escuchadores.
	 */
	private void sendToDataReceivers(final byte[] rawDatas) {
		// null means there is nothing to deliver, but an empty array is still sent. One timestamp
		// is taken per chunk and shared by all receivers.
		if (rawDatas != null) {

			// Fecha de creación de la información.. y llegada del dato al reader..
			final Date readDate = new Date();
			final T dataOrigin = this.getDataOrigin();

			// En caso de ser diferente de null, se envia a todos los dataReceiver...
			synchronized (this.dataReceivers) {
				for (final DataReceiver dataReceiver : this.dataReceivers) {
					// Each receiver gets its own try, so one failing receiver does not stop
					// delivery to the rest. All receive the same array instance, so a change made
					// by one is seen by the next.
					try {
						dataReceiver.receiveData(readDate, dataOrigin, rawDatas);
					} catch (final Exception e) {
						Errors.message(e);
					}
				}
				this.dataReceivers.notifyAll();
			}
		}
	}

	/**
	 * Inicializa la lectura; si el origen no está conectado, se conecta con
	 * las configuraciones, o sin ellas si getConfigurationValues devuelve
	 * null.. De ser necesario, se debe sobre-escribir el método...
	 * 
	 * @return Devuelve true si pudo inicializar la lectura, false en caso
	 *         contrario.
	 */
	protected boolean initializeReading() {
		// continueReading is set before connecting, so a stopReading() call arriving during
		// connect is kept.
		try {
			// Se debe continuar la lectura.
			this.setContinueReading(true);
			final T dataOrigin = this.getDataOrigin();

			// An origin that is already connected is used as is, and the configuration is ignored.
			// Without a configuration, the no-argument connect is used. A connect failure is
			// logged and reported as false.
			if (!dataOrigin.isConnected()) {
				final ConfigurationValues configurationValues = this.getConfigurationValues();
				if (configurationValues != null) {
					dataOrigin.connect(configurationValues);
				} else {
					dataOrigin.connect();
				}
			}

			return true;
		} catch (final CommunicationException e) {
			Errors.message(e);
			return false;
		}
	}

	/**
	 * Lee datos, y devuelve en una matriz de bytes todos los datos leidos. El
	 * método que lee debe generar la excepción en cualquier tipo de error que
	 * ocurra..
	 * 
	 * @return devuelve la matriz de bytes leidos; si es <code>null</code> no
	 *         se envía nada.
	 */
	protected abstract byte[] readData() throws CommunicationException;

	/**
	 * Se debe finalizar la lectura...
	 */
	protected void finalizeReading() {
		// Disconnect runs before listeners are removed, so a close event raised during disconnect
		// still reaches them. If disconnect throws, the listener and receiver cleanup is skipped,
		// but reading is still reset.
		try {
			final T dataOrigin = this.getDataOrigin();
			dataOrigin.disconnect();
			dataOrigin.removeAllConnectionStateListeners();
			this.removeAllDataReceivers();
		} catch (final CommunicationException e) {
			Errors.message(e);
		} finally {
			this.setReading(false);
		}
	}

	/**
	 * Crea el string de identificacion del objeto..
	 * 
	 * @return El string identificadorío del objeto....
	 */
	@Override
	public String toString() {
		final T dataOrigin = this.getDataOrigin();
		final StringBuilder sb = new StringBuilder();
		sb.append("Data Reader: ");
		// A null origin is tolerated and gives just "Data Reader: ".
		if (dataOrigin != null) {
			sb.append(dataOrigin.getStringIdentifier());
		}
		return sb.toString();
	}

}
