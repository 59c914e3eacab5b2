/*
 * Adds an order with status 2 to the shop store and runs one NewOrdersCheckThread with the order
 * sync interval set to zero. It waits until the orders manager reports the order as new and the
 * orders table lists it. It then checks the stored status, the single product, the first name of
 * address "1" and the order's presence in the id list. Finally it switches back to the products
 * view, waiting for that table to load.
 */
package lorlenex.threads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import javax.swing.JTable;
import javax.swing.RowSorter;

import org.junit.Test;

import lorlenex.AppFixture;
import lorlenex.Registry;
import lorlenex.config.Config;
import lorlenex.config.ConfigBean;
import lorlenex.models.tablemodels.OrdersTableModel;
import lorlenex.views.MainView;

public class NewOrdersCheckThreadTest {

	/** Runs the action on the Swing thread and waits for the table load it starts. */
	private static void load(JTable table, Runnable action) throws Exception {
		// A one-element array lets the lambda record the sorter before the action runs; a load
		// counts as done once the table carries a different sorter and is visible.
		RowSorter<?>[] before = new RowSorter<?>[1];
		AppFixture.onEdt(() -> {
			before[0] = table.getRowSorter();
			action.run();
		});
		AppFixture.waitFor(() -> table.getRowSorter() != before[0] && table.isVisible(), 30);
	}

	private static boolean shows(JTable table, int orderId) {
		for (int row = 0; row < table.getRowCount(); row++) {
			// The comparison is with the boxed id, so a match needs the cell to hold an Integer.
			if (table.getValueAt(row, OrdersTableModel.getColumnPosition(OrdersTableModel.COLUMN_ID)).equals(orderId)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void orderAddedToTheShopIsStoredShownAndHighlightedAfterTheCheck() throws Exception {
		Registry registry = AppFixture.start();
		MainView view = registry.getMainView();
		JTable table = view.getOrdersTable();
		load(table, view::selectOrdersAction);
		int id = AppFixture.shop().getStore().addOrder(Map.of("status_id", "2"));

		// the check runs at once and without pause until the interval is set back
		ConfigBean cfg = Config.getInstance().getConfigBean();
		Integer interval = cfg.getAutoSyncOrdersTime();
		cfg.setAutoSyncOrdersTime(0);
		try {
			new Thread(new NewOrdersCheckThread()).start();
			AppFixture.waitFor(() -> registry.getOrdersManager().isOrderNew(id) && shows(table, id), 30);
		} finally {
			// Restored in finally so the zero interval never outlives the test, even when the wait
			// times out.
			cfg.setAutoSyncOrdersTime(interval);
		}
		assertEquals("2", registry.getOrdersDao().getOrderStatusId(id));
		assertEquals(1, registry.getOrdersManager().getOrderProducts(id).size());
		assertEquals("Jan", registry.getOrdersDao().getOrderAddress(id, "1").get("firstname"));
		assertTrue(registry.getOrdersManager().getOrderIds(null).contains(id));
		load(view.getProductsTable(), view::selectProductsAction);
	}
}
