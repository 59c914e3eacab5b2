/*
 * Sends orders to Optima on a background thread behind a loading overlay. The Optima manager is
 * initialized, then synchronizes orders and is cleaned up only when initialize returns true;
 * otherwise a warning is shown and the operation is logged as aborted. An OptimaException shows
 * its own message, while any other Throwable shows a generic error and is reported to the bug
 * tracker.
 */
package lorlenex.threads.optima;

import org.apache.commons.logging.Log;

import lorlenex.bugtracker.BugTracker;
import lorlenex.exceptions.OptimaException;
import lorlenex.threads.AbstractThread;
import lorlenex.utils.DialogUtils;
import lorlenex.utils.LogFactory;
import lorlenex.utils.MsgUtils;

public class OptimaOrdersSynchronizationThread extends AbstractThread implements Runnable {

	private static Log log = LogFactory.getLogger(OptimaOrdersSynchronizationThread.class);

	@Override
	public void run() {
		registry.showLoading(MsgUtils.get("info.optima.synchronization.orders.loading"));
		registry.getHistoryManager().startOperation("Wysyłanie zamówień do Optimy");
		try {
			// When initialize returns false, the overlay is closed before the warning dialog and
			// the history records the operation as aborted.
			if (registry.getOptimaManager().initialize()) {
				registry.getOptimaManager().synchronizeOrders();
				registry.getOptimaManager().cleanup();
			} else {
				registry.closeLoading();
				DialogUtils.warning(registry.getMainFrame(), MsgUtils.get("warning.subiekt.not.started"));
				registry.getHistoryManager().log("Operacja przerwana");
			}
		} catch (OptimaException oe) {
			registry.getHistoryManager().log("Błąd wysyłania zamówień do Optimy");
			registry.closeLoading();
			DialogUtils.error(oe.getMessage(), 470, 220);
		} catch (Throwable t) {
			registry.getHistoryManager().log("Błąd wysyłania zamówień do Optimy");
			DialogUtils.error(MsgUtils.get("error.sync.optima.orders"));
			BugTracker.getInstance().reportError("Error synchronizing orders with CDN Optima", getClass(), t);
		}
		// Runs on every path, so the overlay may be closed twice.
		registry.closeLoading();
	}
}
