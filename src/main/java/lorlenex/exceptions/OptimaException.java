/*
 * Checked exception whose three constructors only hand a message, a cause or both to Exception.
 */
package lorlenex.exceptions;

public class OptimaException extends Exception {
	
	public OptimaException(String message) {
		super(message);
	}

	public OptimaException(String message, Throwable cause) {
		super(message, cause);
	}

	public OptimaException(Throwable cause) {
		super(cause);
	}

}
