/*
 * Runs a one-off import of products from WF-MAG in the background behind a loading indicator, and
 * records the run as a history operation. initialize must return true before importProducts and
 * cleanup are called. When it returns false, the abort is only written to the history log. Any
 * Throwable is shown in an error dialog, sent to the bug tracker and logged.
 */
package lorlenex.threads.wfmag;

import org.apache.commons.logging.Log;

import lorlenex.bugtracker.BugTracker;
import lorlenex.threads.AbstractThread;
import lorlenex.utils.DialogUtils;
import lorlenex.utils.LogFactory;
import lorlenex.utils.MsgUtils;

public class WfmagImportProductsThread extends AbstractThread implements Runnable {

    private static Log log = LogFactory.getLogger(WfmagImportProductsThread.class);

    @Override
    public void run() {
        registry.showLoading(MsgUtils.get("info.wfmag.import.products.loading"));
        registry.getHistoryManager().startOperation("Import produktów z programu WF-MAG");

        try {

            if (registry.getWfmagManager().initialize()) {
                registry.getWfmagManager().importProducts();

                registry.getWfmagManager().cleanup();
            } else {
                registry.getHistoryManager().log("Operacja przerwana");
            }

        } catch (Throwable ex) {
            DialogUtils.error(MsgUtils.get("error.import.products.wfmag"));
            BugTracker.getInstance().reportError(
                    "Error importing products from WF-MAG", getClass(), ex);
            registry.getHistoryManager().log("Błąd importu produktów z programu WF-MAG");
        }

        // Reached after success, after an abort and after a caught Throwable, so the loading
        // indicator opened at the start of run is closed in each of these paths.
        registry.closeLoading();
    }

}
