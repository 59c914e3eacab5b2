/*
 * Drives the orders table's model the way its cell editors would, then checks that a status and
 * confirmation change on order 3 is stored in the local orders DAO with its modified flag set, and
 * that a synchronization run carries it to the shop store and clears the flag. load runs an action
 * on the Swing thread and waits for the reload it triggers. edit sets both cells of order 3. sync
 * runs the synchronization on the test thread and closes the information dialog it opens.
 */
package lorlenex.listeners;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import javax.swing.JTable;
import javax.swing.RowSorter;

import org.junit.Test;

import lorlenex.AppFixture;
import lorlenex.Registry;
import lorlenex.models.tablemodels.OrdersTableModel;
import lorlenex.models.vo.Order;
import lorlenex.threads.SynchronizationThread;
import lorlenex.views.MainView;
import lorlenex.views.dialogs.InformationDialog;

public class OrdersTableModelListenerTest {

	/** Runs the action on the Swing thread and waits for the table load it starts. */
	private static void load(JTable table, Runnable action) throws Exception {
		// A one-element array lets the lambda hand the sorter back to the test thread. The sorter
		// is read on the Swing thread before the action runs, so only a sorter set by the reload
		// afterwards counts as a change.
		RowSorter<?>[] before = new RowSorter<?>[1];
		AppFixture.onEdt(() -> {
			before[0] = table.getRowSorter();
			action.run();
		});
		// The wait ends only when the table holds a different sorter object than the one captured
		// and is visible.
		AppFixture.waitFor(() -> table.getRowSorter() != before[0] && table.isVisible(), 30);
	}

	/** Sets the cells of order 3 as the table's editors do; returns the status cell after. */
	private static Object edit(JTable table, Object status, Object confirmed) throws Exception {
		Object[] shown = new Object[1];
		AppFixture.onEdt(() -> {
			OrdersTableModel model = (OrdersTableModel) table.getModel();
			// Every model row is scanned. equals(3) compares against a boxed Integer, so the id
			// column must hold Integer values for any row to match; otherwise shown[0] stays null.
			for (int row = 0; row < model.getRowCount(); row++) {
				if (model.getValueAt(row, OrdersTableModel.COLUMN_ID).equals(3)) {
					model.setValueAt(status, row, OrdersTableModel.COLUMN_STATUS);
					model.setValueAt(confirmed, row, OrdersTableModel.COLUMN_CONFIRMED);
					// The status is read back after both sets so the caller sees what the model
					// kept, for example the stored name when a status name is refused.
					shown[0] = model.getValueAt(row, OrdersTableModel.COLUMN_STATUS);
				}
			}
		});
		return shown[0];
	}

	private static void sync() throws Exception {
		// run() executes the thread's body on this thread, so the synchronization has finished
		// before the next line looks up its information dialog.
		new SynchronizationThread().run();
		AppFixture.dialog(InformationDialog.class).dispose();
	}

	@Test
	public void statusAndConfirmedChangedInTheTableAreKeptLocallyAndSentBySync() throws Exception {
		Registry registry = AppFixture.start();
		MainView view = registry.getMainView();
		JTable table = view.getOrdersTable();
		load(table, view::selectOrdersAction);
		// The display name of status id 4 comes from the session, so the test follows whatever
		// names the session holds.
		String cancelled = registry.getSessionManager().getStatusName(4);

		assertEquals(cancelled, edit(table, cancelled, false));
		Order order = registry.getOrdersDao().getOrder(3);
		// The DAO keeps values as strings: status "4", confirm "0", and modified "1", which marks
		// the order as waiting for synchronization.
		assertEquals("4", order.get("status_id"));
		assertEquals("0", order.get("confirm"));
		assertEquals("1", order.get("modified"));
		assertEquals(Integer.valueOf(1), registry.getOrdersManager().getOrderStatus(3));

		// an unknown status name puts the stored one back
		assertEquals(cancelled, edit(table, "Nie ma takiego", false));
		// After the rejected name the DAO still holds status "4".
		assertEquals("4", registry.getOrdersDao().getOrderStatusId(3));

		sync();
		Map<String, Object> sent = AppFixture.shop().getStore().get("order", 3);
		assertEquals("4", sent.get("status_id"));
		assertEquals("0", sent.get("confirm"));
		// After the run the modified flag is back to "0".
		assertEquals("0", registry.getOrdersDao().getOrder(3).get("modified"));

		edit(table, registry.getSessionManager().getStatusName(3), true);
		sync();
		assertEquals("3", AppFixture.shop().getStore().get("order", 3).get("status_id"));
		// The test ends on the products view and waits for its load to finish.
		load(view.getProductsTable(), view::selectProductsAction);
	}
}
