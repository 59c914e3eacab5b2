/*
 * Edits one product's price cell, then undoes and redoes the edit with Ctrl+Z and Ctrl+Y on the
 * table, with the ribbon undo button and with the taskbar redo button. After each step it checks
 * that both the cell and the updater's saved price match. The static helpers are package-visible:
 * products opens the products view, key delivers a synthetic Ctrl key press to the table's
 * listeners, and button reads a static button field of RibbonManager by reflection. A final undo
 * leaves the row as it was found.
 */
package lorlenex.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.lang.reflect.Field;

import javax.swing.JTable;

import org.junit.Test;
import org.pushingpixels.flamingo.api.common.AbstractCommandButton;

import lorlenex.AppFixture;
import lorlenex.Registry;
import lorlenex.models.tablemodels.ProductsTableModel;
import lorlenex.threads.ProductUpdater;
import lorlenex.utils.PriceUtils;

public class UndoManagerTest {

	@Test
	public void cellEditIsUndoneAndRedoneFromKeysRibbonAndTaskbar() throws Exception {
		Registry registry = AppFixture.start();
		JTable table = products(registry);
		ProductsTableModel model = (ProductsTableModel) table.getModel();
		int row = 0;
		int id = (Integer) model.getValueAt(row, ProductsTableModel.COLUMN_ID);
		String old = (String) model.getValueAt(row, ProductsTableModel.COLUMN_PRICE);
		// Recorded so the first undo can be checked to restore the modified flag as it was, not
		// just the price.
		boolean wasModified = registry.getProductsDao().isModified(id);

		// The edit goes through the model so it is recorded for undo; the value compared later is
		// read back from the model rather than taken as this literal.
		AppFixture.onEdt(() -> model.setValueAt("4321.5", row, ProductsTableModel.COLUMN_PRICE));
		String edited = (String) model.getValueAt(row, ProductsTableModel.COLUMN_PRICE);
		assertPrice(registry, model, id, edited);
		assertTrue(registry.getProductsDao().isModified(id));

		key(table, KeyEvent.VK_Z);
		assertPrice(registry, model, id, old);
		assertEquals(wasModified, registry.getProductsDao().isModified(id));
		key(table, KeyEvent.VK_Y);
		assertPrice(registry, model, id, edited);

		click(button("undoButton"));
		assertPrice(registry, model, id, old);
		AppFixture.waitFor(() -> button("taskbarButtonRedo").isEnabled(), 10);
		click(button("taskbarButtonRedo"));
		assertPrice(registry, model, id, edited);
		// After redoing the only undone edit, nothing is left to redo, so the ribbon redo button
		// must turn disabled.
		AppFixture.waitFor(() -> !button("redoButton").isEnabled(), 10);

		// leave it as it was
		key(table, KeyEvent.VK_Z);
		assertPrice(registry, model, id, old);
	}

	/** The cell shows the price and the background updater saved it. */
	private static void assertPrice(Registry registry, ProductsTableModel model, int id, String price) throws Exception {
		// Polls for up to 20 seconds until row 0 shows the price, the updater is idle and the
		// stored default stock price parses within 0.001 of it; for example, the cell text
		// "4321.5" is compared as a number with the DAO's value.
		AppFixture.waitFor(() -> price.equals(model.getValueAt(0, ProductsTableModel.COLUMN_PRICE)) && ProductUpdater.isReady()
				&& Math.abs(PriceUtils.parseFloat(price) - Double.parseDouble(registry.getProductsDao().getDefaultStockForApi(id).get("price").toString())) < 0.001, 20);
		Thread.sleep(300);
	}

	/** The products view, once its list is loaded. */
	static JTable products(Registry registry) throws Exception {
		AppFixture.onEdt(() -> registry.getMainView().selectProductsAction());
		JTable table = registry.getMainView().getProductsTable();
		AppFixture.waitFor(() -> registry.isDbReady() && table.isVisible() && table.getRowCount() >= 2, 30);
		return table;
	}

	static void key(JTable table, int code) throws Exception {
		AppFixture.onEdt(() -> {
			// Ctrl plus the given key code, pressed; the table's listeners are called directly
			// rather than through the event queue, so the undo or redo runs inside this onEdt
			// call.
			KeyEvent e = new KeyEvent(table, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, code, KeyEvent.CHAR_UNDEFINED);
			for (KeyListener l : table.getKeyListeners()) {
				l.keyPressed(e);
			}
		});
	}

	static void click(AbstractCommandButton button) throws Exception {
		AppFixture.onEdt(button::doActionClick);
	}

	/** One of the ribbon's or the taskbar's undo and clipboard buttons. */
	static AbstractCommandButton button(String name) throws Exception {
		// The buttons are static fields of RibbonManager, so after opening access the field is
		// read with a null target.
		Field f = RibbonManager.class.getDeclaredField(name);
		f.setAccessible(true);
		return (AbstractCommandButton) f.get(null);
	}
}
