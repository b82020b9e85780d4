package py.com.lib.util.exceptions;

/**
 * Thrown when an object cannot be created by reflection or from read data. It wraps the
 * exception that caused the failure.
 */
public class ObjectCreationException extends Exception {

	private static final long serialVersionUID = 1L;

	public ObjectCreationException(String message) {
		super(message);
	}

	public ObjectCreationException(Throwable cause) {
		super(cause);
	}
}
