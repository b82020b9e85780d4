package py.com.lib.util.communication;

import java.util.Date;
import java.util.Set;

import py.com.lib.util.utilities.Factory;

/**
 * 
 * Esta clase maneja los puertos y que tras ser conectados se agregan los lectores.<br>
 * Ademas, se remueve el lector al cerrarse la conexión...<br>
 * Debe de sobre-escribir el método getNewDataReaderTask, que crea la tarea para la
 * lectura del objeto.
 * 
 * @param <T>
 *            DataOrigin a ser listado en el pool. Debe extender de
 *            DataOrigin, no hay necesidad de implementar ConnectionStateListener
 *            ya que lo hace aquí
 * @see DataReader
 * @see DataOrigin
 * @see DataReceiver
 * 
 */
public abstract class ReaderSubscriber<T extends DataOrigin & DataReader> implements ConnectionStateListener {

	/**
	 * Los lectores de los puertos..
	 */
	private Set<DataReaderTask<T>> dataReaderTasks;

	/**
	 * Datareceivers, que recibiran información, y son proporcionados por una
	 * clase aparte.
	 */
	private Set<DataReceiver> dataReceivers;

	/**
	 * Constructor, inicializa los debidos objetos..
	 */
	public ReaderSubscriber() {
		// Lectores, son los hilo que se conectaran a los puertos correspondientes..
		final Set<DataReaderTask<T>> portReaders = Factory.getHashSet();

		// DataReceivers que recibirán los datos...
		final Set<DataReceiver> dataReceivers = Factory.getHashSet();

		// In this class, both sets are used only while holding their own monitor.
		this.setDataReaderTasks(portReaders);

		this.setDataReceivers(dataReceivers);

	}

	/**
	 * Obtiene los DataReaderTask, los lectores de los puertos..
	 * 
	 * @return los DataReaderTask asociados con el Subscriber..
	 */
	private Set<DataReaderTask<T>> getDataReaderTasks() {
		return this.dataReaderTasks;
	}

	/**
	 * Asigna los DataReaderTask, con los que se cuenta..
	 * 
	 * @param readers
	 *            los DataReaderTask.
	 */
	private void setDataReaderTasks(final Set<DataReaderTask<T>> readers) {
		this.dataReaderTasks = readers;
	}

	/**
	 * Obtiene los DataReceiver que serán usados por el ReaderSubscriber.
	 * 
	 * @return los DataReceiver asociados al objeto...
	 * 
	 */
	public Set<DataReceiver> getDataReceivers() {
		// Returns the live set. Callers changing it should lock on it, as this class does.
		return this.dataReceivers;
	}

	/**
	 * Asigna los DataReceiver que serán usados por el ReaderSubscriber.
	 * 
	 * @param dataReceivers
	 *            los DataReceiver a ser asignados.
	 */
	public void setDataReceivers(final Set<DataReceiver> dataReceivers) {
		// Replacing the set does not touch tasks already running. Only tasks created afterwards
		// receive the new receivers.
		this.dataReceivers = dataReceivers;
	}

	/**
	 * Asigna como detenido el flag de reading de los DataReaderTask..<br>
	 * Esto es para detener cada hilo de lectura.
	 */
	public void stopDataReaderTasks() {
		// Only asks each task to stop. A task leaves the set when its origin reports a close
		// through connectionClosed.
		final Set<DataReaderTask<T>> dataReaderTasks = this.getDataReaderTasks();
		synchronized (dataReaderTasks) {
			for (final DataReaderTask<T> portReader : dataReaderTasks) {
				portReader.stopReading();
			}
			dataReaderTasks.notifyAll();
		}
	}

	/**
	 * Añade dataReceviers a este objeto y a todos los DataReaderTask
	 * existentes...
	 * 
	 * @param newDataReceivers
	 *            los nuevos receptores de los datos.
	 * @see #removeDataReceivers(DataReceiver...)
	 */
	public void addDataReceivers(final DataReceiver... newDataReceivers) {

		// Se añaden los dataReceivers al objeto
		final Set<DataReceiver> dataReceivers = this.getDataReceivers();
		synchronized (dataReceivers) {
			for (final DataReceiver dataReceiver : newDataReceivers) {
				dataReceivers.add(dataReceiver);
			}
			dataReceivers.notifyAll();
		}

		// Se añaden los dataReceivers a todos los lectores que ya han sido instanciados
		final Set<DataReaderTask<T>> dataReaderTasks = this.getDataReaderTasks();
		// The new receivers are also added to tasks already running, not only to those created
		// later.
		synchronized (dataReaderTasks) {
			// por cada puerto, se añaden...
			for (final DataReaderTask<T> portReader : dataReaderTasks) {
				for (final DataReceiver dataReceiver : newDataReceivers) {
					portReader.addDataReceiver(dataReceiver);
				}
			}
			dataReaderTasks.notifyAll();
		}
	}

	/**
	 * Remueve dataReceviers de este objeto. Ya no escuchará más al objeto
	 * removido, Pero continua escuchando los demás objetos añadidos en un
	 * principio.
	 * 
	 * @param dataReceiversToRemove
	 *            los receivers a ser removidos.
	 * @see #addDataReceivers(DataReceiver...)
	 */
	public void removeDataReceivers(final DataReceiver... dataReceiversToRemove) {
		// Se remueven los dataReceivers del objeto
		final Set<DataReceiver> dataReceivers = this.getDataReceivers();
		synchronized (dataReceivers) {
			for (final DataReceiver dataReceiver : dataReceiversToRemove) {
				dataReceivers.remove(dataReceiver);
			}
			dataReceivers.notifyAll();
		}

		// Se remueven los dataReceivers de todos los lectores que ya han sido instanciados
		final Set<DataReaderTask<T>> dataReaderTasks = this.getDataReaderTasks();
		synchronized (dataReaderTasks) {
			// por cada puerto, se remueven...
			for (final DataReaderTask<T> portReader : dataReaderTasks) {
				for (final DataReceiver dataReceiver : dataReceiversToRemove) {
					portReader.removeDataReceiver(dataReceiver);
				}
			}
			dataReaderTasks.notifyAll();
		}
	}

	@Override
	public void connectionClosed(final Date closeDate, final DataOrigin dataOrigin) {
		// buscar el reader y removerlo de la lista
		final Set<DataReaderTask<T>> dataReaderTasks = this.getDataReaderTasks();
		synchronized (dataReaderTasks) {
			DataReaderTask<T> dataReaderTaskToRemove = null;
			for (final DataReaderTask<T> dataReaderTask : dataReaderTasks) {
				// Tasks are matched by equals on their origin. If several match, only the last one
				// found is removed. The task is not stopped here.
				if (dataReaderTask.getDataOrigin().equals(dataOrigin)) {
					dataReaderTaskToRemove = dataReaderTask;
				}
			}
			// Si se encontró... removerlo...
			if (dataReaderTaskToRemove != null) {
				dataReaderTasks.remove(dataReaderTaskToRemove);
			}
			dataReaderTasks.notifyAll();
		}
	}

	/**
	 * Sincroniza el un nuevo hilo, con un puerto especificado..<br>
	 * Genera un nuevo DataReaderTask, lo inicia en un hilo y lo añade a la
	 * lista de lectores.
	 */
	@Override
	public void connectionEstablished(final Date connectionDate, final DataOrigin dataOrigin) {
		// Obtener el reader del puerto...
		final DataReaderTask<T> dataReaderTask = this.getNewDataReaderTask(dataOrigin);

		// Si no pudo recuperar el reader..
		if (dataReaderTask == null) {
			// No task means the connection is ignored, and nothing reads from this origin.
			return;
		}

		// Se añaden los dataReceivers al nuevo lector
		final Set<DataReceiver> dataReceivers = this.getDataReceivers();
		synchronized (dataReceivers) {
			for (final DataReceiver dataReceiver : dataReceivers) {
				dataReaderTask.addDataReceiver(dataReceiver);
				// The receiver is told of the connection directly, because it is registered on the
				// origin only now, after the origin raised this event.
				dataReceiver.connectionEstablished(connectionDate, dataOrigin);
			}
			dataReceivers.notifyAll();
		}

		// Se añade a la lista de lectores...
		final Set<DataReaderTask<T>> dataReaderTasks = this.getDataReaderTasks();
		// The task is kept so that stopDataReaderTasks and connectionClosed can find it later. It
		// is added before its thread starts, so a close raised by the reader itself finds it.
		synchronized (dataReaderTasks) {
			dataReaderTasks.add(dataReaderTask);
			dataReaderTasks.notifyAll();
		}

		// Se comienza la lectura en un nuevo hilo...
		final Thread thread = new Thread(dataReaderTask);
		// se lanza la conexion...
		thread.start();
	}

	/**
	 * Se debe encargar de generar un lector de puerto..<br>
	 * Tener el cuenta los diferentes tipos de puertos y las diferentes maneras de
	 * obtener una comunicación...
	 * 
	 * @param connectionDataOrigin
	 *            El puerto del cual obtner le meta información
	 * @return El lector de puertos a ser usado para generar y manejar ese punto
	 *         en específico....
	 */
	protected abstract DataReaderTask<T> getNewDataReaderTask(DataOrigin connectionDataOrigin);
}
