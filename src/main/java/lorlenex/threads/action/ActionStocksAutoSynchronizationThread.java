/*
 * Periodically synchronizes stock levels with Action on its own thread. It first waits one
 * configured interval, then loops forever: when any gating condition fails it checks again after
 * 30 seconds, otherwise it flags the database busy, gets modified product ids and the products to
 * update, passes them to the synchronization manager and may show a tray message. The finally
 * block always closes the overlay and flags the database ready. A flag in the session manager
 * limits the error dialog and bug report to the first failure per session.
 */
package lorlenex.threads.action;

import java.awt.Frame;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.util.List;

import org.apache.commons.logging.Log;

import lorlenex.bugtracker.BugTracker;
import lorlenex.integrations.action.config.ActionConfig;
import lorlenex.integrations.action.config.ActionConfigBean;
import lorlenex.threads.AbstractThread;
import lorlenex.utils.DialogUtils;
import lorlenex.utils.LogFactory;
import lorlenex.utils.MsgUtils;
import lorlenex.utils.TimeUtil;

public class ActionStocksAutoSynchronizationThread extends AbstractThread implements Runnable {
	
	private static Log log = LogFactory.getLogger(ActionStocksAutoSynchronizationThread.class);
	public static final String ERROR_OCCURRED_KEY = "actionSyncStocksErrorOccurred";
	private ActionConfigBean actionCfg = ActionConfig.getInstance().getConfigBean();

	@Override
	public void run() {
		// The interval is in minutes, so a setting of 5 gives 5 * 1000 * 60 = 300000.
		TimeUtil.sleep(actionCfg.getAutoSyncStocksTime() * 1000 * 60);
		int productsToUpdateCount = 0;
		while (true) {
			// A run is skipped while auto sync is off, while sync is limited to a minimized window
			// and the window is in its normal state, while the glass pane is visible, while the
			// database is flagged busy or while orders are being added.
			if (!actionCfg.isAutoSyncAction() || (actionCfg.isAutoSyncIfMinimized() && registry.getMainView().getState() == Frame.NORMAL) || registry.getMainView().getGlassPane().isVisible() || !registry.isDbReady() || registry.isAddingOrders()) {
				TimeUtil.sleep(30000); // just wait and then check again
			} else {
				registry.setDbReady(false); // lock database
				// A missing key counts as no earlier error.
				boolean errorOccured = registry.getSessionManager().containsKey(ERROR_OCCURRED_KEY) && (Boolean) registry.getSessionManager().get(ERROR_OCCURRED_KEY);
				registry.showLoading(MsgUtils.get("info.synchronization.loading"));
				registry.getUpdateProgress().reset();
				// Two steps: one after fetching the products, one after the stock sync, which
				// happens only when there are products to update.
				registry.getUpdateProgress().setMax(2);
				try {
					registry.getHistoryManager().startOperation("Automatyczna synchronizacja stanów magazynowych z Action");
					
					// get modified product ids
					List modifiedProductIds = registry.getProductsDao().getModifiedProductIds();
					
					// synchronize default products
					List productsToUpdate = registry.getActionManager().synchronizeProductsInbackground();
					registry.getUpdateProgress().incCurrent();
					
					int products = 0;
					// Declared outside the loop so the finally block can decide whether to reload
					// the view.
					productsToUpdateCount = productsToUpdate.size();
					if (productsToUpdateCount > 0) {
						// The returned count drives the tray message and the history entry.
						products = registry.getSynchronizationManager().synchronizeStocks(productsToUpdate, modifiedProductIds);
						registry.getUpdateProgress().incCurrent();
						
						// The tray message needs a system tray with at least one icon; only the
						// first one is used.
						if (products > 0 && SystemTray.isSupported() && SystemTray.getSystemTray().getTrayIcons().length > 0) { // show tooltip
							// For example, a count of 12 replaces {1} in the message text with 12.
							SystemTray.getSystemTray().getTrayIcons()[0].displayMessage(
								MsgUtils.get("msg.action.auto.sync.title"),
								MsgUtils.get("msg.action.auto.sync.content").replace("{1}", String.valueOf(products)),
								TrayIcon.MessageType.INFO
							);
						}
					}
					
					registry.getHistoryManager().log("Zsynchronizowano " + products + " produktów");
				} catch (Throwable t) {
					// Only the first failure in a session shows a dialog and a report, while each
					// failure is still written to the history.
					if (!errorOccured) {
						// the error dialog and report are shown only once per session
						registry.getSessionManager().put(ERROR_OCCURRED_KEY, true);
						DialogUtils.error(MsgUtils.get("error.sync.action.stocks"));
						BugTracker.getInstance().reportError("Error synchronizing stocks with Action", getClass(), t);
					}
					registry.getHistoryManager().log("Błąd synchronizacji stanów magazynowych z Action");
				} finally {
					registry.closeLoading();
					
					// reload the products view if there was something to update
					if (productsToUpdateCount > 0 && registry.getMainView().getSelectedView() == 1) {
						registry.getMainView().reload();
					}
					
					// Done in finally so a failed run does not leave the database flagged busy.
					registry.setDbReady(true); // activate db
				}
				
		        // wait for the prescribed time and then run the auto syncronization again
				TimeUtil.sleep(actionCfg.getAutoSyncStocksTime() * 1000 * 60);
			}
		}
	}
}
