/*
 * Synchronizes prices and stock levels with Action on a background thread, recording the steps in
 * the history manager. On success it closes the loading overlay and shows an info dialog. On any
 * Throwable it closes the overlay, shows an error dialog, reports to the bug tracker and starts a
 * new history operation for the failure.
 */
package lorlenex.threads.action;

import org.apache.commons.logging.Log;

import lorlenex.bugtracker.BugTracker;
import lorlenex.threads.AbstractThread;
import lorlenex.utils.DialogUtils;
import lorlenex.utils.LogFactory;
import lorlenex.utils.MsgUtils;

public class ActionSynchronizationThread extends AbstractThread implements Runnable {

	private static Log log = LogFactory.getLogger(ActionSynchronizationThread.class);

	@Override
	public void run() {
		try {
			registry.getHistoryManager().startOperation("Synchronizacja cen i stanów magazynowych z Action");
			// The two history lines are written only when price sync is enabled in cfg, but
			// synchronizeProducts runs either way.
			if (cfg.isSyncPrices()) {
				registry.getHistoryManager().log("Synchronizacja cen");
				registry.getHistoryManager().log("Synchronizacja stanów magazynowych");
			}
			registry.getActionManager().synchronizeProducts();
			registry.getHistoryManager().log("Operacja zokończona pomyślnie");
			registry.closeLoading();
			DialogUtils.info(registry.getMainFrame(), MsgUtils.get("info.action.sync.success"));
		} catch (Throwable t) {
			// This thread does not open the overlay itself, yet it closes it on both paths.
			registry.closeLoading();
			DialogUtils.error(MsgUtils.get("error.sync.action"));
			BugTracker.getInstance().reportError("Error synchronizing data with Action", getClass(), t);
			registry.getHistoryManager().startOperation("Błąd synchronizacji danych z Action");
		}
	}
}
