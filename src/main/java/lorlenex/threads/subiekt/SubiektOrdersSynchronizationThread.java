/*
 * Sends orders to Subiekt on request, under a loading indicator and inside a history operation.
 * Orders are synchronized and cleanup runs only when initialization succeeds and the manager
 * reports it is ready. Every other outcome ends with a history entry. The busy and not-started
 * cases show warnings, a SubiektException shows its own message in a sized dialog, and any other
 * Throwable also goes to the bug tracker.
 */
package lorlenex.threads.subiekt;

import org.apache.commons.logging.Log;

import lorlenex.bugtracker.BugTracker;
import lorlenex.exceptions.SubiektException;
import lorlenex.threads.AbstractThread;
import lorlenex.utils.DialogUtils;
import lorlenex.utils.LogFactory;
import lorlenex.utils.MsgUtils;

public class SubiektOrdersSynchronizationThread extends AbstractThread implements Runnable 
{
	private static Log log = LogFactory.getLogger(SubiektOrdersSynchronizationThread.class);
	
	public void run() {
		
		registry.showLoading(MsgUtils.get("info.subiekt.synchronization.orders.loading"));
		registry.getHistoryManager().startOperation("Wysy\u0142anie zam\u00f3wie\u0144 do Subiekta");
				
		try 
		{
			if (registry.getSubiektManager().initialize(false))
			{
				if (registry.getSubiektManager().isReady())
				{
					registry.getSubiektManager().synchronizeOrders();
					registry.getSubiektManager().cleanup();
				}
				else
				{
					DialogUtils.warning(registry.getMainFrame(), MsgUtils.get("warning.subiekt.not.ready"));
					registry.getHistoryManager().log("Baza danych zaj\u0119ta");
				}
			}
			else
			{
				// The indicator is closed before the not-started warning appears; the closeLoading
				// at the end of run still executes afterwards.
				registry.closeLoading();
				DialogUtils.warning(registry.getMainFrame(), MsgUtils.get("warning.subiekt.not.started"));
				registry.getHistoryManager().log("Operacja przerwana");
			}
		}
		catch (SubiektException e) 
		{
			registry.getHistoryManager().log("B\u0142\u0105d wysy\u0142ania zam\u00f3wie\u0144 do Subiekta");
			
			registry.closeLoading();
			DialogUtils.error(e.getMessage(), 470, 220);
		}
		catch (Throwable e)
		{
			registry.getHistoryManager().log("B\u0142\u0105d wysy\u0142ania zam\u00f3wie\u0144 do Subiekta");
			
			DialogUtils.error(MsgUtils.get("error.sync.subiekt.orders"));
			BugTracker.getInstance().reportError("Error synchronizing orders with Subiekt GT", getClass(), e);
		}
		
		// The last catch takes every Throwable, so this line also runs after the paths that
		// already closed the indicator.
		registry.closeLoading();
		
	}
}
