/*
 * The tests drive the orders view of the running program through MainView's own handlers and
 * compare the table with counts and ids from the DAOs. Before each test the orders view is
 * selected; after each test the filter is cleared and the products view is loaded again. Every
 * action that reloads the table goes through load. load detects a finished reload when the table's
 * row sorter is replaced and the table is visible. Cells are read in view order through column,
 * and components are found by name through named.
 */
package lorlenex.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.text.JTextComponent;

import org.jdesktop.swingx.JXDatePicker;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import lorlenex.AppFixture;
import lorlenex.Registry;
import lorlenex.dao.OrdersDao;
import lorlenex.helpers.validators.FilterValidator;
import lorlenex.models.filters.OrderFilter;
import lorlenex.models.tablemodels.OrdersTableModel;
import lorlenex.views.dialogs.ErrorDialog;

/**
 * The orders view's jobs through its own handlers: list with counts, filter band, details, copy.
 */
public class MainViewOrdersTest {

	/**
	 * Set afresh before each test from the running program that AppFixture returns.
	 */
	private Registry registry;
	private MainView view;
	private JTable table;

	@Before
	public void showOrders() throws Exception {
		registry = AppFixture.start();
		view = registry.getMainView();
		table = view.getOrdersTable();
		// The view is switched only when it is not shown yet; otherwise load would wait for a
		// sorter change that never comes, until its limit runs out.
		if (view.getSelectedView() != MainView.VIEW_ORDERS) {
			load(table, view::selectOrdersAction);
		}
	}

	@After
	public void showProducts() throws Exception {
		// The filter is cleared first, so the orders list is unfiltered the next time it is shown;
		// then the products view is loaded for the test classes that expect it.
		AppFixture.onEdt(view::clearOrdersFilter);
		load(view.getProductsTable(), view::selectProductsAction);
	}

	/** Runs the action on the Swing thread and waits for the table load it starts. */
	private static void load(JTable table, Runnable action) throws Exception {
		// A one-element array, so the lambda on the Swing thread can hand the old sorter back.
		RowSorter<?>[] before = new RowSorter<?>[1];
		AppFixture.onEdt(() -> {
			// Read in the same Swing step as the action, so no other reload can replace the sorter
			// in between.
			before[0] = table.getRowSorter();
			action.run();
		});
		// A new sorter marks a finished load. The 30 is the limit passed to AppFixture.waitFor.
		AppFixture.waitFor(() -> table.getRowSorter() != before[0] && table.isVisible(), 30);
		// An empty round trip on the Swing thread lets events queued by the load run before the
		// test reads the table.
		AppFixture.onEdt(() -> { });
	}

	private List<Object> column(String name) {
		List<Object> values = new ArrayList<Object>();
		for (int row = 0; row < table.getRowCount(); row++) {
			// The model position of the named column is converted to its view index, so moved
			// columns are read correctly; rows are read in view order.
			values.add(table.getValueAt(row, table.convertColumnIndexToView(OrdersTableModel.getColumnPosition(name))));
		}
		return values;
	}

	/**
	 * Depth-first search by component name. type.cast throws if the component found is not of the
	 * expected type.
	 */
	private static <T extends Component> T named(Container container, String name, Class<T> type) {
		for (Component child : container.getComponents()) {
			if (name.equals(child.getName())) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T found = named((Container) child, name, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** What a click on a day in the picker's calendar does. */
	private static void pick(JXDatePicker picker, Date day) {
		picker.getMonthView().setSelectionDate(day);
		// Setting the selection alone does not commit it; the commit is what fires the picker's
		// update.
		picker.getMonthView().commitSelection();
	}

	@Test
	public void ordersListShowsEveryOrderWithPerStatusCounts() throws Exception {
		OrdersDao dao = registry.getOrdersDao();
		int total = dao.getOrdersCount();
		assertEquals(total, table.getRowCount());
		assertTrue(column("ID").containsAll(registry.getDao().getIds("orders", "order_id")));
		// The label text that is expected, with one count for each of the statuses 1 to 4. The
		// displayed count equals the total because no filter is set.
		String counts = "Ilość: " + total + " - nowe: " + dao.getOrdersCount("1") + " - w realizacji: " + dao.getOrdersCount("2")
				+ " - zamknięte: " + dao.getOrdersCount("3") + " - niezrealizowane: " + dao.getOrdersCount("4") + " Wyświetlone: " + total;
		JLabel menu = named(view.getContentPane(), "menuOrders", JLabel.class);
		// HTML tags become spaces and whitespace runs collapse to one space, so marked-up text
		// such as "<b>Ilość:</b> 5" compares as " Ilość: 5".
		AppFixture.waitFor(() -> menu.getText().replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").contains(counts), 10);
		// The four statuses together account for every order.
		assertEquals(total, dao.getOrdersCount("1") + dao.getOrdersCount("2") + dao.getOrdersCount("3") + dao.getOrdersCount("4"));
	}

	@Test
	public void filterBandFiltersByClientDatesStatusConfirmedAndClears() throws Exception {
		// a client name over the limit is refused before filtering
		AppFixture.onEdt(() -> view.filterClient.setText(new String(new char[FilterValidator.CLIENT_NAME_MAX_LENGTH + 1]).replace('\0', 'x')));
		boolean[] valid = new boolean[1];
		AppFixture.onEdt(() -> valid[0] = FilterValidator.validateClient(view.filterClient));
		assertFalse(valid[0]);
		// The failed validation opens an error dialog, which must be closed before the filter can
		// be used.
		AppFixture.dialog(ErrorDialog.class).dispose();

		load(table, () -> {
			view.filterClient.setText("kowal");
			view.filterOrders();
		});
		// The client filter matches part of the name regardless of case, so "kowal" finds names
		// containing "Kowal".
		assertTrue(column("ID").contains(1));
		for (Object name : column("Użytkownik")) {
			assertTrue(name.toString(), name.toString().toLowerCase().contains("kowal"));
		}
		// the pickers fill the date fields; a range of one day holds that day's orders
		Date day = new SimpleDateFormat("yyyy-MM-dd").parse("2024-02-01");
		load(table, () -> {
			pick(view.datePicker1, day);
			pick(view.datePicker2, day);
			view.filterOrders();
		});
		// The picker writes its date into the date field in yyyy-MM-dd format.
		assertEquals("2024-02-01", view.filterOrderDateTo.getText());
		assertEquals(List.of(1), column("ID"));

		load(table, () -> {
			view.filterClient.setText("Nie ma takiego klienta");
			view.filterOrders();
		});
		// A client that matches nothing still completes a load, with zero rows.
		assertEquals(0, table.getRowCount());

		load(table, view::clearOrdersFilter);
		assertEquals("", view.filterOrderDateFrom.getText());
		// Clearing empties the filter fields and brings back every order.
		assertEquals(registry.getOrdersDao().getOrdersCount(), table.getRowCount());

		// The display name of status 2, as the status combo box and the Status column show it.
		String status = registry.getSessionManager().getStatusName(2);
		load(table, () -> {
			view.filterOrderStatus.setSelectedItem(status);
			view.filterOrderConfirmed.setSelectedItem(OrderFilter.CONFIRMED_YES);
			view.filterOrders();
		});
		assertTrue(column("ID").contains(2));
		assertFalse(column("ID").contains(1));
		// Every shown row has that status and is confirmed, because each frequency equals the row
		// count.
		assertEquals(table.getRowCount(), Collections.frequency(column("Status"), status));
		assertEquals(table.getRowCount(), Collections.frequency(column("Potwierdzone"), true));
		load(table, view::clearOrdersFilter);
	}

	@Test
	public void selectedOrderShowsDetailsAddressesNotesAndProducts() throws Exception {
		// The view row of order 2. The key release stands for the user's arrow key; the view's key
		// handler loads the details of the selected row.
		int row = column("ID").indexOf(2);
		AppFixture.onEdt(() -> {
			table.setRowSelectionInterval(row, row);
			table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));
		});
		Container pane = view.getContentPane();
		assertEquals("Anna Nowak", named(pane, "orderUserNameLabel", JLabel.class).getText());
		assertEquals(registry.getSessionManager().getStatusName(2), named(pane, "orderStatusLabel", JLabel.class).getText());
		assertEquals("Anna Nowak", named(pane, "textBillingName", JTextComponent.class).getText());
		assertEquals("Łódź", named(pane, "textDelivCity", JTextComponent.class).getText());
		assertEquals("Proszę o fakturę", named(pane, "textNotes", JTextComponent.class).getText());
		JTable products = named(pane, "orderProductsTable", JTable.class);
		// The product rows of the order arrive later than the labels, so they are waited for.
		AppFixture.waitFor(() -> products.getRowCount() == 2, 10);
	}

	@Test
	public void copyPutsSelectedOrderCellsOnTheSystemClipboard() throws Exception {
		// View indices of the two columns; the copy is expected in that left-to-right order.
		int name = table.convertColumnIndexToView(OrdersTableModel.getColumnPosition(OrdersTableModel.COLUMN_NAME));
		int confirmed = table.convertColumnIndexToView(OrdersTableModel.getColumnPosition(OrdersTableModel.COLUMN_CONFIRMED));
		AppFixture.onEdt(() -> {
			table.setRowSelectionInterval(0, 1);
			table.setColumnSelectionInterval(name, name);
			table.addColumnSelectionInterval(confirmed, confirmed);
			// Ctrl+C is delivered as a key press, so the table's copy binding runs.
			table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_C, 'c'));
		});
		// Expected clipboard text: a header line of column names separated by tabs, then one CRLF
		// line per row with values in double quotes. A true flag becomes "TAK" and any other value
		// "NIE", so a confirmed row named Anna reads "Anna"<tab>"TAK".
		StringBuilder expected = new StringBuilder(OrdersTableModel.COLUMN_NAME + "\t" + OrdersTableModel.COLUMN_CONFIRMED);
		for (int row = 0; row < 2; row++) {
			expected.append("\r\n\"").append(table.getValueAt(row, name)).append("\"\t")
					.append(Boolean.TRUE.equals(table.getValueAt(row, confirmed)) ? "\"TAK\"" : "\"NIE\"");
		}
		assertEquals(expected.toString(), Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
	}
}
