/*
 * Copies a price cell of the products table with keys and ribbon buttons, then checks paste, undo,
 * paste refused into another column, and Esc clearing the shared Clipboard singleton. It borrows
 * the key, click and button helpers from UndoManagerTest, and opens the products table through
 * UndoManagerTest.products.
 */
package lorlenex.managers;

import static lorlenex.managers.UndoManagerTest.button;
import static lorlenex.managers.UndoManagerTest.click;
import static lorlenex.managers.UndoManagerTest.key;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import javax.swing.JTable;

import org.junit.Test;

import lorlenex.AppFixture;
import lorlenex.Registry;
import lorlenex.models.Clipboard;
import lorlenex.models.tablemodels.ProductsTableModel;
import lorlenex.threads.ProductUpdater;
import lorlenex.utils.PriceUtils;

public class ClipboardManagerTest {

	@Test
	public void copiedCellIsPastedOnceIntoMatchingColumnsAndClearedWithEscape() throws Exception {
		Registry registry = AppFixture.start();
		JTable table = UndoManagerTest.products(registry);
		// Model column positions are converted to view indexes, because JTable.getValueAt takes
		// view columns.
		int price = table.convertColumnIndexToView(ProductsTableModel.getColumnPosition(ProductsTableModel.COLUMN_PRICE));
		int name = table.convertColumnIndexToView(ProductsTableModel.getColumnPosition(ProductsTableModel.COLUMN_NAME));
		Object copied = table.getValueAt(0, price);
		Object target = table.getValueAt(1, price);
		Object targetName = table.getValueAt(1, name);
		// The product id sits in model column 0, read through the model row behind view row 1.
		int targetId = (Integer) table.getModel().getValueAt(table.convertRowIndexToModel(1), 0);
		// The two prices must differ, otherwise the paste could not be told apart from no paste.
		assertNotEquals(copied, target);

		// Ctrl+C, Ctrl+V: the price is pasted and saved, and the clipboard is used up
		select(table, 0, price);
		key(table, KeyEvent.VK_C);
		assertFalse(Clipboard.getInstance().isEmpty());
		// The copy enables the paste and clear buttons; the test waits for both before pasting.
		AppFixture.waitFor(() -> button("pasteButton").isEnabled() && button("taskbarButtonClear").isEnabled(), 10);
		select(table, 1, price);
		key(table, KeyEvent.VK_V);
		assertEquals(copied, table.getValueAt(1, price));
		// The wait ends when the updater is idle and the target's stored default-stock price,
		// parsed as a double, is within 0.001 of the copied text parsed by PriceUtils.
		AppFixture.waitFor(() -> ProductUpdater.isReady() && Math.abs(PriceUtils.parseFloat((String) copied)
				- Double.parseDouble(registry.getProductsDao().getDefaultStockForApi(targetId).get("price").toString())) < 0.001, 20);
		// A single paste uses up the clipboard.
		assertTrue(Clipboard.getInstance().isEmpty());
		key(table, KeyEvent.VK_Z);
		// Undo brings back the target's old price.
		assertEquals(target, table.getValueAt(1, price));

		// a price is not pasted into the name column
		select(table, 0, price);
		click(button("taskbarButtonCopy"));
		select(table, 1, name);
		click(button("pasteButton"));
		// Pasting a price into the name column leaves the name unchanged and keeps the clipboard
		// filled.
		assertEquals(targetName, table.getValueAt(1, name));
		assertFalse(Clipboard.getInstance().isEmpty());

		// Esc empties the clipboard
		key(table, KeyEvent.VK_ESCAPE);
		assertTrue(Clipboard.getInstance().isEmpty());
		AppFixture.waitFor(() -> !button("pasteButton").isEnabled() && !button("taskbarButtonPaste").isEnabled(), 10);
		// The test ends only once the updater is idle and the database is ready.
		AppFixture.waitFor(() -> ProductUpdater.isReady() && registry.isDbReady(), 20);
	}

	private static void select(JTable table, int row, int column) throws Exception {
		AppFixture.onEdt(() -> table.changeSelection(row, column, false, false));
	}
}
