/*
 * Checked exception type; all three constructors only pass their message, cause or both straight
 * to Exception.
 */
package lorlenex.exceptions;

public class ShoperWebApiException extends Exception {
	
	public ShoperWebApiException(String message) {
		super(message);
	}

	public ShoperWebApiException(String message, Throwable cause) {
		super(message, cause);
	}

	public ShoperWebApiException(Throwable cause) {
		super(cause);
	}

}
