/*
 * Drives the warehouse integration end to end against the WFMAG_DEMO database. Each test works in
 * one of three ways: it clicks through the connection, import, sync and orders wizards on the
 * Swing event thread, it calls the manager's jobs directly, or it starts the background job
 * threads. It then checks both the shop's product data and rows read back with plain JDBC. The
 * config bean is one shared instance that configure rewrites before each test, and tests put back
 * what they change in finally blocks. Direct manager calls go initialize, job, cleanup, and each
 * job's completion dialog must be dismissed through expect before the next step.
 */
package lorlenex.integrations.wfmag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import lorlenex.AppFixture;
import lorlenex.Registry;
import lorlenex.config.Config;
import lorlenex.constants.Constants;
import lorlenex.integrations.wfmag.config.WfmagConfig;
import lorlenex.integrations.wfmag.config.WfmagConfigBean;
import lorlenex.models.tablemodels.IntegrationStocksTableModel;
import lorlenex.models.vo.Product;
import lorlenex.threads.wfmag.WfmagOrdersAutoSynchronizationThread;
import lorlenex.threads.wfmag.WfmagStocksAutoSynchronizationThread;
import lorlenex.utils.MsgUtils;
import lorlenex.views.AbstractDialog;
import lorlenex.views.config.WfmagConfigurationDialog;
import lorlenex.views.dialogs.ErrorDialog;
import lorlenex.views.dialogs.InformationDialog;
import lorlenex.views.dialogs.WarningDialog;
import lorlenex.views.wizard.wfmagconnection.WfmagConnectionWizard1;
import lorlenex.views.wizard.wfmagorders.WfmagOrdersWizard1;
import lorlenex.views.wizard.wfmagproducts.WfmagProductsWizard1;
import lorlenex.views.wizard.wfmagsync.WfmagSyncWizard1;

/**
 * The WF-MAG jobs against the SQL Server stand-in (database WFMAG_DEMO). Its article 7 is the
 * shop's coffee (KAW-003, product 3), which the tests put back as they found it; imported goods
 * are removed, and each orders test starts from empty order tables in the stand-in.
 */
public class WfmagJobsTest {

	/**
	 * Shop product id of the good that warehouse article 7 maps to; used as the key into the
	 * products DAO's price, stock and modified lookups.
	 */
	private static final int COFFEE = 3;
	/**
	 * Set once in start and shared by every test and helper, which are static for that reason.
	 */
	private static Registry registry;
	/**
	 * The live config bean, not a copy, so each setter here changes what the wizards and manager
	 * read on their next run.
	 */
	private static WfmagConfigBean w;

	@BeforeClass
	public static void start() throws Exception {
		registry = AppFixture.start();
		w = WfmagConfig.getInstance().getConfigBean();
	}

	/** The settings as the connection wizard, the settings dialog and the job wizards save them. */
	@Before
	public void configure() {
		// Runs before each test and again inside ordersAreSentOnceAndOnlyWhenStatusAndDateFit to
		// undo its order filters; settings not touched here, such as the auto-sync flags, are put
		// back by the tests' own finally blocks.
		w.setDbServer("localhost");
		w.setDbLogin("sa");
		w.setPasswordEncrypted("sa");
		w.setDbWindowsAuthentication(false);
		w.setDbName("WFMAG_DEMO");
		w.setCompanyId(1);
		w.setUserId(1);
		w.setStockId(1);
		w.setMagIds(new LinkedList<Integer>(Arrays.asList(1)));
		w.setPriceLevelId(1);
		w.setDefaultPriceId(1);
		w.setClientClassId(1);
		w.setClientPriceGroupId(1);
		w.setCategoryId(1);
		w.setSyncPrices(true);
		w.setSyncStocks(true);
		w.setSyncNames(false);
		w.setSyncDescriptions(false);
		// With reservations counted, imported stock is stock minus reserved: KUB-001 has 25 with 3
		// reserved, giving 22; importSkipsGoodsTheSettingsOrTheShopExclude turns this off and gets
		// 25.
		w.setUwzglRezerwacjaStanow(true);
		w.setStatusClosed(true);
		w.setUseOrdersFromDate(false);
		w.setTypes(new boolean[] {true, false, false, false, false});
		w.setCategories(new HashMap<String, Boolean>());
		w.setCategoriesMatchMode(2);
		// Under this mode the import brings KUB-001's two images;
		// importSkipsGoodsTheSettingsOrTheShopExclude sets mode 3 and expects none.
		w.setWfmagImagesMode(1);
	}

	@Test
	public void connectionWizardRefusesWrongPasswordThenSettingsDialogSaves() throws Exception {
		// Blanks the database, company and store choices so the values asserted at the end can
		// only have come from the wizard and settings dialog.
		w.setDbName("<wybierz>");
		w.setCompanyId(null);
		w.getMagIds().clear();
		// The dialog is built and shown later on the event thread, so AppFixture.dialog on the
		// next line is what waits for it to appear.
		open(() -> new WfmagConnectionWizard1(registry.getMainFrame(), true));
		WfmagConnectionWizard1 wizard = AppFixture.dialog(WfmagConnectionWizard1.class);
		JPasswordField pass = AppFixture.field(wizard, "txtPass");
		// A wrong password first must raise an error dialog mentioning the login; it is disposed
		// so the wizard takes input again.
		AppFixture.onEdt(() -> pass.setText("zle"));
		AppFixture.click(wizard, "Po\u0142\u0105cz");
		JDialog error = AppFixture.dialog(ErrorDialog.class);
		assertTrue(AppFixture.shows(error, "login"));
		AppFixture.onEdt(() -> error.dispose());

		AppFixture.onEdt(() -> pass.setText("sa"));
		AppFixture.click(wizard, "Po\u0142\u0105cz");
		JComboBox<?> databases = AppFixture.field(wizard, "comboDatabase");
		// The database list fills after connecting, and choosing a database starts loading the
		// companies, so each step waits for its combo to fill.
		AppFixture.waitFor(() -> databases.getItemCount() > 0, 20);
		AppFixture.onEdt(() -> databases.setSelectedItem("WFMAG_DEMO"));
		AppFixture.waitFor(() -> ((JComboBox<?>) AppFixture.field(wizard, "comboCompany")).getItemCount() > 0, 20);
		AppFixture.click(wizard, "Dalej");

		WfmagConfigurationDialog settings = AppFixture.dialog(WfmagConfigurationDialog.class);
		JTable stocks = AppFixture.field(settings, "tableStocks");
		// The stocks table gets its integration model only once loading ends; two rows are
		// expected, and column 0 is ticked only for the row named as the main store, which is what
		// makes the saved store list [1].
		AppFixture.waitFor(() -> stocks.getModel() instanceof IntegrationStocksTableModel && stocks.getRowCount() == 2, 20);
		AppFixture.onEdt(() -> {
			IntegrationStocksTableModel model = (IntegrationStocksTableModel) stocks.getModel();
			for (int row = 0; row < model.getRowCount(); row++) {
				model.setValueAt("Magazyn g\u0142\u00f3wny".equals(model.getValueAt(row, IntegrationStocksTableModel.COLUMN_NAME)), row, 0);
			}
		});
		AppFixture.click(settings, "Zapisz");
		// Saving closes the dialog; the bean is checked only after it stops being displayable.
		AppFixture.waitFor(() -> !settings.isDisplayable(), 10);

		assertEquals("WFMAG_DEMO", w.getDbName());
		assertEquals(Integer.valueOf(1), w.getCompanyId());
		assertEquals("sa", w.getPasswordDecrypted());
		assertEquals(Arrays.asList(1), w.getMagIds());
		assertEquals(Integer.valueOf(1), w.getPriceLevelId());
		assertTrue(Config.getInstance().getConfigBean().isIntegrationWfmag());
		// Reads the saved file from the app directory so the test shows the settings were written
		// to disk, not just kept in memory.
		assertTrue(new String(Files.readAllBytes(Paths.get(Constants.getAppDir(), "wfmagConfig.xml")), "UTF-8").contains("WFMAG_DEMO"));
	}

	@Test
	public void importWizardBringsGoodsIntoProductsView() throws Exception {
		// The finally block deletes the imported goods even when an assertion fails, so later
		// tests' product counts and code lookups still hold.
		try {
			open(() -> new WfmagProductsWizard1(registry.getMainFrame(), true));
			WfmagProductsWizard1 wizard = AppFixture.dialog(WfmagProductsWizard1.class);
			AppFixture.waitFor(() -> AppFixture.field(wizard, "model") != null, 20);
			AppFixture.click(wizard, "Importuj");
			expect(InformationDialog.class, "info.wfmag.import.products.completed");
			// 25 in stock, 3 reserved
			assertProduct("KUB-001", 20.0, 22.0);
			// Same price and stock here: this good has no reservation to subtract.
			assertProduct("NOZ-003", 10.0, 10.0);
			assertEquals(2, registry.getGfxDao().getImages(ids().get("KUB-001")).size());
			// The products view refreshes on its own, so this waits until both cell texts appear
			// rather than checking once.
			AppFixture.waitFor(() -> tableShows("Kubek ceramiczny 300 ml") && tableShows("Sztu\u0107ce \u00bb No\u017ce"), 10);
		} finally {
			remove("KUB-001", "TAL-002", "NOZ-003");
		}
	}

	@Test
	public void syncWizardTakesChangedPriceAndStock() throws Exception {
		// Snapshot of the shop side taken before the warehouse row is changed, for restore.
		Product coffee = coffee();
		try {
			// New warehouse stock and gross price for article 7; the sync must copy both into the
			// shop and flag the product as modified.
			sql("UPDATE artykul SET stan = 13 WHERE id_artykulu = 7");
			sql("UPDATE cena_artykulu SET cena_brutto = 64.9 WHERE id_artykulu = 7 AND id_ceny = 1");
			open(() -> new WfmagSyncWizard1(registry.getMainFrame(), true));
			AppFixture.click(AppFixture.dialog(WfmagSyncWizard1.class), "Synchronizuj");
			expect(InformationDialog.class, "info.wfmag.sync.completed");
			assertProduct("KAW-003", 64.9, 13.0);
			assertTrue(registry.getProductsDao().isModified(COFFEE));
		} finally {
			restore(coffee);
		}
	}

	@Test
	public void ordersWizardWritesShopOrdersThroughProcedures() throws Exception {
		// Order tables are emptied first so counts and numbers depend only on this run.
		sql("DELETE FROM pozycja_zamowienia");
		sql("DELETE FROM zamowienie");
		open(() -> new WfmagOrdersWizard1(registry.getMainFrame(), true));
		AppFixture.click(AppFixture.dialog(WfmagOrdersWizard1.class), "Wy\u015blij");
		expect(InformationDialog.class, "info.wfmag.sync.orders.completed");
		for (String order : new String[] {"1", "2", "3"}) {
			// Each of shop orders 1 to 3 must get exactly one confirmed header whose number
			// matches the pattern "ZO <digits>/MAG".
			assertTrue(((String) sql("SELECT numer FROM zamowienie WHERE zatwierdzone = 1 AND nr_zamowienia_klienta = ?", order)).matches("ZO \\d+/MAG"));
		}
		// Shared FROM and WHERE tail for order 2's lines. The net price 55.46 asserted below is
		// 59.90 / 1.08 = 55.46, while the 5% discount sits in the rabat column instead of being
		// taken off the price.
		String order2 = " FROM pozycja_zamowienia p JOIN zamowienie z ON z.id_zamowienia = p.id_zamowienia WHERE z.nr_zamowienia_klienta = '2'";
		// two goods and the delivery
		assertEquals(3, ((Number) sql("SELECT COUNT(*)" + order2)).intValue());
		// the shop's coffee is WF-MAG's article 7: 59.90 gross at 8% VAT, 5% off
		assertEquals(55.46, ((Number) sql("SELECT cena_netto" + order2 + " AND p.id_artykulu = 7 AND p.rabat = 5")).doubleValue(), 0.001);
		assertTrue(((String) sql("SELECT rodzaj" + order2 + " AND p.id_artykulu = 7")).startsWith("8"));
		// a good WF-MAG lacks is added with the product prefix
		assertEquals(1, ((Number) sql("SELECT COUNT(*) FROM artykul WHERE indeks_katalogowy = 'SKLEPINT_KUR-001'")).intValue());
		// The client row linked to order 2 must carry the buyer's full company name.
		assertEquals("Firma Sp. z o.o.", sql("SELECT k.nazwa_pelna FROM kontrahent k JOIN zamowienie z ON z.id_kontrahenta = k.id_kontrahenta"
				+ " WHERE z.nr_zamowienia_klienta = '2'"));
		// 2024-02-02 as the procedures count days
		assertEquals(81485, ((Number) sql("SELECT data_wystawienia FROM zamowienie WHERE nr_zamowienia_klienta = '2'")).intValue());
	}

	/** Started as at start-up; holding the manager's lock keeps the job at its first run. */
	@Test
	public void autoSyncPushesChangedStockToShop() throws Exception {
		Product coffee = coffee();
		// Current shop stock; the warehouse is set two above it so a change shows on both sides.
		double stock = (Double) coffee.get("in_stock");
		try {
			sql("UPDATE artykul SET stan = ? WHERE id_artykulu = 7", stock + 2);
			w.setAutoSyncWfmag(true);
			w.setAutoSyncIfMinimized(false);
			// An interval of 0 lets the job run at once; the glass pane wait below makes sure the
			// app is idle first.
			w.setAutoSyncStocksTime(0);
			AppFixture.waitFor(() -> !registry.getMainView().getGlassPane().isVisible(), 10);
			synchronized (registry.getWfmagManager()) {
				new Thread(new WfmagStocksAutoSynchronizationThread()).start();
				// The DB-ready flag going false marks the job's run as started; the flags are
				// reset while the lock is still held, before the job can pass its first run.
				AppFixture.waitFor(() -> !registry.isDbReady(), 40);
				w.setAutoSyncWfmag(false);
				w.setAutoSyncStocksTime(60);
			}
			// DB ready again marks the end of the run, after which the local stock, the shop's own
			// stored stock and the cleared modified flag are checked.
			AppFixture.waitFor(() -> registry.isDbReady(), 30);
			assertEquals(stock + 2, registry.getProductsDao().getProductsStocks().get(COFFEE), 0.001);
			assertEquals(stock + 2, Double.parseDouble((String) AppFixture.shop().getStore().get("stock", 7).get("stock")), 0.001);
			assertFalse(registry.getProductsDao().isModified(COFFEE));
			assertFalse(registry.getSessionManager().containsKey(WfmagStocksAutoSynchronizationThread.ERROR_OCCURRED_KEY));
		} finally {
			w.setAutoSyncWfmag(false);
			w.setAutoSyncStocksTime(60);
			// back in the shop the way the job sends it
			sql("UPDATE artykul SET stan = ? WHERE id_artykulu = 7", stock);
			registry.getWfmagManager().initialize();
			registry.getSynchronizationManager().synchronizeStocks(registry.getWfmagManager().synchronizeStocksInBackground(), new LinkedList<Integer>());
			registry.getWfmagManager().cleanup();
			restore(coffee);
		}
	}

	/** The background run takes what the settings' automatic sync chooses, not the wizard's choice. */
	@Test
	public void autoSyncFollowsItsOwnPriceAndStockChoices() throws Exception {
		Product coffee = coffee();
		try {
			// The wizard's price choice is off while the automatic one is on, and automatic stocks
			// are off: the background run must take the new price 64.9 and leave the stock as it
			// was.
			w.setSyncPrices(false);
			w.setAutoSyncPrices(true);
			w.setAutoSyncStocks(false);
			sql("UPDATE artykul SET stan = 13 WHERE id_artykulu = 7");
			sql("UPDATE cena_artykulu SET cena_brutto = 64.9 WHERE id_artykulu = 7 AND id_ceny = 1");
			registry.getWfmagManager().initialize();
			// Its result, which the finally block of autoSyncPushesChangedStockToShop passes to
			// synchronizeStocks, is ignored here; only the local price and stock are checked.
			registry.getWfmagManager().synchronizeStocksInBackground();
			registry.getWfmagManager().cleanup();
			assertProduct("KAW-003", 64.9, (Double) coffee.get("in_stock"));
		} finally {
			w.setAutoSyncPrices(false);
			w.setAutoSyncStocks(true);
			restore(coffee);
		}
	}

	@Test
	public void autoOrdersJobSendsOrdersNotYetInWfmag() throws Exception {
		sql("DELETE FROM pozycja_zamowienia");
		sql("DELETE FROM zamowienie");
		// Runs the orders job on its own thread, not through the scheduler; join waits at most
		// 60000 ms and does not fail on timeout, so the count below is what decides.
		Thread job = new Thread(new WfmagOrdersAutoSynchronizationThread());
		job.start();
		job.join(60000);
		assertEquals(3, ((Number) sql("SELECT COUNT(*) FROM zamowienie WHERE zatwierdzone = 1 AND nr_zamowienia_klienta IN ('1', '2', '3')")).intValue());
		assertFalse(registry.getSessionManager().containsKey(WfmagOrdersAutoSynchronizationThread.ERROR_OCCURRED_KEY));
	}

	@Test
	public void importSkipsGoodsTheSettingsOrTheShopExclude() throws Exception {
		// Every category is on except Talerze, which keeps TAL-002 out of the import.
		Map<String, Boolean> categories = new HashMap<String, Boolean>();
		for (String name : new String[] {"Kubki", "Talerze", "Sztu\u0107ce", "Kawa"}) {
			categories.put(name, !name.equals("Talerze"));
		}
		w.setCategories(categories);
		// Reservations off gives full stock, 25 for the mug, and images mode 3 brings none.
		w.setUwzglRezerwacjaStanow(false);
		w.setWfmagImagesMode(3);
		// Count taken before the import so the test can require exactly one new product.
		int count = registry.getProductsDao().getProductsCount();
		try {
			// A zero gross price for article 3 makes the import leave that good out.
			sql("UPDATE cena_artykulu SET cena_brutto = 0 WHERE id_artykulu = 3");
			// a unit the shop lacks
			sql("UPDATE artykul SET id_jednostki = 3 WHERE id_artykulu = 1");
			registry.getWfmagManager().initialize();
			registry.getWfmagManager().importProducts();
			registry.getWfmagManager().cleanup();
			expect(InformationDialog.class, "info.wfmag.import.products.completed");
			JDialog warning = AppFixture.dialog(WarningDialog.class);
			// The warning names the count of omitted goods; the {cnt} placeholder is filled with
			// 1.
			assertTrue(AppFixture.shows(warning, MsgUtils.get("warning.wfmag.import.products.omitted").replace("{cnt}", "1")));
			AppFixture.onEdt(() -> warning.dispose());
			// only the mug: the plates' category is off, the knife has no price, delivery is a
			// service, the coffee is already in the shop; stock without reservations
			assertEquals(count + 1, registry.getProductsDao().getProductsCount());
			assertProduct("KUB-001", 20.0, 25.0);
			assertTrue(registry.getGfxDao().getImages(ids().get("KUB-001")).isEmpty());
			// The unit the shop lacked is now findable by name in the session's unit list.
			assertNotNull(registry.getSessionManager().getUnitId("opak."));
		} finally {
			// Puts both price levels of article 3 and the mug's unit back to fixed values, not to
			// values read before the test.
			sql("UPDATE cena_artykulu SET cena_brutto = 10 WHERE id_artykulu = 3 AND id_ceny = 1");
			sql("UPDATE cena_artykulu SET cena_brutto = 8 WHERE id_artykulu = 3 AND id_ceny = 2");
			sql("UPDATE artykul SET id_jednostki = 1 WHERE id_artykulu = 1");
			remove("KUB-001");
			// Removes units the import added, commits, then reloads the session's units so later
			// tests don't look up the removed unit.
			registry.getUnitsDao().removeUnusedAdded();
			registry.getDao().commit();
			registry.getSessionManager().setUnits(registry.getUnitsDao().getUnits(registry.getSessionManager().getLocaleId()));
		}
	}

	@Test
	public void syncKeepsShopPriceForZeroAndStockNeverNegative() throws Exception {
		Product coffee = coffee();
		try {
			// Stock 1 with 3 reserved gives 1 - 3 = -2, which must come in as 0, and a zero
			// warehouse price must leave the shop price alone.
			sql("UPDATE artykul SET stan = 1, zarezerwowano = 3 WHERE id_artykulu = 7");
			sql("UPDATE cena_artykulu SET cena_brutto = 0 WHERE id_artykulu = 7 AND id_ceny = 1");
			synchronize();
			assertProduct("KAW-003", (Double) coffee.get("price"), 0.0);

			// With price sync off, the new price of 70 is ignored while stock 5 with nothing
			// reserved still comes through.
			w.setSyncPrices(false);
			sql("UPDATE artykul SET stan = 5, zarezerwowano = 0 WHERE id_artykulu = 7");
			sql("UPDATE cena_artykulu SET cena_brutto = 70 WHERE id_artykulu = 7 AND id_ceny = 1");
			synchronize();
			assertProduct("KAW-003", (Double) coffee.get("price"), 5.0);
		} finally {
			restore(coffee);
		}
	}

	@Test
	public void ordersAreSentOnceAndOnlyWhenStatusAndDateFit() throws Exception {
		sql("DELETE FROM pozycja_zamowienia");
		sql("DELETE FROM zamowienie");
		// order 1 is older than 2024-02-02, order 3 is closed
		w.setStatusClosed(false);
		// Only order 2 fits both filters, so it alone is sent on this run.
		w.setUseOrdersFromDate(true);
		w.setOrdersFromDate(java.sql.Date.valueOf("2024-02-02"));
		sendOrders();
		assertEquals(0, ((Number) sql("SELECT COUNT(*) FROM zamowienie WHERE nr_zamowienia_klienta IN ('1', '3')")).intValue());
		assertEquals(1, ((Number) sql("SELECT COUNT(*) FROM zamowienie WHERE nr_zamowienia_klienta = '2'")).intValue());

		// With the filters reset, two runs send orders 1 and 3 once, and order 2, sent earlier,
		// must not get a second header.
		configure();
		sendOrders();
		sendOrders();
		assertEquals(3, ((Number) sql("SELECT COUNT(*) FROM zamowienie WHERE nr_zamowienia_klienta IN ('1', '2', '3')")).intValue());
		assertEquals(1, ((Number) sql("SELECT COUNT(*) FROM zamowienie WHERE nr_zamowienia_klienta = '2'")).intValue());

		// a next order of a client who has one already: only the new one gets its number
		int client = ((Number) sql("SELECT id_kontrahenta FROM zamowienie WHERE nr_zamowienia_klienta = '2'")).intValue();
		registry.getWfmagManager().initialize();
		// Reads the manager's private DAO field, which is usable only between initialize and
		// cleanup, to add a header for client order 4 under the same client.
		WfmagDao dao = AppFixture.field(registry.getWfmagManager(), "dao");
		Integer id = dao.addOrderHeader(4, 1, client, 1, "2024-03-01", 1);
		dao.commit();
		registry.getWfmagManager().cleanup();
		assertEquals(1, ((Number) sql("SELECT COUNT(*) FROM zamowienie WHERE nr_zamowienia_klienta = '2'")).intValue());
		// The new header keeps its own client order number and leaves order 2's single row
		// untouched.
		assertEquals("4", String.valueOf(sql("SELECT nr_zamowienia_klienta FROM zamowienie WHERE id_zamowienia = ?", id)));
	}

	/**
	 * Runs a sync through the manager without the wizard and dismisses its completion dialog.
	 */
	private static void synchronize() throws Exception {
		registry.getWfmagManager().initialize();
		registry.getWfmagManager().synchronize();
		registry.getWfmagManager().cleanup();
		expect(InformationDialog.class, "info.wfmag.sync.completed");
	}

	/**
	 * Sends the orders through the manager once and dismisses its completion dialog, so it can run
	 * several times in a row.
	 */
	private static void sendOrders() throws Exception {
		registry.getWfmagManager().initialize();
		registry.getWfmagManager().synchronizeOrders();
		registry.getWfmagManager().cleanup();
		expect(InformationDialog.class, "info.wfmag.sync.orders.completed");
	}

	/**
	 * Lets open take a lambda that builds the dialog.
	 */
	private interface Maker {
		AbstractDialog make();
	}

	private static void open(Maker maker) {
		// Building and showing happen in a later event-thread task, so if setVisible blocks for a
		// modal dialog, only that task waits and the test thread goes on to find the dialog.
		SwingUtilities.invokeLater(() -> {
			AbstractDialog dialog = maker.make();
			dialog.initialize();
			dialog.setVisible(true);
		});
	}

	/** A statement on WFMAG_DEMO through the stand-in: the first value read, or the update count. */
	private static Object sql(String sql, Object... params) throws Exception {
		// Opens a new connection for each call, and try-with-resources closes it along with the
		// statement.
		try (Connection c = DriverManager.getConnection("jdbc:jtds:sqlserver://localhost;databaseName=WFMAG_DEMO", "sa", "sa");
				PreparedStatement s = c.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				// JDBC parameters are 1-based, hence i + 1.
				s.setObject(i + 1, params[i]);
			}
			// execute returns false when the statement gives an update count; otherwise the first
			// column of the first row is returned, or null when there are no rows.
			if (!s.execute()) {
				return s.getUpdateCount();
			}
			ResultSet rs = s.getResultSet();
			return rs.next() ? rs.getObject(1) : null;
		}
	}

	/**
	 * Builds a Product holding the shop's price, stock and modified flag (1 or 0) for product 3,
	 * in the form updateProduct takes in restore.
	 */
	private static Product coffee() throws Exception {
		Product p = new Product();
		p.set("product_id", COFFEE);
		p.set("price", registry.getProductsDao().getProductsPrices().get(COFFEE));
		p.set("in_stock", registry.getProductsDao().getProductsStocks().get(COFFEE));
		p.set("modified", registry.getProductsDao().isModified(COFFEE) ? 1 : 0);
		return p;
	}

	private static void restore(Product coffee) throws Exception {
		// The warehouse row goes back to a fixed baseline of stock 20, none reserved and price
		// 59.9, not to captured values; the shop side is then written from the snapshot and
		// committed.
		sql("UPDATE artykul SET stan = 20, zarezerwowano = 0 WHERE id_artykulu = 7");
		sql("UPDATE cena_artykulu SET cena_brutto = 59.9 WHERE id_artykulu = 7 AND id_ceny = 1");
		registry.getProductsDao().updateProduct(coffee);
		registry.getDao().commit();
	}

	/**
	 * Builds the code to id map again on each call, so it reflects imports and removals;
	 * product_id arrives as a String and is parsed.
	 */
	private static Map<String, Integer> ids() throws Exception {
		Map<String, Integer> ids = new HashMap<String, Integer>();
		for (Product product : registry.getProductsDao().getProductsCodes()) {
			ids.put((String) product.get("code"), Integer.valueOf((String) product.get("product_id")));
		}
		return ids;
	}

	/**
	 * The code is passed as the failure message; both values are compared within 0.001.
	 */
	private static void assertProduct(String code, double price, double stock) throws Exception {
		Integer id = ids().get(code);
		assertEquals(code, price, registry.getProductsDao().getProductsPrices().get(id), 0.001);
		assertEquals(code, stock, registry.getProductsDao().getProductsStocks().get(id), 0.001);
	}

	/**
	 * Waits for a dialog of the type, checks that it shows the message for the key, and closes it
	 * on the event thread.
	 */
	private static void expect(Class<? extends JDialog> type, String key) throws Exception {
		JDialog dialog = AppFixture.dialog(type);
		assertTrue(AppFixture.shows(dialog, MsgUtils.get(key)));
		AppFixture.onEdt(() -> dialog.dispose());
	}

	private static boolean tableShows(String text) throws Exception {
		JTable table = registry.getMainView().getProductsTable();
		// A one-element array because the event-thread lambda cannot assign a local; every cell is
		// compared as text.
		boolean[] found = new boolean[1];
		AppFixture.onEdt(() -> {
			for (int row = 0; row < table.getRowCount(); row++) {
				for (int column = 0; column < table.getColumnCount(); column++) {
					found[0] |= text.equals(String.valueOf(table.getValueAt(row, column)));
				}
			}
		});
		return found[0];
	}

	/**
	 * Codes that are not in the shop are skipped, so cleanup still works after a partial import;
	 * the view is reloaded after the commit.
	 */
	private static void remove(String... codes) throws Exception {
		Set<Integer> ids = new HashSet<Integer>();
		for (String code : codes) {
			if (ids().containsKey(code)) {
				ids.add(ids().get(code));
			}
		}
		registry.getProductsManager().removeProducts(ids);
		registry.getDao().commit();
		registry.getMainView().reload();
	}
}
