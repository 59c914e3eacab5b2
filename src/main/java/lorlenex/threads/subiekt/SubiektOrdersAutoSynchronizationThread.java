/*
 * Sends orders to Subiekt with no loading indicator and no warning dialogs, initializing the
 * manager with true as the stock auto-sync does. A busy manager or a refused start only adds a
 * history entry. A session flag records that an error dialog was already shown. Because of it,
 * every failed run writes to the history, but the dialog, and for non-Subiekt errors the bug
 * report, happen at most once per session.
 */
package lorlenex.threads.subiekt;

import org.apache.commons.logging.Log;

import lorlenex.bugtracker.BugTracker;
import lorlenex.exceptions.SubiektException;
import lorlenex.threads.AbstractThread;
import lorlenex.utils.DialogUtils;
import lorlenex.utils.LogFactory;
import lorlenex.utils.MsgUtils;

public class SubiektOrdersAutoSynchronizationThread extends AbstractThread implements Runnable 
{
	private static Log log = LogFactory.getLogger(SubiektOrdersAutoSynchronizationThread.class);
	
	/**
	 * Session key whose Boolean value becomes true after this thread shows its first error dialog;
	 * nothing in this class sets it back.
	 */
	public static final String ERROR_OCCURRED_KEY = "subiektErrorOccurred";
		
	public void run()
	{	
		// Read before the attempt, so the first failure still shows its dialog; an absent key
		// counts as no earlier error.
		boolean hadError = registry.getSessionManager().containsKey(ERROR_OCCURRED_KEY) && ((Boolean) registry.getSessionManager().get(ERROR_OCCURRED_KEY)).booleanValue();
		
		try 
		{
			if (registry.getSubiektManager().initialize(true)) 
			{
				if (registry.getSubiektManager().isReady())
				{	
					registry.getSubiektManager().synchronizeOrdersInBackground();
					registry.getSubiektManager().cleanup();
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
			
			registry.getHistoryManager().log("B\u0142\u0105d wysy\u0142ania zam\u00f3wie\u0144 do Subiekta");
		}
		catch (Throwable e)
		{
			if (!hadError)
			{
				registry.getSessionManager().put(ERROR_OCCURRED_KEY, true);
				
				DialogUtils.error(MsgUtils.get("error.sync.subiekt.orders"));
				BugTracker.getInstance().reportError("Error synchronizing orders with Subiekt GT", getClass(), e);
			}
			
			registry.getHistoryManager().log("B\u0142\u0105d wysy\u0142ania zam\u00f3wie\u0144 do Subiekta");
		}
	}
}
