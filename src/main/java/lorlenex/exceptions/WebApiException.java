/*
 * Checked exception whose three constructors only pass a message, a cause or both to Exception.
 */
package lorlenex.exceptions;

public class WebApiException extends Exception {
	
	public WebApiException(String message) {
		super(message);
	}

	public WebApiException(String message, Throwable cause) {
		super(message, cause);
	}

	public WebApiException(Throwable cause) {
		super(cause);
	}

}
