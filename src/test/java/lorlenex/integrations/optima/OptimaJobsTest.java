/*
 * Drives the running application against a SQL Server company database reached over jTDS: the
 * settings dialog opened from the menu, the synchronize wizard, the order-sending thread and the
 * manager's synchronize path, checking prices and stocks read back through the products DAO. start
 * boots the application once for the class, and configure resets the shared ConfigBean before
 * every test because tests change it. Tests that touch the coffee take a snapshot with coffee()
 * first and call restore in finally. restore resets the database rows and writes the snapshot
 * back, so later tests see the same data. sql and rows open a fresh connection through connect for
 * each statement.
 */
package lorlenex.integrations.optima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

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
import lorlenex.config.ConfigBean;
import lorlenex.constants.Constants;
import lorlenex.managers.RibbonManager;
import lorlenex.models.tablemodels.IntegrationStocksTableModel;
import lorlenex.models.vo.Product;
import lorlenex.threads.optima.OptimaOrdersSynchronizationThread;
import lorlenex.threads.optima.OptimaSynchronizationThread;
import lorlenex.utils.MsgUtils;
import lorlenex.views.config.OptimaConfigurationDialog;
import lorlenex.views.dialogs.ErrorDialog;
import lorlenex.views.dialogs.InformationDialog;
import lorlenex.views.wizard.optima.OptimaWizard1;

/**
 * The Optima jobs against the SQL Server stand-in (instance CDN_OPTIMA, database CDN_Demo), whose
 * good 5 is the shop's coffee (KAW-003, product 3); the tests put both back as they found them.
 */
public class OptimaJobsTest {

	/**
	 * Local product id used by assertCoffee, coffee and restore; the SQL below refers to the same
	 * good by item id 5.
	 */
	private static final int COFFEE = 3;
	private static Registry registry;
	/**
	 * The live configuration that the code under test reads; setters here change its behaviour
	 * directly, which is why configure resets it before each test.
	 */
	private static ConfigBean cfg;

	@BeforeClass
	public static void start() throws Exception {
		// Started once for the class, so every test shares one registry and one main frame.
		registry = AppFixture.start();
		cfg = Config.getInstance().getConfigBean();
	}

	/** The settings as the settings dialog and the synchronize wizard save them. */
	@Before
	public void configure() {
		// Host, login and database match connect(), so the application and the helper SQL work on
		// the same data.
		cfg.setOptimaDbHost("localhost");
		cfg.setOptimaDbUser("sa");
		cfg.setOptimaDbPassDecrytped("sa");
		cfg.setOptimaDbNTAuth(false);
		cfg.setOptimaDbName("CDN_Demo");
		// Level 2 is the level whose row the wizard test sets to 61.5 and restore sets back to
		// 59.9.
		cfg.setPriceLevelOptima(2);
		// A mutable LinkedList, because the settings test clears this list in place and a
		// fixed-size Arrays.asList list would throw.
		cfg.setStocksIdsOptima(new LinkedList<Integer>(Arrays.asList(1)));
		cfg.setSyncPricesOptima(true);
		cfg.setSyncStocksOptima(true);
		// With reservations counted, stock is the quantity less the reserved amount: 12 - 1 gives
		// the 11 asserted in the wizard test.
		cfg.setUwzglRezerwacjaStanowOptima(true);
	}

	@Test
	public void menuOpensSettingsThatRefuseWrongPasswordThenSave() throws Exception {
		// Emptying these first means the assertions after saving can only pass if the dialog wrote
		// them.
		cfg.setOptimaDbName(null);
		cfg.setPriceLevelOptima(null);
		cfg.getStocksIdsOptima().clear();
		cfg.setIntegrationOptima(false);
		// Refreshes the ribbon on the EDT so the task list reflects the integration being off
		// before the menu is used.
		AppFixture.onEdt(() -> RibbonManager.updateIntegrationsTasks());
		assertFalse(AppFixture.showsTask("Optima"));
		// application menu > Integracje > Optima
		AppFixture.menuEntry("Optima");
		OptimaConfigurationDialog dialog = AppFixture.dialog(OptimaConfigurationDialog.class);
		JPasswordField pass = AppFixture.field(dialog, "txtPass");
		// A password other than sa must fail to connect and raise an error mentioning login, while
		// the dialog stays open for a second try.
		AppFixture.onEdt(() -> pass.setText("zle"));
		AppFixture.click(dialog, "Po\u0142\u0105cz");
		JDialog error = AppFixture.dialog(ErrorDialog.class);
		assertTrue(AppFixture.shows(error, "login"));
		AppFixture.onEdt(() -> error.dispose());

		AppFixture.onEdt(() -> pass.setText("sa"));
		AppFixture.click(dialog, "Po\u0142\u0105cz");
		JComboBox<?> databases = AppFixture.field(dialog, "comboDatabase");
		// The database list fills only after connecting succeeds, so the test polls with a limit
		// of 20 instead of reading it at once.
		AppFixture.waitFor(() -> databases.getItemCount() > 0, 20);
		// the first (only) company database is chosen and read at once
		assertEquals("CDN_Demo", databases.getSelectedItem());
		// stockIds appears only once the chosen database has been read; the price level combo and
		// stock table are not ready before that.
		AppFixture.waitFor(() -> AppFixture.field(dialog, "stockIds") != null, 20);
		JComboBox<?> levels = AppFixture.field(dialog, "comboPriceLevel");
		JTable stocks = AppFixture.field(dialog, "tableStocks");
		AppFixture.onEdt(() -> {
			levels.setSelectedItem("Detaliczna");
			IntegrationStocksTableModel model = (IntegrationStocksTableModel) stocks.getModel();
			for (int row = 0; row < model.getRowCount(); row++) {
				// Ticks column 0 on the row whose name equals that string and clears it on all
				// other rows, so one stock is saved; the assertion expects id 1.
				model.setValueAt("Magazyn g\u0142\u00f3wny".equals(model.getValueAt(row, IntegrationStocksTableModel.COLUMN_NAME)), row, 0);
			}
		});
		AppFixture.click(dialog, "Zapisz");
		// Waits until the dialog is no longer displayable, so the config reads below see the saved
		// values.
		AppFixture.waitFor(() -> !dialog.isDisplayable(), 10);

		assertEquals("CDN_Demo", cfg.getOptimaDbName());
		assertEquals("sa", cfg.getOptimaDbPassDecrypted());
		assertFalse(cfg.getOptimaDbNTAuth());
		assertEquals(Integer.valueOf(2), cfg.getPriceLevelOptima());
		assertEquals(Arrays.asList(1), cfg.getStocksIdsOptima());
		assertTrue(cfg.isIntegrationOptima());
		AppFixture.waitFor(() -> AppFixture.showsTask("Optima"), 10);
		// Reads config.xml as UTF-8 to check that the settings reached the file on disk as well as
		// the in-memory bean.
		assertTrue(new String(Files.readAllBytes(Paths.get(Constants.getAppDir(), "config.xml")), "UTF-8").contains("CDN_Demo"));
	}

	@Test
	public void synchronizeWizardTakesPriceAndStock() throws Exception {
		// Snapshot taken before any change, so finally can put the product back even when an
		// assertion fails.
		Product coffee = coffee();
		try {
			// Sets the level-2 price and the quantity of stock row 8 that the wizard should pick
			// up; restore puts back 59.9 and 9.
			sql("UPDATE CDN.TwrCeny SET TwC_Wartosc = 61.5 WHERE TwC_TwrID = 5 AND TwC_TwCNumer = 2");
			sql("UPDATE CDN.TwrIlosci SET TwI_Ilosc = 12 WHERE TwI_TwIId = 8");
			// The wizard is built and shown through invokeLater, which leaves this thread free to
			// find its dialog and click it.
			SwingUtilities.invokeLater(() -> {
				OptimaWizard1 wizard = new OptimaWizard1(registry.getMainFrame(), true);
				wizard.initialize();
				wizard.setVisible(true);
			});
			AppFixture.click(AppFixture.dialog(OptimaWizard1.class), "Synchronizuj");
			expect(InformationDialog.class, "info.optima.sync.completed");
			// 12 in stock, 1 reserved
			assertCoffee(61.5, 11.0);
			assertTrue(registry.getProductsDao().isModified(COFFEE));
		} finally {
			restore(coffee);
		}
	}

	/** The ribbon's button starts the thread: each shop order becomes an Optima document, once. */
	@Test
	public void sendOrdersWritesEachOrderOnce() throws Exception {
		sendOrders();
		// shop order 2, after the seed's RO 1/2024 and order 1: a shirt Optima doesn't hold, and
		// the coffee, its good 5
		assertEquals("[[RO 3/2024, KOS-002, null, 2.0000, 49.99], [RO 3/2024, KAW-003, 5, 1.0000, 59.90]]",
				rows("SELECT TrN_NumerPelny, TrE_TwrKod, TrE_TwrId, TrE_Ilosc, TrE_Cena FROM CDN.TraNag JOIN CDN.TraElem ON TrE_TrNId = TrN_TrNID"
						+ " WHERE TrN_NumerObcy = '2' ORDER BY TrE_TrEID").toString());
		// Counts all documents before the second run; an unchanged count shows that an order
		// already sent is not written again.
		String documents = rows("SELECT COUNT(*) FROM CDN.TraNag").toString();
		sendOrders();
		assertEquals(documents, rows("SELECT COUNT(*) FROM CDN.TraNag").toString());
	}

	private static void sendOrders() throws Exception {
		// Runs on a separate thread, so this thread can wait for the completion dialog and dismiss
		// it.
		new Thread(new OptimaOrdersSynchronizationThread()).start();
		expect(InformationDialog.class, "info.optima.sync.orders.completed");
		// Waits until the registry reports the database ready before the caller goes on.
		AppFixture.waitFor(() -> registry.isDbReady(), 10);
	}

	@Test
	public void stockCountsReservationsFromTodayOnAndPriceFollowsLevel() throws Exception {
		Product coffee = coffee();
		try {
			// Level 3 reads the 50.00 price row that finally re-inserts as id 15; reservations are
			// left out of the stock.
			cfg.setPriceLevelOptima(3);
			cfg.setUwzglRezerwacjaStanowOptima(false);
			synchronize();
			// the newest stock row, reservations left on
			assertCoffee(50.0, 9.0);

			cfg.setUwzglRezerwacjaStanowOptima(true);
			// An extra row for good 5 in stock 1 with an old timestamp; once reservations are
			// counted, the stock drops from 9 to 8.
			sql("INSERT INTO CDN.TwrIlosci VALUES (9, 5, 1, '2020-01-01 00:00:00', 4, 5)");
			synchronize();
			assertCoffee(50.0, 8.0);

			// no price at the level leaves the price as it was
			sql("DELETE FROM CDN.TwrCeny WHERE TwC_TwCId = 15");
			synchronize();
			assertCoffee(50.0, 8.0);

			// A database name that cannot be opened; the job must show the connecting error, keep
			// 50 and 8, and still leave the database ready.
			cfg.setOptimaDbName("CDN_Brak");
			// Called with run() on this thread, so the job has finished before expect looks for
			// its dialog.
			new OptimaSynchronizationThread().run();
			expect(ErrorDialog.class, "error.connecting.optima");
			assertCoffee(50.0, 8.0);
			assertTrue(registry.isDbReady());
		} finally {
			// Undoes the inserted and deleted rows at whatever point the test stopped; deleting
			// row 15 before inserting it lets the insert succeed either way.
			sql("DELETE FROM CDN.TwrIlosci WHERE TwI_TwIId = 9");
			sql("DELETE FROM CDN.TwrCeny WHERE TwC_TwCId = 15");
			sql("INSERT INTO CDN.TwrCeny VALUES (15, 5, 3, 50.00)");
			restore(coffee);
		}
	}

	private static void synchronize() throws Exception {
		// initialize, synchronize and cleanup run in that order on this thread, then the success
		// dialog is checked and closed.
		registry.getOptimaManager().initialize();
		registry.getOptimaManager().synchronize();
		registry.getOptimaManager().cleanup();
		expect(InformationDialog.class, "info.optima.sync.completed");
	}

	/** A statement on CDN_Demo through the stand-in. */
	private static void sql(String sql) throws Exception {
		// Try-with-resources closes the statement and connection after each call; with JDBC's
		// default auto-commit every statement takes effect at once.
		try (Connection c = connect(); PreparedStatement s = c.prepareStatement(sql)) {
			s.execute();
		}
	}

	/** The rows of a query on CDN_Demo through the stand-in. */
	private static List<List<String>> rows(String sql) throws Exception {
		List<List<String>> rows = new ArrayList<List<String>>();
		// Each column is read as a string, so assertions compare the driver's text form, such as
		// 2.0000.
		try (Connection c = connect(); ResultSet rs = c.prepareStatement(sql).executeQuery()) {
			while (rs.next()) {
				List<String> row = new ArrayList<String>();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					row.add(rs.getString(i));
				}
				rows.add(row);
			}
		}
		return rows;
	}

	private static Connection connect() throws Exception {
		return DriverManager.getConnection("jdbc:jtds:sqlserver://localhost;instance=CDN_OPTIMA;databaseName=CDN_Demo", "sa", "sa");
	}

	private static Product coffee() throws Exception {
		Product p = new Product();
		p.set("product_id", COFFEE);
		// Price, stock and the modified flag are the fields these tests change; restore writes all
		// three back with updateProduct.
		p.set("price", registry.getProductsDao().getProductsPrices().get(COFFEE));
		p.set("in_stock", registry.getProductsDao().getProductsStocks().get(COFFEE));
		p.set("modified", registry.getProductsDao().isModified(COFFEE) ? 1 : 0);
		return p;
	}

	private static void restore(Product coffee) throws Exception {
		// 59.9 and 9 are the seeded values, matching the 59.90 sent in the orders test and the 9
		// read with reservations off.
		sql("UPDATE CDN.TwrCeny SET TwC_Wartosc = 59.9 WHERE TwC_TwrID = 5 AND TwC_TwCNumer = 2");
		sql("UPDATE CDN.TwrIlosci SET TwI_Ilosc = 9 WHERE TwI_TwIId = 8");
		registry.getProductsDao().updateProduct(coffee);
		// Commit so the restored product is stored for the tests that follow.
		registry.getDao().commit();
	}

	private static void assertCoffee(double price, double stock) throws Exception {
		// A tolerance of 0.001 absorbs floating-point rounding in values such as 61.5.
		assertEquals(price, registry.getProductsDao().getProductsPrices().get(COFFEE), 0.001);
		assertEquals(stock, registry.getProductsDao().getProductsStocks().get(COFFEE), 0.001);
	}

	private static void expect(Class<? extends JDialog> type, String key) throws Exception {
		JDialog dialog = AppFixture.dialog(type);
		// The dialog must show that key's message text, so a matching dialog type with the wrong
		// message still fails.
		assertTrue(AppFixture.shows(dialog, MsgUtils.get(key)));
		AppFixture.onEdt(() -> dialog.dispose());
	}
}
