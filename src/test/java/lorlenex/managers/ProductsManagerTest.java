/*
 * Runs price changes and product adding and removal as started from the products view's ribbon,
 * context menu and ProductsManager, checking table cells (decimal comma, two places), stored
 * values and error dialogs. The registry and table are static and set once. MainViewProductsTest
 * supplies the helpers that open menus, read cells and rows, wait for saves and close errors.
 * Every test puts changed prices back through set, which writes via the model and waits for the
 * save. The other-shop price column starts hidden here; a test that shows it hides it again.
 */
package lorlenex.managers;

import static lorlenex.models.tablemodels.ProductsTableModel.*;
import static lorlenex.views.MainViewProductsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.pushingpixels.flamingo.api.common.AbstractCommandButton;

import lorlenex.AppFixture;
import lorlenex.Registry;
import lorlenex.constants.Constants;
import lorlenex.models.vo.ProductImage;
import lorlenex.views.AddProductDialog;
import lorlenex.views.ChangePriceDialog;
import lorlenex.views.ChangePriceRelativeDialog;
import lorlenex.views.MainViewProductsTest;
import lorlenex.views.dialogs.ConfirmDialog;

/**
 * Price changes, adding and removing products, as started from the products view's ribbon and
 * context menu, and the rules ProductsManager applies to them.
 */
public class ProductsManagerTest {

	private static Registry registry;
	private static JTable table;

	@BeforeClass
	public static void start() throws Exception {
		MainViewProductsTest.start();
		registry = AppFixture.start();
		table = registry.getMainView().getProductsTable();
	}

	@After
	public void idle() throws Exception {
		MainViewProductsTest.ready();
	}

	@Test
	public void priceIsChangedByPercentForSelectedProducts() throws Exception {
		// Opens the price column's context menu for products 2 and 3 and picks the percent price
		// change.
		menu(COLUMN_PRICE, "changePriceMenuItem", 2, 3);
		ChangePriceDialog dialog = AppFixture.dialog(ChangePriceDialog.class);
		// not a number: the dialog says so and stays open
		change(dialog, "abc", true);
		closeError("error.validation.float");
		change(dialog, "-10", true);
		// A change of -10 percent: 49,99 × 0.9 = 44,991, shown as 44,99; 59,90 × 0.9 = 53,91.
		AppFixture.waitFor(() -> "44,99".equals(cell(2, COLUMN_PRICE)) && "53,91".equals(cell(3, COLUMN_PRICE)), 10);
		saved();
		assertEquals(44.99, price(2, "price"), 0.001);
		assertEquals(53.91, price(3, "price"), 0.001);
		set(2, COLUMN_PRICE, "49,99");
		set(3, COLUMN_PRICE, "59,90");
	}

	@Test
	public void otherPriceIsChangedByValueAndRelativeToPrice() throws Exception {
		// the column is hidden: the user is told to show it
		AppFixture.onEdt(() -> table.setRowSelectionInterval(0, table.getRowCount() - 1));
		ribbonButton("Zmień cenę w innym sklepie");
		// false means a value rather than a percent: 5 is added, so 399,00 becomes 404,00 for
		// product 1.
		change(AppFixture.dialog(ChangePriceDialog.class), "5", false);
		closeError("error.other.price.column.not.visible");

		AppFixture.onEdt(() -> columnBox(COLUMN_OTHER_SHOPS_PRICE).setSelected(true));
		try {
			AppFixture.onEdt(() -> table.setRowSelectionInterval(row(1), row(1)));
			ribbonButton("Zmień cenę w innym sklepie");
			change(AppFixture.dialog(ChangePriceDialog.class), "5", false);
			AppFixture.waitFor(() -> "404,00".equals(cell(1, COLUMN_OTHER_SHOPS_PRICE)), 10);

			menu(COLUMN_OTHER_SHOPS_PRICE, "changeOtherPriceRelativeMenuItem", 1, 2);
			// A change of -50 percent of each product's price, for example product 2's 49,99 × 0.5
			// = 24,995, which is rounded half up to 25,00.
			change(AppFixture.dialog(ChangePriceRelativeDialog.class), "-50", true);
			AppFixture.waitFor(() -> "149,50".equals(cell(1, COLUMN_OTHER_SHOPS_PRICE)) && "25,00".equals(cell(2, COLUMN_OTHER_SHOPS_PRICE)), 10);
			saved();
			assertEquals(149.5, price(1, "other_price"), 0.001);
			assertEquals(25.0, price(2, "other_price"), 0.001);
			set(1, COLUMN_OTHER_SHOPS_PRICE, "399,00");
			set(2, COLUMN_OTHER_SHOPS_PRICE, "0,00");
		} finally {
			// The column is hidden again in finally so later tests start with it hidden.
			AppFixture.onEdt(() -> columnBox(COLUMN_OTHER_SHOPS_PRICE).setSelected(false));
		}
	}

	@Test
	public void priceChangesRoundHalfUpAndStopAtZero() throws Exception {
		// 49.99 + 12.5% = 56.23875
		AppFixture.onEdt(() -> { table.setRowSelectionInterval(row(2), row(2)); registry.getProductsManager().changePrices(table, 12.5, true); });
		assertEquals("56,24", cell(2, COLUMN_PRICE));
		// a price would fall below zero: it becomes 0, which a price may not be, so it is refused
		AppFixture.onEdt(() -> { table.setRowSelectionInterval(row(2), row(2)); registry.getProductsManager().changePrices(table, -100.0, false); });
		closeError("error.validation.price.zero");
		assertEquals("56,24", cell(2, COLUMN_PRICE));
		set(2, COLUMN_PRICE, "49,99");
		// an other price may be 0: it stops there
		AppFixture.onEdt(() -> columnBox(COLUMN_OTHER_SHOPS_PRICE).setSelected(true));
		// The other-shop price of 399,00 minus 500 stops at 0,00 and is accepted.
		AppFixture.onEdt(() -> { table.setRowSelectionInterval(row(1), row(1)); registry.getProductsManager().changeOtherPrices(table, -500.0, false); });
		assertEquals("0,00", cell(1, COLUMN_OTHER_SHOPS_PRICE));
		set(1, COLUMN_OTHER_SHOPS_PRICE, "399,00");
		AppFixture.onEdt(() -> columnBox(COLUMN_OTHER_SHOPS_PRICE).setSelected(false));
	}

	@Test
	public void addedProductIsListedAndRemovedWithItsData() throws Exception {
		int id = add("Czapka zimowa", "CZA-200");
		assertEquals("Czapka zimowa", cell(id, COLUMN_NAME));
		// The new product is listed among the products waiting to be added.
		assertTrue(registry.getProductsDao().getProductIdsToAdd().contains(id));
		ProductImage image = new ProductImage();
		image.set("unic_name", "czapka-" + id);
		registry.getProductsManager().saveImages(id, new ProductImage[] { image });
		// the same picture added to a shop product too: both rows use one file
		File picture = new File(Constants.TMP_DIR, "czapka-" + id);
		// The file is created under TMP_DIR with the image's unic_name, and product 1 is given an
		// image with the same name, so both rows share one file.
		picture.createNewFile();
		ProductImage shared = new ProductImage();
		shared.set("unic_name", "czapka-" + id);
		registry.getProductsManager().saveImages(1, new ProductImage[] { shared });

		// a product from the shop can't be removed this way
		assertFalse(popupItem(COLUMN_NAME, "removeSelectedProducts", 1, id).isVisible());

		Object sorter = table.getRowSorter();
		menu(COLUMN_NAME, "removeSelectedProducts", id);
		AppFixture.click(AppFixture.dialog(ConfirmDialog.class), "Tak");
		// The wait ends after the reload sets a new sorter, product 1 is shown again, and the
		// database is ready.
		AppFixture.waitFor(() -> table.getRowSorter() != sorter && row(1) >= 0 && registry.isDbReady(), 30);
		assertTrue(row(id) < 0);
		assertFalse(registry.getProductsDao().productExists("CZA-200"));
		assertTrue(registry.getProductsDao().getProductTranslationsForApi(id).isEmpty());
		// Removal drops the code, the translations and the image ids of the removed product.
		assertTrue(registry.getGfxDao().getImagesIds(id).isEmpty());
		// the shop product's image keeps its file to upload
		assertTrue(picture.exists());
		// saveImages stored a gfx_id on the shared image object as a string. It is used here to
		// delete that image, the change is committed, and the file is removed.
		registry.getProductsManager().deleteGfx(Integer.valueOf((String) shared.get("gfx_id")));
		registry.getDao().commit();
		picture.delete();

		// the next added product (it takes the freed id) gets nothing of the removed one
		int next = add("Szalik", "SZA-201");
		assertEquals("Szalik", cell(next, COLUMN_NAME));
		// The next product has exactly one translation and no images, so nothing of the removed
		// product carries over.
		assertEquals(1, registry.getProductsDao().getProductTranslationsForApi(next).size());
		assertTrue(registry.getGfxDao().getImagesIds(next).isEmpty());
		Object sorter2 = table.getRowSorter();
		menu(COLUMN_NAME, "removeSelectedProducts", next);
		AppFixture.click(AppFixture.dialog(ConfirmDialog.class), "Tak");
		AppFixture.waitFor(() -> table.getRowSorter() != sorter2 && row(next) < 0, 30);
	}

	// ---- the user's steps

	private static double price(int id, String field) throws Exception {
		// Stored prices are strings, parsed to doubles for comparison.
		return Double.parseDouble((String) db(id).get(field));
	}

	/** A value put back as the table's editor hands it to the model. */
	private static void set(int id, String column, String value) throws Exception {
		// The view row of the product is converted to its model row, and the column name to its
		// model position, before calling setValueAt.
		AppFixture.onEdt(() -> table.getModel().setValueAt(value, table.convertRowIndexToModel(row(id)), getColumnPosition(column)));
		saved();
	}

	private static void change(ChangePriceDialog dialog, String value, boolean percent) throws Exception {
		// The text field and the percent or value radio button are found by their component names.
		AppFixture.onEdt(() -> {
			((JTextField) find(dialog, c -> "txtValue".equals(c.getName()))).setText(value);
			((AbstractButton) find(dialog, c -> (percent ? "radioPercent" : "radioValue").equals(c.getName()))).setSelected(true);
		});
		AppFixture.click(dialog, "Zmień");
	}

	private static void ribbonButton(String text) {
		Component button = ribbon(c -> c instanceof AbstractCommandButton && text.equals(((AbstractCommandButton) c).getText()));
		// The click is queued with invokeLater, so this thread stays free to look for the dialog
		// the click opens.
		SwingUtilities.invokeLater(((AbstractCommandButton) button)::doActionClick);
	}

	/** Ribbon Edit > Add product, with a price that is not a number first; returns the new id. */
	private static int add(String name, String code) throws Exception {
		// The first attempt uses the price "abc" so the float error is shown and closed; the price
		// is then corrected to 39,90 in the same dialog.
		ribbonButton("Dodaj produkt");
		AddProductDialog dialog = AppFixture.dialog(AddProductDialog.class);
		AppFixture.onEdt(() -> {
			((JTextField) find(dialog, c -> "txtName".equals(c.getName()))).setText(name);
			((JTextField) find(dialog, c -> "txtCode".equals(c.getName()))).setText(code);
			((JTextField) find(dialog, c -> "txtPrice".equals(c.getName()))).setText("abc");
			((JTextField) find(dialog, c -> "txtWeight".equals(c.getName()))).setText("0,2");
		});
		AppFixture.click(dialog, "Dodaj produkt");
		closeError("error.validation.float");
		AppFixture.onEdt(() -> ((JTextField) find(dialog, c -> "txtPrice".equals(c.getName()))).setText("39,90"));
		Object sorter = table.getRowSorter();
		AppFixture.click(dialog, "Dodaj produkt");
		// The wait ends after a reload sets a new sorter, the database is ready, and the code
		// exists.
		AppFixture.waitFor(() -> table.getRowSorter() != sorter && registry.isDbReady() && registry.getProductsDao().productExists(code), 30);
		// The new id is found by comparing each pending product's code, read in the session's
		// locale, with the code entered.
		for (Integer id : registry.getProductsDao().getProductIdsToAdd()) {
			if (code.equals(registry.getProductsDao().getSimpleProduct(id, registry.getSessionManager().getLocaleId()).get("code"))) {
				int found = id;
				// found is an effectively final copy of id, for use in the lambda.
				AppFixture.waitFor(() -> row(found) >= 0, 10);
				return id;
			}
		}
		// Reached only if no pending product has the entered code.
		throw new AssertionError("not added: " + code);
	}
}
