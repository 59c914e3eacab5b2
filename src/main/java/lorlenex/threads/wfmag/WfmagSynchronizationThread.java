/*
 * Runs a full on-demand data synchronization with WF-MAG behind a loading indicator and hands the
 * work to the manager's synchronize method. synchronize and cleanup are called only after
 * initialize returns true; otherwise only the abort is logged. A caught Throwable shows an error
 * dialog, goes to the bug tracker and opens a history entry naming the failure.
 */
package lorlenex.threads.wfmag;

import org.apache.commons.logging.Log;

import lorlenex.bugtracker.BugTracker;
import lorlenex.integrations.wfmag.config.WfmagConfig;
import lorlenex.integrations.wfmag.config.WfmagConfigBean;
import lorlenex.threads.AbstractThread;
import lorlenex.utils.DialogUtils;
import lorlenex.utils.LogFactory;
import lorlenex.utils.MsgUtils;

public class WfmagSynchronizationThread extends AbstractThread implements Runnable {

    private static Log log = LogFactory.getLogger(WfmagSynchronizationThread.class);
    /**
     * The bean reference is taken at construction; isSyncPrices decides whether the two extra
     * history entries are written before synchronize.
     */
    private WfmagConfigBean wfmagCfg = WfmagConfig.getInstance().getConfigBean();

    public WfmagSynchronizationThread() {

    }

    @Override
    public void run() {
        registry.showLoading(MsgUtils.get("info.wfmag.synchronization.loading"));

        try {

            registry.getHistoryManager().startOperation("Synchronizacja danych z programem WF-MAG");
            if (registry.getWfmagManager().initialize()) {
                // When price sync is on, entries for prices and for stock levels are added before
                // the synchronize call; otherwise none are added here.
                if (wfmagCfg.isSyncPrices()) {
                    registry.getHistoryManager().log("Synchronizacja cen");
                    registry.getHistoryManager().log("Synchronizacja stanów magazynowych");
                }

                registry.getWfmagManager().synchronize();

                registry.getWfmagManager().cleanup();
            } else {
                registry.getHistoryManager().log("Operacja przerwana");
            }
        } catch (Throwable ex) {
            DialogUtils.error(MsgUtils.get("error.sync.wfmag"));
            BugTracker.getInstance().reportError(
                    "Error synchronizing data with WF-MAG", getClass(), ex);
            registry.getHistoryManager().startOperation("Błąd synchronizacji danych z programem WF-MAG");
        }

        // Closes the indicator after success, abort or a caught Throwable.
        registry.closeLoading();
    }

}
