/*
 * Checked exception whose three constructors only pass a message, a cause or both to Exception.
 */
package lorlenex.exceptions;

public class HttpException extends Exception {
	
	public HttpException(String message) {
		super(message);
	}

	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}

}
