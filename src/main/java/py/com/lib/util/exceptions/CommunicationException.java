package py.com.lib.util.exceptions;

/**
 * Thrown when a data origin fails to connect, read, send or disconnect.
 */
public class CommunicationException extends Exception {

	private static final long serialVersionUID = 1L;

	public CommunicationException(String message) {
		super(message);
	}

	public CommunicationException(Throwable cause) {
		super(cause);
	}
}
