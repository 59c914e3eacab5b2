/*
 * Checked exception type; each constructor only forwards a message, a cause or both to Exception.
 */
package lorlenex.exceptions;

public class ManagerException extends Exception {

	public ManagerException(String message) {
		super(message);
	}

	public ManagerException(String message, Throwable cause) {
		super(message, cause);
	}

	public ManagerException(Throwable cause) {
		super(cause);
	}

}
