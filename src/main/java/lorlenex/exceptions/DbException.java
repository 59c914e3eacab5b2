/*
 * Checked exception whose constructors only pass a message, a cause or both to Exception; it also
 * holds one fixed message text.
 */
package lorlenex.exceptions;

public class DbException extends Exception {
	// Stałe
	public static final String ERROR_DATABASE_ALREADY_INITIALIZED = "Another instance of Derby may have already booted the database";
	
	public DbException(String message) {
		super(message);
	}

	public DbException(String message, Throwable cause) {
		super(message, cause);
	}

	public DbException(Throwable cause) {
		super(cause);
	}

}
