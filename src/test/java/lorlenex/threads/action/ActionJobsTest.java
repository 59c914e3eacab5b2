/*
 * Runs the Action integration's jobs against a local feed server. startFeed serves a temporary XML
 * file on a free port and points the Action config at it. Each test rewrites that file with feed
 * and item, and stopFeed stops the server and restores the saved feed address. settle runs before
 * each test and after jobs, because the jobs reload the product list. The tests cover menu
 * activation, the import and sync wizards, one automatic stock run, an unreachable feed and the
 * feed's price and stock rules.
 */
package lorlenex.threads.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import lorlenex.AppFixture;
import lorlenex.Registry;
import lorlenex.config.Config;
import lorlenex.config.ConfigBean;
import lorlenex.integrations.action.ActionManager;
import lorlenex.integrations.action.config.ActionConfig;
import lorlenex.integrations.action.config.ActionConfigBean;
import lorlenex.managers.RibbonManager;
import lorlenex.models.vo.Product;
import lorlenex.utils.MsgUtils;
import lorlenex.views.LoadingDialog;
import lorlenex.views.config.ActionConfigurationDialog;
import lorlenex.views.dialogs.ConfirmDialog;
import lorlenex.views.dialogs.ErrorDialog;
import lorlenex.views.dialogs.InformationDialog;
import lorlenex.views.wizard.actionimport.ActionImportWizard1;
import lorlenex.views.wizard.actionsync.ActionSyncWizard1;
import stubs.action.FeedServer;

/**
 * The Action jobs against the stand-in feed, which serves a file each test writes. Products get
 * an existing category, producer and unit, so only the products are added, and they are removed
 * at the end.
 */
public class ActionJobsTest {

	private static Registry registry;
	private static ActionConfigBean cfg;
	/**
	 * Temporary file the feed server returns; feed rewrites it before each job reads it.
	 */
	private static File feedFile;
	private static String feedUrl;
	/**
	 * The feed address configured before the class ran, restored in stopFeed.
	 */
	private static String savedUrl;

	@BeforeClass
	public static void startFeed() throws Exception {
		registry = AppFixture.start();
		cfg = ActionConfig.getInstance().getConfigBean();
		feedFile = File.createTempFile("action-feed", ".xml");
		// freePort binds port 0 and closes at once, so the server then binds the same number.
		int port = freePort();
		FeedServer.start(port, feedFile);
		feedUrl = "http://127.0.0.1:" + port + "/";
		savedUrl = cfg.getFeedUrl();
		cfg.setFeedUrl(feedUrl);
	}

	@AfterClass
	public static void stopFeed() {
		FeedServer.stop();
		feedFile.delete();
		cfg.setFeedUrl(savedUrl);
	}

	@Before
	public void waitForProductList() throws Exception {
		settle();
	}

	/** Application menu > Integracje > Action: activation, then the settings save the feed address. */
	@Test
	public void menuActivatesIntegrationAndSavesFeedAddress() throws Exception {
		ConfigBean appCfg = Config.getInstance().getConfigBean();
		// With the integration off and no feed address, the menu entry must go through activation
		// and the settings dialog; updateIntegrationsTasks rebuilds the ribbon to match.
		appCfg.setIntegrationAction(false);
		cfg.setFeedUrl(null);
		AppFixture.onEdt(() -> RibbonManager.updateIntegrationsTasks());
		AppFixture.menuEntry("Action");
		AppFixture.click(AppFixture.dialog(ConfirmDialog.class), "Tak");
		ActionConfigurationDialog dialog = AppFixture.dialog(ActionConfigurationDialog.class);
		JTextField url = AppFixture.field(dialog, "txtUrl");
		AppFixture.onEdt(() -> url.setText(feedUrl));
		AppFixture.click(dialog, "Zapisz");
		// The dialog stops being displayable once saving has disposed it.
		AppFixture.waitFor(() -> !dialog.isDisplayable(), 10);
		assertEquals(feedUrl, cfg.getFeedUrl());
		assertTrue(appCfg.isIntegrationAction());
		AppFixture.waitFor(() -> AppFixture.showsTask("Action"), 10);
	}

	@Test
	public void importWizardBringsFeedProductsIntoProductsView() throws Exception {
		feed(item("T-IMP1", "24.39", 35), item("T-IMP2", "56.91", 12));
		try {
			// Opened with invokeLater so this thread stays free to find the wizard and press its
			// button.
			SwingUtilities.invokeLater(() -> {
				ActionImportWizard1 wizard = new ActionImportWizard1(registry.getMainFrame(), true);
				wizard.initialize();
				wizard.setVisible(true);
			});
			AppFixture.click(AppFixture.dialog(ActionImportWizard1.class), "Importuj");
			expect(InformationDialog.class, "info.action.import.success");
			// net price + 23% VAT
			assertProduct("T-IMP1", 30.0, 35.0);
			assertProduct("T-IMP2", 70.0, 12.0);
			AppFixture.waitFor(() -> tableShows("Produkt T-IMP1") && tableShows("Produkt T-IMP2"), 10);
		} finally {
			remove("T-IMP1", "T-IMP2");
		}
	}

	@Test
	public void syncWizardBringsChangedPriceAndStock() throws Exception {
		feed(item("T-SYN1", "24.39", 35));
		try {
			// Imported directly through the manager so only the sync wizard is under test; settle
			// waits out the reload before the feed changes.
			registry.getActionManager().importProducts(true);
			settle();
			feed(item("T-SYN1", "40.65", 7));
			SwingUtilities.invokeLater(() -> {
				ActionSyncWizard1 wizard = new ActionSyncWizard1(registry.getMainFrame(), true);
				wizard.initialize();
				wizard.setVisible(true);
			});
			AppFixture.click(AppFixture.dialog(ActionSyncWizard1.class), "Synchronizuj");
			expect(InformationDialog.class, "info.action.sync.success");
			// 40.65 * 1.23 = 49.9995 rounds to 50.00, and the stock becomes the feed's 7.
			assertProduct("T-SYN1", 50.0, 7.0);
			assertTrue(registry.getProductsDao().isModified(ids().get("T-SYN1")));
		} finally {
			remove("T-SYN1");
		}
	}

	/**
	 * Started as at start-up; holding the manager's lock stops the job at its first run, so the
	 * test can make that run its only one.
	 */
	@Test
	public void autoSyncPushesChangedStockToShop() throws Exception {
		final Integer id = ids().get("KAW-003");
		final double stock = registry.getProductsDao().getProductsStocks().get(id);
		// no price: the local one stays
		feed(item("KAW-003", "", stock + 2));
		try {
			cfg.setAutoSyncAction(true);
			cfg.setAutoSyncIfMinimized(false);
			// Enabled with a zero interval so the job's first run is not delayed.
			cfg.setAutoSyncStocksTime(0);
			// the job skips a run while a dialog's fade covers the window
			AppFixture.waitFor(() -> !registry.getMainView().getGlassPane().isVisible(), 10);
			// While the lock is held, the job is started and the test waits for isDbReady to turn
			// false. Auto sync is switched off and the interval set back to 60 before the lock is
			// released, so only that run happens.
			synchronized (registry.getActionManager()) {
				new Thread(new ActionStocksAutoSynchronizationThread()).start();
				AppFixture.waitFor(() -> !registry.isDbReady(), 40);
				cfg.setAutoSyncAction(false);
				cfg.setAutoSyncStocksTime(60);
			}
			AppFixture.waitFor(() -> registry.isDbReady(), 30);
			settle();
			assertEquals(stock + 2, registry.getProductsDao().getProductsStocks().get(id), 0.001);
			// sent: the default stock of KAW-003 in the shop, and no longer marked as modified
			assertEquals(stock + 2, Double.parseDouble((String) AppFixture.shop().getStore().get("stock", 7).get("stock")), 0.001);
			assertFalse(registry.getProductsDao().isModified(id));
			assertFalse(registry.getSessionManager().containsKey(ActionStocksAutoSynchronizationThread.ERROR_OCCURRED_KEY));
		} finally {
			cfg.setAutoSyncAction(false);
			cfg.setAutoSyncStocksTime(60);
			// back as it was, locally and in the shop, the way the job does it
			feed(item("KAW-003", "", stock));
			// The sync returns the ids it changed; passing them on with an empty second list
			// brings KAW-003's shop stock back as well.
			List<Integer> changed = registry.getActionManager().synchronizeProductsInbackground();
			registry.getSynchronizationManager().synchronizeStocks(changed, new LinkedList<Integer>());
		}
	}

	@Test
	public void unreachableFeedShowsTheJobsErrorsAndChangesNothing() throws Exception {
		int count = registry.getProductsDao().getProductsCount();
		ConfigBean appCfg = Config.getInstance().getConfigBean();
		boolean send = appCfg.isAlwaysSendReports();
		// the error reports go out (and fail) quietly, with no report dialog left over the window
		appCfg.setAlwaysSendReports(true);
		// A port freePort has just closed, with nothing started on it, so requests to the feed
		// fail.
		cfg.setFeedUrl("http://127.0.0.1:" + freePort() + "/");
		try {
			// run is called on this thread, so each job has finished before its error dialog is
			// looked for; the unchanged product count and a ready database show the failure
			// changed nothing.
			new ActionImportThread(true).run();
			expect(ErrorDialog.class, "error.import.action");
			new ActionSynchronizationThread().run();
			expect(ErrorDialog.class, "error.sync.action");
			assertEquals(count, registry.getProductsDao().getProductsCount());
			assertTrue(registry.isDbReady());
		} finally {
			appCfg.setAlwaysSendReports(send);
			cfg.setFeedUrl(feedUrl);
		}
	}

	@Test
	public void feedPricesAndStocksFollowTheirRules() throws Exception {
		ActionManager manager = registry.getActionManager();
		feed(item("T-R1", "", 5), item("T-R2", "8.13", -2), "<product><name>Bez kodu</name><price>10</price></product>");
		int count = registry.getProductsDao().getProductsCount();
		try {
			manager.importProducts(true);
			settle();
			// no price, no code: not imported
			assertEquals(count + 1, registry.getProductsDao().getProductsCount());
			assertFalse(ids().containsKey("T-R1"));
			// 8.13 * 1.23 = 9.9999 rounds to 10.00; a negative stock counts as none
			assertProduct("T-R2", 10.0, 0.0);

			feed(item("T-R2", "", 4));
			manager.synchronizeProducts();
			settle();
			// An empty price in a sync keeps the stored 10.00, while the stock follows the feed to
			// 4.
			assertProduct("T-R2", 10.0, 4.0);

			// With stock sync off the price still moves: 16.26 * 1.23 = 19.9998, stored as 20.00,
			// while the stock stays at 4.
			cfg.setSyncStocks(false);
			feed(item("T-R2", "16.26", 9));
			manager.synchronizeProducts();
			settle();
			assertProduct("T-R2", 20.0, 4.0);
		} finally {
			cfg.setSyncStocks(true);
			remove("T-R1", "T-R2");
		}
	}

	private static String item(String code, String price, double stock) {
		// The stock is a double written with Java's formatting, so 35 appears as 35.0, and an
		// empty price gives an empty price element.
		return "<product><code>" + code + "</code><name>Produkt " + code + "</name><price>" + price + "</price><vat>23</vat><stock>" + stock
				+ "</stock><category>Spo\u017cywcze</category><producer>Acme</producer><unit>szt.</unit><description>Opis</description></product>";
	}

	private static void feed(String... items) throws Exception {
		// The whole file is replaced on each call, so the feed holds only the items of the last
		// call; it is written as UTF-8 so the Polish category name survives.
		Files.write(feedFile.toPath(), ("<products>" + String.join("", items) + "</products>").getBytes("UTF-8"));
	}

	private static Map<String, Integer> ids() throws Exception {
		Map<String, Integer> ids = new HashMap<String, Integer>();
		for (Product product : registry.getProductsDao().getProductsCodes()) {
			// product_id comes back as a string and is parsed; if two products share a code, the
			// later one's id wins.
			ids.put((String) product.get("code"), Integer.valueOf((String) product.get("product_id")));
		}
		return ids;
	}

	private static void assertProduct(String code, double price, double stock) throws Exception {
		Integer id = ids().get(code);
		// The code is the assertion message, so a failure names the product.
		assertEquals(code, price, registry.getProductsDao().getProductsPrices().get(id), 0.001);
		assertEquals(code, stock, registry.getProductsDao().getProductsStocks().get(id), 0.001);
	}

	private static void expect(Class<? extends JDialog> type, String key) throws Exception {
		JDialog dialog = AppFixture.dialog(type);
		// The matched dialog is closed here, then the list is given time to settle.
		assertTrue(AppFixture.shows(dialog, MsgUtils.get(key)));
		AppFixture.onEdt(() -> dialog.dispose());
		settle();
	}

	/**
	 * Waits until the product list a job reloads has loaded, as a user would before the next job
	 * (the load shares the database connection).
	 */
	private static void settle() throws Exception {
		// Counts consecutive polls in which the table is visible and no LoadingDialog is showing;
		// any busy poll resets the count, so five quiet polls in a row are needed within 30
		// seconds.
		final int[] quiet = new int[1];
		AppFixture.waitFor(() -> {
			boolean busy = !registry.getMainView().getProductsTable().isVisible();
			for (Window window : Window.getWindows()) {
				busy |= window instanceof LoadingDialog && window.isShowing();
			}
			quiet[0] = busy ? 0 : quiet[0] + 1;
			return quiet[0] >= 5;
		}, 30);
	}

	private static boolean tableShows(String text) throws Exception {
		final JTable table = registry.getMainView().getProductsTable();
		final boolean[] found = new boolean[1];
		// Every cell is scanned on the Swing thread and compared by its string form; the array
		// carries the result out of the lambda.
		AppFixture.onEdt(() -> {
			for (int row = 0; row < table.getRowCount(); row++) {
				for (int column = 0; column < table.getColumnCount(); column++) {
					found[0] |= text.equals(String.valueOf(table.getValueAt(row, column)));
				}
			}
		});
		return found[0];
	}

	private static void remove(String... codes) throws Exception {
		settle();
		Set<Integer> ids = new HashSet<Integer>();
		for (String code : codes) {
			// Codes not in the database are skipped, so removing after a failed import does
			// nothing for them.
			if (ids().containsKey(code)) {
				ids.add(ids().get(code));
			}
		}
		// After removal the change is committed and the view reloaded, so later tests see the list
		// without these products.
		registry.getProductsManager().removeProducts(ids);
		registry.getDao().commit();
		registry.getMainView().reload();
		settle();
	}

	private static int freePort() throws Exception {
		// Port 0 asks the system for any free port; the socket closes on leaving the block,
		// freeing the number for the caller.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}
}
