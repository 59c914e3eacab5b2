/*
 * Runs a full data synchronization with Subiekt on request, under a loading indicator and inside a
 * history operation. After a successful initialization, cleanup sits in a finally block. It
 * therefore runs whether synchronize succeeds, the manager is busy, or an exception is thrown.
 * Failures are recorded by starting a new history operation instead of logging into the current
 * one. A SubiektException shows its own message, and other Throwables also reach the bug tracker.
 */
package lorlenex.threads.subiekt;

import org.apache.commons.logging.Log;

import lorlenex.bugtracker.BugTracker;
import lorlenex.exceptions.SubiektException;
import lorlenex.threads.AbstractThread;
import lorlenex.utils.DialogUtils;
import lorlenex.utils.LogFactory;
import lorlenex.utils.MsgUtils;

public class SubiektSynchronizationThread extends AbstractThread implements Runnable 
{
	private static Log log = LogFactory.getLogger(SubiektSynchronizationThread.class);
	
	public void run() 
	{	
		registry.showLoading(MsgUtils.get("info.subiekt.synchronization.loading"));
		
		try 
		{
			registry.getHistoryManager().startOperation("Synchronizacja danych z Subiektem");
			
			if (registry.getSubiektManager().initialize(false)) 
			{	
				try
				{
					if (registry.getSubiektManager().isReady())
					{
						// These two history entries are written only when price syncing is
						// enabled; synchronize is called either way.
						if (cfg.isSyncPrices())
						{
							registry.getHistoryManager().log("Synchronizacja cen");
							registry.getHistoryManager().log("Synchronizacja stan\u00f3w magazynowych");
						}
						
						registry.getSubiektManager().synchronize();
					}
					else
					{
						DialogUtils.warning(registry.getMainFrame(), MsgUtils.get("warning.subiekt.not.ready"));
						registry.getHistoryManager().log("Baza danych zaj\u0119ta");
					}
				}
				finally
				{
					registry.getSubiektManager().cleanup();
				}
			}
			else registry.getHistoryManager().log("Operacja przerwana");
		}
		catch (SubiektException e) 
		{
			registry.closeLoading();
			
			DialogUtils.error(e.getMessage(), 470, 220);
			registry.getHistoryManager().startOperation("B\u0142\u0105d synchronizacji danych z Subiektem");
		}
		catch (Throwable e)
		{
			DialogUtils.error(MsgUtils.get("error.sync.subiekt"));
			BugTracker.getInstance().reportError("Error synchronizing data with Subiekt GT", getClass(), e);
			registry.getHistoryManager().startOperation("B\u0142\u0105d synchronizacji danych z Subiektem");
		}
		
		// Reached after the last catch too, since it takes every Throwable; the SubiektException
		// path has already closed the indicator once.
		registry.closeLoading();
	}
}
