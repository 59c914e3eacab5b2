/*
 * Runs forever as a background stock synchronizer. It sleeps the configured number of minutes,
 * then polls every 30 seconds until auto-sync is allowed and the application is idle. It then
 * pulls changed stock levels from Subiekt and applies them to local products. The registry's
 * dbReady flag acts as a shared busy marker: it is cleared before each attempt and restored in
 * finally. A two-step progress counter tracks the Subiekt fetch and the local update. As in the
 * order auto-sync, a session flag limits error dialogs and bug reports to one per session.
 */
package lorlenex.threads.subiekt;

import java.awt.Frame;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.util.List;

import org.apache.commons.logging.Log;

import lorlenex.bugtracker.BugTracker;
import lorlenex.exceptions.SubiektException;
import lorlenex.threads.AbstractThread;
import lorlenex.utils.DialogUtils;
import lorlenex.utils.LogFactory;
import lorlenex.utils.MsgUtils;
import lorlenex.utils.TimeUtil;

public class SubiektStocksAutoSynchronizationThread extends AbstractThread implements Runnable
{
	private static Log log = LogFactory.getLogger(SubiektStocksAutoSynchronizationThread.class);
	
	/**
	 * A key separate from the order thread's, so a failed stock sync does not suppress order error
	 * dialogs, or the reverse.
	 */
	public static final String ERROR_OCCURRED_KEY = "subiektSyncStocksErrorOccurred";
	
	public void run() 
	{
		// Usypiamy aż się zacznie
		TimeUtil.sleep(cfg.getAutoSyncStocksTime() * 1000 * 60);
		
		// Declared outside the loop, so its value carries over between passes; it is assigned only
		// after Subiekt returns a list.
		int updatedProducts = 0;
		
		while (true) 
		{
			// Czekamy, aż synchronizacja będzie możliwa
			while (!cfg.isAutoSyncSubiekt() || (cfg.isAutoSyncIfMinimized() && registry.getMainView().getState() == Frame.NORMAL) || registry.getMainView().getGlassPane().isVisible() || !registry.isDbReady() || registry.isAddingOrders()) 
				TimeUtil.sleep(30000);
			
			// Marks the database busy so that this loop, and other code that checks isDbReady,
			// holds off until finally sets it back.
			registry.setDbReady(false);
			
			// Read before the attempt, so the first failure in a session still shows its dialog.
			boolean hadError = registry.getSessionManager().containsKey(ERROR_OCCURRED_KEY) && ((Boolean) registry.getSessionManager().get(ERROR_OCCURRED_KEY)).booleanValue();
			
			// Uruchamiamy synchronizację
			registry.showLoading(MsgUtils.get("info.synchronization.loading"));
			registry.getUpdateProgress().reset();
			// Step one is counted after the Subiekt fetch, step two after the local update; when
			// nothing changed, only step one is counted.
			registry.getUpdateProgress().setMax(2);
			
			try 
			{
				registry.getHistoryManager().startOperation("Automatyczna synchronizacja stan\u00f3w magazynowych z Subiektem");
				
				if (registry.getSubiektManager().initialize(true)) 
				{
					if (registry.getSubiektManager().isReady())
					{
						// Pobieramy id produktów, które zostały zmienione w bazie
						List modifiedProductIds = registry.getProductsDao().getModifiedProductIds();
						
						List changedStocks = registry.getSubiektManager().synchronizeStocksInBackground();
						registry.getSubiektManager().cleanup();
						
						registry.getUpdateProgress().incCurrent();
						
						updatedProducts = changedStocks.size();
						
						if (updatedProducts > 0) 
						{
							// The returned count, not the size of changedStocks, decides whether
							// the tray message is shown and which number it reports.
							int count = registry.getSynchronizationManager().synchronizeStocks(changedStocks, modifiedProductIds);
							registry.getUpdateProgress().incCurrent();
							
							// The tray message is shown only if a system tray with an icon exists;
							// the first icon is used and {1} is replaced by the number of products
							// updated.
							if (count > 0 && SystemTray.isSupported() && SystemTray.getSystemTray().getTrayIcons().length > 0)
                            {
								SystemTray.getSystemTray().getTrayIcons()[0].displayMessage(MsgUtils.get("msg.subiekt.auto.sync.title"), MsgUtils.get("msg.subiekt.auto.sync.content").replace("{1}", String.valueOf(count)), TrayIcon.MessageType.INFO);
                            }
						}
					}
					else registry.getHistoryManager().log("Baza danych zaj\u0119ta");
				}
				else registry.getHistoryManager().log("Operacja przerwana");
			}
			catch (SubiektException e) 
			{
				if (!hadError) 
				{
					registry.getSessionManager().put(ERROR_OCCURRED_KEY, true);
					DialogUtils.error(e.getMessage(), 470, 220);
				}
				
				registry.getHistoryManager().log("B\u0142\u0105d synchronizacji stan\u00f3w magazynowych z Subiektem");
			}
			catch (Throwable e) 
			{
				if (!hadError) 
				{
					registry.getSessionManager().put(ERROR_OCCURRED_KEY, true);
					DialogUtils.error(MsgUtils.get("error.sync.subiekt.stocks"));
					BugTracker.getInstance().reportError("Error synchronizing stocks with Subiekt GT", getClass(), e);
				}
				
				registry.getHistoryManager().log("B\u0142\u0105d synchronizacji stan\u00f3w magazynowych z Subiektem");
			}
			finally
			{
				registry.closeLoading();
				
				// The main view is reloaded only when Subiekt reported changes and view index 1 is
				// selected.
				if (updatedProducts > 0 && registry.getMainView().getSelectedView() == 1) 
				{
					registry.getMainView().reload();
				}
				
				// Runs even after a Throwable, so the wait loop is never left blocked by this
				// pass.
				registry.setDbReady(true);
			}
			
			// Usypiamy wątek aż do następnej synchronizacji
			TimeUtil.sleep(cfg.getAutoSyncStocksTime() * 1000 * 60);
		}
	}
}
