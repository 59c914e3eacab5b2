/*
 * Sends orders to WF-MAG for unattended, repeated runs, with no loading indicator and no new
 * history operation. It follows the same initialize, work and cleanup order as the manual orders
 * thread. A Boolean session flag makes only the first failure in a session show a dialog and reach
 * the bug tracker. Every failure is still written to the history log.
 */
package lorlenex.threads.wfmag;

import org.apache.commons.logging.Log;

import lorlenex.bugtracker.BugTracker;
import lorlenex.threads.AbstractThread;
import lorlenex.utils.DialogUtils;
import lorlenex.utils.LogFactory;
import lorlenex.utils.MsgUtils;

public class WfmagOrdersAutoSynchronizationThread extends AbstractThread implements Runnable {

    private static Log log = LogFactory.getLogger(WfmagOrdersAutoSynchronizationThread.class);
    /**
     * Session key whose value becomes true after the first reported failure; nothing shown here
     * sets it back to false.
     */
    public static final String ERROR_OCCURRED_KEY = "wfmagErrorOccurred";

    public WfmagOrdersAutoSynchronizationThread() {

    }

    @Override
    public void run() {
        // The containsKey check comes first, so a session with no entry counts as no earlier error
        // and the Boolean is only unboxed when present.
        boolean errorOccurred = registry.getSessionManager().containsKey(ERROR_OCCURRED_KEY) && (Boolean) registry.getSessionManager().get(ERROR_OCCURRED_KEY);

        try {
            if (registry.getWfmagManager().initialize()) {
                registry.getWfmagManager().synchronizeOrdersInBackground();

                registry.getWfmagManager().cleanup();
            } else {
                registry.getHistoryManager().log("Operacja przerwana");
            }
        } catch (Throwable ex) {
            // The flag is read once before the work starts, so a failure in this run is compared
            // with the state from earlier runs only.
            if (!errorOccurred) {
                registry.getSessionManager().put(ERROR_OCCURRED_KEY, true);
                DialogUtils.error(MsgUtils.get("error.sync.wfmag.orders"));
                BugTracker.getInstance().reportError(
                        "Error synchronizing orders with WF-MAG", getClass(), ex);
            }
            registry.getHistoryManager().log("Błąd wysyłania zamówień do programu WF-MAG");
        }
    }

}
