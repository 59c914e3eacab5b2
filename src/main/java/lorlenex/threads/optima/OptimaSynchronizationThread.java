/*
 * Synchronizes data with Optima on a background thread behind a loading overlay, running
 * initialize, synchronize and cleanup on the Optima manager in that order and recording the run in
 * the history manager. An OptimaException closes the overlay and shows its own message, while any
 * other Throwable shows a generic error and is reported to the bug tracker. Both failures start a
 * new history operation.
 */
package lorlenex.threads.optima;

import org.apache.commons.logging.Log;

import lorlenex.bugtracker.BugTracker;
import lorlenex.exceptions.OptimaException;
import lorlenex.threads.AbstractThread;
import lorlenex.utils.DialogUtils;
import lorlenex.utils.LogFactory;
import lorlenex.utils.MsgUtils;

public class OptimaSynchronizationThread extends AbstractThread implements Runnable {
	
	private static Log log = LogFactory.getLogger(OptimaSynchronizationThread.class);

	@Override
	public void run() {
		registry.showLoading(MsgUtils.get("info.optima.synchronization.loading"));
		try {
			registry.getHistoryManager().startOperation("Synchronizacja danych z programem Optima");
			// The two history lines depend only on the price setting; the synchronization below
			// runs either way.
			if (cfg.isSyncPrices()) {
				registry.getHistoryManager().log("Synchronizacja cen");
				registry.getHistoryManager().log("Synchronizacja stanów magazynowych");
			}
			// The boolean returned by initialize is not checked here, so synchronize runs after it
			// in every case.
			registry.getOptimaManager().initialize();
			registry.getOptimaManager().synchronize();
			registry.getOptimaManager().cleanup();
			registry.getHistoryManager().log("Operacja zokończona pomyślnie");
		} catch (OptimaException oe) {
			registry.closeLoading();
			DialogUtils.error(oe.getMessage(), 470, 220);
			registry.getHistoryManager().startOperation("Błąd synchronizacji danych z programem Optima");
		} catch (Throwable t) {
			DialogUtils.error(MsgUtils.get("error.sync.optima"));
			BugTracker.getInstance().reportError("Error synchronizing data with Optima", getClass(), t);
			registry.getHistoryManager().startOperation("Błąd synchronizacji danych z programem Optima");
		}
		// Runs on every path, so after an OptimaException the overlay is closed a second time.
		registry.closeLoading();
	}
}
