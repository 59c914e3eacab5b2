package lorlenex.utils;

public class TimeUtil {

    /**
     * Thread.sleep that needs no try: an interrupt ends the sleep and keeps the thread's
     * interrupt flag set.
     */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the flag, because catching InterruptedException clears it.
            Thread.currentThread().interrupt();
        }
    }
}
