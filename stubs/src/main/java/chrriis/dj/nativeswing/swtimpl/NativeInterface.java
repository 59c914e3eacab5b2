/*
 * Stand-in for DJ Native Swing's NativeInterface (not served by any reachable registry).
 * The native interface needs SWT; here there is none, so opening it fails and
 * LorleNexApp logs the failure and starts without it, as it already allows.
 */
package chrriis.dj.nativeswing.swtimpl;

public final class NativeInterface {

    private NativeInterface() {
    }

    public static void open() {
        // Always throws here; the real open() starts the native interface.
        throw new UnsupportedOperationException("DJ Native Swing is not available");
    }
}
