/*
 * Sends orders to WF-MAG when the user asks for it, with a loading indicator and a history
 * operation wrapped around the work. synchronizeOrders and cleanup run only after initialize
 * returns true; otherwise only the abort is logged. Every caught Throwable is logged, shown in a
 * dialog and reported, while the automatic variant reports only the first one per session.
 */
package lorlenex.threads.wfmag;

import org.apache.commons.logging.Log;

import lorlenex.bugtracker.BugTracker;
import lorlenex.threads.AbstractThread;
import lorlenex.utils.DialogUtils;
import lorlenex.utils.LogFactory;
import lorlenex.utils.MsgUtils;

public class WfmagOrdersSynchronizationThread extends AbstractThread implements Runnable {

    private static Log log = LogFactory.getLogger(WfmagOrdersSynchronizationThread.class);

    public WfmagOrdersSynchronizationThread() {

    }

    @Override
    public void run() {
        registry.showLoading(MsgUtils.get("info.wfmag.synchronization.orders.loading"));
        registry.getHistoryManager().startOperation("Wysyłanie zamówień do programu WF-MAG");

        try {

            if (registry.getWfmagManager().initialize()) {
                registry.getWfmagManager().synchronizeOrders();

                registry.getWfmagManager().cleanup();
            } else {
                registry.getHistoryManager().log("Operacja przerwana");
            }
        } catch (Throwable ex) {
            registry.getHistoryManager().log("Błąd wysyłania zamówień do programu WF-MAG");
            DialogUtils.error(MsgUtils.get("error.sync.wfmag.orders"));
            BugTracker.getInstance().reportError(
                    "Error synchronizing orders with WF-MAG", getClass(), ex);
        }
        // Closes the indicator opened at the start of run, whether the work succeeded, was aborted
        // or failed.
        registry.closeLoading();
    }
}
