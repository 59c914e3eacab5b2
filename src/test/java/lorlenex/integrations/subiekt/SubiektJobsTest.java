/*
 * Runs the import, synchronization and order-sending jobs and their dialogs against the test
 * company database, which the db helper reaches directly over JDBC to seed rows and check results.
 * configure switches the integration on once for the whole class, and before each test settle
 * waits until the product list has loaded and stayed quiet, because most jobs reload it. A test
 * changes config values and seeds rows, starts a job as a wizard or timer would, waits for the
 * completion dialog through expect, and then asserts on the local DAOs and the test database. Its
 * finally block puts the config, the seeded rows and the imported products back, since every test
 * shares one running program.
 */
package lorlenex.integrations.subiekt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import gt.insert.AutentykacjaEnum;
import lorlenex.AppFixture;
import lorlenex.Registry;
import lorlenex.config.Config;
import lorlenex.config.ConfigBean;
import lorlenex.constants.Constants;
import lorlenex.models.tablemodels.IntegrationStocksTableModel;
import lorlenex.models.vo.Product;
import lorlenex.threads.NewOrdersCheckThread;
import lorlenex.threads.subiekt.SubiektImportProductsThread;
import lorlenex.threads.subiekt.SubiektOrdersAutoSynchronizationThread;
import lorlenex.threads.subiekt.SubiektOrdersSynchronizationThread;
import lorlenex.threads.subiekt.SubiektStocksAutoSynchronizationThread;
import lorlenex.utils.MsgUtils;
import lorlenex.views.CategoriesMatchDialog;
import lorlenex.views.LoadingDialog;
import lorlenex.views.config.SubiektConfigurationDialog;
import lorlenex.views.dialogs.ErrorDialog;
import lorlenex.views.dialogs.InformationDialog;
import lorlenex.views.wizard.subiekt.SubiektWizard1;
import lorlenex.views.wizard.subiektorders.SubiektOrdersWizard1;
import lorlenex.views.wizard.subiektproducts.SubiektProductsWizard1;

/**
 * The Subiekt GT jobs against the Subiekt stand-in (SUBIEKT_DEMO, see its seed). Imported goods
 * are removed at the end of each test, goods a test adds to the stand-in dropped again; the
 * orders tests first forget what earlier sending left there.
 */
public class SubiektJobsTest {

	/**
	 * Codes that the import can bring in. remove(SEED) deletes whichever of them were imported and
	 * skips any that are absent.
	 */
	private static final String[] SEED = { "KUB-001", "TAL-002", "NOZ-003", "SZK-004", "DOSTAWA" };
	private static Registry registry;
	private static ConfigBean cfg;

	@BeforeClass
	public static void configure() throws Exception {
		// Shared with every other test class, since start launches the program only once.
		registry = AppFixture.start();
		cfg = Config.getInstance().getConfigBean();
		// as the settings dialog and the import wizard save them
		cfg.setIntegrationSubiekt(true);
		cfg.setSubiektServer("localhost\\INSERTGT");
		cfg.setSubiektAuthentication(AutentykacjaEnum.gtaAutentykacjaWindows);
		cfg.setSubiektDatabase("SUBIEKT_DEMO");
		cfg.setSubiektOperator("Szef");
		cfg.setSubiektPasswordEncrypted("");
		cfg.setPriceLevel(1);
		// Warehouse 1 only. This is the baseline that the settings and stock tests restore when
		// they finish.
		cfg.setStocksIds(new LinkedList<Integer>(Arrays.asList(1)));
		// Ticks GROUP_NONE and the three named groups, so the import takes goods from every seeded
		// group, including goods that have no group.
		groups(true);
		Config.getInstance().save();
	}

	@Before
	public void waitForProductList() throws Exception {
		settle();
	}

	@Test
	public void settingsDialogReadsSubiektListsRefusesNoWarehouseAndSaves() throws Exception {
		// The current matching is kept so it can be restored in finally, because this test saves a
		// new matching into the shared config.
		Map<String, String> payments = cfg.getPaymentsMatching();
		SwingUtilities.invokeLater(() -> {
			SubiektConfigurationDialog dialog = new SubiektConfigurationDialog(registry.getMainFrame(), true);
			dialog.initialize();
			dialog.setVisible(true);
		});
		SubiektConfigurationDialog dialog = AppFixture.dialog(SubiektConfigurationDialog.class);
		try {
			JComboBox<?> levels = (JComboBox<?>) field(dialog, "comboPriceLevel");
			// The combo fills only after the dialog shows, so the test waits until it holds three
			// price levels.
			AppFixture.waitFor(() -> levels.getItemCount() == 3, 20);
			JTable stocks = (JTable) field(dialog, "tableStocks");
			JTable paymentsTable = (JTable) field(dialog, "tablePayments");
			// Two warehouses are listed. Row 0 is warehouse 1, the only one ticked, which is why
			// unticking it leaves none and ticking row 1 later saves [2].
			assertEquals(2, stocks.getRowCount());
			// the mistake: no warehouse ticked
			AppFixture.onEdt(() -> stocks.setValueAt(false, 0, 0));
			// Saving with no warehouse must open an error mentioning "magazyn" and must leave the
			// saved list at [1].
			AppFixture.click(dialog, "Zapisz");
			ErrorDialog error = AppFixture.dialog(ErrorDialog.class);
			assertTrue(AppFixture.shows(error, "magazyn"));
			AppFixture.onEdt(() -> error.dispose());
			assertEquals(Arrays.asList(1), cfg.getStocksIds());

			// Second attempt: warehouse 2 is ticked, the level is chosen by its name, and one shop
			// payment is mapped to SUBIEKT_PAYMENTS[2]. The asserts then expect level 2,
			// warehouses [2] and that payment name.
			AppFixture.onEdt(() -> {
				stocks.setValueAt(true, 1, 0);
				levels.setSelectedItem("Hurtowa");
				for (int row = 0; row < paymentsTable.getRowCount(); row++) {
					if ("Za pobraniem".equals(paymentsTable.getValueAt(row, 0))) {
						paymentsTable.setValueAt(SubiektManager.SUBIEKT_PAYMENTS[2], row, 1);
					}
				}
			});
			AppFixture.click(dialog, "Zapisz");
			AppFixture.waitFor(() -> !dialog.isShowing(), 10);
			assertEquals(Integer.valueOf(2), cfg.getPriceLevel());
			assertEquals(Arrays.asList(2), cfg.getStocksIds());
			assertEquals("Karta kredytowa", cfg.getPaymentsMatching().get("Za pobraniem"));
			// Reading config.xml from disk shows the dialog really saved the file and did not just
			// change the bean.
			assertTrue(new String(Files.readAllBytes(new File(Constants.getAppDir(), "config.xml").toPath()), "UTF-8").contains("Karta kredytowa"));
		} finally {
			// Restores level 1, warehouse 1 and the old payments, then saves, whether or not an
			// assert failed.
			AppFixture.onEdt(() -> dialog.dispose());
			cfg.setPriceLevel(1);
			cfg.setStocksIds(new LinkedList<Integer>(Arrays.asList(1)));
			cfg.setPaymentsMatching(payments);
			Config.getInstance().save();
		}
	}

	@Test
	public void categoriesMatchDialogSavesGroupsAndFeaturesOfTheChosenCategory() throws Exception {
		// Both maps are swapped for empty ones, so after saving, the entries for category 3 can
		// only have come from this dialog. The old maps are put back in finally.
		Map<Integer, LinkedList<String>> grupy = cfg.getSubiektGrupyToCategories();
		Map<Integer, LinkedList<String>> cechy = cfg.getSubiektCechyToCategories();
		cfg.setSubiektGrupyToCategories(new HashMap<Integer, LinkedList<String>>());
		cfg.setSubiektCechyToCategories(new HashMap<Integer, LinkedList<String>>());
		SwingUtilities.invokeLater(() -> {
			CategoriesMatchDialog dialog = new CategoriesMatchDialog(registry.getMainFrame(), true);
			// The dialog's groups and features are passed in here rather than read from the
			// database.
			dialog.setGrupy(Map.of(1, "Kubki", 2, "Talerze"));
			dialog.setCechy(Map.of(1, "Nowo\u015b\u0107", 2, "Promocja"));
			dialog.initialize();
			dialog.setVisible(true);
		});
		CategoriesMatchDialog dialog = AppFixture.dialog(CategoriesMatchDialog.class);
		try {
			JTree tree = (JTree) field(dialog, "categoriesTree");
			JTable groups = (JTable) field(dialog, "tableGrupy");
			JTable features = (JTable) field(dialog, "tableCechy");
			// Odzie\u017c \u00bb Koszulki, as the shop's language names it
			AppFixture.onEdt(() -> {
				// Walks the whole category tree breadth first and selects the node labelled
				// Koszulki. The asserts below expect that node to be category 3.
				Enumeration<?> nodes = ((DefaultMutableTreeNode) tree.getModel().getRoot()).breadthFirstEnumeration();
				while (nodes.hasMoreElements()) {
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
					if ("Koszulki".equals(node.getUserObject())) {
						tree.setSelectionPath(new TreePath(node.getPath()));
					}
				}
			});
			// Selecting a category fills both tables, and the test waits for three group rows and
			// two feature rows.
			AppFixture.waitFor(() -> groups.getRowCount() == 3 && features.getRowCount() == 2, 10);
			AppFixture.onEdt(() -> {
				for (JTable table : new JTable[] { groups, features }) {
					for (int row = 0; row < table.getRowCount(); row++) {
						String name = (String) table.getValueAt(row, 1);
						// Column 0 holds the tick and column 1 the name. The loop ticks exactly
						// the rows named Kubki and Promocja and clears every other row, writing
						// through the model.
						table.getModel().setValueAt(name.equals("Kubki") || name.equals("Promocja"), row, 0);
					}
				}
			});
			AppFixture.click(dialog, "Zapisz");
			AppFixture.waitFor(() -> !dialog.isShowing(), 10);
			assertEquals(Arrays.asList("Kubki"), cfg.getSubiektGrupyToCategories().get(3));
			assertEquals(Arrays.asList("Promocja"), cfg.getSubiektCechyToCategories().get(3));
		} finally {
			AppFixture.onEdt(() -> dialog.dispose());
			cfg.setSubiektGrupyToCategories(grupy);
			cfg.setSubiektCechyToCategories(cechy);
			Config.getInstance().save();
		}
	}

	@Test
	public void importWizardBringsGoodsWithCategoriesProducersAndPrices() throws Exception {
		try {
			SwingUtilities.invokeLater(() -> {
				SubiektProductsWizard1 wizard = new SubiektProductsWizard1(registry.getMainFrame(), true);
				wizard.initialize();
				wizard.setVisible(true);
			});
			SubiektProductsWizard1 wizard = AppFixture.dialog(SubiektProductsWizard1.class);
			// The wizard is ready to import only once its private model field has been set.
			AppFixture.waitFor(() -> field(wizard, "model") != null, 20);
			AppFixture.click(wizard, "Importuj");
			expect(InformationDialog.class, "info.subiekt.import.products.completed");
			// price level 1; stock of warehouse 1 less its reservations
			assertProduct("KUB-001", 20.0, 22.0, "Kubki", "CERAMIKA");
			assertProduct("TAL-002", 30.0, 40.0, "Talerze", "CERAMIKA");
			assertProduct("NOZ-003", 10.0, 10.0, "Sztu\u0107ce", "STALPOL");
			// blocked goods stay out (active only is the default)
			assertFalse(ids().containsKey("SZK-004"));
			// with both its pictures
			assertEquals(2, registry.getGfxDao().getImagesIds(ids().get("KUB-001")).size());
			// The imported names must also appear in the main products table, which the job
			// reloads.
			AppFixture.waitFor(() -> tableShows("Kubek ceramiczny 300 ml") && tableShows("Talerz p\u0142aski 27 cm"), 10);
		} finally {
			// Imported goods are removed even after a failure, so later imports start with none of
			// them present.
			remove(SEED);
		}
	}

	@Test
	public void syncWizardTakesChangedPricesAndStocks() throws Exception {
		try {
			importGoods();
			// Goods 2 gets a new level-1 price and goods 3 a new stock in warehouse 1 before the
			// wizard runs. finally puts back 30 and 12.
			db("UPDATE tw_Cena SET tc_CenaBrutto1 = 33.50 WHERE tc_IdTowar = 2");
			db("UPDATE tw_Stan SET st_Stan = 18 WHERE st_TowId = 3 AND st_MagId = 1");
			SwingUtilities.invokeLater(() -> {
				SubiektWizard1 wizard = new SubiektWizard1(registry.getMainFrame(), true);
				wizard.initialize();
				wizard.setVisible(true);
			});
			AppFixture.click(AppFixture.dialog(SubiektWizard1.class), "Synchronizuj");
			expect(InformationDialog.class, "info.subiekt.sync.completed");
			// Only the changed values move. TAL-002's price goes from 30 to 33.5. NOZ-003's stock
			// of 18 is reduced by the same reservations that turned 12 into 10 at import, which
			// gives 16. KUB-001 stays as it was imported.
			assertProduct("TAL-002", 33.5, 40.0, null, null);
			assertProduct("NOZ-003", 10.0, 16.0, null, null);
			assertProduct("KUB-001", 20.0, 22.0, null, null);
			// A price taken over from the external database marks the local product as modified.
			assertTrue(registry.getProductsDao().isModified(ids().get("TAL-002")));
		} finally {
			db("UPDATE tw_Cena SET tc_CenaBrutto1 = 30 WHERE tc_IdTowar = 2");
			db("UPDATE tw_Stan SET st_Stan = 12 WHERE st_TowId = 3 AND st_MagId = 1");
			remove(SEED);
		}
	}

	@Test
	public void ordersWizardCreatesContractorsAndZkDocuments() throws Exception {
		// Documents and contractors left from earlier sends are cleared first, so every seed order
		// is sent again and creates its own contractor.
		forgetSentOrders();
		SwingUtilities.invokeLater(() -> {
			SubiektOrdersWizard1 wizard = new SubiektOrdersWizard1(registry.getMainFrame(), true);
			wizard.initialize();
			wizard.setVisible(true);
		});
		AppFixture.click(AppFixture.dialog(SubiektOrdersWizard1.class), "Wy\u015blij");
		expect(InformationDialog.class, "info.subiekt.sync.orders.completed");
		for (int order = 1; order <= 3; order++) {
			// one new contractor per order, the customer of its ZK
			Object contractor = one("SELECT kh_Id FROM kh__Kontrahent WHERE kh_Symbol = ?", "SKLEPINT_" + order);
			assertNotNull(contractor);
			// The document for order n is found by its original number, which is the order id as
			// text.
			assertEquals(contractor, one("SELECT dok_OdbiorcaId FROM dok__Dokument WHERE dok_Typ = 16 AND dok_NrPelnyOryg = ?", "" + order));
		}
		// order 2: a company with its NIP, two goods with the order's discount and the delivery
		Object company = one("SELECT kh_Id FROM kh__Kontrahent WHERE kh_Symbol = 'SKLEPINT_2'");
		assertEquals("526-000-12-46", one("SELECT adr_NIP FROM adr__Ewid WHERE adr_IdObiektu = ? AND adr_TypAdresu = 1", company));
		List<Object[]> positions = db("SELECT t.tw_Symbol, p.ob_Ilosc, p.ob_Rabat FROM dok_Pozycja p JOIN tw__Towar t ON t.tw_Id = p.ob_TowId"
				+ " JOIN dok__Dokument d ON d.dok_Id = p.ob_DokHanId WHERE d.dok_NrPelnyOryg = '2' ORDER BY p.ob_Id");
		// Positions are read in id order. The first is the goods item with the SKLEPINT_ prefix,
		// quantity 2 and discount 5. The third is the delivery, DOSTAWA_1_2.
		assertEquals("SKLEPINT_KOS-002", positions.get(0)[0]);
		assertEquals(2.0, ((Number) positions.get(0)[1]).doubleValue(), 0.001);
		assertEquals(5.0, ((Number) positions.get(0)[2]).doubleValue(), 0.001);
		assertEquals("DOSTAWA_1_2", positions.get(2)[0]);
	}

	/**
	 * Started as at start-up; holding the manager's lock stops the job at its first run, so that
	 * run is its only one. KAW-003, a shop product, gets a Subiekt stock the job sends to the shop.
	 */
	@Test
	public void autoStockSyncTakesSubiektStocksAndPricesWhenSwitchedOn() throws Exception {
		// The local stock and price of KAW-003 are recorded, both to compute what the job should
		// set and to put them back later.
		Integer coffee = ids().get("KAW-003");
		double stock = registry.getProductsDao().getProductsStocks().get(coffee);
		double price = registry.getProductsDao().getProductsPrices().get(coffee);
		try {
			importGoods();
			// The same symbol is added to the test database with a stock two above the local one,
			// so the job has a change to take over and send to the shop.
			good("KAW-003", null, null, price, stock + 2);
			// KUB-001's level-1 price goes from 20 to 25, to check that prices follow when price
			// sync is switched on.
			db("UPDATE tw_Cena SET tc_CenaBrutto1 = 25 WHERE tc_IdTowar = 1");
			cfg.setAutoSyncPrices(true);
			cfg.setAutoSyncIfMinimized(false);
			cfg.setAutoSyncSubiekt(true);
			// The interval is set to 0 here and put back to 60 inside the lock once the job has
			// started.
			cfg.setAutoSyncStocksTime(0);
			AppFixture.waitFor(() -> !registry.getMainView().getGlassPane().isVisible(), 10);
			// isDbReady turning false shows the job has begun its run. The switch and interval are
			// reset before the lock is released.
			synchronized (registry.getSubiektManager()) {
				new Thread(new SubiektStocksAutoSynchronizationThread()).start();
				AppFixture.waitFor(() -> !registry.isDbReady(), 40);
				cfg.setAutoSyncSubiekt(false);
				cfg.setAutoSyncStocksTime(60);
			}
			// Then the test waits for the job to free the database and for the product list to
			// reload.
			AppFixture.waitFor(() -> registry.isDbReady(), 30);
			settle();
			assertProduct("KUB-001", 25.0, 22.0, null, null);
			assertProduct("KAW-003", price, stock + 2, null, null);
			// The shop server's stock record 7 must now hold stock + 2, which shows the change
			// reached the shop.
			assertEquals(stock + 2, Double.parseDouble((String) AppFixture.shop().getStore().get("stock", 7).get("stock")), 0.001);
			// The job left no error flag in the session.
			assertFalse(registry.getSessionManager().containsKey(SubiektStocksAutoSynchronizationThread.ERROR_OCCURRED_KEY));
		} finally {
			cfg.setAutoSyncSubiekt(false);
			cfg.setAutoSyncStocksTime(60);
			cfg.setAutoSyncPrices(false);
			db("UPDATE tw_Cena SET tc_CenaBrutto1 = 20 WHERE tc_IdTowar = 1");
			// KAW-003 back as it was, locally and in the shop, the way the job does it
			db("UPDATE tw_Stan SET st_Stan = ? WHERE st_TowId = (SELECT tw_Id FROM tw__Towar WHERE tw_Symbol = 'KAW-003')", stock);
			SubiektManager manager = registry.getSubiektManager();
			manager.initialize(true);
			List<Integer> changed = manager.synchronizeStocksInBackground();
			manager.cleanup();
			registry.getSynchronizationManager().synchronizeStocks(changed, new LinkedList<Integer>());
			dropGood("KAW-003");
			remove(SEED);
		}
	}

	/**
	 * Switched on, the new-orders check starts the job when it has downloaded a new shop order.
	 */
	@Test
	public void autoOrderSendingSendsANewShopOrderWhenSwitchedOn() throws Exception {
		forgetSentOrders();
		// Adds a new shop order with only an e-mail. Its id is the document number the test waits
		// for.
		int id = AppFixture.shop().getStore().addOrder(Map.of("email", "auto@example.com"));
		Integer interval = cfg.getAutoSyncOrdersTime();
		cfg.setAutoSyncOrders(true);
		cfg.setAutoSyncOrdersTime(0);
		try {
			new Thread(new NewOrdersCheckThread()).start();
			// one check only: two jobs at once would share the manager's Subiekt
			for (long end = System.currentTimeMillis() + 30000; !registry.isAddingOrders() && System.currentTimeMillis() < end;) {
				Thread.sleep(1);
			}
			// Put back once the job is adding orders, or after 30 s, so the check does not keep
			// starting jobs at interval 0.
			cfg.setAutoSyncOrdersTime(interval);
			// Waits until a document exists whose original number is the new order's id.
			AppFixture.waitFor(() -> one("SELECT dok_Id FROM dok__Dokument WHERE dok_NrPelnyOryg = ?", "" + id) != null, 30);
			synchronized (registry.getSubiektManager()) {
				assertTrue(registry.getOrdersManager().isOrderNew(id));
			}
		} finally {
			cfg.setAutoSyncOrdersTime(interval);
			cfg.setAutoSyncOrders(false);
		}
		// The contractor created for the order, with symbol SKLEPINT_ plus the order id, carries
		// the order's e-mail.
		assertEquals("auto@example.com", one("SELECT kh_EMail FROM kh__Kontrahent WHERE kh_Symbol = ?", "SKLEPINT_" + id));
		assertFalse(registry.getSessionManager().containsKey(SubiektOrdersAutoSynchronizationThread.ERROR_OCCURRED_KEY));
	}

	/**
	 * Mode 1 files goods under their group, mode 2 under the group's subcategory named as one of
	 * their features, mode 3 as matched, a category inheriting its parent's groups. Goods with the
	 * symbol prefixes of order sending are not imported.
	 */
	@Test
	public void importFilesGoodsByMatchModeAndSkipsPrefixedSymbols() throws Exception {
		// Adds a group and a feature with id 9, and goods in that group: ODZ-1 with feature 9,
		// ODZ-2 without, and two with the prefixes the import skips.
		db("INSERT INTO sl_GrupaTw VALUES (9, 'Odzie\u017c')");
		db("INSERT INTO sl_CechaTw VALUES (9, 'Kurtki')");
		good("ODZ-1", 9, 9, 100, 5);
		good("ODZ-2", 9, null, 50, 5);
		good("SKLEPINT_ODZ", 9, null, 10, 5);
		good("DOSTAWA_ODZ", 9, null, 10, 5);
		Map<Integer, LinkedList<String>> grupy = cfg.getSubiektGrupyToCategories();
		Map<Integer, LinkedList<String>> cechy = cfg.getSubiektCechyToCategories();
		try {
			// Only the new group is selected for import, so goods from every other group stay out.
			groups(false);
			cfg.getSubiektGroups().put("Odzie\u017c", true);
			// Expected categories per mode, as {ODZ-1, ODZ-2}. Mode 1 files both under 1. Mode 2
			// moves ODZ-1 to 2 through its feature. Mode 3 moves ODZ-1 to 3 through the feature
			// matching, while ODZ-2 stays under 1.
			int[][] expected = { { 1, 1 }, { 2, 1 }, { 3, 1 } };
			for (int mode = 1; mode <= 3; mode++) {
				cfg.setCategoriesMatchMode(mode);
				// Koszulki (3) takes Kubki and the feature Kurtki; Odzież (1) passes Odzież on
				cfg.setSubiektGrupyToCategories(mapping(1, "Odzie\u017c", 3, "Kubki"));
				cfg.setSubiektCechyToCategories(mapping(3, "Kurtki"));
				importGoods();
				assertEquals("mode " + mode, expected[mode - 1][0], category("ODZ-1"));
				assertEquals("mode " + mode, expected[mode - 1][1], category("ODZ-2"));
				assertFalse(ids().containsKey("SKLEPINT_ODZ") || ids().containsKey("DOSTAWA_ODZ"));
				// the matching as saved stays as it was
				assertEquals(Arrays.asList("Kubki"), cfg.getSubiektGrupyToCategories().get(3));
				// Imported goods are removed after each round, so the next mode imports them
				// afresh.
				remove("ODZ-1", "ODZ-2");
			}
		} finally {
			// Restores mode 1, the saved maps and the group selection. It then drops the seeded
			// goods, the group row and the feature row.
			cfg.setCategoriesMatchMode(1);
			cfg.setSubiektGrupyToCategories(grupy);
			cfg.setSubiektCechyToCategories(cechy);
			groups(true);
			for (String symbol : new String[] { "ODZ-1", "ODZ-2", "SKLEPINT_ODZ", "DOSTAWA_ODZ" }) {
				dropGood(symbol);
			}
			db("DELETE FROM sl_GrupaTw WHERE grt_Id = 9");
			db("DELETE FROM sl_CechaTw WHERE ctw_Id = 9");
			remove("ODZ-1", "ODZ-2");
		}
	}

	/**
	 * Without a contractor per order, one is reused when its symbol is the order's NIP, else when
	 * its e-mail is the order's; the payment kind follows the payments matching. A shop code that
	 * is a Subiekt symbol is ordered as that goods item.
	 */
	@Test
	public void ordersReuseContractorsByNipOrEmailAndMatchPayments() throws Exception {
		forgetSentOrders();
		Map<String, String> payments = cfg.getPaymentsMatching();
		try {
			// Adds KAW-003 to the test database, so order 3's shop code matches an existing
			// symbol.
			good("KAW-003", null, null, 59.9, 3);
			// a contractor with order 2's NIP as symbol, and Kowalski (seed) with order 1's e-mail
			cfg.setCreateNewClientPerOrder(true);
			cfg.setStatusNew(false);
			cfg.setStatusClosed(false);
			// A first send, with one contractor per order and both status switches off, creates
			// SKLEPINT_2. That contractor is then renamed to order 2's NIP and its e-mail cleared,
			// and the sent documents are forgotten.
			registry.getSubiektManager().initialize(true);
			registry.getSubiektManager().synchronizeOrdersInBackground();
			registry.getSubiektManager().cleanup();
			Object company = one("SELECT kh_Id FROM kh__Kontrahent WHERE kh_Symbol = 'SKLEPINT_2'");
			db("UPDATE kh__Kontrahent SET kh_Symbol = '526-000-12-46', kh_EMail = NULL WHERE kh_Id = ?", company);
			forgetSentOrders();

			// The second send reuses contractors. Order 1 finds seed contractor 1 by e-mail, order
			// 2 finds the renamed contractor by NIP, and only order 3 gets a new one.
			cfg.setCreateNewClientPerOrder(false);
			cfg.setStatusNew(true);
			cfg.setStatusClosed(true);
			Map<String, String> matching = new HashMap<String, String>();
			matching.put("Przelew bankowy", SubiektManager.SUBIEKT_PAYMENTS[1]);
			matching.put("Za pobraniem", SubiektManager.SUBIEKT_PAYMENTS[2]);
			cfg.setPaymentsMatching(matching);
			new Thread(new SubiektOrdersSynchronizationThread()).start();
			expect(InformationDialog.class, "info.subiekt.sync.orders.completed");

			assertEquals(1, one("SELECT dok_OdbiorcaId FROM dok__Dokument WHERE dok_NrPelnyOryg = '1'"));
			assertEquals(company, one("SELECT dok_OdbiorcaId FROM dok__Dokument WHERE dok_NrPelnyOryg = '2'"));
			// only order 3's customer is new, under prefix + order id
			assertNull(one("SELECT kh_Id FROM kh__Kontrahent WHERE kh_Symbol IN ('SKLEPINT_1', 'SKLEPINT_2')"));
			assertEquals(one("SELECT kh_Id FROM kh__Kontrahent WHERE kh_Symbol = 'SKLEPINT_3'"),
					one("SELECT dok_OdbiorcaId FROM dok__Dokument WHERE dok_NrPelnyOryg = '3'"));
			// Exactly one contractor has that e-mail, so reusing the contractor by e-mail created
			// no duplicate.
			assertEquals(1, db("SELECT kh_Id FROM kh__Kontrahent WHERE kh_EMail = 'jan.kowalski@example.com'").size());
			// Przelew bankowy -> transfer, Za pobraniem -> card
			assertEquals(100.0, ((Number) one("SELECT kh_ProcPrzelew FROM kh__Kontrahent WHERE kh_Id = 1")).doubleValue(), 0.001);
			assertEquals(100.0, ((Number) one("SELECT kh_ProcKarta FROM kh__Kontrahent WHERE kh_Id = ?", company)).doubleValue(), 0.001);
			// KAW-003 exists in Subiekt under the shop code: no SKLEPINT_KAW-003
			assertEquals("KAW-003", one("SELECT t.tw_Symbol FROM dok_Pozycja p JOIN tw__Towar t ON t.tw_Id = p.ob_TowId"
					+ " JOIN dok__Dokument d ON d.dok_Id = p.ob_DokHanId WHERE d.dok_NrPelnyOryg = '3' AND t.tw_Rodzaj = 1"));
		} finally {
			// Puts back per-order contractors, both status switches and the payment matching,
			// resets contractor 1's payment shares, and drops the renamed contractor and KAW-003.
			cfg.setCreateNewClientPerOrder(true);
			cfg.setStatusNew(true);
			cfg.setStatusClosed(true);
			cfg.setPaymentsMatching(payments);
			db("UPDATE kh__Kontrahent SET kh_ProcGotowka = 100, kh_ProcPrzelew = 0 WHERE kh_Id = 1");
			forgetSentOrders();
			db("DELETE FROM kh__Kontrahent WHERE kh_Symbol = '526-000-12-46'");
			dropGood("KAW-003");
		}
	}

	// ---- helpers

	private static void groups(boolean selected) {
		// Replaces the whole selection with GROUP_NONE and the three named groups, all set to the
		// same value. Any other group then has no entry until it is put in.
		Map<String, Boolean> groups = new HashMap<String, Boolean>();
		for (String group : new String[] { SubiektManager.GROUP_NONE, "Kubki", "Talerze", "Sztu\u0107ce" }) {
			groups.put(group, selected);
		}
		cfg.setSubiektGroups(groups);
	}

	/**
	 * Reads the arguments as id, name pairs: mapping(3, "Kurtki") gives {3=[Kurtki]}. An odd count
	 * throws ArrayIndexOutOfBoundsException, and a value of the wrong type throws
	 * ClassCastException.
	 */
	private static Map<Integer, LinkedList<String>> mapping(Object... idsAndNames) {
		Map<Integer, LinkedList<String>> map = new HashMap<Integer, LinkedList<String>>();
		for (int i = 0; i < idsAndNames.length; i += 2) {
			map.put((Integer) idsAndNames[i], new LinkedList<String>(Arrays.asList((String) idsAndNames[i + 1])));
		}
		return map;
	}

	/** The job as the import wizard starts it. */
	private static void importGoods() throws Exception {
		// Runs the job synchronously on the test thread. expect then picks up its completion
		// dialog and waits for the product list to reload.
		new SubiektImportProductsThread().run();
		expect(InformationDialog.class, "info.subiekt.import.products.completed");
	}

	/** Documents and contractors sent from shop orders leave the stand-in, so they go again. */
	private static void forgetSentOrders() throws Exception {
		// Keeps document 1 with its positions, and every contractor whose symbol lacks the
		// SKLEPINT prefix.
		db("DELETE FROM dok_Pozycja WHERE ob_DokHanId > 1");
		db("DELETE FROM dok__Dokument WHERE dok_Id > 1");
		db("DELETE FROM kh__Kontrahent WHERE kh_Symbol LIKE 'SKLEPINT%'");
	}

	private static void good(String symbol, Integer group, Integer feature, double price, double stock) throws Exception {
		// Inserts a goods row named "Towar " + symbol with VAT rate 1, one price used for all
		// three levels, a stock in warehouse 1 and, if given, one feature. The group may be null.
		db("INSERT INTO tw__Towar (tw_Symbol, tw_Nazwa, tw_IdGrupa, tw_IdVatSp, tw_JednMiary) VALUES (?, ?, ?, 1, 'szt.')", symbol, "Towar " + symbol, group);
		Object id = one("SELECT tw_Id FROM tw__Towar WHERE tw_Symbol = ?", symbol);
		db("INSERT INTO tw_Cena (tc_IdTowar, tc_CenaBrutto1, tc_CenaBrutto2, tc_CenaBrutto3) VALUES (?, ?, ?, ?)", id, price, price, price);
		db("INSERT INTO tw_Stan (st_TowId, st_MagId, st_Stan) VALUES (?, 1, ?)", id, stock);
		if (feature != null) {
			db("INSERT INTO tw_CechaTw (cht_IdTowar, cht_IdCecha) VALUES (?, ?)", id, feature);
		}
	}

	/**
	 * Deletes the child rows first (price, stock, features) and the goods row last.
	 */
	private static void dropGood(String symbol) throws Exception {
		Object id = one("SELECT tw_Id FROM tw__Towar WHERE tw_Symbol = ?", symbol);
		for (String table : new String[] { "tw_Cena WHERE tc_IdTowar", "tw_Stan WHERE st_TowId", "tw_CechaTw WHERE cht_IdTowar", "tw__Towar WHERE tw_Id" }) {
			db("DELETE FROM " + table + " = ?", id);
		}
	}

	/** Runs SQL on the Subiekt company database of the SQL Server stand-in. */
	private static List<Object[]> db(String sql, Object... args) throws Exception {
		// Opens a fresh connection for each statement, and try-with-resources closes it. JDBC's
		// default auto-commit is on, so each change is committed at once. Arguments bind in order
		// to the ? marks. Rows are collected only when the statement returns a result set, so
		// updates return an empty list.
		try (Connection c = DriverManager.getConnection("jdbc:jtds:sqlserver://localhost/SUBIEKT_DEMO;instance=INSERTGT");
				PreparedStatement s = c.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++) {
				s.setObject(i + 1, args[i]);
			}
			List<Object[]> rows = new ArrayList<Object[]>();
			if (s.execute()) {
				ResultSet r = s.getResultSet();
				while (r.next()) {
					Object[] row = new Object[r.getMetaData().getColumnCount()];
					for (int i = 0; i < row.length; i++) {
						row[i] = r.getObject(i + 1);
					}
					rows.add(row);
				}
			}
			return rows;
		}
	}

	/**
	 * Returns the first column of the first row, or null when there are no rows.
	 */
	private static Object one(String sql, Object... args) throws Exception {
		List<Object[]> rows = db(sql, args);
		return rows.isEmpty() ? null : rows.get(0)[0];
	}

	private static Object field(Object object, String name) throws Exception {
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}

	/**
	 * Maps each local product code to its id. product_id comes back as a String, hence the parse.
	 * If a code occurs twice, the last id wins.
	 */
	private static Map<String, Integer> ids() throws Exception {
		Map<String, Integer> ids = new HashMap<String, Integer>();
		for (Product product : registry.getProductsDao().getProductsCodes()) {
			ids.put((String) product.get("code"), Integer.valueOf((String) product.get("product_id")));
		}
		return ids;
	}

	private static int category(String code) throws Exception {
		return Integer.valueOf((String) registry.getProductsDao().getProductForApi(ids().get(code)).get("category_id"));
	}

	/**
	 * Price and stock are always checked. Category and producer are checked only when category is
	 * non-null, each through a lookup by name.
	 */
	private static void assertProduct(String code, double price, double stock, String category, String producer) throws Exception {
		Integer id = ids().get(code);
		assertEquals(code, price, registry.getProductsDao().getProductsPrices().get(id), 0.001);
		assertEquals(code, stock, registry.getProductsDao().getProductsStocks().get(id), 0.001);
		if (category != null) {
			Product product = registry.getProductsDao().getProductForApi(id);
			assertEquals(registry.getCategoriesDao().getCategoryIdByName(category), Integer.valueOf((String) product.get("category_id")));
			assertEquals(registry.getSessionManager().getProducerId(producer), Integer.valueOf((String) product.get("producer_id")));
		}
	}

	/**
	 * Waits for a dialog of that type, checks that it shows the message for key, closes it on the
	 * Swing thread and lets the product list settle.
	 */
	private static void expect(Class<? extends JDialog> type, String key) throws Exception {
		JDialog dialog = AppFixture.dialog(type);
		assertTrue(AppFixture.shows(dialog, MsgUtils.get(key)));
		AppFixture.onEdt(() -> dialog.dispose());
		settle();
	}

	/** Waits until the product list a job reloads has loaded. */
	private static void settle() throws Exception {
		// The program counts as busy while the table is hidden, the database is not ready or a
		// loading dialog is showing. The wait passes after five checks in a row find it idle,
		// which is about half a second at waitFor's 100 ms polling, so a short idle gap between
		// two reloads does not count.
		final int[] quiet = new int[1];
		AppFixture.waitFor(() -> {
			boolean busy = !registry.getMainView().getProductsTable().isVisible() || !registry.isDbReady();
			for (Window window : Window.getWindows()) {
				busy |= window instanceof LoadingDialog && window.isShowing();
			}
			quiet[0] = busy ? 0 : quiet[0] + 1;
			return quiet[0] >= 5;
		}, 30);
	}

	/**
	 * Compares String.valueOf of every cell with text, on the Swing thread. invokeAndWait returns
	 * only after the scan, so found[0] is final when it is read.
	 */
	private static boolean tableShows(String text) throws Exception {
		final JTable table = registry.getMainView().getProductsTable();
		final boolean[] found = new boolean[1];
		AppFixture.onEdt(() -> {
			for (int row = 0; row < table.getRowCount(); row++) {
				for (int column = 0; column < table.getColumnCount(); column++) {
					found[0] |= text.equals(String.valueOf(table.getValueAt(row, column)));
				}
			}
		});
		return found[0];
	}

	/** As the user removes added products: with their pictures and unused categories, producers. */
	private static void remove(String... codes) throws Exception {
		// Settles first, so ids reads a complete list, and passes on only the codes present
		// locally. It then waits until the first id has gone from the list and settles again.
		settle();
		List<Integer> ids = new ArrayList<Integer>();
		for (String code : codes) {
			if (ids().containsKey(code)) {
				ids.add(ids().get(code));
			}
		}
		if (!ids.isEmpty()) {
			registry.getProductsManager().removeAddedProducts(ids);
			AppFixture.waitFor(() -> !ids().containsValue(ids.get(0)), 30);
		}
		settle();
	}
}
