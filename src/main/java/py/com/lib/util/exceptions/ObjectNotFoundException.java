package py.com.lib.util.exceptions;

/**
 * Thrown when a requested variable, context or field does not exist. Unchecked, so callers may
 * test first (for example with Variables.contains) instead of catching.
 */
public class ObjectNotFoundException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ObjectNotFoundException(String message) {
		super(message);
	}

	public ObjectNotFoundException(Throwable cause) {
		super(cause);
	}
}
