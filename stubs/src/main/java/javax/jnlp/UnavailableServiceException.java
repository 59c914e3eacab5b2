/*
 * Stand-in for the Java Web Start API (javax.jnlp): the exception a failed lookup throws.
 */
package javax.jnlp;

public class UnavailableServiceException extends Exception {

    public UnavailableServiceException(String message) {
        super(message);
    }
}
