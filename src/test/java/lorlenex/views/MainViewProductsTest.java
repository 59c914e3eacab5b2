/*
 * The tests drive the products view and check each change twice: in the table through cell and in
 * the stored product through db. The registry, view and table are set once per class and kept in
 * static fields. ready is called at the start and after each test. It waits until the table shows
 * product 3, ProductUpdater is ready and the database is idle. saved waits the same way after an
 * edit. The public static helpers turn product ids into view rows, open the table's context menu
 * and search components by predicate. ProductDetailsTest reuses these helpers on the same static
 * table.
 */
package lorlenex.views;

import static lorlenex.models.tablemodels.ProductsTableModel.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.pushingpixels.flamingo.api.ribbon.AbstractRibbonBand;
import org.pushingpixels.flamingo.api.ribbon.JRibbon;

import lorlenex.AppFixture;
import lorlenex.Registry;
import lorlenex.models.filters.ProductFilter;
import lorlenex.models.vo.Category;
import lorlenex.models.vo.Product;
import lorlenex.threads.ProductUpdater;
import lorlenex.utils.MsgUtils;
import lorlenex.views.dialogs.ErrorDialog;

/**
 * The products view's jobs started from the main window as the user starts them: ribbon fields
 * and buttons, clicks on the table, its context menu and the dialogs they open.
 */
public class MainViewProductsTest {

	/**
	 * Static, so the helpers that ProductDetailsTest imports work on this same program and table.
	 */
	private static Registry registry;
	private static MainView view;
	private static JTable table;

	/** The running program with its products list loaded; also used by the other products view tests. */
	@BeforeClass
	public static void start() throws Exception {
		registry = AppFixture.start();
		view = registry.getMainView();
		table = view.getProductsTable();
		ready();
	}

	/** Each test leaves the list loaded and every edit saved. */
	@After
	public void idle() throws Exception {
		ready();
	}

	public static void ready() throws Exception {
		// Product 3 being listed means the list has loaded; the updater and the database must also
		// be idle, so no edit is still being saved. The limit is 60.
		AppFixture.waitFor(() -> table.isShowing() && row(3) >= 0 && ProductUpdater.isReady() && registry.isDbReady(), 60);
	}

	@Test
	public void filterShowsMatchingProductsAndClearingShowsAll() throws Exception {
		// Only product 1 matches the name "Kurtka".
		filter(() -> view.filterName.setText("Kurtka"));
		assertEquals(1, table.getRowCount());
		assertTrue(row(1) >= 0);
		// a category takes in its subcategories
		filter(() -> { view.filterName.setText(""); view.filterCategory.setSelectedItem("Odzież"); });
		assertEquals(2, table.getRowCount());
		assertTrue(row(3) < 0);

		// a price that is not a number: the user is told, the list stays
		AppFixture.onEdt(() -> { view.filterPriceFrom.setText("abc"); view.filterName.postActionEvent(); });
		closeError("error.validation.float");
		assertEquals(2, table.getRowCount());

		// The sorter is captured before the clear, so the wait below can tell when the reload
		// after it has finished.
		Object sorter = table.getRowSorter();
		AppFixture.onEdt(() -> {
			Component clear = ribbon(c -> c instanceof JLabel && "Wyczyść filtr".equals(((JLabel) c).getText()));
			// The clear control is a label, so it is clicked by sending it a MOUSE_CLICKED event
			// with one click.
			clear.dispatchEvent(new MouseEvent(clear, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
		});
		AppFixture.waitFor(() -> table.getRowSorter() != sorter && row(3) >= 0 && row(1) >= 0, 30);
		assertEquals("", view.filterPriceFrom.getText());
		// an empty filter shows everything
		filter(() -> { });
		assertTrue(table.getRowCount() >= 3);
	}

	@Test
	public void sortingByPriceComparesNumbers() throws Exception {
		// The first toggle sorts ascending by price and the second descending. Products 2, 3 and 1
		// must come out in numeric order and then in the reverse order.
		AppFixture.onEdt(() -> table.getRowSorter().toggleSortOrder(getColumnPosition(COLUMN_PRICE)));
		assertTrue(row(2) < row(3) && row(3) < row(1));
		AppFixture.onEdt(() -> table.getRowSorter().toggleSortOrder(getColumnPosition(COLUMN_PRICE)));
		assertTrue(row(1) < row(3) && row(3) < row(2));
		// Null sort keys bring back the unsorted model order for later tests.
		AppFixture.onEdt(() -> table.getRowSorter().setSortKeys(null));
	}

	@Test
	public void columnsAreShownAndHiddenFromTheViewTab() throws Exception {
		// The other shops' price column is hidden at first; the checkboxes in the ribbon show or
		// hide columns.
		assertTrue(col(COLUMN_OTHER_SHOPS_PRICE) < 0);
		AppFixture.onEdt(() -> columnBox(COLUMN_OTHER_SHOPS_PRICE).setSelected(true));
		assertTrue(col(COLUMN_OTHER_SHOPS_PRICE) >= 0);
		AppFixture.onEdt(() -> columnBox(COLUMN_DESCRIPTION).setSelected(false));
		assertTrue(col(COLUMN_DESCRIPTION) < 0);
		AppFixture.onEdt(() -> {
			columnBox(COLUMN_DESCRIPTION).setSelected(true);
			columnBox(COLUMN_OTHER_SHOPS_PRICE).setSelected(false);
		});
		assertTrue(col(COLUMN_DESCRIPTION) >= 0 && col(COLUMN_OTHER_SHOPS_PRICE) < 0);
	}

	@Test
	public void categoryTakesInAllSubcategoriesWhateverTheirIds() throws Exception {
		// Kurtki (2) gets a subcategory 32, which has a subcategory 42
		for (String path : Arrays.asList("1.2.32", "1.2.32.42")) {
			Category sub = new Category();
			sub.set("category_id", Integer.valueOf(path.substring(path.lastIndexOf('.') + 1)));
			sub.set("root", 0);
			sub.set("tree_order", 9);
			sub.set("path", path);
			sub.set("added", 0);
			registry.getCategoriesDao().addCategory(sub);
		}
		try {
			assertEquals(new HashSet<>(Arrays.asList("32", "42")), new HashSet<>(registry.getCategoriesDao().getCategoryChildren(2)));
		} finally {
			// The added categories are removed and committed even when the check fails.
			registry.getCategoriesDao().delete("categories", "category_id", 32);
			registry.getCategoriesDao().delete("categories", "category_id", 42);
			registry.getCategoriesDao().commit();
		}
	}

	@Test
	public void dataLanguageSwitchesNamesAndDictionaries() throws Exception {
		// Locale 2 turns the name, the category path and the unit into their translations; locale
		// 1 turns them back.
		language(2);
		assertEquals("Winter jacket", cell(1, COLUMN_NAME));
		assertEquals("Clothes » Jackets", cell(1, COLUMN_CATEGORY));
		assertEquals("pcs", cell(1, COLUMN_AMOUNT_UNIT));
		language(1);
		assertEquals("Kurtka zimowa", cell(1, COLUMN_NAME));
	}

	@Test
	public void categoryIsPickedFromTheTreeMenu() throws Exception {
		// The category tree menu is filled after the list loads, so the test waits until it has
		// items.
		AppFixture.waitFor(() -> view.menuSetCategoryMenuCustom.getMenuComponentCount() > 0, 10);
		pickCategory(3, "Odzież » Koszulki");
		assertEquals("Odzież » Koszulki", cell(3, COLUMN_CATEGORY));
		// The stored product holds its category id as a string.
		assertEquals("3", db(3).get("category_id"));
		pickCategory(3, "Spożywcze");
		assertEquals("4", db(3).get("category_id"));
	}

	@Test
	public void flagIsSetAndClearedForTheWholeSelectedColumn() throws Exception {
		// One menu item selects every row of the column.
		menu(COLUMN_ACTIVE, "selectColumnMenuItem", 1);
		assertEquals(table.getRowCount(), table.getSelectedRowCount());
		// The flag is cleared on the selected rows 1 to 3, then checked in both the table and the
		// stored products once the saves end.
		menu(COLUMN_ACTIVE, "unselectAll", 1, 2, 3);
		saved();
		for (int id = 1; id <= 3; id++) {
			assertEquals(false, cell(id, COLUMN_ACTIVE));
			assertEquals("0", db(id).get("active"));
		}
		menu(COLUMN_ACTIVE, "selectAll", 1, 2, 3);
		saved();
		assertEquals(true, cell(2, COLUMN_ACTIVE));
		assertEquals("1", db(2).get("active"));
	}

	@Test
	public void dictionaryValueIsAssignedToSelectedRows() throws Exception {
		// A dictionary value is picked by its menu text and set on every selected row.
		menu(COLUMN_PRODUCER, "Acme", 1, 2, 3);
		saved();
		assertEquals("Acme", cell(2, COLUMN_PRODUCER));
		assertEquals("Acme", db(2).get("producer_name"));
		menu(COLUMN_PRODUCER, "Polmark", 2);
		saved();
		assertEquals("Polmark", db(2).get("producer_name"));
	}

	@Test
	public void searchAndReplaceChangesSelectedNames() throws Exception {
		// nothing to search for: the dialog says so and stays
		menu(COLUMN_NAME, "menuSearchAndReplace", 1, 2, 3);
		ReplaceTextDialog dialog = AppFixture.dialog(ReplaceTextDialog.class);
		AppFixture.click(dialog, "Zamień");
		closeError(null);
		// All three names are selected, but only product 3 contains "Kawa", so product 1 keeps its
		// name.
		replace(dialog, "Kawa", "Cawa");
		AppFixture.waitFor(() -> "Cawa ziarnista".equals(cell(3, COLUMN_NAME)), 10);
		assertEquals("Kurtka zimowa", cell(1, COLUMN_NAME));
		saved();
		assertEquals("Cawa ziarnista", db(3).get("name"));

		// The old name is put back so other tests find it.
		menu(COLUMN_NAME, "menuSearchAndReplace", 3);
		replace(AppFixture.dialog(ReplaceTextDialog.class), "Cawa", "Kawa");
		AppFixture.waitFor(() -> "Kawa ziarnista".equals(cell(3, COLUMN_NAME)), 10);
		saved();
	}

	@Test
	public void descriptionsAreEditedInTheEditor() throws Exception {
		// The current description is kept so the test can restore it at the end.
		String old = registry.getProductsManager().getProductDescription(2);
		editText(2, COLUMN_DESCRIPTION, "<p>Len i bawełna.</p>");
		assertEquals("<p>Len i bawełna.</p>", registry.getProductsManager().getProductDescription(2));
		// The cell shows the text without its HTML tags.
		assertEquals("Len i bawełna.", cell(2, COLUMN_DESCRIPTION));
		editText(2, COLUMN_SHORT_DESCRIPTION, "Lekka");
		assertEquals("Lekka", registry.getProductsManager().getProductShortDescription(2));
		// Any edit marks the product as modified, which shows as 1 in that column.
		assertEquals(1, cell(2, COLUMN_MODIFIED));
		editText(2, COLUMN_DESCRIPTION, old);
		editText(2, COLUMN_SHORT_DESCRIPTION, "");
	}

	// ---- the user's steps

	/** View row of a product, -1 while it is not shown. */
	public static int row(int id) {
		try {
			// The id is read from view column 0. An exception while the list reloads also ends in
			// -1.
			for (int r = 0; r < table.getRowCount(); r++) {
				if (Integer.valueOf(id).equals(table.getValueAt(r, 0))) {
					return r;
				}
			}
		} catch (RuntimeException e) {
			// the list is being loaded
		}
		return -1;
	}

	public static int col(String column) {
		return table.convertColumnIndexToView(getColumnPosition(column));
	}

	public static Object cell(int id, String column) {
		// The view row is turned into a model row and the column is read by model position, so
		// sorting and hidden columns do not change the result.
		return table.getModel().getValueAt(table.convertRowIndexToModel(row(id)), getColumnPosition(column));
	}

	public static Product db(int id) throws Exception {
		// Read from the products manager with an empty filter and an empty list, so it reflects
		// what was saved, not what the table shows.
		return registry.getProductsManager().getProduct(id, new ProductFilter(), new ArrayList<String>());
	}

	public static void saved() throws Exception {
		AppFixture.waitFor(() -> ProductUpdater.isReady() && registry.isDbReady(), 20);
		// A further 300 ms pause follows once both report ready.
		Thread.sleep(300);
	}

	public static void click(int id, String column, int button, int count) {
		Rectangle r = table.getCellRect(row(id), col(column), true);
		// The event hits 2 pixels inside the cell; count 2 makes a double click.
		table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, r.x + 2, r.y + 2, count, false, button));
	}

	/** Selects the rows of the column, then picks the named item of the context menu. */
	public static void menu(String column, String item, int... ids) throws Exception {
		// Fails when the item is hidden for this selection. The click is queued because it can
		// open a dialog; the empty step then waits until the Swing thread has reached it.
		JMenuItem found = popupItem(column, item, ids);
		assertTrue(item, found.isVisible());
		SwingUtilities.invokeLater(found::doClick);
		AppFixture.onEdt(() -> { });
	}

	/** The named item of the context menu opened by a right click on the selected rows. */
	public static JMenuItem popupItem(String column, String item, int... ids) throws Exception {
		JMenuItem[] found = new JMenuItem[1];
		AppFixture.onEdt(() -> {
			for (int i = 0; i < ids.length; i++) {
				// The first id replaces the selection; each further id is toggled into it. A
				// repeated id would toggle its row out again.
				table.changeSelection(row(ids[i]), col(column), i > 0, false);
			}
			Rectangle r = table.getCellRect(row(ids[0]), col(column), true);
			// A left-button release is sent first, as at the end of a user's selection; then the
			// right click opens the context menu.
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, 0, 0, r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
			click(ids[0], column, MouseEvent.BUTTON3, 1);
			// The open popup is the first element of the menu selection path.
			JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
			// Items are matched by component name or by their visible text.
			found[0] = (JMenuItem) find(popup, c -> item.equals(c.getName()) || c instanceof JMenuItem && item.equals(((JMenuItem) c).getText()));
			// The popup is hidden before returning; the caller clicks the item afterwards.
			popup.setVisible(false);
		});
		return found[0];
	}

	private static void pickCategory(int id, String path) throws Exception {
		AppFixture.onEdt(() -> {
			table.changeSelection(row(id), col(COLUMN_CATEGORY), false, false);
			// A double click on a category cell opens the category tree menu.
			click(id, COLUMN_CATEGORY, MouseEvent.BUTTON1, 2);
			JPopupMenu popup = view.menuSetCategoryMenuCustom.getPopupMenu();
			assertTrue(popup.isVisible());
			// Each leaf item carries the full category path as its tooltip. Submenus are skipped,
			// since they hold items rather than set a category.
			JMenuItem item = (JMenuItem) find(popup, c -> c instanceof JMenuItem && !(c instanceof JMenu) && path.equals(((JMenuItem) c).getToolTipText()));
			popup.setVisible(false);
			// The item is clicked after the popup is hidden, as when a user picks it.
			item.doClick();
		});
		saved();
	}

	private static void editText(int id, String column, String text) throws Exception {
		AppFixture.onEdt(() -> table.changeSelection(row(id), col(column), false, false));
		// The double click is queued, since it opens the editor dialog that the test thread waits
		// for.
		SwingUtilities.invokeLater(() -> click(id, column, MouseEvent.BUTTON1, 2));
		DescriptionEditor editor = AppFixture.dialog(DescriptionEditor.class);
		AppFixture.onEdt(() -> ((javax.swing.text.JTextComponent) find(editor, c -> "txtSource".equals(c.getName()))).setText(text));
		AppFixture.click(editor, "Zapisz");
		// A saved editor closes; waiting for that ensures the save has run before the reads.
		AppFixture.waitFor(() -> !editor.isShowing(), 10);
		AppFixture.onEdt(() -> { });
	}

	private static void replace(ReplaceTextDialog dialog, String find, String replacement) throws Exception {
		AppFixture.onEdt(() -> {
			((JTextField) find(dialog, c -> "txtFind".equals(c.getName()))).setText(find);
			((JTextField) find(dialog, c -> "txtReplace".equals(c.getName()))).setText(replacement);
		});
		AppFixture.click(dialog, "Zamień");
	}

	/** Runs the filter from the ribbon's name field (Enter) after setting the fields. */
	private static void filter(Runnable fields) throws Exception {
		Object sorter = table.getRowSorter();
		// Fields are set and Enter is posted in one Swing step, so the filter runs on the new
		// values.
		AppFixture.onEdt(() -> { fields.run(); view.filterName.postActionEvent(); });
		// A new sorter, an idle database and a shown table mark the end of the reload.
		AppFixture.waitFor(() -> table.getRowSorter() != sorter && registry.isDbReady() && table.isShowing(), 30);
	}

	private static void language(int localeId) throws Exception {
		Object sorter = table.getRowSorter();
		AppFixture.onEdt(() -> {
			// The language combo box is the first combo box in band 1 of task 0.
			JComboBox<?> combo = (JComboBox<?>) find(registry.getMainView().getRibbon().getTask(0).getBand(1), c -> c instanceof JComboBox);
			for (int i = 0; i < combo.getItemCount(); i++) {
				// Each item's name is mapped to its locale id; if several items map to the same
				// id, the last one is selected.
				if (Integer.valueOf(localeId).equals(registry.getSessionManager().getLocaleId((String) combo.getItemAt(i)))) {
					combo.setSelectedIndex(i);
				}
			}
		});
		AppFixture.waitFor(() -> table.getRowSorter() != sorter && registry.isDbReady() && row(1) >= 0, 30);
	}

	public static void closeError(String key) throws Exception {
		ErrorDialog error = AppFixture.dialog(ErrorDialog.class);
		// A null key only checks that an error dialog appeared; otherwise the dialog must show the
		// message for that key.
		assertTrue(key == null || AppFixture.shows(error, MsgUtils.get(key)));
		AppFixture.onEdt(error::dispose);
	}

	public static JCheckBox columnBox(String column) {
		return (JCheckBox) ribbon(c -> c instanceof JCheckBox && column.equals(((AbstractButton) c).getText()));
	}

	/** A component of a band of the products view's ribbon tasks. */
	public static Component ribbon(Predicate<Component> p) {
		JRibbon ribbon = view.getRibbon();
		for (int g = 0; g < ribbon.getContextualTaskGroupCount(); g++) {
			for (int t = 0; t < ribbon.getContextualTaskGroup(g).getTaskCount(); t++) {
				for (AbstractRibbonBand<?> band : ribbon.getContextualTaskGroup(g).getTask(t).getBands()) {
					Component c = find(band, p);
					if (c != null) {
						return c;
					}
				}
			}
		}
		return null;
	}

	public static Component find(Component c, Predicate<Component> p) {
		// The node itself is tested first, so a container can match.
		if (p.test(c)) {
			return c;
		}
		// A JMenu keeps its items in its popup rather than among its own children, so its menu
		// components are searched instead.
		Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c instanceof Container ? ((Container) c).getComponents() : new Component[0];
		for (Component child : children) {
			Component found = find(child, p);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
