package py.com.lib.util.exceptions;

/**
 * Thrown by a DataAccessObject when an operation on the data store fails.
 */
public class DataAccessException extends Exception {

	private static final long serialVersionUID = 1L;

	public DataAccessException(String message) {
		super(message);
	}

	public DataAccessException(Throwable cause) {
		super(cause);
	}
}
