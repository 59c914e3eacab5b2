/*
 * Imports products from Subiekt while a loading indicator is shown and a history operation is
 * open. The manager is initialized, checked for readiness, then asked to import and clean up. A
 * refusal to start or a busy manager ends with a history entry. A SubiektException shows its own
 * message in a 470 by 220 error dialog, while any other Throwable shows a generic message and goes
 * to the bug tracker.
 */
package lorlenex.threads.subiekt;

import org.apache.commons.logging.Log;

import lorlenex.bugtracker.BugTracker;
import lorlenex.exceptions.SubiektException;
import lorlenex.threads.AbstractThread;
import lorlenex.utils.DialogUtils;
import lorlenex.utils.LogFactory;
import lorlenex.utils.MsgUtils;

public class SubiektImportProductsThread extends AbstractThread implements Runnable 
{
	private static Log log = LogFactory.getLogger(SubiektImportProductsThread.class);

	public void run()
	{	
		registry.showLoading(MsgUtils.get("info.subiekt.import.products.loading"));
		registry.getHistoryManager().startOperation("Import produkt\u00f3w z Subiekta");
	
		try 
		{
			// Initialized with false here, while the auto-synchronization threads pass true; a
			// false result only logs that the operation was stopped.
			if (registry.getSubiektManager().initialize(false))
			{	
				if (registry.getSubiektManager().isReady())
				{
					registry.getSubiektManager().importProducts();
					registry.getSubiektManager().cleanup();
				}
				else
				{
					DialogUtils.warning(registry.getMainFrame(), MsgUtils.get("warning.subiekt.not.ready"));
					registry.getHistoryManager().log("Operacja przerwana");
				}
			}
			else registry.getHistoryManager().log("Operacja przerwana");
		}
		catch (SubiektException e) 
		{
			registry.closeLoading();
			
			DialogUtils.error(e.getMessage(), 470, 220);
			registry.getHistoryManager().log("B\u0142\u0105d importu produkt\u00f3w z Subiekta");
		}
		catch (Throwable e) 
		{
			DialogUtils.error(MsgUtils.get("error.import.products.subiekt"));
			BugTracker.getInstance().reportError("Error importing products from Subiekt GT", getClass(), e);
			registry.getHistoryManager().log("B\u0142\u0105d importu produkt\u00f3w z Subiekta");
		}
		
		registry.closeLoading();
	}
}
