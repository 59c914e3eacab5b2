/*
 * Checked exception; each of its constructors only forwards a message, a cause or both to
 * Exception.
 */
package lorlenex.exceptions;

public class SubiektException extends Exception {
	
	public SubiektException(String message) {
		super(message);
	}

	public SubiektException(String message, Throwable cause) {
		super(message, cause);
	}

	public SubiektException(Throwable cause) {
		super(cause);
	}

}
