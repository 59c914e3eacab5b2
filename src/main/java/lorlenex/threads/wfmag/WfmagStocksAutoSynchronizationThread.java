/*
 * Runs an endless background loop that pulls stock levels from WF-MAG and applies them to local
 * products. A pass runs only when auto sync is on, the window state fits the minimized-only
 * setting, no glass pane is visible, the database is marked ready and no orders are being added.
 * The registry's dbReady flag is held false for the whole pass and restored in finally. The
 * synchronization manager writes the fetched stocks, a tray balloon reports changed rows, and the
 * products view is reloaded. As in the orders auto sync, only the first failure in a session is
 * shown and reported.
 */
package lorlenex.threads.wfmag;

import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.util.List;

import javax.swing.JFrame;

import org.apache.commons.logging.Log;

import lorlenex.bugtracker.BugTracker;
import lorlenex.integrations.wfmag.config.WfmagConfig;
import lorlenex.integrations.wfmag.config.WfmagConfigBean;
import lorlenex.threads.AbstractThread;
import lorlenex.utils.DialogUtils;
import lorlenex.utils.LogFactory;
import lorlenex.utils.MsgUtils;
import lorlenex.utils.TimeUtil;

public class WfmagStocksAutoSynchronizationThread extends AbstractThread implements Runnable {

    private static Log log = LogFactory.getLogger(WfmagStocksAutoSynchronizationThread.class);
    /**
     * Session key set to true after the first reported stock sync failure; later failures skip the
     * dialog and the bug report and are only logged.
     */
    public static final String ERROR_OCCURRED_KEY = "wfmagSyncStocksErrorOccurred";
    /**
     * The bean reference is taken once when the thread object is created; its getters are read
     * again on every pass of the loop.
     */
    private WfmagConfigBean wfmagCfg = WfmagConfig.getInstance().getConfigBean();

    public WfmagStocksAutoSynchronizationThread() {

    }

    @Override
    public void run() {

        // The setting is in minutes: a value of 5 gives 5 * 1000 * 60 = 300000 ms of waiting
        // before the first pass.
        TimeUtil.sleep(wfmagCfg.getAutoSyncStocksTime() * 1000 * 60);

        // Kept across passes and only overwritten after a successful fetch; the finally block
        // reads it to decide whether to reload the products view.
        int affectedRows = 0;

        while (true) {

            // With isAutoSyncIfMinimized on, a pass runs only while the main frame state is not
            // NORMAL, for example when iconified; with it off, the window state is ignored.
            if (wfmagCfg.isAutoSyncWfmag()
                    && (!wfmagCfg.isAutoSyncIfMinimized() || (registry.getMainView().getState() != JFrame.NORMAL))
                    && !registry.getMainView().getGlassPane().isVisible() && registry.isDbReady() && !registry.isAddingOrders()) {

                // Marks the database busy for the whole pass, so the isDbReady check here fails
                // until the finally block sets it back to true.
                registry.setDbReady(false);

                boolean errorOccurred = registry.getSessionManager().containsKey(ERROR_OCCURRED_KEY) && (Boolean) registry.getSessionManager().get(ERROR_OCCURRED_KEY);

                registry.showLoading(MsgUtils.get("info.synchronization.loading"));

                registry.getUpdateProgress().reset();
                // Two progress steps: one after the WF-MAG fetch, one after the local stock
                // update.
                registry.getUpdateProgress().setMax(2);

                try {

                    registry.getHistoryManager().startOperation("Automatyczna synchronizacja stanów magazynowych z programem WF-MAG");

                    if (registry.getWfmagManager().initialize()) {
                        List oldIds;
                        List stocksList;
                        // cleanup sits in finally, so the manager is released even when reading
                        // modified ids or fetching stocks throws; the outer catch still handles
                        // that error.
                        try {
                            // Product ids marked as modified are read before the fetch and passed,
                            // together with the fetched list, to synchronizeStocks.
                            oldIds = registry.getProductsDao().getModifiedProductIds();
                            stocksList = registry.getWfmagManager().synchronizeStocksInBackground();
                        } finally {
                            registry.getWfmagManager().cleanup();
                        }
                        registry.getUpdateProgress().incCurrent();

                        affectedRows = stocksList.size();

                        // An empty stock list skips the local update, the second progress step and
                        // the tray message.
                        if (affectedRows > 0) {
                            int modifiedRows = registry.getSynchronizationManager().synchronizeStocks(stocksList, oldIds);

                            registry.getUpdateProgress().incCurrent();

                            // The balloon appears only when rows really changed and the platform
                            // has a system tray. It goes on the first tray icon, so nothing is
                            // shown when no icon has been added.
                            if (modifiedRows > 0 && SystemTray.isSupported()) {
                                // Display message
                                SystemTray tray = SystemTray.getSystemTray();
                                if (tray.getTrayIcons().length > 0) {
                                    // The {1} placeholder takes the count, so 3 modified rows puts
                                    // "3" into the message text.
                                    tray.getTrayIcons()[0].displayMessage(MsgUtils.get("msg.wfmag.auto.sync.title"),
                                            MsgUtils.get("msg.wfmag.auto.sync.content").replace("{1}", String.valueOf(modifiedRows)), TrayIcon.MessageType.INFO);
                                }
                            }
                        }
                    } else {
                        registry.getHistoryManager().log("Operacja przerwana");
                    }

                } catch (Throwable ex) {
                    if (!errorOccurred) {
                        registry.getSessionManager().put(ERROR_OCCURRED_KEY, true);
                        DialogUtils.error(MsgUtils.get("error.sync.wfmag.stocks"));
                        BugTracker.getInstance().reportError(
                                "Error synchronizing stocks with WF-MAG", getClass(), ex);
                    }

                    registry.getHistoryManager().log("Błąd synchronizacji stanów magazynowych z programem WF-MAG");
                } finally {
                    // Runs after success, abort and failure alike, so the indicator is closed and
                    // dbReady is restored in each case.
                    registry.closeLoading();
                    // view 1 is the products view
                    if (affectedRows > 0 && registry.getMainView().getSelectedView() == 1) {
                        registry.getMainView().reload();
                    }
                    registry.setDbReady(true);
                }
                // After a pass the loop waits a full interval; when the conditions are not met it
                // checks again after 30 seconds.
                TimeUtil.sleep(wfmagCfg.getAutoSyncStocksTime() * 1000 * 60);
            } else {
                TimeUtil.sleep(30 * 1000);
            }
        }
    }

}
