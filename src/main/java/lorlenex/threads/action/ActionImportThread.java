/*
 * Imports or updates products from Action on a background thread behind a loading overlay,
 * recording the operation in the history manager and showing a success or error dialog. Any
 * Throwable is caught, so the overlay is closed on both paths.
 */
package lorlenex.threads.action;

import org.apache.commons.logging.Log;

import lorlenex.bugtracker.BugTracker;
import lorlenex.threads.AbstractThread;
import lorlenex.utils.DialogUtils;
import lorlenex.utils.LogFactory;
import lorlenex.utils.MsgUtils;

public class ActionImportThread extends AbstractThread implements Runnable {

	private static Log log = LogFactory.getLogger(ActionImportThread.class);
	private boolean shouldDownloadXmlFile;

	/**
	 * The flag is passed unchanged to importProducts.
	 */
	public ActionImportThread(boolean shouldDownloadXmlFile) {
		this.shouldDownloadXmlFile = shouldDownloadXmlFile;
	}

	@Override
	public void run() {
		registry.showLoading(MsgUtils.get("info.action.import.loading"));
		try {
			registry.getHistoryManager().startOperation("Import / aktualziacja produktów z Action");
			registry.getActionManager().importProducts(shouldDownloadXmlFile);
			registry.getHistoryManager().log("Operacja zokończona pomyślnie");
			registry.closeLoading();
			DialogUtils.info(registry.getMainFrame(), MsgUtils.get("info.action.import.success"));
		} catch (Throwable t) {
			registry.closeLoading();
			DialogUtils.error(MsgUtils.get("error.import.action"));
			BugTracker.getInstance().reportError("Error importing / updating data with Action", getClass(), t);
			registry.getHistoryManager().startOperation("Błąd importu / aktualzacji danych z Action");
		}
	}
}
