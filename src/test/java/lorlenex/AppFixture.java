package lorlenex;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.pushingpixels.flamingo.api.ribbon.JRibbon;
import org.pushingpixels.flamingo.api.ribbon.RibbonApplicationMenuEntryPrimary;
import org.pushingpixels.flamingo.api.ribbon.RibbonApplicationMenuEntrySecondary;
import org.pushingpixels.flamingo.api.ribbon.RibbonContextualTaskGroup;

import lorlenex.config.Config;
import lorlenex.config.ConfigBean;
import lorlenex.constants.Constants;
import lorlenex.utils.FileUtils;
import lorlenex.views.LoadingDialog;
import stubs.shop.ShopServer;

/**
 * Starts the shop stand-in and the program once per test run, through the program's own start
 * (LorleNexApp), behind the licence check: config.xml holds what the first-run wizard saves after
 * a successful first run. Tests share this running program.
 */
public final class AppFixture {

	/**
	 * These API credentials are written to config.xml before the program starts.
	 */
	public static final String LOGIN = "admin";
	public static final String PASSWORD = "admin";

	private static ShopServer shop;
	private static boolean started;

	private AppFixture() {
	}

	public static synchronized ShopServer shop() throws Exception {
		if (shop == null) {
			shop = ShopServer.start(freePort(), new File("stubs/src/main/resources/stubs/shop/sample-shop.xml"));
		}
		return shop;
	}

	public static String shopUrl() throws Exception {
		return "http://127.0.0.1:" + shop().getPort();
	}

	/**
	 * The running program's registry, once its main window is up and the start-up download and
	 * product list are done.
	 */
	public static synchronized Registry start() throws Exception {
		// This flag is set before the start itself, so a start that throws is not retried. Later
		// calls just return the registry as it is.
		if (!started) {
			started = true;
			// A fresh scratch home (set by the build) for every run: program data and the SQL
			// Server stand-in's databases.
			if (System.getProperty("user.home").endsWith("test-home")) {
				// The folder is wiped only when the home folder's name ends with "test-home".
				FileUtils.deleteDirectory(new File(System.getProperty("user.home")));
			}
			new File(Constants.getAppDir()).mkdirs();
			ConfigBean cfg = Config.getInstance().getConfigBean();
			cfg.setShopUrl(shopUrl());
			cfg.setApiLogin(LOGIN);
			cfg.setApiPassDecrypted(PASSWORD);
			// This marks the first run as done, so the program starts as it would after its
			// first-run wizard.
			cfg.setInitialized(true);
			Config.getInstance().save();
			LorleNexApp.main(new String[0]);
			// This polls for up to 120 s until the main window, the database and a non-empty,
			// showing products table are there, with no loading dialog up.
			waitFor(new Condition() {
				public boolean holds() {
					Registry registry = Registry.getInstance();
					return registry.getMainView() != null && registry.isDbReady()
							&& registry.getMainView().getProductsTable() != null
							&& registry.getMainView().getProductsTable().getRowCount() > 0
							&& registry.getMainView().getProductsTable().isShowing() && !loading();
				}
			}, 120);
		}
		return Registry.getInstance();
	}

	/**
	 * True while the loading dialog is up (it is modal: the main window is not active then).
	 */
	public static boolean loading() {
		for (Window window : Window.getWindows()) {
			if (window instanceof LoadingDialog && window.isShowing()) {
				return true;
			}
		}
		return false;
	}

	public interface Condition {
		boolean holds() throws Exception;
	}

	public static void waitFor(Condition condition, int seconds) throws Exception {
		// The long literal avoids int overflow, e.g. 120 s gives 120000 ms. The condition runs on
		// the calling thread every 100 ms and is checked once more before a timeout is thrown.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("Timed out waiting");
			}
			Thread.sleep(100);
		}
	}

	/**
	 * Runs on the Swing thread and waits for it, so the view is in the state the code left it in.
	 */
	public static void onEdt(Runnable runnable) throws Exception {
		SwingUtilities.invokeAndWait(runnable);
	}

	/**
	 * The first showing dialog of that class, waited for.
	 */
	public static <T extends JDialog> T dialog(final Class<T> type) throws Exception {
		// This is a one-slot holder, because the anonymous class can only capture final locals.
		final Object[] found = new Object[1];
		waitFor(new Condition() {
			public boolean holds() {
				for (Window window : Window.getWindows()) {
					if (type.isInstance(window) && window.isShowing()) {
						found[0] = window;
						return true;
					}
				}
				return false;
			}
		}, 20);
		return type.cast(found[0]);
	}

	/**
	 * Clicks the dialog's button with that text, on the Swing thread.
	 */
	public static void click(final Container container, final String text) throws Exception {
		final AbstractButton button = find(container, AbstractButton.class, text);
		if (button == null) {
			throw new AssertionError("No button " + text);
		}
		// invokeLater, not invokeAndWait, keeps the test from blocking when the click opens a
		// modal dialog. The caller waits for the outcome itself.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
	}

	/**
	 * Chooses the application menu's entry with that text, as a click on it does, on the Swing
	 * thread.
	 */
	public static void menuEntry(String text) {
		for (List<RibbonApplicationMenuEntryPrimary> primaries : Registry.getInstance().getMainView().getRibbon().getApplicationMenu().getPrimaryEntries()) {
			for (RibbonApplicationMenuEntryPrimary primary : primaries) {
				for (int group = 0; group < primary.getSecondaryGroupCount(); group++) {
					for (RibbonApplicationMenuEntrySecondary entry : primary.getSecondaryGroupEntries(group)) {
						if (text.equals(entry.getText())) {
							// The listener gets a null event.
							SwingUtilities.invokeLater(() -> entry.getMainActionListener().actionPerformed(null));
							return;
						}
					}
				}
			}
		}
		throw new AssertionError("No menu entry " + text);
	}

	/**
	 * True when the ribbon shows the contextual task with that title.
	 */
	public static boolean showsTask(String title) {
		JRibbon ribbon = Registry.getInstance().getMainView().getRibbon();
		for (int i = 0; i < ribbon.getContextualTaskGroupCount(); i++) {
			RibbonContextualTaskGroup group = ribbon.getContextualTaskGroup(i);
			// Only the group's first task title is compared.
			if (title.equals(group.getTask(0).getTitle()) && ribbon.isVisible(group)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A private field of a dialog or manager, read as the code left it.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) throws Exception {
		// Only fields declared on the object's own class are found, not those of its superclasses.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(owner);
	}

	/**
	 * True when a label in the container shows text containing that string.
	 */
	public static boolean shows(Container container, String text) {
		return find(container, JLabel.class, text) != null;
	}

	/**
	 * This searches depth first and returns the first match. For a type other than JLabel or
	 * AbstractButton the cast below fails.
	 */
	private static <T extends Component> T find(Component component, Class<T> type, String text) {
		if (type.isInstance(component)) {
			String shown = component instanceof JLabel ? ((JLabel) component).getText() : ((AbstractButton) component).getText();
			// HTML tags are stripped and a part is enough, e.g. "<html>Zapisz</html>" matches
			// "Zapisz".
			if (shown != null && shown.replaceAll("<[^>]*>", "").contains(text)) {
				return type.cast(component);
			}
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				T result = find(child, type, text);
				if (result != null) {
					return result;
				}
			}
		}
		return null;
	}

	private static int freePort() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		return port;
	}
}
