package py.com.lib.util.data;

import java.util.List;

import py.com.lib.util.utilities.Factory;

/**
 * Representa un buffer de datos que puede finalizar en un determinado byte y luego volver a empezar desde el inicio para no
 * tener que reinicializar el mismo. Los datos no marcados como consumidos siempre serán extraídos en orden cronológico. <br>
 * Va tomando los bytes que se le va pasando; al llenarse la cantidad máxima posible se sobreescriben los datos más antiguos.
 * Separa/extrae aquellos mensajes terminados en una secuencia específica, quedando en el buffer solo los mensajes no
 * terminados. <br>
 */
public class CircularByteBuffer {

	/**
	 * Posición del primer byte presente en el buffer.
	 */
	private int start;

	/**
	 * Posición del último byte presente en el buffer +1.
	 */
	private int end;

	/**
	 * Contenido de tamaño fijo de este buffer.
	 */
	private byte[] byteArray;

	/**
	 * Última marca de tiempo en la que se añadieron bytes a este buffer.
	 */
	private long lastAddition;

	/**
	 * Milisegundos tras los cuales deben descartarse los datos por timeout.
	 */
	private int timeoutMS;

	/**
	 * Constructor.
	 *
	 * @param size
	 *            al que debe inicializarse el buffer.
	 */
	public CircularByteBuffer(int size) {
		// Storage is fixed at size bytes. The buffer starts empty, with start and end both 0, and
		// with the timeout disabled.
		super();
		this.setByteArray(new byte[size]);
		// Inicialmente se desactiva el timeout, se activa / define mediante #setTimeoutMS()
		this.setTimeoutMS(-1);
		this.setLastAddition(0);
		this.clear();
	}

	/**
	 * Constructor.
	 *
	 * @param byteArray
	 */
	public CircularByteBuffer(byte... byteArray) {
		super();
		if (byteArray == null) {
			throw new NullPointerException("buffer no puede ser null");
		}
		// The whole given array counts as unread data, so start is 0 and end equals the length.
		// add() and extract() wrap an end that sits at the length before relying on it.
		this.setByteArray(byteArray);
		// Inicialmente se desactiva el timeout, se activa / define mediante #setTimeoutMS()
		this.setTimeoutMS(-1);
		this.setLastAddition(0);
		this.setStart(0);
		this.setEnd(byteArray.length);
	}

	/**
	 * Obtiene el value de la propiedad <code>start</code>.
	 *
	 * @return el value de <code>start</code>.
	 */
	public int getStart() {
		return this.start;
	}

	/**
	 * Establece el value de la propiedad <code>start</code>.
	 *
	 * @param start
	 *            el nuevo value de <code>start</code>.
	 */
	public void setStart(int start) {
		this.start = start;
	}

	/**
	 * Obtiene el value de la propiedad <code>end</code>.
	 *
	 * @return el value de <code>end</code>.
	 */
	public int getEnd() {
		return this.end;
	}

	/**
	 * Establece el value de la propiedad <code>end</code>.
	 *
	 * @param end
	 *            el nuevo value de <code>end</code>.
	 */
	public void setEnd(int end) {
		this.end = end;
	}

	/**
	 * Obtiene el value de la propiedad <code>byteArray</code>.
	 *
	 * @return el value de <code>byteArray</code>.
	 */
	public byte[] getByteArray() {
		return this.byteArray;
	}

	/**
	 * Establece el value de la propiedad <code>byteArray</code>.
	 *
	 * @param byteArray
	 *            el nuevo value de <code>byteArray</code>.
	 */
	public void setByteArray(byte[] byteArray) {
		this.byteArray = byteArray;
	}

	/**
	 * Obtiene el value de la propiedad <code>timeoutMS</code>.
	 *
	 * @return el value de <code>timeoutMS</code>.
	 */
	public int getTimeoutMS() {
		return this.timeoutMS;
	}

	/**
	 * Establece el value de la propiedad <code>timeoutMS</code>.
	 *
	 * @param timeoutMS
	 *            el nuevo value de <code>timeoutMS</code>. Para los considerados negativos se entiende que el timeout está
	 *            desactivado.
	 */
	public void setTimeoutMS(int timeoutMS) {
		this.timeoutMS = timeoutMS;
	}

	/**
	 * Obtiene el value de la propiedad <code>lastAddition</code>.
	 *
	 * @return el value de <code>lastAddition</code>.
	 */
	private long getLastAddition() {
		return this.lastAddition;
	}

	/**
	 * Establece el value de la propiedad <code>lastAddition</code>.
	 *
	 * @param lastAddition
	 *            el nuevo value de <code>lastAddition</code>.
	 */
	private void setLastAddition(long lastAddition) {
		this.lastAddition = lastAddition;
	}

	/**
	 * Agrega la cadena para su manejo en el buffer. Si el último byte del buffer hubiere excedido el timeout se eliminarán
	 * todos los datos presentes en el buffer y se retornarán los mismos.
	 *
	 * @param bytes
	 *            a agregar.
	 * @return <code>null</code> si no se produce un timeout, de lo contrario el contenido del buffer antes de ser agregado
	 *         este byte inapropiado.
	 */
	public byte[] add(byte... bytes) {
		byte[] timedOutData = null;
		// The timeout is checked before the new bytes are stored. This returns and drops the bytes
		// pending from a stale burst instead of joining them to the fresh ones.
		if (this.checkTimeout()) {
			timedOutData = this.getData();
			this.clear();
		}
		// Each byte goes through add(byte). That method neither checks nor updates the timeout
		// mark; only this varargs form does.
		for (byte data : bytes) {
			this.add(data);
		}
		// Registro el momento de esta adición para el control del timeout
		this.setLastAddition(System.currentTimeMillis());
		return timedOutData;
	}

	/**
	 * Indica si el estado actual del buffer ha excedido el timeout en base al último byte agregado, conforme al
	 * <code>timeoutMS</code>. Existen dos casos que no disparan una situacion de timeout:<br>
	 * <li>El timeout está desactivado (en negativo).</li> <br>
	 * <li>No ha habido ninguna actividad en el buffer todavia.</li><br>
	 *
	 * @return <code>true</code> si ha excedido el timeout, de lo contrario <code>false</code>.
	 */
	private boolean checkTimeout() {
		int timeout = this.getTimeoutMS();
		long lastAddition = this.getLastAddition();
		long currentTimeMillis = System.currentTimeMillis();
		// Timeout desactivado
		if (timeout < 0) {
			return false;
		}
		// Si no había todavía ninguna actividad habrá que definir el tiempo ahora
		if (lastAddition == 0) {
			// The first check after construction sets the mark to now. The difference is then 0,
			// so this check cannot report a timeout.
			this.setLastAddition(currentTimeMillis);
			lastAddition = currentTimeMillis;
		}
		// The comparison is strictly greater. With timeoutMS 0, data times out once at least one
		// millisecond has passed since the last addition.
		if (currentTimeMillis - lastAddition > timeout) {
			return true;
		}
		return false;
	}

	/**
	 * Agrega el byte para su manejo en el buffer. <br>
	 * Si se alcanza la capacidad del byteArray se sobreescribe la información ya que el tiempo del puntero <code>start</code>
	 * y <code>end</code> es 'round rubin'.<b>r
	 *
	 * @param data
	 *            a agregar.
	 *
	 */
	public void add(byte data) {
		int size = this.getBufferSize();
		// end may sit at size, either on a full unwrapped buffer or after construction from an
		// array. It wraps to 0 before the write so the index stays in range.
		if (this.end == size) { // Si alcanzo el limite del buffer lo establesco
			this.end = 0; // en 0 se sobreescirbe la informacion
			if (this.end == this.start) {
				this.start++; // incremento el puntero 'start'
			}
		}
		this.byteArray[this.end++] = data;
		// start == end means empty, so a write that lands on start pushes start one ahead and
		// drops the oldest byte.
		if (this.end == this.start) {
			this.start++;
		}
		// start is wrapped to 0 when pushed past the last slot.
		if (this.start == size) { // Si alcanzo el limite del buffer lo establesco
			this.start = 0; // en 0 se sobreescirbe la informacion
		}
	}

	/**
	 * Obtiene solamente la parte de los datos existentes y no consumidos dentro de este buffer. Puede que estos mismos datos
	 * se extraigan en varios paquetes, dependiendo de la forma en que se hayan combinado los puntos de inicio y final.
	 *
	 * @return un <code>byte[]</code> con los datos existentes y no consumidos en este buffer.
	 *
	 */
	public byte[] getData() {
		int start = this.getStart();
		int end = this.getEnd();
		return this.getData(start, end);
	}

	/**
	 * Obtiene parte del contenido de este buffer. El inicio puede exceder al final y significará que la información de datos
	 * está dividida en dos o más bytes dentro del buffer circular.
	 *
	 * @param start
	 *            a obtener.
	 * @param end
	 *            a obtener.
	 *
	 * @return el tramo determinado por los parametros.
	 */
	public byte[] getData(int start, int end) {
		// start == end gives an empty array. start > end means the data wraps: with size 8, start
		// 6 and end 2, it copies indexes 6, 7, 0 and 1.
		int dataSize = this.getDataSize(start, end);
		int size = this.getBufferSize();
		int j = 0;
		byte[] segment = new byte[dataSize];

		for (int i = start; i != end; i++) {
			if (i == size) {
				i = 0;
			}
			// This check is needed when end is 0. After the reset to 0, i equals end, and the loop
			// condition, tested before the reset, did not see it.
			if (i == end) {
				break;
			}

			segment[j++] = this.byteArray[i];
		}
		return segment;
	}

	/**
	 * Tamaño de datos existentes y no consumidos en el buffer a determinar por los parametros.
	 *
	 * @param start
	 *            a obtener.
	 * @param end
	 *            a obtener.
	 *
	 * @return <code>end - start</code> si es positivo, caso contrario se asume que el buffer es circular y han quedado los
	 *         extremos del buffer mezclados y ni el principio ni el fin indican realmente el inicio y el fin.
	 */
	public int getDataSize(int start, int end) {

		int size = this.getBufferSize();

		// When the data wraps, the size counts from start to the array's end, then from 0 to end.
		// With size 8, start 6 and end 2: 8 - 6 + 2 = 4.
		if (end >= start) { // De lo contrario se entiende que hay que contar en dondo termina
			return end - start;
		}

		return size - start + end; // el tamaño del buffer - el inicio de los datos + el final de los datos
	}

	/**
	 * Tamaño de datos existentes y no consumidos en el buffer.
	 *
	 *
	 * @return <code>end - start</code> si es positivo, caso contrario se asume que el buffer es circular y han quedado los
	 *         extremos del buffer mezclados y ni el principio ni el fin indican realmente el inicio y el fin.
	 */
	public int getDataSize() {
		int start = this.getStart();
		int end = this.getEnd();
		return this.getDataSize(start, end);
	}

	/**
	 * Tamaño del buffer de byteArray.
	 *
	 * @return tamaño del byteArray.
	 *
	 */
	public int getBufferSize() {
		return this.byteArray.length;
	}

	/**
	 * Da por finalizado el consumo del buffer hasta el final, pudiendo comenzar a consumir desde el principio nuevamente.
	 */
	public void clear() {
		this.setStart(0);
		this.setEnd(0);
	}

	/**
	 * Extrae los mensajes con los encabezados de delimitación indicados y los separa a varios <code>byte[]</code>.
	 *
	 * @param startHeader
	 *            en formato de cadena.
	 * @param endHeader
	 *            en formato de cadena.
	 * @return una lista de <code>byte[]</code> con los mensajes separados.
	 */
	public List<byte[]> extract(String startHeader, String endHeader) {
		// The strings are encoded with the platform default charset, so the headers must match the
		// bytes as that charset encodes them.
		return this.extract(startHeader.getBytes(), endHeader.getBytes());
	}

	/**
	 * Extrae los mensajes con los encabezados de delimitación indicados y los separa a varios <code>byte[]</code>.
	 *
	 * @param startHeader
	 *            en formato de bytes.
	 * @param endHeader
	 *            en formato de bytes.
	 * @return una lista de <code>byte[]</code> con los mensajes separados.
	 */
	public List<byte[]> extract(byte[] startHeader, byte[] endHeader) {
		// Both headers are matched at once. Each message runs from the first byte of the latest
		// start header through the last byte of the end header, both included. After every end
		// header, start moves past it. Unterminated bytes stay in the buffer; bytes closed by an
		// end header with no start header before it are dropped without being returned. Both
		// headers must be non-empty, because matching reads index 0.
		List<byte[]> extraction = Factory.getLinkedList();
		int start = this.getStart();
		int end = this.getEnd();
		int size = this.getBufferSize();
		// This counts the header bytes matched so far. It is reset to 0 after a complete match, so
		// the next read stays within the header.
		int startHeaderIndex = 0;
		int finalHeaderIndex = 0;
		boolean insideMessage = false;
		byte[] message;
		// Coloco 'start' al menos una vez antes del fin y verifico solo dentro del rango
		// o la memoria del buffer
		for (int i = start; i != end; i++) {
			// El inicio excede y el fin todavia no ha llegado, entonces voy desde 0
			if (i == size) {
				i = 0;
			}
			// Posible que el inicio exceda sin llegar al final,
			// como no estoy verificando el i+1 debo verificar que no exceda el final.
			if (i == end) {
				break;
			}

			// Verifico si coincide con el encabezado de inicio
			if (this.byteArray[i] == startHeader[startHeaderIndex++]) {
				// Si coincide voy a establecer un posible início, dependiendo de la próxima iteración. Sucede cuando encuentra
				// una coincidencia y se resetea el contador pero en una subsiguiente ya no coincide el byte
			} else {
				// On a mismatch, the current byte may itself begin a new header, so it is compared
				// again with the first header byte.
				startHeaderIndex = 0;
				// Me fijo nuevamente por si es un nuevo inicio de coincidencia del encabezado
				if (this.byteArray[i] == startHeader[startHeaderIndex]) {
					startHeaderIndex++;
				}
			}

			// Verifico si coincide con el encabezado de final
			if (this.byteArray[i] == endHeader[finalHeaderIndex++]) {
				// Si coincide se puede tomar como un posible final
			} else {
				finalHeaderIndex = 0;
				// Me fijo nuevamente por si es un nuevo inicio de coincidencia del encabezado
				if (this.byteArray[i] == endHeader[finalHeaderIndex]) {
					finalHeaderIndex++;
				}
			}

			// Verifico que indexStart haya finalizado por lo que consideraré que es un nuevo inicio para el eventual mensaje
			if (startHeaderIndex == startHeader.length) {
				// Hay un inicio de mensaje, voy a considerar que allí inicia pero estos resultados podrían variar si me voy
				// hasta el ultimo final y después voy al final.

				// Para determinar el inicio debo restar tanto el length como la posición actual.
				// Por ejemplo "pepe", la 'p' está en la posicion 2.
				this.start = i - (startHeader.length - 1);
				// With size 10 and a 3-byte header ending at i = 1, the result is 1 - 2 = -1,
				// wrapped to 9. The message then starts at 9 and continues through 0 and 1.
				if (this.start < 0) {
					this.start = this.start + size;
				}
				// A later start header, seen before any end header, replaces this start and drops
				// the bytes before it.
				insideMessage = true;
				// Luego de identificar un posible inicio reseteo el encabezado. Puede que no sea un final de cabecera, debo
				// seguir verificando
				startHeaderIndex = 0;
			}

			// Verifico que indexEnd haya finalizado por lo que consideraré que es un nuevo final
			if (finalHeaderIndex == endHeader.length) {
				// i + 1 may equal size. getData reads up to the last index and then stops.
				if (insideMessage) {
					// Termina coincidir con el encabezado de final, cuando estoy dentro de un mensaje.
					message = this.getData(this.start, i + 1);
					extraction.add(message);
				}
				// Siempre que se considere que hay un final posible debo restaurar el inicio
				// mover el puntero del 'start' al siguiente del 'end' o mensaje procesado.
				// y resetear el encabezado de final
				// Luego de identificar un posible final, sea o no parte de un mensaje, reseteo:
				this.start = i + 1;
				// A start at size wraps to 0. end is cleared with it only when end also sits at
				// size, so the consumed buffer reads as empty (0, 0) rather than as full (0,
				// size).
				if (this.start >= size) {
					this.start = 0;
					if (this.end >= size) {
						this.end = 0;
					}
				}
				// Reseteo el la información de cabecera.
				insideMessage = false;
				finalHeaderIndex = 0;
			}
		}
		// The loop bounds were read on entry. this.start and this.end now mark only what remains
		// unconsumed.
		return extraction;
	}

	/**
	 * Extrae los mensajes con los encabezados de delimitación indicados y los separa a varios <code>byte[]</code>.
	 *
	 * @param data
	 *            leído.
	 * @param startHeader
	 *            en formato de cadena.
	 * @param endHeader
	 *            en formato de cadena.
	 * @return una lista de <code>byte[]</code> con los mensajes separados.
	 */
	public static List<byte[]> extractData(byte[] data, String startHeader, String endHeader) {
		return CircularByteBuffer.extractData(data, startHeader.getBytes(), endHeader.getBytes());
	}

	/**
	 * Extrae los mensajes con los encabezados de delimitación indicados y los separa a varios <code>byte[]</code>.
	 *
	 * @param data
	 *            leído.
	 * @param startHeader
	 *            en formato de bytes.
	 * @param endHeader
	 *            en formato de bytes.
	 * @return una lista de <code>byte[]</code> con los mensajes separados.
	 */
	public static List<byte[]> extractData(byte[] data, byte[] startHeader, byte[] endHeader) {
		// The pointer changes made on the temporary buffer are discarded; only the list of
		// messages is returned.
		CircularByteBuffer circularByteBuffer = new CircularByteBuffer(data);
		return circularByteBuffer.extract(startHeader, endHeader);
	}

	/**
	 * Extrae los mensajes con los encabezados de delimitación indicados y los separa a varios <code>byte[]</code>.
	 *
	 * @param endHeader
	 *            en formato de cadena.
	 * @return una lista de <code>byte[]</code> con los mensajes separados.
	 */
	public List<byte[]> extract(String endHeader) {
		return this.extract(endHeader.getBytes());
	}

	/**
	 * Extrae los mensajes con los encabezados de delimitación indicados y los separa a varios <code>byte[]</code>.
	 *
	 * @param endHeader
	 *            en formato de bytes.
	 * @return una lista de <code>byte[]</code> con los mensajes separados.
	 */
	public List<byte[]> extract(byte[] endHeader) {
		// This works like the two-header form without a start header. Each message runs from the
		// current start through the end header, so every byte before an end header is returned.
		// The header must be non-empty.
		List<byte[]> extraction = Factory.getLinkedList();
		int start = this.getStart();
		int end = this.getEnd();
		int size = this.getBufferSize();
		int finalHeaderIndex = 0;
		byte[] message;
		// Coloco 'start' al menos una vez antes del fin y verifico solo dentro del rango
		// o la memoria del buffer
		for (int i = start; i != end; i++) {
			// El inicio excede y el fin todavia no ha llegado, entonces voy desde 0
			if (i == size) {
				i = 0;
			}
			// Posible que el inicio exceda sin llegar al final,
			// como no estoy verificando el i+1 debo verificar que no exceda el final.
			if (i == end) {
				break;
			}

			// Verifico si coincide con el encabezado de final
			if (this.byteArray[i] == endHeader[finalHeaderIndex++]) {
				// Si coincide se puede tomar como un posible final
			} else {
				finalHeaderIndex = 0;
				// Me fijo nuevamente por si es un nuevo inicio de coincidencia del encabezado
				if (this.byteArray[i] == endHeader[finalHeaderIndex]) {
					finalHeaderIndex++;
				}
			}

			// Verifico que indexEnd haya finalizado por lo que consideraré que es un nuevo final
			if (finalHeaderIndex == endHeader.length) {
				// Obtengo el mensaje completo (con cabecera incluida)
				message = this.getData(this.start, i + 1);
				// Y lo extraigo ya que sé que en este recorrido termina
				extraction.add(message);
				// Siempre que se considere que hay un final posible debo restaurar el inicio
				// mover el puntero del 'start' al siguiente del 'end' o mensaje procesado.
				// y resetear el encabezado de final
				// Luego de identificar un final, reseteo:
				this.start = i + 1;
				// This is the same wrap as in the two-header form. It keeps a fully consumed
				// buffer at (0, 0) instead of (0, size).
				if (this.start >= size) {
					this.start = 0;
					if (this.end >= size) {
						this.end = 0;
					}
				}
				// Reseteo el la información de cabecera.
				finalHeaderIndex = 0;
			}
		}

		return extraction;
	}

	/**
	 * Extrae los mensajes con los encabezados de delimitación indicados y los separa a varios <code>byte[]</code>.
	 *
	 * @param data
	 *            leído.
	 * @param endHeader
	 *            en formato de cadena.
	 * @return una lista de <code>byte[]</code> con los mensajes separados.
	 */
	public static List<byte[]> extractData(byte[] data, String endHeader) {
		return CircularByteBuffer.extractData(data, endHeader.getBytes());
	}

	/**
	 * Extrae los mensajes con los encabezados de delimitación indicados y los separa a varios <code>byte[]</code>.
	 *
	 * @param data
	 *            leído.
	 * @param endHeader
	 *            en formato de bytes.
	 * @return una lista de <code>byte[]</code> con los mensajes separados.
	 */
	public static List<byte[]> extractData(byte[] data, byte[] endHeader) {
		CircularByteBuffer circularByteBuffer = new CircularByteBuffer(data);
		return circularByteBuffer.extract(endHeader);
	}

	/**
	 * Obtiene el último dato y quitando el mismo del buffer.
	 *
	 * @return byte a ser consumido por el buffer, o <code>null</code> si el buffer está vacío.
	 */
	public Byte removeLast() {
		int start = this.getStart();
		int end = this.getEnd();
		int size = this.getBufferSize();
		// Equal pointers mean the buffer is empty.
		if (start == end) {
			return null;
		}
		// end 0 means the newest byte sits at size - 1, so end is treated as size before stepping
		// back.
		end = (end == 0) ? size : end;
		end--;
		this.setEnd(end);
		return this.getByteArray()[end];
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();
		int start = this.getStart();
		int end = this.getEnd();
		int size = this.getBufferSize();

		sb.append("[");
		for (int i = start; i != end; i++) {
			// El inicio excede y el fin todavia no ha llegado, entonces voy desde 0
			if (i == size) {
				i = 0;
			}
			// Posible que el inicio exceda sin llegar al final,
			// como no estoy verificando el i+1 debo verificar que no exceda el final.
			if (i == end) {
				break;
			}
			// A separator goes before every element except the first.
			if (i != start) {
				sb.append(", ");
			}
			sb.append(this.byteArray[i]);
		}
		sb.append("]");
		return sb.toString();
	}

}
