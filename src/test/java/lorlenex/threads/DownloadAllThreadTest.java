/*
 * Checks the ribbon's Get all download. First a local name edit is saved but not sent, and the
 * shop's Polish short description is changed in the shop store. One run is then stopped from the
 * loading dialog while it connects, and a second run is let through. The stopped run must add
 * exactly one stopped-by-user entry to the history log and keep the local edit and its modified
 * flag. The full run must replace the name and description with the shop's and leave no product
 * marked modified. The shop's description is put back in the finally block.
 */
package lorlenex.threads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.pushingpixels.flamingo.api.common.AbstractCommandButton;

import lorlenex.AppFixture;
import lorlenex.Registry;
import lorlenex.models.tablemodels.ProductsTableModel;
import lorlenex.utils.MsgUtils;
import lorlenex.views.LoadingDialog;
import lorlenex.views.dialogs.ConfirmDialog;
import stubs.shop.ShopStore;

public class DownloadAllThreadTest {

	/**
	 * The history log text written when a run is stopped by the user; it is counted rather than
	 * searched for, so an earlier stop in the same period does not satisfy the check.
	 */
	private static final String STOPPED = "Operacja przerwana przez użytkownika";

	@Test
	public void getAllReplacesLocalDataWithTheShopsUnlessStoppedFirst() throws Exception {
		Registry registry = AppFixture.start();
		ShopStore shop = AppFixture.shop().getStore();
		JTable table = registry.getMainView().getProductsTable();
		AppFixture.onEdt(() -> registry.getMainView().selectProductsAction());
		AppFixture.waitFor(() -> registry.isDbReady() && table.isVisible() && table.getRowCount() > 0, 30);
		int id = (Integer) table.getModel().getValueAt(0, 0);
		String shopName = name(registry, id);
		AppFixture.onEdt(() -> ((ProductsTableModel) table.getModel()).setValueAt("Nazwa niewysłana", 0, ProductsTableModel.COLUMN_NAME));
		// Waits until the DAO holds the new name and the updater is idle, so the edit is stored
		// locally and marked modified before any download starts.
		AppFixture.waitFor(() -> "Nazwa niewysłana".equals(name(registry, id)) && ProductUpdater.isReady(), 20);
		Thread.sleep(300);
		// The current Polish short description is taken from the store's nested translations map
		// so the finally block can restore it.
		String shortDescription = (String) ((java.util.Map<?, ?>) ((java.util.Map<?, ?>) shop.get("product", id).get("translations")).get("pl_PL")).get("short_description");
		shop.set("product", id, "pl_PL.short_description", "Ze sklepu");
		try {
			// stopped from the loading window while connecting: the local data stays as it was
			int stops = count(registry.getHistoryManager().getLogsFromPeriod(1), STOPPED);
			AppFixture.waitFor(() -> registry.isDbReady() && !loading(), 30);
			// The stop is clicked while this thread holds the shop store's monitor, which is
			// released only after the click and a 300 ms pause.
			synchronized (shop) {
				getAll(registry);
				LoadingDialog loading = AppFixture.dialog(LoadingDialog.class);
				AppFixture.waitFor(() -> AppFixture.shows(loading, MsgUtils.get("info.connecting.to.shop")), 20);
				AppFixture.click(loading, "Przerwij");
				Thread.sleep(300);
			}
			AppFixture.waitFor(() -> registry.isDbReady() && !loading(), 30);
			// Exactly one more stop entry than before must appear in the log for the period.
			assertEquals(stops + 1, count(registry.getHistoryManager().getLogsFromPeriod(1), STOPPED));
			assertEquals("Nazwa niewysłana", name(registry, id));
			assertTrue(registry.getProductsDao().isModified(id));

			// run to its end: everything as the shop has it, nothing left to send
			getAll(registry);
			AppFixture.waitFor(() -> registry.isDbReady() && !loading() && registry.getProductsDao().getProductsCount() > 0
					&& shopName.equals(name(registry, id)), 30);
			assertFalse(registry.getProductsDao().isModified(id));
			assertEquals(0, registry.getProductsDao().getModifiedProductsCount());
			assertEquals("Ze sklepu", registry.getProductsManager().getProductShortDescription(id));
			// Row 0, column 1 of the table must come to show the shop's name once the list has
			// reloaded.
			AppFixture.waitFor(() -> table.getRowCount() > 0 && shopName.equals(table.getModel().getValueAt(0, 1)), 30);
		} finally {
			shop.set("product", id, "pl_PL.short_description", shortDescription);
		}
	}

	/** Ribbon Data > Get all, confirmed. */
	private static void getAll(Registry registry) throws Exception {
		// Queued with invokeLater so this thread stays free to find the confirm dialog and answer
		// it while the click's handler is still running.
		SwingUtilities.invokeLater(() -> find(registry.getMainView().getRibbon().getTask(0).getBand(0)).doActionClick());
		AppFixture.click(AppFixture.dialog(ConfirmDialog.class), "Tak");
	}

	/**
	 * Depth-first search of the band's component tree for the button with that label; returns null
	 * when none matches.
	 */
	private static AbstractCommandButton find(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractCommandButton && "Pobierz wszystko".equals(((AbstractCommandButton) child).getText())) {
				return (AbstractCommandButton) child;
			}
			AbstractCommandButton found = child instanceof Container ? find((Container) child) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String name(Registry registry, int id) {
		try {
			return (String) registry.getProductsDao().getSimpleProduct(id, registry.getSessionManager().getLocaleId()).get("name");
		} catch (Exception e) {
			return null; // being downloaded again
		}
	}

	private static int count(String text, String part) {
		// With limit -1 the trailing empty pieces are kept, so the piece count minus one is the
		// number of matches: "aXbX" split on "X" gives three pieces, two matches. The part is used
		// as a regex, and the stopped message holds no regex metacharacters.
		return text.split(part, -1).length - 1;
	}

	/**
	 * True while any LoadingDialog window is showing.
	 */
	private static boolean loading() {
		for (Window w : Window.getWindows()) {
			if (w instanceof LoadingDialog && w.isShowing()) {
				return true;
			}
		}
		return false;
	}
}
