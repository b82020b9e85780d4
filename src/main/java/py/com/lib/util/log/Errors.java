package py.com.lib.util.log;

import py.com.lib.util.values.Values.Constants;

/**
 * Reports errors and warnings on the standard error stream. append writes a detail under the
 * message or warning just written; ignore is for exceptions that the caller drops on purpose, and
 * only reaches Debug.
 */
public final class Errors {

	private Errors() {
	}

	public static void message(String message) {
		System.err.println(message);
	}

	/**
	 * Writes the throwable with its stack trace.
	 */
	public static void message(Throwable throwable) {
		throwable.printStackTrace();
	}

	public static void warning(String message) {
		System.err.println("WARNING: " + message);
	}

	public static void append(String detail) {
		System.err.println("\t" + detail);
	}

	public static void append(Throwable detail) {
		System.err.println("\t" + detail);
	}

	public static void ignore(Throwable throwable) {
		Debug.message(Constants.UTILITIES_CONTEXT, String.valueOf(throwable));
	}
}
