/*
 * Polls the shop for new orders in an endless loop, waiting the configured number of minutes
 * before the first check and between checks. A check runs only when the database is ready and the
 * main view's glass pane is hidden. It downloads new orders through a fresh web API adapter and
 * commits; when any arrived, it logs them to history, shows a tray message, passes them to the
 * orders manager and reloads the main view if view 2 is selected. It then starts the Subiekt and
 * Wfmag order synchronization threads when each is enabled.
 */
package lorlenex.threads;

import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.util.List;

import org.apache.commons.logging.Log;

import lorlenex.bugtracker.BugTracker;
import lorlenex.exceptions.WebApiException;
import lorlenex.integrations.wfmag.config.WfmagConfig;
import lorlenex.threads.subiekt.SubiektOrdersAutoSynchronizationThread;
import lorlenex.threads.wfmag.WfmagOrdersAutoSynchronizationThread;
import lorlenex.utils.LogFactory;
import lorlenex.utils.MsgUtils;
import lorlenex.utils.TimeUtil;
import lorlenex.webapi.AutonegotiationWebApiAdapter;

public class NewOrdersCheckThread extends AbstractThread implements Runnable {
	
	private static Log log = LogFactory.getLogger(NewOrdersCheckThread.class);
	private AutonegotiationWebApiAdapter anApiManager = null;
	
	@Override
	public void run() {
		// Minutes are converted to milliseconds, so 5 gives 5 × 1000 × 60 = 300000.
		TimeUtil.sleep(cfg.getAutoSyncOrdersTime()*1000*60);	
		while(true) {
			if(registry.isDbReady() && !registry.getMainView().getGlassPane().isVisible()) {
				try {
					
					// The adding-orders flag stays set for the whole check and is cleared in
					// finally.
					registry.setAddingOrders(true);
					
					anApiManager = new AutonegotiationWebApiAdapter(cfg.getShopUrl(), cfg.getApiLogin(), cfg.getApiPassDecrypted());
					List<Integer> newOrders = registry.getOrdersManager().downloadNewOrders(anApiManager);
					registry.getDao().commit();
					
					if(newOrders.size() > 0) {
						registry.getHistoryManager().startOperation("Popieranie nowych zamówień ze sklepu");
						
						// powiadomienie o nowych zamowieniach
						if(SystemTray.isSupported() && SystemTray.getSystemTray().getTrayIcons().length > 0) {
							SystemTray.getSystemTray().getTrayIcons()[0].displayMessage(
								MsgUtils.get("msg.new.order.title"), 
								MsgUtils.get("msg.new.order.content").replace("{1}", String.valueOf(newOrders.size())), 
								TrayIcon.MessageType.INFO
							);
						}
						
						registry.getOrdersManager().setNewOrders(newOrders);
						
						if(registry.getMainView().getSelectedView() == 2) {
							registry.getMainView().reload();
						}
						
						registry.getHistoryManager().log("Pobrano "+newOrders.size()+" nowych zamówień");
					}
					
					if(cfg.isAutoSyncOrders() && registry.isDbReady()) {
						new Thread(new SubiektOrdersAutoSynchronizationThread()).start();
					}
					if(WfmagConfig.getInstance().getConfigBean().isAutoSyncOrders() && registry.isDbReady()) {
						new Thread(new WfmagOrdersAutoSynchronizationThread()).start();
					}
					
				} catch (WebApiException ex) {
					// Web API errors are rolled back and logged to history only; other errors are
					// also reported to the bug tracker.
					registry.getDao().rollback();
					registry.getHistoryManager().startOperation("Popieranie nowych zamówień ze sklepu");
					registry.getHistoryManager().log("Błąd pobierania nowych zamówień");
				} catch (Exception ex) {
					registry.getDao().rollback();
					BugTracker.getInstance().reportError("Error downloading new orders", getClass(), ex);
					registry.getHistoryManager().startOperation("Popieranie nowych zamówień ze sklepu");
					registry.getHistoryManager().log("Błąd pobierania nowych zamówień");
				} finally {
					try {
						// The adapter is logged out only when it reports being online; a logout
						// error is printed only under debug logging.
						if(anApiManager != null && anApiManager.isOnline()) anApiManager.logout();
					} catch (WebApiException e) {
						if(log.isDebugEnabled()) e.printStackTrace();
					}
					registry.setAddingOrders(false);
				}
			}
			TimeUtil.sleep(cfg.getAutoSyncOrdersTime()*1000*60);
		}
	}
}
