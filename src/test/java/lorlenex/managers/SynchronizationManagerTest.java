package lorlenex.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.pushingpixels.flamingo.api.common.AbstractCommandButton;
import org.pushingpixels.flamingo.api.ribbon.AbstractRibbonBand;

import lorlenex.AppFixture;
import lorlenex.Registry;
import lorlenex.config.Config;
import lorlenex.config.ConfigBean;
import lorlenex.constants.Constants;
import lorlenex.models.tablemodels.OrdersTableModel;
import lorlenex.models.tablemodels.ProductsTableModel;
import lorlenex.models.vo.ProductImage;
import lorlenex.models.vo.ProductStock;
import lorlenex.threads.DownloadAllThread;
import lorlenex.threads.ProductUpdater;
import lorlenex.utils.FileUtils;
import lorlenex.utils.MsgUtils;
import lorlenex.views.AddProductDialog;
import lorlenex.views.LoadingDialog;
import lorlenex.views.dialogs.ErrorDialog;
import lorlenex.views.dialogs.InformationDialog;
import lorlenex.views.wizard.sync.SyncWizard1;
import stubs.shop.ShopServer;
import stubs.shop.ShopStore;

/**
 * Synchronization with the shop, run as the user runs it (ribbon Data > Synchronization, the wizard),
 * against a shop stand-in of its own: the program is pointed at it for this class and back at the
 * shared shop afterwards, with a full download so later tests find the shared data again.
 */
public class SynchronizationManagerTest {

	private static Registry registry;
	private static ShopServer ownShop;
	private static ShopStore shop;
	private static String sharedShopUrl;

	@BeforeClass
	public static void useOwnShop() throws Exception {
		registry = AppFixture.start();
		ownShop = ShopServer.start(0, new File("stubs/src/main/resources/stubs/shop/sample-shop.xml"));
		shop = ownShop.getStore();
		// The shared shop's address is kept here so it can be restored once this class is done.
		sharedShopUrl = cfg().getShopUrl();
		cfg().setShopUrl("http://127.0.0.1:" + ownShop.getPort());
		sync();
	}

	@AfterClass
	public static void backToSharedShop() throws Exception {
		cfg().setShopUrl(sharedShopUrl);
		// The config is saved so the shared shop's address is the one stored again.
		Config.getInstance().save();
		ownShop.stop();
		Object sorter = products().getRowSorter();
		// The download is run on this thread; the wait below covers the list reload that follows
		// it.
		new DownloadAllThread().run();
		// the products list is loaded again (a new sorter is set at its end)
		AppFixture.waitFor(() -> products().getRowSorter() != sorter, 30);
		settle();
	}

	@Test
	public void localEditsReachTheShop() throws Exception {
		// In the sample shop, product 3's default stock is stock 7, where the price is checked
		// after the run.
		edit(3, ProductsTableModel.COLUMN_PRICE, "77.70");
		edit(2, ProductsTableModel.COLUMN_NAME, "Koszulka z programu");
		edit(2, ProductsTableModel.COLUMN_CATEGORY, registry.getSessionManager().getCategoryName(2));
		edit(2, ProductsTableModel.COLUMN_DESCRIPTION, "<p>Opis z programu</p>");
		registry.getProductsManager().saveProductDescription(2, "<p>Opis z programu</p>");
		// Stock 6 is removed only here, and the run must delete it in the shop as well.
		registry.getStocksManager().removeProductStock(6);
		editOrder(1, registry.getSessionManager().getStatusName(2));
		int added = addProduct("Czapka z programu", "CZA-100");
		// as an attribute edit in the details marks it
		registry.getProductsDao().setProductAttributesModified(1, 1);
		// Committed so the run reads the attribute flag.
		registry.getProductsDao().commit();
		// a variant's stock with a fraction, as the variants table saves it
		ProductStock variant = new ProductStock();
		variant.set("stock_id", 2);
		variant.set("modified", 1);
		variant.set("stock", 4.5);
		registry.getStocksManager().updateStock(variant);
		// Stock 2 is marked as changed so the run sends it.
		registry.getStocksManager().setModified(2);

		sync();

		// The shop keeps the price as text, so 77.70 is compared as the number 77.7.
		assertEquals(77.7, Double.parseDouble(shop.get("stock", 7).get("price").toString()), 0.001);
		assertEquals("Koszulka z programu", pl(2).get("name"));
		assertEquals("<p>Opis z programu</p>", pl(2).get("description"));
		assertEquals("2", shop.get("product", 2).get("category_id"));
		assertNull(shop.get("stock", 6));
		assertEquals("2", shop.get("order", 1).get("status_id"));
		// the attributes went with the product and are marked as sent
		assertEquals("0", registry.getProductsDao().getProductForApi(1).get("attributes_modified"));
		assertEquals(4.5, Double.parseDouble(shop.get("stock", 2).get("stock").toString()), 0.001);
		// The local stock keeps its fraction after the run as well.
		assertEquals(4.5, Double.parseDouble((String) registry.getStocksDao().getStock(2).get("stock")), 0.001);
		// the new product now lives under the shop's id, with its image
		assertFalse(registry.getProductsDao().getProductIds().contains(added));
		int id = registry.getProductsDao().getProductIds().stream()
				.filter(p -> shop.get("product", p) != null && "CZA-100".equals(shop.get("product", p).get("code"))).findFirst().get();
		assertEquals(1, registry.getGfxDao().getImages(id).size());
		assertEquals("czapka", registry.getGfxDao().getImages(id).get(0).get("name"));
	}

	@Test
	public void shopChangesReachTheProgram() throws Exception {
		shop.set("product", 1, "pl_PL.name", "Kurtka ze sklepu");
		shop.set("product", 1, "price", "333.33");
		shop.set("order", 2, "status_id", "3");
		// addOrder returns the shop's id, which the program then uses for the order too.
		int newOrder = shop.addOrder(Collections.singletonMap("email", "nowy@example.com"));

		sync();

		assertEquals("Kurtka ze sklepu", registry.getProductsDao().getSimpleProduct(1, registry.getSessionManager().getLocaleId()).get("name"));
		assertEquals(333.33, Double.parseDouble(registry.getProductsDao().getDefaultStockForApi(1).get("price").toString()), 0.001);
		assertEquals("3", registry.getOrdersDao().getOrderStatusId(2));
		assertNotNull(registry.getOrdersDao().getOrder(newOrder));
		// The products list is reloaded after the run, so the test waits for the row to show the
		// new name.
		AppFixture.waitFor(() -> row(products(), 1) >= 0 && "Kurtka ze sklepu".equals(products().getModel().getValueAt(row(products(), 1), 1)), 20);
	}

	@Test
	public void conflictIsShownAndSettledAsChosen() throws Exception {
		// the same product changed on both sides: the shop's version is chosen
		edit(3, ProductsTableModel.COLUMN_NAME, "Kawa z programu");
		shop.set("product", 3, "pl_PL.name", "Kawa ze sklepu");

		// Opened later on the EDT so this thread stays free to find and drive the wizard.
		SwingUtilities.invokeLater(() -> ribbon("Synchronizuj"));
		SyncWizard1 wizard = AppFixture.dialog(SyncWizard1.class);
		AppFixture.click(wizard, "Pokaż konflikty");
		JTable conflicts = field(wizard, "tableProducts");
		// The conflicts table fills in after the click, so the test waits for its row.
		AppFixture.waitFor(() -> conflicts.getRowCount() == 1, 20);
		assertEquals("3", String.valueOf(conflicts.getValueAt(0, 0)));
		AppFixture.click(wizard, "zachowaj zmiany ze sklepu");
		finish(wizard);
		assertEquals("Kawa ze sklepu", registry.getProductsDao().getSimpleProduct(3, registry.getSessionManager().getLocaleId()).get("name"));
		assertEquals("Kawa ze sklepu", pl(3).get("name"));

		// an order and a stock changed on both sides: the program's version is chosen, the stock
		// as the difference made here (+3) on top of the shop's (-2)
		editOrder(3, registry.getSessionManager().getStatusName(4));
		shop.set("order", 3, "status_id", "2");
		// Worked example: with a stock of 10, the program sets 13 (+3) and the shop 8 (-2);
		// keeping the program's change gives 10 + 3 - 2 = 11, that is stock + 1.
		double stock = Double.parseDouble(shop.get("stock", 4).get("stock").toString());
		edit(2, ProductsTableModel.COLUMN_AMOUNT, String.valueOf((int) stock + 3));
		shop.set("product", 2, "stock", String.valueOf((int) stock - 2));
		SwingUtilities.invokeLater(() -> ribbon("Synchronizuj"));
		SyncWizard1 wizard2 = AppFixture.dialog(SyncWizard1.class);
		AppFixture.click(wizard2, "Pokaż konflikty");
		JTable orderConflicts = field(wizard2, "tableOrders");
		AppFixture.waitFor(() -> orderConflicts.getRowCount() == 1, 20);
		AppFixture.click(wizard2, "zachowaj zmiany z programu");
		finish(wizard2);
		assertEquals("4", shop.get("order", 3).get("status_id"));
		assertEquals("4", registry.getOrdersDao().getOrderStatusId(3));
		assertEquals(stock + 1, Double.parseDouble(shop.get("stock", 4).get("stock").toString()), 0.001);
		assertEquals(stock + 1, Double.parseDouble(registry.getProductsDao().getDefaultStockForApi(2).get("stock").toString()), 0.001);
	}

	@Test
	public void failedSynchronizationsKeepLocalEditsAndTellTheUser() throws Exception {
		edit(2, ProductsTableModel.COLUMN_PRICE, "12.34");

		// another session holds the shop's lock: the program's message, nothing sent or lost
		String other = soap("login", AppFixture.LOGIN, AppFixture.PASSWORD);
		soap("aquireApplicationLock", other, "", "1");
		try {
			SwingUtilities.invokeLater(() -> ribbon("Synchronizuj"));
			AppFixture.click(AppFixture.dialog(SyncWizard1.class), "Synchronizuj");
			ErrorDialog error = AppFixture.dialog(ErrorDialog.class);
			assertTrue(AppFixture.shows(error, MsgUtils.get("error.api.application.locked")));
			AppFixture.onEdt(error::dispose);
			settle();
		} finally {
			// The other session is logged out even when an assertion above fails.
			soap("logout", other);
		}
		// The price edit is still waiting to be sent after the refused run.
		assertTrue(registry.getProductsDao().isModified(2));

		// a stop from the loading window: what the shop changed meanwhile still comes next time
		shop.set("product", 1, "pl_PL.short_description", "Krótko ze sklepu");
		// The store's monitor is held through the stop, so the run is still waiting on the shop
		// when Przerwij is clicked.
		synchronized (shop) {
			SwingUtilities.invokeLater(() -> ribbon("Synchronizuj"));
			AppFixture.click(AppFixture.dialog(SyncWizard1.class), "Synchronizuj");
			LoadingDialog loading = AppFixture.dialog(LoadingDialog.class);
			AppFixture.waitFor(() -> AppFixture.shows(loading, MsgUtils.get("info.synchronization.loading")), 20);
			Thread.sleep(200); // the run has started and waits for the shop
			AppFixture.click(loading, "Przerwij");
			// This gives the stop time to take effect before the store is released.
			Thread.sleep(500);
		}
		settle();
		// The shop's clock counts seconds, so over a second passes before the next run, which
		// still has to bring the short description.
		Thread.sleep(1100);
		sync();
		// Stock 4 is product 2's default stock, so the price edited before the refused run ends up
		// there.
		assertEquals(12.34, Double.parseDouble(shop.get("stock", 4).get("price").toString()), 0.001);
		assertEquals("Krótko ze sklepu", registry.getProductsManager().getProductShortDescription(1));
	}

	// ---- the user's steps

	private static ConfigBean cfg() {
		return Config.getInstance().getConfigBean();
	}

	private static JTable products() {
		return registry.getMainView().getProductsTable();
	}

	/** Model row of a product or order (first column is its id), -1 if not shown. */
	private static int row(JTable table, int id) {
		try {
			for (int r = 0; r < table.getModel().getRowCount(); r++) {
				// Comparing through Integer.valueOf means empty or non-integer cells never match.
				if (Integer.valueOf(id).equals(table.getModel().getValueAt(r, 0))) {
					return r;
				}
			}
		} catch (RuntimeException e) {
			// the table is being reloaded
		}
		return -1;
	}

	/** A cell edit as the table's editor hands it to the model; waits until the updater saved it. */
	private static void edit(int id, String column, Object value) throws Exception {
		AppFixture.waitFor(() -> row(products(), id) >= 0, 20);
		AppFixture.onEdt(() -> ((ProductsTableModel) products().getModel()).setValueAt(value, row(products(), id), column));
		// After the model change, the test waits until the background updater and the database are
		// idle, then leaves a short margin.
		AppFixture.waitFor(() -> ProductUpdater.isReady() && registry.isDbReady(), 20);
		Thread.sleep(300);
	}

	private static void editOrder(int id, String status) throws Exception {
		AppFixture.onEdt(() -> registry.getMainView().selectOrdersAction());
		JTable orders = registry.getMainView().getOrdersTable();
		AppFixture.waitFor(() -> row(orders, id) >= 0, 20);
		AppFixture.onEdt(() -> ((OrdersTableModel) orders.getModel()).setValueAt(status, row(orders, id), OrdersTableModel.COLUMN_STATUS));
		// The edit counts as done once the order is marked modified in the database.
		AppFixture.waitFor(() -> registry.getOrdersDao().isModified(id), 10);
		// The products view is selected again, because the other steps look for product rows.
		AppFixture.onEdt(() -> registry.getMainView().selectProductsAction());
		settle();
	}

	/** Edit > Add product (opened as the ribbon does), then an image added to it; returns its local id. */
	private static int addProduct(String name, String code) throws Exception {
		SwingUtilities.invokeLater(() -> {
			AddProductDialog add = new AddProductDialog(registry.getMainFrame(), true);
			add.initialize();
			add.setVisible(true);
		});
		AddProductDialog dialog = AppFixture.dialog(AddProductDialog.class);
		AppFixture.onEdt(() -> {
			for (String[] f : new String[][] { { "txtName", name }, { "txtCode", code }, { "txtPrice", "15.5" }, { "txtWeight", "0.2" } }) {
				SynchronizationManagerTest.<JTextField>field(dialog, f[0]).setText(f[1]);
			}
		});
		AppFixture.click(dialog, "Dodaj produkt");
		AppFixture.waitFor(() -> registry.getProductsDao().productExists(code), 20);
		// The newly added product is taken to be the largest id among those waiting to be added.
		int id = Collections.max(registry.getProductsDao().getProductIdsToAdd());
		File image = new File(Constants.TMP_DIR + "/czapka" + id + ".jpg");
		FileUtils.copy(new File("src/main/resources/lorlenex/resources/icons/menu/orders.png"), image);
		ProductImage pi = new ProductImage();
		// unic_name is the file's name in the temporary folder; name is the one the shop should
		// receive.
		pi.set("unic_name", image.getName());
		pi.set("name", "czapka");
		registry.getProductsManager().saveImages(id, new ProductImage[] { pi });
		return id;
	}

	private static void sync() throws Exception {
		SwingUtilities.invokeLater(() -> ribbon("Synchronizuj"));
		finish(AppFixture.dialog(SyncWizard1.class));
	}

	/** Starts the synchronization from the wizard and closes the "completed" message. */
	private static void finish(SyncWizard1 wizard) throws Exception {
		AppFixture.click(wizard, "Synchronizuj");
		InformationDialog done = AppFixture.dialog(InformationDialog.class);
		assertTrue(AppFixture.shows(done, MsgUtils.get("info.synchronization.completed")));
		AppFixture.onEdt(done::dispose);
		settle();
		// the shop's clock counts seconds: its next change must come after this run
		Thread.sleep(300);
	}

	/** Clicks a button of the ribbon's Data task. */
	private static void ribbon(String text) {
		// Task 0 is the Data task. Every band is searched, and a matching button in each band is
		// clicked.
		for (AbstractRibbonBand<?> band : registry.getMainView().getRibbon().getTask(0).getBands()) {
			AbstractCommandButton button = find(band, text);
			if (button != null) {
				button.doActionClick();
			}
		}
	}

	private static AbstractCommandButton find(java.awt.Container c, String text) {
		for (java.awt.Component child : c.getComponents()) {
			if (child instanceof AbstractCommandButton && text.equals(((AbstractCommandButton) child).getText())) {
				return (AbstractCommandButton) child;
			}
			// Depth-first search; the first match in component order is returned.
			AbstractCommandButton b = child instanceof java.awt.Container ? find((java.awt.Container) child, text) : null;
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object owner, String name) {
		try {
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(owner);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Waits until the lists reloaded after a run are loaded (no loading window for a while). */
	private static void settle() throws Exception {
		// Eight quiet checks 100 ms apart in a row are needed, about 0.8 s; any busy check resets
		// the count to 0.
		for (int quiet = 0; quiet < 8; quiet = registry.isDbReady() && !loading() ? quiet + 1 : 0) {
			Thread.sleep(100);
		}
	}

	private static boolean loading() {
		for (java.awt.Window w : java.awt.Window.getWindows()) {
			if (w instanceof LoadingDialog && w.isShowing()) {
				return true;
			}
		}
		return false;
	}

	/** A call from another client of the shop, with a session of its own. */
	private static String soap(String operation, String... args) throws Exception {
		// The arguments go in order as arg0, arg1 and so on, inside the operation's element.
		StringBuilder body = new StringBuilder("<e:Envelope xmlns:e=\"http://schemas.xmlsoap.org/soap/envelope/\"><e:Body><" + operation + ">");
		for (int i = 0; i < args.length; i++) {
			body.append("<arg" + i + ">" + args[i] + "</arg" + i + ">");
		}
		body.append("</" + operation + "></e:Body></e:Envelope>");
		HttpURLConnection c = (HttpURLConnection) new URL(cfg().getShopUrl() + "/webapi/soap/").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
		// Returns the text inside the return element; (?s) lets the match span line breaks. With
		// no return element, the whole response comes back unchanged.
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?s).*<return[^>]*>(.*)</return>.*", "$1");
	}

	private static Map<?, ?> pl(int id) {
		return (Map<?, ?>) ((Map<?, ?>) shop.get("product", id).get("translations")).get("pl_PL");
	}
}
