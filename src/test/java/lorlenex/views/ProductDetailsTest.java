/*
 * The tests check the product details under the products table against the DAOs: the gallery, the
 * stocks (variants) and the attribute editors. The class reuses MainViewProductsTest's static
 * state and helpers and starts that class first, so row, click and cell work on the same products
 * table. Each test opens the details as a user would: it selects the tab holding the details
 * component and clicks the product's name. Edits are made through table editors, mouse events on
 * cells, context menus and dialogs. The tests then wait until the DAOs or the table models show
 * the result.
 */
package lorlenex.views;

import static lorlenex.views.MainViewProductsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import lorlenex.AppFixture;
import lorlenex.Registry;
import lorlenex.constants.Constants;
import lorlenex.models.tablemodels.GalleryTableModel;
import lorlenex.models.tablemodels.ProductStocksTableModel;
import lorlenex.models.tablemodels.ProductsTableModel;
import lorlenex.models.vo.AttributeValue;
import lorlenex.models.vo.ProductStock;
import lorlenex.utils.IconsCache;
import lorlenex.views.dialogs.ConfirmDialog;

/**
 * The product details under the products table (gallery, variants, attributes), for the product
 * the user clicks.
 */
public class ProductDetailsTest {

	private static Registry registry;
	private static MainView view;
	private static JTable gallery;
	private static JTable stocks;

	@BeforeClass
	public static void start() throws Exception {
		// Must run first: the statically imported helpers read MainViewProductsTest's table field,
		// which its start sets.
		MainViewProductsTest.start();
		registry = AppFixture.start();
		view = registry.getMainView();
		// The gallery table has no getter, so it is found by its component name.
		gallery = (JTable) find(view, c -> "tableGallery".equals(c.getName()));
		stocks = view.getStocksTable();
	}

	@After
	public void idle() throws Exception {
		MainViewProductsTest.ready();
	}

	@Test
	public void galleryImagesAreAddedRenamedReorderedAndDeleted() throws Exception {
		show(2, gallery);
		// Product 2 starts with one image; the table is enabled once its images have loaded.
		AppFixture.waitFor(() -> gallery.getModel() instanceof GalleryTableModel && gallery.getRowCount() == 1 && gallery.isEnabled(), 10);
		// The click is queued, since it opens the dialog the test waits for.
		SwingUtilities.invokeLater(((AbstractButton) find(view, c -> "btnAddImages".equals(c.getName())))::doClick);
		AddImagesDialog dialog = AppFixture.dialog(AddImagesDialog.class);
		// no files chosen yet: the dialog says so
		AppFixture.click(dialog, "Dodaj zdjęcia");
		closeError(null);
		AppFixture.click(dialog, "Wybierz pliki");
		JFileChooser[] chooser = new JFileChooser[1];
		// The file chooser lives in a window owned by the dialog. Each showing window is searched,
		// and a chooser already found is kept.
		AppFixture.waitFor(() -> {
			for (Window w : dialog.getOwnedWindows()) {
				chooser[0] = w.isShowing() ? (JFileChooser) find(w, c -> c instanceof JFileChooser) : chooser[0];
			}
			return chooser[0] != null;
		}, 10);
		File[] files = { image("czerwony", 0xff0000), image("zielony", 0x00ff00) };
		AppFixture.onEdt(() -> {
			chooser[0].setSelectedFiles(files);
			// Approving the selection puts both files into the dialog, as a user's choice would.
			chooser[0].approveSelection();
		});
		AppFixture.click(dialog, "Dodaj zdjęcia");
		AppFixture.waitFor(() -> gallery.getRowCount() == 3, 10);
		// An empty round trip lets the table's queued updates run before it is compared with the
		// database.
		AppFixture.onEdt(() -> { });
		// The gallery's id order must match the stored image order.
		assertEquals(ids(), dbIds());
		// The image's name comes from its file name without the extension.
		assertEquals("czerwony", gallery.getModel().getValueAt(1, 2));
		// Each added image is copied to the temporary directory under its stored unique name.
		assertTrue(new File(Constants.TMP_DIR, (String) registry.getGfxDao().getImages(2).get(1).get("unic_name")).exists());

		// the name edited in place
		AppFixture.onEdt(() -> {
			// Editing in place and stopping the editor saves the new name at once.
			gallery.editCellAt(1, 2);
			((JTextField) gallery.getEditorComponent()).setText("czerwona czapka");
			gallery.getCellEditor().stopCellEditing();
		});
		assertEquals("czerwona czapka", registry.getGfxDao().getImages(2).get(1).get("name"));

		// the last image dragged to the top
		AppFixture.onEdt(() -> {
			// A drag from row 2 through row 1 to row 0 moves the last image to the top; the new
			// order is stored and the gallery is marked as modified.
			gallery.changeSelection(2, 2, false, false);
			mouse(gallery, MouseEvent.MOUSE_PRESSED, 2, 2, 1);
			mouse(gallery, MouseEvent.MOUSE_DRAGGED, 1, 2, 1);
			mouse(gallery, MouseEvent.MOUSE_DRAGGED, 0, 2, 1);
			mouse(gallery, MouseEvent.MOUSE_RELEASED, 0, 2, 1);
		});
		assertEquals("zielony", gallery.getModel().getValueAt(0, 2));
		assertEquals(ids(), dbIds());
		assertTrue(registry.getProductsDao().isGfxModified(2));

		// both added images deleted with the delete cell
		for (int left = 2; left >= 1; left--) {
			// The row whose id is "3" is kept and the other top row is deleted, so the count goes
			// from 3 to 2 to 1 and only the two added images go.
			int r = "3".equals(gallery.getModel().getValueAt(0, 0)) ? 1 : 0;
			int rows = left;
			AppFixture.onEdt(() -> gallery.changeSelection(r, 3, false, false));
			// The click is queued because the delete cell opens a confirmation dialog.
			SwingUtilities.invokeLater(() -> mouse(gallery, MouseEvent.MOUSE_CLICKED, r, 3, MouseEvent.BUTTON1));
			AppFixture.click(AppFixture.dialog(ConfirmDialog.class), "Tak");
			AppFixture.waitFor(() -> gallery.getRowCount() == rows, 10);
		}
		assertEquals(ids(), dbIds());
	}

	/** A shop image's thumbnail is its picture from the shop, 80x60 there, at the row height. */
	@Test
	public void galleryShowsThumbnailsServedByTheShop() throws Exception {
		show(1, gallery);
		ImageIcon loading = IconsCache.getIcon("lorlenex/resources/icons/loading.png");
		AppFixture.waitFor(() -> gallery.getModel() instanceof GalleryTableModel && gallery.getRowCount() == 2
				&& gallery.getModel().getValueAt(0, 1) != loading, 10);
		ImageIcon thumb = (ImageIcon) gallery.getModel().getValueAt(0, 1);
		// not the 48x48 placeholder
		assertEquals(64, thumb.getIconWidth());
		assertEquals(48, thumb.getIconHeight());
	}

	@Test
	public void variantsAreEditedRepricedAndDeleted() throws Exception {
		show(2, stocks);
		// Product 2 has two variants, stored as stocks 5 and 6.
		AppFixture.waitFor(() -> stocks.getModel() instanceof ProductStocksTableModel && stocks.getRowCount() == 2, 10);
		// not a number: refused
		editStock(0, ProductStocksTableModel.COLUMN_IN_STOCK, "x");
		closeError("error.validation.float");
		editStock(0, ProductStocksTableModel.COLUMN_IN_STOCK, "14");
		// Stock 5 belongs to row 0; the stored stock is a string, so it is parsed before
		// comparing.
		AppFixture.waitFor(() -> 14.0 == Double.parseDouble((String) stock(5).get("stock")), 10);

		// +10%: a variant without a price of its own starts from the product's price
		AppFixture.onEdt(() -> {
			int col = ProductStocksTableModel.getColumnPosition(ProductStocksTableModel.COLUMN_PRICE);
			stocks.changeSelection(0, col, false, false);
			// Toggling adds the second price cell, so both variants are repriced.
			stocks.changeSelection(1, col, false, true);
			// A right click on the selected cells opens the stocks context menu.
			mouse(stocks, MouseEvent.MOUSE_CLICKED, 1, col, MouseEvent.BUTTON3);
			JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
			JMenuItem item = (JMenuItem) find(popup, c -> "changePriceMenuItemStocks".equals(c.getName()));
			assertTrue(item.isVisible());
			popup.setVisible(false);
			SwingUtilities.invokeLater(item::doClick);
		});
		ChangePriceDialog dialog = AppFixture.dialog(ChangePriceDialog.class);
		AppFixture.onEdt(() -> {
			((JTextField) find(dialog, c -> "txtValue".equals(c.getName()))).setText("10");
			((AbstractButton) find(dialog, c -> "radioPercent".equals(c.getName()))).setSelected(true);
		});
		AppFixture.click(dialog, "Zmień");
		// Prices are shown with a decimal comma. The second variant shows a signed amount,
		// matching its stored price_type of 2.
		AppFixture.waitFor(() -> "54,99".equals(stocks.getModel().getValueAt(0, 5)) && "+5,50".equals(stocks.getModel().getValueAt(1, 5)), 10);
		assertEquals("1", stock(5).get("price_type"));
		assertEquals(54.99, Double.parseDouble((String) stock(5).get("price")), 0.001);
		assertEquals("2", stock(6).get("price_type"));
		assertEquals(5.5, Double.parseDouble((String) stock(6).get("price")), 0.001);
		// Repricing a variant marks its product as modified.
		assertEquals(1, cell(2, ProductsTableModel.COLUMN_MODIFIED));

		// the second variant deleted with its delete cell
		AppFixture.onEdt(() -> stocks.changeSelection(1, 9, false, false));
		SwingUtilities.invokeLater(() -> mouse(stocks, MouseEvent.MOUSE_CLICKED, 1, 9, MouseEvent.BUTTON1));
		AppFixture.click(AppFixture.dialog(ConfirmDialog.class), "Tak");
		AppFixture.waitFor(() -> stocks.getRowCount() == 1, 10);
		// The deleted stock is recorded as deleted.
		assertTrue(registry.getStocksDao().isStockDeleted(6));

		// The first variant's stock is set to 15 and its price is emptied.
		editStock(0, ProductStocksTableModel.COLUMN_IN_STOCK, "15");
		editStock(0, ProductStocksTableModel.COLUMN_PRICE, "");
	}

	@Test
	public void attributesAreSavedAsTheyAreChanged() throws Exception {
		// Shows the product's attributes by selecting the tab that holds the attributes container.
		show(1, find(view, c -> "attributesContainer".equals(c.getName())));
		JTextField material = (JTextField) attribute(c -> c instanceof JTextField);
		JCheckBox waterproof = (JCheckBox) attribute(c -> c instanceof JCheckBox);
		JComboBox<?> season = (JComboBox<?>) attribute(c -> c instanceof JComboBox);
		AppFixture.onEdt(() -> {
			material.setText("wełna");
			// The text field saves when it loses focus, so its focus listeners are called
			// directly; setText alone stores nothing.
			for (FocusListener l : material.getFocusListeners()) {
				l.focusLost(new FocusEvent(material, FocusEvent.FOCUS_LOST));
			}
			waterproof.doClick();
			season.setSelectedItem("lato");
		});
		// Values come back in the order the DAO returns them: the text, the checkbox as "0" or
		// "1", and the chosen season. The first click gives "0" and the second "1".
		assertEquals("[wełna, 0, lato]", values(1).toString());
		// A saved attribute change gives the product a status above zero.
		assertTrue(registry.getProductsManager().getProductStatus(1) > 0);
		AppFixture.onEdt(() -> {
			material.setText("poliester");
			for (FocusListener l : material.getFocusListeners()) {
				l.focusLost(new FocusEvent(material, FocusEvent.FOCUS_LOST));
			}
			waterproof.doClick();
			season.setSelectedItem("zima");
		});
		assertEquals("[poliester, 1, zima]", values(1).toString());
	}

	// ---- the user's steps

	/** A click on the product's name: its details are loaded below the table. */
	private static void show(int id, Component details) throws Exception {
		AppFixture.onEdt(() -> {
			// The tab that contains the details component is selected before the product is
			// clicked.
			JTabbedPane tabs = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, details);
			for (int i = 0; i < tabs.getTabCount(); i++) {
				if (SwingUtilities.isDescendingFrom(details, tabs.getComponentAt(i))) {
					tabs.setSelectedIndex(i);
				}
			}
			JTable table = view.getProductsTable();
			// The row is selected first; the following click on its name loads the details.
			table.changeSelection(row(id), 1, false, false);
			click(id, ProductsTableModel.COLUMN_NAME, MouseEvent.BUTTON1, 1);
		});
	}

	private static void mouse(JTable table, int type, int row, int col, int button) {
		Rectangle r = table.getCellRect(row, col, true);
		// A drag carries the left-button-down mask and no button, as a real drag would; other
		// events carry the given button and no modifiers.
		table.dispatchEvent(new MouseEvent(table, type, System.currentTimeMillis(), type == MouseEvent.MOUSE_DRAGGED ? MouseEvent.BUTTON1_DOWN_MASK : 0,
				r.x + 2, r.y + 2, 1, false, type == MouseEvent.MOUSE_DRAGGED ? 0 : button));
	}

	private static void editStock(int row, String column, String value) throws Exception {
		AppFixture.onEdt(() -> {
			int col = ProductStocksTableModel.getColumnPosition(column);
			stocks.changeSelection(row, col, false, false);
			// The cell editor's text is replaced and the editor is stopped, which commits the
			// value as if the user had typed it.
			stocks.editCellAt(row, col);
			((JTextField) stocks.getEditorComponent()).setText(value);
			stocks.getCellEditor().stopCellEditing();
		});
	}

	private static ProductStock stock(int id) throws Exception {
		return registry.getStocksDao().getStock(id);
	}

	private static List<String> dbIds() throws Exception {
		List<String> ids = new ArrayList<String>();
		// The stored image ids of product 2, in the stored order.
		for (lorlenex.models.vo.ProductImage image : registry.getGfxDao().getImages(2)) {
			ids.add((String) image.get("gfx_id"));
		}
		return ids;
	}

	private static List<String> ids() {
		List<String> ids = new ArrayList<String>();
		for (int r = 0; r < gallery.getRowCount(); r++) {
			// Ids from model column 0, in row order, to compare with the stored order.
			ids.add((String) gallery.getModel().getValueAt(r, 0));
		}
		return ids;
	}

	private static File image(String name, int rgb) throws Exception {
		File file = new File(Constants.getAppDir(), name + ".jpg");
		// A 40x30 picture with only pixel (0, 0) set to the color. The canonical path returned is
		// the one given to the file chooser.
		BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, rgb);
		ImageIO.write(image, "jpg", file);
		return file.getCanonicalFile();
	}

	private static Component attribute(java.util.function.Predicate<Component> p) throws Exception {
		Component panel = find(view, c -> "attributesContainer".equals(c.getName()));
		// Waits until the panel is visible and holds a matching editor, since the attributes load
		// after the product is clicked.
		AppFixture.waitFor(() -> find(panel, p) != null && panel.isVisible(), 10);
		return find(panel, p);
	}

	private static List<String> values(int productId) throws Exception {
		List<String> values = new ArrayList<String>();
		for (AttributeValue v : registry.getAttributesDao().getAttributesValues(productId)) {
			// Each stored value is kept as the string the DAO returns.
			values.add((String) v.get("value"));
		}
		return values;
	}
}
