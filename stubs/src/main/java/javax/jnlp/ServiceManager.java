/*
 * Stand-in for the Java Web Start API (javax.jnlp), gone after Java 8. Outside Web Start a
 * lookup fails, as the real one does: there is no service to hand out.
 */
package javax.jnlp;

public final class ServiceManager {

    private ServiceManager() {
    }

    /**
     * Throws for every name in this stub, even under Web Start, where the real lookup returns the
     * service.
     */
    public static Object lookup(String name) throws UnavailableServiceException {
        throw new UnavailableServiceException("Not running under Java Web Start: " + name);
    }
}
