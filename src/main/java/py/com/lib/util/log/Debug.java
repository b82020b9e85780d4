package py.com.lib.util.log;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Debug messages, logged at level FINE on the java.util.logging logger named after the context,
 * so they stay silent until a caller turns that logger up.
 */
public final class Debug {

	private Debug() {
	}

	public static void message(String context, String message) {
		Logger.getLogger(context).log(Level.FINE, message);
	}
}
