/*
 * Exercises in-place editing of the products table the way a user does it. edit clicks a cell,
 * opens its editor with editCellAt, sets a combo selection or a text, and stops editing. enter
 * sends an Enter key press to the table's key listeners to switch the active check box. The static
 * registry and table are set once in start. The MainViewProductsTest helpers map product ids to
 * view rows and column names to view columns, read cells and database rows, and wait for saves.
 * Each test puts back the values it changed, and idle waits after every test for the view to be
 * ready.
 */
package lorlenex.listeners;

import static lorlenex.models.tablemodels.ProductsTableModel.*;
import static lorlenex.views.MainViewProductsTest.cell;
import static lorlenex.views.MainViewProductsTest.col;
import static lorlenex.views.MainViewProductsTest.db;
import static lorlenex.views.MainViewProductsTest.row;
import static lorlenex.views.MainViewProductsTest.saved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import lorlenex.AppFixture;
import lorlenex.Registry;
import lorlenex.models.vo.Product;
import lorlenex.utils.MsgUtils;
import lorlenex.views.MainViewProductsTest;
import lorlenex.views.dialogs.ErrorDialog;

/**
 * Cells of the products table edited in place as the user edits them (a click installs the
 * column's editor, the editor hands the value to the model), saved by the listener and the
 * updater into the local database.
 */
public class ProductsTableModelListenerTest {

	private static Registry registry;
	private static JTable table;

	@BeforeClass
	public static void start() throws Exception {
		// MainViewProductsTest.start runs before AppFixture.start, and both fields are filled
		// before any test uses them.
		MainViewProductsTest.start();
		registry = AppFixture.start();
		table = registry.getMainView().getProductsTable();
	}

	@After
	public void idle() throws Exception {
		MainViewProductsTest.ready();
	}

	@Test
	public void editedCellsAreSavedAndKeptAfterReload() throws Exception {
		// columns and values are paired by index, so both arrays must keep the same length and
		// order.
		String[] columns = { COLUMN_NAME, COLUMN_WEIGHT, COLUMN_PRODUCER, COLUMN_VAT, COLUMN_AMOUNT_UNIT, COLUMN_AVAILABLE, COLUMN_DELIVERY };
		Object[] values = { "Koszulka lniana", "0,35", "Acme", "VAT 8%", "kg", "Na zamówienie", "24 godziny" };
		Object[] old = new Object[columns.length];
		for (int i = 0; i < columns.length; i++) {
			// Each old cell value is captured before its edit so the final loop can restore it.
			old[i] = cell(2, columns[i]);
			edit(2, columns[i], values[i]);
		}
		// The active column is switched separately with Enter, because a check box has no combo or
		// text editor for edit to fill. One switch gives active "0", and the second switch at the
		// end brings back "1".
		enter(2, COLUMN_ACTIVE);
		saved();

		Product p = db(2);
		assertEquals("Koszulka lniana", p.get("name"));
		assertEquals("Acme", p.get("producer_name"));
		assertEquals("VAT 8%", p.get("tax_name"));
		// The unit, availability and delivery names chosen in the combos are stored as their ids.
		assertEquals("2", p.get("unit_id"));
		assertEquals("2", p.get("availability_id"));
		assertEquals("1", p.get("delivery_id"));
		// The weight was typed with a decimal comma ("0,35") and is stored as a string that parses
		// to 0.35.
		assertEquals(0.35, Double.parseDouble((String) p.get("weight")), 0.001);
		assertEquals("0", p.get("active"));
		assertEquals("1", p.get("modified"));

		// After a full reload, every cell must show the typed value again, and the column name
		// serves as the assertion message.
		reload();
		for (int i = 0; i < columns.length; i++) {
			assertEquals(columns[i], values[i], cell(2, columns[i]));
		}
		assertEquals(false, cell(2, COLUMN_ACTIVE));

		for (int i = 0; i < columns.length; i++) {
			edit(2, columns[i], old[i]);
		}
		enter(2, COLUMN_ACTIVE);
		saved();
		assertEquals("1", db(2).get("active"));
	}

	@Test
	public void rejectedValuesReachNeitherTheTableNorTheDatabase() throws Exception {
		// Each entry holds a column, an input that must be refused, and the message key whose text
		// the error dialog must show.
		Object[][] mistakes = {
				{ COLUMN_PRICE, "abc", "error.validation.float" },
				{ COLUMN_PRICE, "0", "error.validation.price.zero" },
				{ COLUMN_NAME, "", "error.validation.product.name" },
				{ COLUMN_CODE, "KUR-001", "error.validation.product.code.exists" },
				{ COLUMN_WEIGHT, "-1", "error.validation.weight.zero" },
				{ COLUMN_AMOUNT, "-5", "error.validation.float.negative" } };
		for (Object[] m : mistakes) {
			// The cell is read before the edit; once the dialog is closed it must still hold that
			// value.
			Object old = cell(3, (String) m[0]);
			edit(3, (String) m[0], m[1]);
			ErrorDialog error = AppFixture.dialog(ErrorDialog.class);
			assertTrue(AppFixture.shows(error, MsgUtils.get((String) m[2])));
			AppFixture.onEdt(error::dispose);
			assertEquals(old, cell(3, (String) m[0]));
		}
		saved();
		Product p = db(3);
		// Product 3's stored price and code are unchanged after all the refused edits, including
		// the attempt to reuse another product's code.
		assertEquals(59.9, Double.parseDouble((String) p.get("price")), 0.001);
		assertEquals("KAW-003", p.get("code"));
	}

	/** A unit without fractions cuts the stock the table shows, and that stock is the one saved. */
	@Test
	public void unitWithoutFractionsSavesTheWholeStock() throws Exception {
		// The unit and stock are captured first, and the finally block restores them even if an
		// assertion fails.
		Object unit = cell(2, COLUMN_AMOUNT_UNIT);
		Object stock = cell(2, COLUMN_AMOUNT);
		try {
			edit(2, COLUMN_AMOUNT_UNIT, "kg");
			// The stock 7,5 is accepted while the unit is kg. After the unit switches to one
			// without fractions, the table shows 7, and 7.0 is the stock saved for product 2.
			edit(2, COLUMN_AMOUNT, "7,5");
			edit(2, COLUMN_AMOUNT_UNIT, "szt.");
			saved();
			assertEquals("7", cell(2, COLUMN_AMOUNT));
			assertEquals(7.0, registry.getProductsDao().getProductsStocks().get(2), 0.001);
		} finally {
			edit(2, COLUMN_AMOUNT_UNIT, unit);
			edit(2, COLUMN_AMOUNT, stock);
			saved();
		}
	}

	// ---- the user's steps

	/** A click on the cell (installs the column's editor), then the editor's value committed. */
	private static void edit(int id, String column, Object value) throws Exception {
		AppFixture.onEdt(() -> {
			// The click selects the cell before editCellAt starts editing it.
			click(row(id), col(column));
			table.editCellAt(row(id), col(column));
			Component editor = table.getEditorComponent();
			// A combo editor gets the value as its selected item. Any other editor is cast to
			// JTextField and the value to String, so a text column must be given a String.
			if (editor instanceof JComboBox) {
				((JComboBox<?>) editor).setSelectedItem(value);
			} else {
				((JTextField) editor).setText((String) value);
			}
			// A combo may already have committed its selection and ended editing, so
			// stopCellEditing is called only while an edit is still open.
			if (table.isEditing()) {
				table.getCellEditor().stopCellEditing();
			}
		});
	}

	/** A click on the cell, then Enter: a check box is switched and committed at once. */
	private static void enter(int id, String column) throws Exception {
		AppFixture.onEdt(() -> {
			click(row(id), col(column));
			// The Enter key press, with no modifiers, is handed straight to each key listener
			// rather than posted to the event queue, so its effect is complete before this block
			// returns.
			KeyEvent e = new KeyEvent(table, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n');
			for (KeyListener l : table.getKeyListeners()) {
				l.keyPressed(e);
			}
			// The assertion passes if the editor is not a check box, or if editing has already
			// ended.
			assertTrue(!(table.getEditorComponent() instanceof JCheckBox) || !table.isEditing());
		});
	}

	private static void click(int row, int col) {
		// Neither toggling nor extending, so this cell becomes the only selection.
		table.changeSelection(row, col, false, false);
		Rectangle r = table.getCellRect(row, col, true);
		// dispatchEvent delivers a single left-button click, 2 pixels inside the cell's corner,
		// before returning.
		table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
	}

	private static void reload() throws Exception {
		Object sorter = table.getRowSorter();
		AppFixture.onEdt(() -> registry.getMainView().reload());
		// The wait ends once a new sorter is set, the database is ready, and product 2 is back
		// among the view rows.
		AppFixture.waitFor(() -> table.getRowSorter() != sorter && registry.isDbReady() && row(2) >= 0, 30);
	}
}
