/*
 * Builds the application's main ribbon window and switches it between a products view and an
 * orders view, each showing a table above a details pane. initialize shows a small placeholder
 * frame, runs the first-run wizard and the optional login, restores column visibility and window
 * size, and then passes this view to an InitializeThread on a new thread. initGUI builds the
 * component tree, wires the tables through InitTableHelper, starts several polling threads and
 * opens the products view. Mouse and key handlers install combo and checkbox editors through the
 * setTable*SpecialEditors methods and remove them again through resetTable*Editors; the
 * editorChanged and editorStocksChanged flags track whether a removal pass is due.
 * closeApplication writes column widths, dividers and other layout back to Config before the
 * process exits.
 */
package lorlenex.views;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import org.apache.commons.logging.Log;
import org.pushingpixels.flamingo.api.common.JCommandButton;
import org.pushingpixels.flamingo.api.ribbon.JRibbonFrame;
import lorlenex.Registry;
import lorlenex.bugtracker.BugTracker;
import lorlenex.config.Config;
import lorlenex.config.ConfigBean;
import lorlenex.constants.Colors;
import lorlenex.helpers.ContextualMenuHelper;
import lorlenex.helpers.InitTableHelper;
import lorlenex.helpers.ui.StyledComboBoxUI;
import lorlenex.helpers.verifiers.DoubleVerifier;
import lorlenex.managers.RibbonManager;
import lorlenex.models.filters.OrderFilter;
import lorlenex.models.filters.ProductFilter;
import lorlenex.models.tablemodels.OrdersTableModel;
import lorlenex.models.tablemodels.ProductsTableModel;
import lorlenex.threads.InitializeThread;
import lorlenex.threads.ProductUpdater;
import lorlenex.utils.DialogUtils;
import lorlenex.utils.IconsCache;
import lorlenex.utils.LogFactory;
import lorlenex.utils.MsgUtils;
import lorlenex.utils.PriceUtils;
import lorlenex.utils.TimeUtil;
import lorlenex.utils.ViewUtils;
import lorlenex.views.wizard.firstrun.FirstRunWizard1;
import java.text.SimpleDateFormat;
import javax.swing.table.DefaultTableModel;
import lorlenex.helpers.TableHelper;
import lorlenex.managers.ClipboardManager;
import lorlenex.models.tablemodels.ProductStocksTableModel;
import lorlenex.threads.LoadProductAttributesThread;
import lorlenex.threads.LoadProductGalleryThread;
import lorlenex.threads.LoadProductStocksThread;
import java.awt.Font;
import javax.swing.ImageIcon;
import lorlenex.exceptions.ManagerException;
import lorlenex.models.tablemodels.CustomTableModel;
import lorlenex.models.tablemodels.GalleryTableModel;
import lorlenex.models.vo.Auction;
import lorlenex.models.vo.Order;
import lorlenex.models.vo.OrderAddress;
import lorlenex.threads.LoadOrderProductsThread;
import lorlenex.threads.LoadOrdersThread;
import lorlenex.threads.LoadProductsThread;
import lorlenex.utils.ResourceLoader;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import lorlenex.LorleNexApp;
import java.awt.Frame;
import java.util.List;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import org.pushingpixels.flamingo.api.ribbon.JRibbon;
import lorlenex.constants.Keys;
import lorlenex.managers.UndoManager;
import lorlenex.models.vo.ProductImage;
import lorlenex.utils.ClipboardUtils;



/**
 * Extends JRibbonFrame, so getRibbon() returns the ribbon that RibbonManager configures. Nearly
 * every component field is created in initComponents, which only initGUI calls, so any method that
 * touches those fields depends on initGUI having run first. The public filter* fields are not
 * assigned anywhere in this class; getProductFilterObject, getOrderFilterObject, the clear methods
 * and initGUI read them, so they must be built elsewhere before those methods run.
 */
public class MainView extends JRibbonFrame {
	/**
	 * Shared singleton through which this view reaches the session manager, DAOs, managers, the
	 * tray icon and the current main frame. initialize and initGUI also store frames and this view
	 * in it, so other code can find them there.
	 */
	private static Registry registry = Registry.getInstance();
	
	/**
	 * Config bean read when the view is created. closeApplication and formComponentResized write
	 * layout values back into it, and Config.save in closeApplication persists them.
	 */
	private ConfigBean cfg = Config.getInstance().getConfigBean();
	private static Log log = LogFactory.getLogger(MainView.class);
	
	/**
	 * Name given to the temporary frame that initialize shows before the ribbon window exists.
	 */
	public final static String INITIALIZE_FRAME_NAME = "initializeFrame";
	

	/**
	 * Pixels subtracted from the frame width when initGUI sizes the ribbon. For example, a 1024 px
	 * wide frame gets a 1016 px ribbon. formComponentResized uses the same literal 8 in its own
	 * arithmetic.
	 */
	public final static int RIBBON_OFFSET = 8;
	public final static float DETAILS_HEIGHT_FACTOR = 1.9f;
	
	/**
	 * Possible values of selectedView. getSelectedView is compared against the literals 1 and 2
	 * throughout this class, so these constants must keep those values.
	 */
	public static final int VIEW_NONE = -1;
	public static final int VIEW_PRODUCTS = 1;
	public static final int VIEW_ORDERS = 2;
	
	/**
	 * Shared by the products and orders tables. True means special cell editors may be installed
	 * and the next resetTable*Editors call must run its removal pass; that pass sets it back to
	 * false. It starts true so the first pass runs, and filterProducts and filterOrders set it
	 * again after the rows change.
	 */
	private boolean editorChanged = true;
	/**
	 * Same role as editorChanged, but only for the stocks table and resetTableStocksEditors.
	 * showProductDetails and filterProducts set it after the stocks data may have changed.
	 */
	private boolean editorStocksChanged = true;
	
	/**
	 * True when the last applied filter had at least one criterion (size() > 0). clearFilter and
	 * clearOrdersFilter only query again when the matching flag is set, so clearing an already
	 * empty filter does not reload the table.
	 */
	private boolean productsFiltered = false;
	private boolean ordersFiltered = false;
	
	/**
	 * Id whose details are currently shown, or -1 when none. showProductDetails returns early when
	 * asked for this id, so repeated events on the same row do not restart the loader threads. The
	 * reset methods set it back to -1 so the next selection loads again.
	 */
	protected Integer selectedProductId = -1;
	protected Integer selectedOrderId = -1;
	
	/**
	 * Filter input controls read by getProductFilterObject and reset by clearFilter. Index 0 of
	 * each combo box means "no criterion", and empty text fields mean the same.
	 */
	public javax.swing.JTextField filterName;
    public javax.swing.JCheckBox filterSearchInDescriptions;
    public javax.swing.JTextField filterCode;
    public javax.swing.JComboBox filterCategory;
    public javax.swing.JComboBox filterProducer;
    public javax.swing.JTextField filterPriceFrom;
    public javax.swing.JTextField filterPriceTo;
    public javax.swing.JTextField filterStateFrom;
    public javax.swing.JTextField filterStateTo;
    public javax.swing.JComboBox filterActive;
    public javax.swing.JComboBox filterMainPage;
    public javax.swing.JCheckBox filterAdded;
    public javax.swing.JTextField filterClient;
    public javax.swing.JTextField filterOrderDateFrom;
    public javax.swing.JTextField filterOrderDateTo;
    public javax.swing.JComboBox filterOrderConfirmed;
    public javax.swing.JComboBox filterOrderStatus; 
    
    public org.jdesktop.swingx.JXDatePicker datePicker1;
    public org.jdesktop.swingx.JXDatePicker datePicker2;
	
    public JCommandButton changePriceButton;
	
	
	/**
	 * Category menu rebuilt by each initContextualMenus call. Its popup is shown under the pointer
	 * on a double-click in the "Kategoria" column, and at the cell's top-right corner when Enter
	 * is pressed there.
	 */
	public JMenu menuSetCategoryMenuCustom;
	
	/**
	 * Created in initGUI before initComponents runs. selectProductsAction and selectOrdersAction
	 * call showContextualMenu on it, so it must exist before either runs.
	 */
	private RibbonManager ribbonManager;

	/**
	 * Starts at -1 (VIEW_NONE) so that the first selectProductsAction call passes its "!= 1" guard
	 * and actually builds the products view.
	 */
	private int selectedView = -1;
	
	/**
	 * Last product filter applied by filterProducts. selectProductsAction hands it to
	 * LoadProductsThread, so returning to the products view keeps the previous filter.
	 */
	private ProductFilter productFilter = new ProductFilter();
	/**
	 * Last order filter applied by filterOrders. selectOrdersAction passes it to LoadOrdersThread
	 * for the same reason.
	 */
	private OrderFilter orderFilter = new OrderFilter();
	
	/**
	 * Holds the attribute rows for the selected product. LoadProductAttributesThread fills it, and
	 * resetProductDetails empties it and repaints.
	 */
	private JPanel attributesContainer;
	private JPanel attributesMainPanel;
	private JPanel attributesPanel;
	private JScrollPane attributesScrollPane;
	private JButton btnAddImages;
	private JMenu changeOtherPriceMenu;
	private JMenuItem changeOtherPriceMenuItem;
	private JMenuItem changeOtherPriceRelativeMenuItem;
	private JMenuItem changePriceMenuItem;
	private JMenuItem changePriceMenuItemStocks;
	private JLabel debugLabel;
	private JPanel galleryPanel;
	private JLabel jLabel1;
	private JLabel jLabel10;
	private JLabel jLabel11;
	private JLabel jLabel11_1;
	private JLabel jLabel12;
	private JLabel jLabel13;
	private JLabel jLabel14;
	private JLabel jLabel15;
	private JLabel jLabel16;
	private JLabel jLabel17;
	private JLabel jLabel18;
	private JLabel jLabel19;
	private JLabel jLabel2;
	private JLabel jLabel20;
	private JLabel jLabel21;
	private JLabel jLabel22;
	private JLabel jLabel23;
	private JLabel jLabel24;
	private JLabel jLabel25;
	private JLabel jLabel26;
	private JLabel jLabel28;
	private JLabel jLabel3;
	private JLabel jLabel31;
	private JLabel jLabel33;
	private JLabel jLabel35;
	private JLabel jLabel37;
	private JLabel jLabel38;
	private JLabel jLabel39;
	private JLabel jLabel4;
	private JLabel jLabel40;
	private JLabel jLabel43;
	private JLabel jLabel5;
	private JLabel jLabel6;
	private JLabel jLabel60;
	private JLabel jLabel7;
	private JLabel jLabel8;
	private JLabel jLabel9;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JScrollPane jScrollPane1;
	private JScrollPane jScrollPane10;
	private JScrollPane jScrollPane11;
	private JScrollPane jScrollPane2;
	private JScrollPane jScrollPane3;
	private JScrollPane jScrollPane4;
	private JScrollPane jScrollPane5;
	private JScrollPane jScrollPane6;
	private JScrollPane jScrollPane8;
	private JScrollPane jScrollPane9;
	private JLabel menuOrders;
	private JLabel menuProducts;
	private JMenuItem menuSearchAndReplace;
	private JMenu menuSelectCheckboxColumn;
	private JMenu menuSelectCheckboxColumnStocks;
	private JMenu menuSetAdditionalCategories;
	private JMenu menuSetAvailability;
	private JMenu menuSetAvailabilityStocks;
	private JMenu menuSetCategory;
	private JMenu menuSetDelivery;
	private JMenu menuSetDeliveryStocks;
	private JMenu menuSetProducer;
	private JMenu menuSetUnit;
	private JMenu menuSetVat;
	private JPanel orderBillingPanel;
	private JLabel orderDateLabel;
	private JPanel orderDetailsDisplayPanel;
	private JPanel orderDetailsPanel;
	private JPanel orderDetailsPanelParent;
	private JTabbedPane orderDetailsTabbedPane;
	private JLabel orderDiscountClientLabel;
	private JLabel orderDiscountCodeLabel;
	private JLabel orderDiscountLevelsLabel;
	private JLabel orderEmailLabel;
	private JLabel orderIpLabel;
	private JPanel orderNotesPanel;
	private JLabel orderPaidLabel;
	private JLabel orderPaymentLabel;
	private JPanel orderProductsPanelParent;
	private JTable orderProductsTable;
	private JLabel orderShippingCostLabel;
	private JLabel orderShippingLabel;
	private JPanel orderShippingPanel;
	private JLabel orderStatusLabel;
	private JLabel orderUserNameLabel;
	private JLabel orderValueLabel;
	private JSplitPane ordersDetailsSplitPane;
	private JSplitPane ordersTableSplitPane;
	private JPanel panelStocks;
	/**
	 * Right-click menu for the products table. updateColumnDependentComponents shows or hides its
	 * items according to the column under the pointer, and initContextualMenus fills its category,
	 * producer, unit, availability, delivery and VAT submenus.
	 */
	private JPopupMenu popupMenuDefault;
	/**
	 * Right-click menu for the stocks table. updateColumnStocksDependentComponents toggles its
	 * items, and initContextualMenus fills its availability and delivery submenus.
	 */
	private JPopupMenu popupMenuStocks;
	private JTabbedPane productDetailsTabbedPane;
	private JSplitPane productsSplitPane;
	private JMenuItem removeSelectedProducts;
	private JMenuItem selectAll;
	private JMenuItem selectAll1;
	private JMenuItem selectColumnMenuItem;
	private JMenuItem selectColumnStocksMenuItem;
	private JTable tableGallery;
	private JTable tableOrders;
	private JScrollPane tableOrdersScrollPane;
	private JTable tableProducts;
	private JScrollPane tableProductsScrollPane;
	private JTable tableStocks;
	private JTextField textBillingCity;
	private JTextField textBillingCompany;
	private JTextField textBillingCountry;
	private JTextField textBillingName;
	private JTextField textBillingNip;
	private JTextField textBillingPesel;
	private JTextField textBillingPhone;
	private JTextField textBillingPostcode;
	private JTextField textBillingStreet1;
	private JTextField textBillingStreet2;
	private JTextField textDelivCity;
	private JTextField textDelivCompany;
	private JTextField textDelivCountry;
	private JTextField textDelivName;
	private JTextField textDelivNip;
	private JTextField textDelivPesel;
	private JTextField textDelivPhone;
	private JTextField textDelivPostcode;
	private JTextField textDelivStreet1;
	private JTextField textDelivStreet2;
	private JTextArea textNotes;
	private JTextArea textNotesPriv;
	private JTextArea textNotesPub;
	private JMenuItem unselectAll;
	private JMenuItem unselectAll1;
	
	/**
	 * Registers the window listeners only; components are built later in initGUI. Closing the
	 * window only asks for confirmation, because initComponents sets DO_NOTHING_ON_CLOSE. Without
	 * that setting the frame would close even when the user declines.
	 */
	public MainView() {
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// The dialog's parent comes from the registry. Once initGUI has run, that is this
				// window; before that, it is the placeholder frame.
				if (DialogUtils.confirm(registry.getMainFrame(), MsgUtils.get("confirm.cloase.app"),
						MsgUtils.get("confirm.cloase.app.title"))) {
				
					// closeApplication ends in System.exit, so nothing after this call runs when
					// the user confirms.
					closeApplication();
					
				}
			}
		});

		// Hides the window to the system tray on minimise. This happens only when the registry's
		// main frame is active and the user enabled hide-when-minimized in the config; otherwise
		// normal iconifying is left alone.
		addWindowListener(new WindowAdapter() {
			public void windowIconified(WindowEvent e) {
				if (registry.getMainFrame().isActive()) {
					if (Config.getInstance().getConfigBean().isHideWhenMinimized()) {
						setVisible(false);

						try {
							// Adds the registry's tray icon only when the tray has no icons yet,
							// so minimising several times does not stack duplicate icons.
							SystemTray tray = SystemTray.getSystemTray();
							// If the icon is a member of the tray,
							// do nothing:
							if (tray.getTrayIcons().length == 0)
								tray.add(registry.getTrayIcon());
						} catch (AWTException ex) {
							// A failed add is reported but does not stop the balloon message
							// attempt below.
							BugTracker.getInstance().reportError("Error adding tray icon", getClass(), ex);
						}
						
						try {
							// Shows the balloon on the first tray icon. Any exception is ignored,
							// including the case where the tray is still empty because the add
							// above failed and the array lookup throws.
							SystemTray.getSystemTray().getTrayIcons()[0].displayMessage(MsgUtils.get("tray.message.hidden.title"), MsgUtils.get("tray.message.hidden.content"), TrayIcon.MessageType.INFO);
						}
						catch (Exception ex) {
						}
					}
				}
			}
		});
	}

	/**
	 * Startup sequence that runs before the ribbon window exists. A plain JFrame is shown and
	 * registered as the main frame, so the modal wizard and login dialogs have a parent and
	 * registry lookups succeed. The wizard runs only while the config is uninitialized. Login runs
	 * only when the config is initialized and login is enabled, and a failed login exits the
	 * process. Then saved column visibility and window geometry are applied, and InitializeThread
	 * is started with this view on its own thread.
	 */
	public void initialize() {
		JFrame frame = new JFrame(MsgUtils.get("application.name"));
		frame.setName(INITIALIZE_FRAME_NAME);
		
		
		try {
			// Loading the window icon is optional; a failure only prints a stack trace, and only
			// when debug logging is on.
			frame.setIconImage(IconsCache.getIcon("lorlenex/resources/icons/icon.png").getImage());
		} catch (Exception e) {
			if (log.isDebugEnabled())
				e.printStackTrace();
		}
		ViewUtils.centerWindow(frame);
		frame.setVisible(true);

		// Must run before the dialogs below and before initGUI, which reads this frame back from
		// the registry as the one to dispose.
		registry.setMainFrame(frame);

		// The wizard is modal (second argument true), so setVisible blocks until it closes.
		if (!cfg.isInitialized()) {
			FirstRunWizard1 fr = new FirstRunWizard1(frame, true);
			fr.initialize();

			fr.setVisible(true);
		}

		// isInitialized is read again here, after the wizard. If the wizard closed without
		// initializing the config, the login step is skipped.
		if (cfg.isInitialized() && cfg.isLoginEnabled()) {
			AuthenticateView authView = new AuthenticateView(frame, true);
			authView.initialize();
			
			authView.setVisible(true);

			// An unauthenticated user ends the process here, before any data view is built.
			if (!authView.isAuthenticated())
				System.exit(0);
		}
		
		// Copies saved visibility flags into the static ProductsTableModel.VISIBLE array, bounded
		// by both array lengths. For example, 5 saved flags and 8 columns copy flags 0 to 4 and
		// leave columns 5 to 7 at their defaults; 10 saved flags and 8 columns copy only the first
		// 8.
		if (cfg.getVisibleColumns() != null) {
			for (int c = 0; c < ProductsTableModel.COLUMNS.length; c++) {
				if (cfg.getVisibleColumns().length > c)
					ProductsTableModel.VISIBLE[c] = cfg.getVisibleColumns()[c];
			}
		}

		ViewUtils.setWindowSizeAndLocation(this, cfg);
		ViewUtils.setTabbedPaneInsets(4, 10);
		
		// The rest of startup runs off the EDT in InitializeThread, which receives this view.
		new Thread(new InitializeThread(this)).start();
		
	}
	
	/**
	 * Creates a fresh custom category menu and then fills all context submenus about one second
	 * later. The filling runs on the EDT because it changes Swing menus. reload calls this again,
	 * so the menus are rebuilt from the session manager's current lists. Until the delayed task
	 * runs, the new custom category menu is empty.
	 */
	public void initContextualMenus()
	{
		menuSetCategoryMenuCustom = new JMenu();
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Delay before the menus are filled; the thread sleeps first and only then queues
				// the work on the EDT.
				TimeUtil.sleep(1000);
				
				SwingUtilities.invokeLater(new Runnable() {
					
					@Override
					public synchronized void run() {
						// The category menus also receive popupMenuDefault, unlike the producer,
						// unit, availability, delivery and VAT menus, which get only the table and
						// the session manager.
						ContextualMenuHelper.initMenuCategories(tableProducts, menuSetCategory, popupMenuDefault, registry.getSessionManager());
						ContextualMenuHelper.initMenuCategoriesAdditional(tableProducts, menuSetAdditionalCategories, popupMenuDefault, registry.getSessionManager());
						ContextualMenuHelper.initMenuProducers(tableProducts, menuSetProducer, registry.getSessionManager());
						ContextualMenuHelper.initMenuUnits(tableProducts, menuSetUnit, registry.getSessionManager());
						ContextualMenuHelper.initMenuAvailabilities(tableProducts, menuSetAvailability, registry.getSessionManager());
						ContextualMenuHelper.initMenuDeliveries(tableProducts, menuSetDelivery, registry.getSessionManager());
						ContextualMenuHelper.initMenuVat(tableProducts, menuSetVat, registry.getSessionManager());
						
						ContextualMenuHelper.initMenuCategoriesCustom(tableProducts, menuSetCategoryMenuCustom, registry.getSessionManager());
						
						// The stocks table gets its own availability and delivery submenus, tied
						// to tableStocks and not to tableProducts.
						ContextualMenuHelper.initMenuAvailabilities(tableStocks, menuSetAvailabilityStocks, registry.getSessionManager());
						ContextualMenuHelper.initMenuDeliveries(tableStocks, menuSetDeliveryStocks, registry.getSessionManager());
					}
				});
			}
		}).start();
		
		
	}

	/**
	 * Builds and shows the ribbon window. It must run after initialize, because it takes the
	 * placeholder frame from the registry in order to dispose of it. The order matters: the ribbon
	 * is configured first, the frame is shown and registered, initComponents creates the fields
	 * that every later step uses, tables are initialised, dividers and styles are applied, and
	 * selectProductsAction opens the default view. It also starts endless background threads:
	 * ribbon un-minimising, debug memory display and menu statistics.
	 */
	public void initGUI() {
		log.debug("initGUI()");
		
		
		ribbonManager = new RibbonManager(this);
		ribbonManager.configureRibbon();
		
		// Endless loop that checks every 100 ms, on the EDT, whether the ribbon is minimised and
		// expands it again. In effect the ribbon stays expanded.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				while (true) {
					SwingUtilities.invokeLater(new Runnable() {
						
						@Override
						public synchronized void run() {
							if (getRibbon().isMinimized())
								getRibbon().setMinimized(false);
						}
					});
					
					TimeUtil.sleep(100);
				}
			}
		}).start();
		
		// Captured before registry.setMainFrame(this) below replaces the registry entry with this
		// window.
		final JFrame oldFrame = registry.getMainFrame();
		
		// Polls every 100 ms until either this window or the placeholder is active, then disposes
		// of the placeholder. The placeholder therefore stays on screen until the ribbon window is
		// able to take focus.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				while (!MainView.this.isActive() && !oldFrame.isActive()) {
					TimeUtil.sleep(100);
				}
				
				oldFrame.dispose();
			}
		}).start();

		// The frame is shown before initComponents adds its content; the pack() at the end of
		// initComponents then sizes it to that content.
		setVisible(true);
		
		registry.setMainView(this);
		registry.setMainFrame(this);

		initComponents();
		
		if (cfg.isMaximized()) {
			setExtendedState(JFrame.MAXIMIZED_BOTH);
		}
		
		// Runs after initComponents, so all of this view's own components exist when RibbonManager
		// sets up its part.
		ribbonManager.initComponents();

		// Both split panes start hidden. selectProductsAction below makes the products one
		// visible.
		productsSplitPane.setVisible(false);
		ordersTableSplitPane.setVisible(false);

		initContextualMenus();
		
		// The four numeric range fields, which getProductFilterObject parses with
		// PriceUtils.parseFloat, get a DoubleVerifier as input verifier.
		filterPriceFrom.setInputVerifier(new DoubleVerifier());
		filterPriceTo.setInputVerifier(new DoubleVerifier());
		filterStateFrom.setInputVerifier(new DoubleVerifier());
		filterStateTo.setInputVerifier(new DoubleVerifier());
		
		
		// Replaces the placeholder DefaultTableModels set in initComponents with the configured
		// table setup for each of the five tables.
		InitTableHelper.initProductsTable(tableProducts);
		InitTableHelper.initOrdersTable(tableOrders);
		
		InitTableHelper.initOrderProductsTable(orderProductsTable);
		InitTableHelper.initGalleryProductsTable(tableGallery);
		
		InitTableHelper.initProductStocksTable(tableStocks);

		
		// Needs the frame's real height, because the fallback divider location is half of
		// getHeight().
		setDividersLocation();

		
		stylizeView();

		// Keeps the ribbon RIBBON_OFFSET px narrower than the frame; formComponentResized redoes
		// this on later resizes.
		getRibbon().setSize(getWidth() - RIBBON_OFFSET, getRibbon().getHeight());
		
		// kursory
		menuProducts.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		menuOrders.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		
		// The memory label is visible only with debug logging on, and the thread below that
		// updates it starts under the same condition.
		debugLabel.setVisible(log.isDebugEnabled());
		
		if (log.isDebugEnabled()) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					while (true) {
						
						String message = "Memory usage: ";
						
						// Bytes are divided by 1024 twice in integer arithmetic before rounding,
						// so the fraction is lost first. For example, 157,810,688 used bytes
						// become 150, which is shown as 150.0. The label text is set from this
						// background thread once a second.
						double usedMb = (double) PriceUtils.round(((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024 / 1024), 2);
						double totalMb = (double) PriceUtils.round((Runtime.getRuntime().totalMemory() / 1024 / 1024), 2);
						
						
						
						message += usedMb + "/" +
							totalMb;
						
						debugLabel.setText(message);
						
						TimeUtil.sleep(1000);
					}
				}
			}).start();
		}
		
		// The first view shown. Because selectedView is still -1, the guard inside passes and the
		// products table starts loading.
		selectProductsAction();
		
		
		// Refreshes the side-menu statistics once a second on the EDT. A tick is skipped while the
		// database is not ready or while orders are being added; closeApplication clears the ready
		// flag first, so these ticks stop before shutdown.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				while (true) {
					SwingUtilities.invokeLater(new Runnable() {
						
						@Override
						public synchronized void run() {
							if (registry.isDbReady() && !registry.isAddingOrders())
								updateMenuStats();
						}
					});
					
					TimeUtil.sleep(1000);
				}
			}
		}).start();
		
		
		
		
	    // The styled combo UIs are installed last, on filter combo boxes that are public fields
	    // not created in initComponents.
	    filterCategory.setUI (new StyledComboBoxUI(filterCategory));
	    filterProducer.setUI (new StyledComboBoxUI(filterProducer));

	    filterOrderStatus.setUI (new StyledComboBoxUI(filterOrderStatus));
	    
	    
	}
	
	/**
	 * Shutdown sequence. The database is marked not ready first, so the stats poller stops
	 * querying; the product updater is stopped; column visibility, model-indexed column widths,
	 * divider positions, the locale and the DAO's update-operation count are stored in the config,
	 * which is then saved. The DAO connection is closed after the count has been read from it, and
	 * the process exits.
	 */
	public void closeApplication()
	{
		registry.setDbReady(false);
		
		ProductUpdater.stop();
		
		cfg.setVisibleColumns(ProductsTableModel.VISIBLE);

		// The widths array is indexed by model column. A column with no view position
		// (convertColumnIndexToView returns -1) keeps width 0. For example, if model column 3 is
		// hidden, widths[3] stays 0 while every visible column stores its current width.
		int columns = ProductsTableModel.COLUMNS.length;
		int[] widths = new int[columns];
		
		for (int i = 0; i < columns; i++) {
			
			int col = tableProducts.convertColumnIndexToView(i);
			if (col >= 0) {
				widths[i] = tableProducts.getColumnModel().getColumn(col).getWidth();
			}
		}
		cfg.setProductsColumnsWidths(widths);

		columns = OrdersTableModel.COLUMNS.length;
		widths = new int[columns];

		for (int i = 0; i < columns; i++) {
			int col = tableOrders.convertColumnIndexToView(i);
			if (col >= 0) {
				widths[i] = tableOrders.getColumnModel().getColumn(col).getWidth();
			}
		}
		cfg.setOrdersColumnsWidths(widths);
		
		// Saved divider positions are restored by setDividersLocation on the next start, but only
		// when they are greater than 0.
		cfg.setProductsDividerLocation(productsSplitPane.getDividerLocation());
		cfg.setOrdersDividerLocation(ordersTableSplitPane.getDividerLocation());
		cfg.setOrdersDetailsDividerLocation(ordersDetailsSplitPane.getDividerLocation());
		
		cfg.setSelectedLocaleId(registry.getSessionManager().getLocaleId());
		
		// Read from the DAO before closeConnection below.
		cfg.setUpdateOperationsCount(registry.getDao().getUpdateOperationCount());
		
		Config.getInstance().save();
		
		registry.getDao().closeConnection();
		
		log.debug("Closing application.");
		// Ends the JVM directly; any other threads still running, such as the pollers started in
		// initGUI, stop with it.
		System.exit(0);
	}

	/**
	 * Re-queries the active view on the EDT. In the products view it rebuilds the context menus,
	 * clears the details pane and re-applies the product filter from the current filter fields. In
	 * the orders view it clears the order details and re-applies the order filter. With no view
	 * selected (-1) nothing happens.
	 */
	public void reload() {

		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public synchronized void run() {
				switch (getSelectedView()) {
				case VIEW_PRODUCTS:
					initContextualMenus();
					resetProductDetails();
					filterProducts();
					break;
				case VIEW_ORDERS:
					resetOrderDetails();
					filterOrders();
					break;
				}
			}
		});
		
		
	}

	/**
	 * A saved divider location is used only when it is non-null and greater than 0. Otherwise the
	 * products and orders panes split at half the frame height; for example, an 800 px frame puts
	 * the divider at 400. The order-details divider has no fallback and keeps the 400 set in
	 * initComponents when nothing is saved.
	 */
	public void setDividersLocation() {
		if (cfg.getProductsDividerLocation() != null && cfg.getProductsDividerLocation() > 0)
			productsSplitPane.setDividerLocation(cfg.getProductsDividerLocation());
		else
			productsSplitPane.setDividerLocation((int) ((getHeight() / 2)));

		if (cfg.getOrdersDividerLocation() != null && cfg.getOrdersDividerLocation() > 0)
			ordersTableSplitPane.setDividerLocation(cfg.getOrdersDividerLocation());
		else
			ordersTableSplitPane.setDividerLocation((int) ((getHeight() / 2)));

		if (cfg.getOrdersDetailsDividerLocation() != null && cfg.getOrdersDetailsDividerLocation() > 0)
			ordersDetailsSplitPane.setDividerLocation(cfg.getOrdersDetailsDividerLocation());
	}

	/**
	 * Static helper that gives any input component a full colorization factor through a client
	 * property, a Colors.borderColor line border and a white background.
	 */
	public static void setInputColor(JComponent component) {
		component.putClientProperty("substancelaf.colorizationFactor", new Double(1.0));

		component.setBorder(new LineBorder(Colors.borderColor));
		component.setBackground(Color.white);
	}

	/**
	 * Collection of methods to stylize view
	 */
	/*============================================================================*/
	public void stylizeView() {
		this.productDetailsTabbedPane.putClientProperty("substancelaf.colorizationFactor", new Double(0.3));
		this.productDetailsTabbedPane.setBackground(Colors.blue);
		this.orderDetailsTabbedPane.setBackground(Colors.tabbedPaneBackground);

		this.galleryPanel.putClientProperty("substancelaf.colorizationFactor", new Double(1.0));
		this.galleryPanel.setBackground(Colors.lightBlue);
		this.attributesMainPanel.putClientProperty("substancelaf.colorizationFactor", new Double(1.0));
		this.attributesMainPanel.setBackground(Colors.lightBlue);
		this.attributesPanel.putClientProperty("substancelaf.colorizationFactor", new Double(1.0));
		this.attributesPanel.setBackground(Colors.lightGray);
		this.panelStocks.putClientProperty("substancelaf.colorizationFactor", new Double(1.0));
		this.panelStocks.setBackground(Colors.lightBlue);
		this.orderDetailsDisplayPanel.putClientProperty("substancelaf.colorizationFactor", new Double(1.0));
		this.orderDetailsDisplayPanel.setBackground(Color.white);

		this.tableProducts.setBorder(null);
		this.tableOrders.setBorder(null);
		this.tableProducts.setGridColor(Colors.gridColor);
		this.tableGallery.setGridColor(Colors.gridColor);
		this.tableOrders.setGridColor(Colors.gridColor);
		this.tableStocks.setGridColor(Colors.gridColor);
		this.orderProductsTable.setGridColor(Colors.gridColor);

		this.productsSplitPane.putClientProperty("substancelaf.colorizationFactor", new Double(1.0));
		this.productsSplitPane.setBackground(Colors.background);
		this.ordersTableSplitPane.putClientProperty("substancelaf.colorizationFactor", new Double(1.0));
		this.ordersTableSplitPane.setBackground(Colors.background);
		this.ordersDetailsSplitPane.putClientProperty("substancelaf.colorizationFactor", new Double(1.0));
		this.ordersDetailsSplitPane.setBackground(Colors.background);

		this.orderDetailsDisplayPanel.setBackground(Colors.dashboard);
		this.orderBillingPanel.setBackground(Colors.dashboard);
		this.orderShippingPanel.setBackground(Colors.dashboard);
		this.orderNotesPanel.setBackground(Colors.dashboard);
	}

	/**
	 * Products Filter
	 */
	/*============================================================================*/

	public ProductFilter getProductFilterObject() {
		ProductFilter productFilter = new ProductFilter();

		try {
			if (!this.filterName.getText().isEmpty()) {
				productFilter.setName(this.filterName.getText());
			} else {
				productFilter.setName(null);
			}

			if (!this.filterCode.getText().isEmpty()) {
				productFilter.setCode(this.filterCode.getText());
			} else {
				productFilter.setCode(null);
			}

			if (!this.filterPriceFrom.getText().isEmpty()) {
				// Uses PriceUtils.parseFloat for prices and also for the stock-state bounds below.
				productFilter.setPriceFrom(PriceUtils.parseFloat(this.filterPriceFrom.getText()));
			} else {
				productFilter.setPriceFrom(null);
			}

			if (!this.filterPriceTo.getText().isEmpty()) {
				productFilter.setPriceTo(PriceUtils.parseFloat(this.filterPriceTo.getText()));
			} else {
				productFilter.setPriceTo(null);
			}

			if (!this.filterStateFrom.getText().isEmpty()) {
				productFilter.setStateFrom(PriceUtils.parseFloat(this.filterStateFrom.getText()));
			} else {
				productFilter.setStateFrom(null);
			}

			if (!this.filterStateTo.getText().isEmpty()) {
				productFilter.setStateTo(PriceUtils.parseFloat(this.filterStateTo.getText()));
			} else {
				productFilter.setStateTo(null);
			}

			if (this.filterCategory.getSelectedIndex() != 0) {
				String name = (String) this.filterCategory.getSelectedItem();
				// The category combo holds display names, so the name is mapped back to an id; the
				// result depends on the session manager's category list matching the combo items.
				productFilter.setCategoryId(registry.getSessionManager().getCategoryId(name));
			} else {
				productFilter.setCategoryId(null);
			}

			if (this.filterProducer.getSelectedIndex() != 0) {
				String name = (String) this.filterProducer.getSelectedItem();
				productFilter.setProducerId(registry.getSessionManager().getProducerId(name));
			} else {
				productFilter.setProducerId(null);
			}

			if (this.filterActive.getSelectedIndex() != 0) {
				// The active filter is true only when the selected item equals
				// ProductFilter.ACTIVE_YES; any other non-zero index gives false.
				productFilter.setActive(this.filterActive.getSelectedItem().equals(ProductFilter.ACTIVE_YES));
			} else {
				productFilter.setActive(null);
			}

			// Ticked means only added products; unticked removes the criterion instead of asking
			// for "not added".
			if (this.filterAdded.isSelected()) {
				productFilter.setAdded(true);
			} else {
				productFilter.setAdded(null);
			}

			if (this.filterSearchInDescriptions.isSelected()) {
				productFilter.setSearchInDesc(true);
			} else {
				productFilter.setSearchInDesc(null);
			}

			if (this.filterMainPage.getSelectedIndex() != 0) {
				// Same rule as the active filter: MAIN_PAGE_YES gives true, any other non-zero
				// index gives false.
				productFilter.setMainPage(this.filterMainPage.getSelectedItem().equals(ProductFilter.MAIN_PAGE_YES));
			} else {
				productFilter.setMainPage(null);
			}

		} catch (Exception e) {
			// Reached on any exception from the block above. Focus is transferred from each of the
			// numeric range fields in turn.
			this.filterStateFrom.transferFocus();
			this.filterStateTo.transferFocus();
			this.filterPriceFrom.transferFocus();
			this.filterPriceTo.transferFocus();
		}

		return productFilter;
	}

	/**
	 * Applies the current filter fields to the products table. Clipboard marks are cleared first,
	 * because the rows they refer to are about to be replaced. The manager then loads the matching
	 * rows into tableProducts. Both editor flags are raised so the next reset pass removes editors
	 * left on the old rows.
	 */
	public void filterProducts() {
		this.productFilter = getProductFilterObject();

		/** First clear clipboard */
		ClipboardManager.clear(tableProducts);

		registry.getProductsManager().filter(this.productFilter, tableProducts);
		// Remembers whether any criterion was active; clearFilter uses this to decide whether a
		// reload is needed.
		this.productsFiltered = this.productFilter.size() > 0;
		this.editorChanged = true;
		this.editorStocksChanged = true;
	}

	/**
	 * Empties the product filter controls (combos back to index 0, added checkbox unticked) and
	 * reloads the table only if the last applied filter had criteria.
	 */
	public void clearFilter() {
		this.filterName.setText("");
		this.filterPriceFrom.setText("");
		this.filterPriceTo.setText("");
		this.filterCode.setText("");
		this.filterStateFrom.setText("");
		this.filterStateTo.setText("");
		this.filterActive.setSelectedIndex(0);
		this.filterCategory.setSelectedIndex(0);
		this.filterProducer.setSelectedIndex(0);
		this.filterMainPage.setSelectedIndex(0);
		this.filterAdded.setSelected(false);

		// filterProducts is called after the fields are cleared, so it builds an empty filter; it
		// sets productsFiltered from that filter's size, and the next line forces the flag to
		// false.
		if (productsFiltered) {
			filterProducts();
			this.productsFiltered = false;
		}
	}

	/**
	 * Builds an OrderFilter from the order filter controls; empty text or combo index 0 stores
	 * null. Dates must be typed as yyyy-MM-dd. Any exception, such as a date in another format, is
	 * swallowed silently, and the fields after the failing one stay unset, so the filter is
	 * applied with fewer criteria and no message.
	 */
	public OrderFilter getOrderFilterObject() {
		OrderFilter orderFilter = new OrderFilter();

		try {
			if (!this.filterClient.getText().isEmpty()) {
				orderFilter.setClient(this.filterClient.getText());
			} else {
				orderFilter.setClient(null);
			}

			if (!this.filterOrderDateFrom.getText().isEmpty()) {
				orderFilter.setDateFrom(new SimpleDateFormat("yyyy-MM-dd").parse(this.filterOrderDateFrom.getText()));
			} else {
				orderFilter.setDateFrom(null);
			}

			if (!this.filterOrderDateTo.getText().isEmpty()) {
				orderFilter.setDateTo(new SimpleDateFormat("yyyy-MM-dd").parse(this.filterOrderDateTo.getText()));
			} else {
				orderFilter.setDateTo(null);
			}

			if (this.filterOrderStatus.getSelectedIndex() != 0) {
				String name = (String) this.filterOrderStatus.getSelectedItem();
				// The status combo shows names; the session manager maps the chosen name back to a
				// status id.
				orderFilter.setStatusId(registry.getSessionManager().getStatusId(name));
			} else {
				orderFilter.setStatusId(null);
			}

			if (this.filterOrderConfirmed.getSelectedIndex() != 0) {
				// Confirmed is true only for OrderFilter.CONFIRMED_YES; any other non-zero index
				// gives false.
				orderFilter.setConfirmed(this.filterOrderConfirmed.getSelectedItem().equals(OrderFilter.CONFIRMED_YES));
			} else {
				orderFilter.setConfirmed(null);
			}

		} catch (Exception e) {

		}

		return orderFilter;
	}

	/**
	 * Applies the order filter fields to tableOrders through the orders manager. Only
	 * editorChanged is raised, because the stocks table is not affected.
	 */
	public void filterOrders() {
		this.orderFilter = getOrderFilterObject();
		registry.getOrdersManager().filter(this.orderFilter, tableOrders);
		this.ordersFiltered = this.orderFilter.size() > 0;
		this.editorChanged = true;
	}

	/**
	 * Order counterpart of clearFilter: resets the order filter controls and reloads only when the
	 * last order filter had criteria.
	 */
	public void clearOrdersFilter() {
		this.filterClient.setText("");
		this.filterOrderDateFrom.setText("");
		this.filterOrderDateTo.setText("");
		this.filterOrderConfirmed.setSelectedIndex(0);
		this.filterOrderStatus.setSelectedIndex(0);

		if (ordersFiltered) {
			filterOrders();
			this.ordersFiltered = false;
		}
	}

	/**
	 * Installs a special editor on one products column. position is the model index used to look
	 * up ProductsTableModel.EDITORS, and vPosition is the view index that TableHelper needs for
	 * the column model. Each recognised key installs its editor, makes the column editable and
	 * raises editorChanged. Any other key, including "combo", leaves the column untouched. For
	 * example, clicking the producer column installs the producer combo editor there.
	 */
	private void setTableProductsSpecialEditors(int position, int vPosition) {
		ProductsTableModel model = (ProductsTableModel) tableProducts.getModel();
		if (ProductsTableModel.EDITORS[position].equals("producer")) {
			TableHelper.setProducerEditor(vPosition, tableProducts.getColumnModel());
			model.setEditable(position, true);
			this.editorChanged = true;
		} else if (ProductsTableModel.EDITORS[position].equals("category")) {
			TableHelper.setCategoryEditor(vPosition, tableProducts.getColumnModel());
			model.setEditable(position, true);
			this.editorChanged = true;
		} else if (ProductsTableModel.EDITORS[position].equals("tax")) {
			TableHelper.setTaxEditor(vPosition, tableProducts.getColumnModel());
			model.setEditable(position, true);
			this.editorChanged = true;
		} else if (ProductsTableModel.EDITORS[position].equals("availability")) {
			TableHelper.setAvailabilityEditor(vPosition, tableProducts.getColumnModel());
			model.setEditable(position, true);
			this.editorChanged = true;
		} else if (ProductsTableModel.EDITORS[position].equals("delivery")) {
			TableHelper.setDeliveryEditor(vPosition, tableProducts.getColumnModel());
			model.setEditable(position, true);
			this.editorChanged = true;
		} else if (ProductsTableModel.EDITORS[position].equals("unit")) {
			TableHelper.setUnitEditor(vPosition, tableProducts.getColumnModel());
			model.setEditable(position, true);
			this.editorChanged = true;
		} else if (ProductsTableModel.EDITORS[position].equals("chceckbox")) {
			TableHelper.setCheckboxEditor(vPosition, tableProducts.getColumnModel());
			model.setEditable(position, true);
			this.editorChanged = true;
		} else if (ProductsTableModel.EDITORS[position].equals("delivery")) {
			TableHelper.setDeliveryEditor(vPosition, tableProducts.getColumnModel());
			model.setEditable(position, true);
			this.editorChanged = true;
		}
	}

	/**
	 * Orders version of the special-editor installer: an "order_status" key gets the status combo
	 * editor and a "chceckbox" key the checkbox editor; other columns are left as they are.
	 */
	private void setTableOrdersSpecialEditors(int position, int vPosition) {
		OrdersTableModel model = (OrdersTableModel) tableOrders.getModel();
		if (OrdersTableModel.EDITORS[position].equals("order_status")) {
			TableHelper.setOrderStatusEditor(vPosition, tableOrders.getColumnModel());
			model.setEditable(position, true);
			this.editorChanged = true;
		} else if (OrdersTableModel.EDITORS[position].equals("chceckbox")) {
			TableHelper.setCheckboxEditor(vPosition, tableOrders.getColumnModel());
			model.setEditable(position, true);
			this.editorChanged = true;
		}
	}

	/**
	 * Stocks version: "chceckbox", "availability" and "delivery" keys get editors, and this raises
	 * editorStocksChanged rather than editorChanged.
	 */
	private void setTableStocksSpecialEditors(int position, int vPosition) {
		ProductStocksTableModel model = (ProductStocksTableModel) tableStocks.getModel();
		if (ProductStocksTableModel.EDITORS[position].equals("chceckbox")) {
			TableHelper.setCheckboxEditor(vPosition, tableStocks.getColumnModel());
			model.setEditable(position, true);
			this.editorStocksChanged = true;
		} else if (ProductStocksTableModel.EDITORS[position].equals("availability")) {
			TableHelper.setAvailabilityEditor(vPosition, tableStocks.getColumnModel());
			model.setEditable(position, true);
			this.editorStocksChanged = true;
		} else if (ProductStocksTableModel.EDITORS[position].equals("delivery")) {
			TableHelper.setDeliveryEditor(vPosition, tableStocks.getColumnModel());
			model.setEditable(position, true);
			this.editorStocksChanged = true;
		}
	}

	/**
	 * Removes the editors installed by setTableProductsSpecialEditors, but only when editorChanged
	 * is set. For every view column it looks up the model column's editor key: combo-style keys
	 * become non-editable and lose their cell editor, and "chceckbox" columns become non-editable
	 * but keep their editor. The flag is then cleared, so later calls cost nothing until a new
	 * editor is installed. Mouse movement over the table calls this, so an installed editor lasts
	 * only until the pointer moves.
	 */
	public void resetTableProductsEditors() {
		ProductsTableModel model = (ProductsTableModel) tableProducts.getModel();
		if (this.editorChanged) {
			for (int i = 0; i < tableProducts.getColumnCount(); i++) {
				int position = tableProducts.convertColumnIndexToModel(i);
				String editor = ProductsTableModel.EDITORS[position];
				if (editor.equals("combo") || editor.equals("producer") || editor.equals("tax")
						|| editor.equals("availability") || editor.equals("unit") || editor.equals("delivery")
						|| editor.equals("category")) {
					model.setEditable(position, false);
					tableProducts.getColumnModel().getColumn(i).setCellEditor(null);
				} else if (ProductsTableModel.EDITORS[position].equals("chceckbox")) {
					model.setEditable(position, false);
				}
			}
			this.editorChanged = false;
		}
	}

	/**
	 * Orders counterpart of resetTableProductsEditors. It shares the editorChanged flag, so a pass
	 * on either table clears the flag for both.
	 */
	public void resetTableOrdersEditors() {
		OrdersTableModel model = (OrdersTableModel) tableOrders.getModel();
		if (this.editorChanged) {
			for (int i = 0; i < tableOrders.getColumnCount(); i++) {
				int position = tableOrders.convertColumnIndexToModel(i);
				if (OrdersTableModel.EDITORS[position].equals("order_status")) {
					model.setEditable(position, false);
					tableOrders.getColumnModel().getColumn(i).setCellEditor(null);
				} else if (OrdersTableModel.EDITORS[position].equals("chceckbox")) {
					model.setEditable(position, false);
				}
			}
			this.editorChanged = false;
		}
	}

	/**
	 * Stocks counterpart, guarded by editorStocksChanged. It removes editors from "combo",
	 * "availability" and "delivery" columns and makes "chceckbox" columns non-editable.
	 */
	public void resetTableStocksEditors() {
		ProductStocksTableModel model = (ProductStocksTableModel) tableStocks.getModel();
		if (this.editorStocksChanged) {
			for (int i = 0; i < tableStocks.getColumnCount(); i++) {
				int position = tableStocks.convertColumnIndexToModel(i);
				String editor = ProductStocksTableModel.EDITORS[position];
				if (editor.equals("combo") || editor.equals("availability") || editor.equals("delivery")) {
					model.setEditable(position, false);
					tableStocks.getColumnModel().getColumn(i).setCellEditor(null);
				} else if (ProductStocksTableModel.EDITORS[position].equals("chceckbox")) {
					model.setEditable(position, false);
				}
			}
			this.editorStocksChanged = false;
			log.debug("resetTableStocksEditors");
		}
	}

	/**
	 * Receives view row and column indexes and passes them on unchanged, together with the table,
	 * to the products manager.
	 */
	public void editDescription(int r, int c) {
		registry.getProductsManager().editDescription(r, c, tableProducts);
	}

	public void editShortDescription(int r, int c) {
		registry.getProductsManager().editShortDescription(r, c, tableProducts);
	}

	/**
	 * Loads the detail tabs for a product id. The id is stored before the selection check, so a
	 * multi-row selection first records it and then resets it to -1 through resetProductDetails.
	 * With exactly one selected row, stocks, gallery and attributes load on three separate threads
	 * in parallel, and editorStocksChanged is raised because the stocks table gets new data.
	 */
	private void showProductDetails(Integer id) {
		if (this.selectedProductId.equals(id)) {
			return;
		} else {
			this.selectedProductId = id;
		}

		// Enabled for every new id, including multi-row selections, where resetProductDetails
		// disables it again at once.
		this.btnAddImages.setEnabled(true);

		if (tableProducts.getSelectedRowCount() == 1) {
			Thread loadStocksThread = new Thread(new LoadProductStocksThread(tableStocks, id));
			loadStocksThread.start();

			Thread loadGalleryThread = new Thread(new LoadProductGalleryThread(tableGallery, id));
			loadGalleryThread.start();

			Thread loadAttributesThread = new Thread(new LoadProductAttributesThread(attributesContainer, id));
			loadAttributesThread.start();

			this.editorStocksChanged = true;

		} else {
			this.resetProductDetails();
		}
	}

	/**
	 * Clears the detail tabs by giving the gallery and stocks tables empty models and removing all
	 * attribute rows. It resets selectedProductId to -1, so the next showProductDetails call loads
	 * even for the same product.
	 */
	public void resetProductDetails() {

		this.btnAddImages.setEnabled(false);
		this.selectedProductId = -1;
		this.tableGallery.setModel(new DefaultTableModel());
		this.tableStocks.setModel(new DefaultTableModel());
		this.attributesContainer.removeAll();
		this.attributesContainer.repaint();
	}
	
	/**
	 * Fills the order detail tabs for one order. It returns early for the id already shown, and
	 * resets when not exactly one row is selected. Labels come from the order map, with ids turned
	 * into names through the session manager. Auction data, when present, extends the payment,
	 * shipping and user labels. Addresses are loaded in their own try block, so address errors
	 * still leave the panels visible. A ManagerException skips showing the panels, but the order
	 * products thread starts anyway. Other exceptions, such as a non-numeric status id, are not
	 * caught here.
	 */
	private void showOrderDetails(Integer selectedOrderId)
	{
		if(this.selectedOrderId.equals(selectedOrderId)) return;
		this.selectedOrderId = selectedOrderId;
		if(tableOrders.getSelectedRowCount() != 1) {
			resetOrderDetails();
			return;
		}

		try {
			Order order = registry.getOrdersManager().getOrder(selectedOrderId);
			// The order map holds these ids as strings; Integer.valueOf throws
			// NumberFormatException when one is missing or not numeric.
			Integer statusId = Integer.valueOf((String) order.get("status_id"));
			Integer shippingId = Integer.valueOf((String) order.get("shipping_id"));
			Integer paymentId = Integer.valueOf((String) order.get("payment_id"));
			
			String payment = registry.getSessionManager().getPaymentMethodName(paymentId);
			String shipping = registry.getSessionManager().getShippingMethodName(shippingId);
			String status = registry.getSessionManager().getStatusName(statusId);
			
			// Discount amount = discount_perc × value / 100, rounded to 2 places. For example, 10
			// % of an order worth 250.00 gives 25.00, so the discount label reads "10%" followed
			// by "(25.00)" in PriceUtils formatting.
			String orderDiscountAmount = PriceUtils.formatPrice(PriceUtils.round(Float.valueOf((String) order.get("discount_perc")) * Float.valueOf((String) order.get("value")) / 100, 2));
			String orderDiscountClient = PriceUtils.formatPrice(order.get("discount_client"))+"%";
			String orderDiscountCode = PriceUtils.formatPrice(order.get("discount_code"))+"%";
			String orderDiscountLevels = PriceUtils.formatPrice(order.get("discount_levels"))+"%";
			String orderDiscount = PriceUtils.formatPrice(order.get("discount_perc"))+"% ("+orderDiscountAmount+")";
			String orderUserName = (String) order.get("name");
			
			Auction auction = registry.getOrdersManager().getOrderAuction(selectedOrderId);
			// Auction data is optional. The buyer_login check below assumes that key is present
			// whenever an auction exists.
			if(auction != null) {
				if(auction.get("payment_method") != null) {
					payment += ": " + (String) auction.get("payment_method");
				}
				if(auction.get("shipment_method") != null) {
					shipping += ": " + (String) auction.get("shipment_method");
				}
				if(!((String) auction.get("buyer_login")).isEmpty()) {
					orderUserName += " (Allegro: " + (String) auction.get("buyer_login") + ")";
				}
			}
			
			orderDateLabel.setText((String) order.get("date"));
			orderDiscountClientLabel.setText(orderDiscountClient);
			orderDiscountCodeLabel.setText(orderDiscountCode);
			orderDiscountLevelsLabel.setText(orderDiscountLevels);
			orderEmailLabel.setText((String) order.get("email"));
			orderUserNameLabel.setText(orderUserName);
			orderIpLabel.setText((String) order.get("ip_address"));
			orderPaymentLabel.setText(payment);
			orderShippingCostLabel.setText(PriceUtils.formatPrice(order.get("shipping_cost")));
			orderShippingLabel.setText(shipping);
			orderValueLabel.setText(PriceUtils.formatPrice(order.get("value")));
			orderStatusLabel.setText(status);
			orderPaidLabel.setText(PriceUtils.formatPrice(order.get("paid")));
				
			// Compares the parsed paid and value amounts. Red marks any difference and green
			// (0,150,0) marks equality; for example, paid 100.00 against value 120.00 shows red.
			if(PriceUtils.parseFloat((String) order.get("paid")) != PriceUtils.parseFloat((String) order.get("value")))
			{
				orderPaidLabel.setForeground(Color.red);
			} else {
				orderPaidLabel.setForeground(new Color(0,150,0));
			}
			
			textNotes.setText((String) order.get("notes"));
			textNotesPriv.setText((String) order.get("notes_priv"));
			textNotesPub.setText((String) order.get("notes_pub"));
			
			// The notes areas are reset to white on every load.
			textNotes.setBackground(Color.white);
			textNotesPriv.setBackground(Color.white);
			textNotesPub.setBackground(Color.white);
			
			OrderAddress orderBillingAddress = null;
			OrderAddress orderDeliveryAddress = null;
			
			try {
				// Address type "1" is read into billing and type "2" into delivery.
				orderBillingAddress = registry.getOrdersDao().getOrderAddress(selectedOrderId, "1");
				orderDeliveryAddress = registry.getOrdersDao().getOrderAddress(selectedOrderId, "2");
				
				// When the order has no separate delivery address, the delivery fields show the
				// billing address.
				if(orderDeliveryAddress.getMap().isEmpty()) {
					orderDeliveryAddress = orderBillingAddress;					
				}
				
				textBillingName.setText((String) orderBillingAddress.get("firstname")+" "+(String) orderBillingAddress.get("lastname"));
				textBillingCity.setText((String) orderBillingAddress.get("city"));
				textBillingCompany.setText((String) orderBillingAddress.get("company"));
				textBillingCountry.setText((String) orderBillingAddress.get("country"));
				textBillingNip.setText((String) orderBillingAddress.get("tax_id"));
				textBillingPesel.setText((String) orderBillingAddress.get("pesel"));
				textBillingPhone.setText((String) orderBillingAddress.get("phone"));
				textBillingPostcode.setText((String) orderBillingAddress.get("postcode"));
				textBillingStreet1.setText((String) orderBillingAddress.get("street1"));
				textBillingStreet2.setText((String) orderBillingAddress.get("street2"));
				
				textDelivName.setText((String) orderDeliveryAddress.get("firstname")+" "+(String) orderDeliveryAddress.get("lastname"));
				textDelivCity.setText((String) orderDeliveryAddress.get("city"));
				textDelivCompany.setText((String) orderDeliveryAddress.get("company"));
				textDelivCountry.setText((String) orderDeliveryAddress.get("country"));
				textDelivNip.setText((String) orderDeliveryAddress.get("tax_id"));
				textDelivPesel.setText((String) orderDeliveryAddress.get("pesel"));
				textDelivPhone.setText((String) orderDeliveryAddress.get("phone"));
				textDelivPostcode.setText((String) orderDeliveryAddress.get("postcode"));
				textDelivStreet1.setText((String) orderDeliveryAddress.get("street1"));
				textDelivStreet2.setText((String) orderDeliveryAddress.get("street2"));				
			} catch (Exception e) {
				BugTracker.getInstance().reportError("Error loading order address", this.getClass(), e);
			}
			
			// The four panels stay visible until resetOrderDetails hides them again.
			orderDetailsDisplayPanel.setVisible(true);
			orderBillingPanel.setVisible(true);
			orderShippingPanel.setVisible(true);
			orderNotesPanel.setVisible(true);
			
		} catch (ManagerException e) {
			BugTracker.getInstance().reportError("Error loading order details", this.getClass(), e);
		}
		
		// Starts after the try/catch, so the order's product rows load even when the details above
		// failed.
		new Thread(new LoadOrderProductsThread(orderProductsTable, selectedOrderId)).start();
	}
	
	/**
	 * Hides the order detail panels, empties the order products table and sets selectedOrderId to
	 * -1, so the next selection of any order loads again.
	 */
	public void resetOrderDetails()
	{
		selectedOrderId = -1;
		orderProductsTable.setModel(new DefaultTableModel());
		orderDetailsDisplayPanel.setVisible(false);
		orderBillingPanel.setVisible(false);
		orderShippingPanel.setVisible(false);
		orderNotesPanel.setVisible(false);
	}
	
	public JTable getProductsTable() {
		return tableProducts;
	}
	public JTable getOrdersTable() {
		return tableOrders;
	}
	public JTable getStocksTable() {
		return tableStocks;
	}
	
	/**
	 * Decides which products popup items are visible for the column under the pointer. columnIndex
	 * is a view index, converted to the model to read ProductsTableModel.COLUMNS. Each
	 * column-specific item appears only when exactly one column is selected and its name matches.
	 * For example, a right-click on the "VAT" column with one column selected shows menuSetVat and
	 * hides the price, producer, category and other column-specific handlers.
	 * menuSetAdditionalCategories is hidden every time, and the remove item depends on the
	 * manager's check of the selection.
	 */
	private void updateColumnDependentComponents(int columnIndex)
	{
		int modelIndex = tableProducts.convertColumnIndexToModel(columnIndex);

		boolean showHandlerIfPriceSelected = ProductsTableModel.COLUMNS[modelIndex].equals("Cena") && (tableProducts.getSelectedColumns().length == 1);
		changePriceMenuItem.setVisible( showHandlerIfPriceSelected);

		boolean showHandlerIfOtherPriceSelected = ProductsTableModel.COLUMNS[modelIndex].equals("Cena w in. skl.") && (tableProducts.getSelectedColumns().length == 1);
		changeOtherPriceMenu.setVisible( showHandlerIfOtherPriceSelected);

		if(!showHandlerIfOtherPriceSelected)
        {
                // The font is shrunk to 6 pt while the menu is hidden and set back to 11 pt when
                // it is shown.
                changeOtherPriceMenu.setFont( new Font("Tahoma", Font.PLAIN, 6));
        }  else {
                changeOtherPriceMenu.setFont( new Font("Tahoma", Font.PLAIN, 11));
        }
		
		boolean showHandlerIfIsBooleanColumnSelcted = (ProductsTableModel.COLUMNS[modelIndex].equals("Atywny") ||
				ProductsTableModel.COLUMNS[modelIndex].equals("Wyróżniony")) && tableProducts.getSelectedColumns().length == 1;
		menuSelectCheckboxColumn.setVisible(showHandlerIfIsBooleanColumnSelcted);
		
		boolean showHandlerIfIsProducerColumnSelcted = ProductsTableModel.COLUMNS[modelIndex].equals("Producent") && tableProducts.getSelectedColumns().length == 1;
		menuSetProducer.setVisible(showHandlerIfIsProducerColumnSelcted);
		
		boolean showHandlerIfIsCategoryColumnSelcted = ProductsTableModel.COLUMNS[modelIndex].equals("Kategoria") && tableProducts.getSelectedColumns().length == 1;
		menuSetCategory.setVisible(showHandlerIfIsCategoryColumnSelcted);
		
		menuSetAdditionalCategories.setVisible(false);
		
		boolean showHandlerIfShouldBeSearchable = (ProductsTableModel.COLUMNS[modelIndex].equals("Nazwa") ||
				ProductsTableModel.COLUMNS[modelIndex].equals("Opis") ||
				ProductsTableModel.COLUMNS[modelIndex].equals("Krótki opis")) && tableProducts.getSelectedColumns().length == 1;
		menuSearchAndReplace.setVisible(showHandlerIfShouldBeSearchable);
		
		boolean showHandlerIfIsUnitColumnSelcted = ProductsTableModel.COLUMNS[modelIndex].equals("Jednostka") && tableProducts.getSelectedColumns().length == 1;
		menuSetUnit.setVisible(showHandlerIfIsUnitColumnSelcted);

		boolean showHandlerIfIsAvailabilityColumnSelected = ProductsTableModel.COLUMNS[modelIndex].equals("Dostępność") && tableProducts.getSelectedColumns().length == 1;
		menuSetAvailability.setVisible(showHandlerIfIsAvailabilityColumnSelected);
		
		boolean showHandlerIfIsDeliveryColumnSelected = ProductsTableModel.COLUMNS[modelIndex].equals("Wysyłka") && tableProducts.getSelectedColumns().length == 1;
		menuSetDelivery.setVisible(showHandlerIfIsDeliveryColumnSelected);
		
		boolean showHandlerIfIsVatColumnSelected = ProductsTableModel.COLUMNS[modelIndex].equals("VAT") && tableProducts.getSelectedColumns().length == 1;
		menuSetVat.setVisible(showHandlerIfIsVatColumnSelected);

		// Visible only when the products manager reports that the selected rows are all added
		// products.
		removeSelectedProducts.setVisible(registry.getProductsManager().isSelectedAddedOnly(tableProducts));
	}
	
	/**
	 * Stocks counterpart of updateColumnDependentComponents: shows the checkbox, availability,
	 * delivery and price handlers only when a single matching stocks column is selected.
	 */
	private void updateColumnStocksDependentComponents(int columnIndex)
	{
		int modelIndex = tableStocks.convertColumnIndexToModel(columnIndex);
		
		boolean showHandlerIfIsBooleanColumnSelcted = (ProductStocksTableModel.COLUMNS[modelIndex].equals("Aktywność")) && tableStocks.getSelectedColumns().length == 1;
		menuSelectCheckboxColumnStocks.setVisible(showHandlerIfIsBooleanColumnSelcted);
		
		boolean showHandlerIfIsAvailabilityColumnSelected = ProductStocksTableModel.COLUMNS[modelIndex].equals("Dostępność") && tableStocks.getSelectedColumns().length == 1;
		menuSetAvailabilityStocks.setVisible(showHandlerIfIsAvailabilityColumnSelected);
		
		boolean showHandlerIfIsDeliveryColumnSelected = ProductStocksTableModel.COLUMNS[modelIndex].equals("Wysyłka") && tableStocks.getSelectedColumns().length == 1;
		menuSetDeliveryStocks.setVisible(showHandlerIfIsDeliveryColumnSelected);
		
		boolean showHandlerIfIsPriceColumnSelected = ProductStocksTableModel.COLUMNS[modelIndex].equals("Cena (+/-)") && tableStocks.getSelectedColumns().length == 1;
		changePriceMenuItemStocks.setVisible(showHandlerIfIsPriceColumnSelected);
	}
	
	/**
	 * Sends the gallery table's current row order to the products manager for selectedProductId.
	 * It is skipped while the gallery is disabled, and it casts the model to GalleryTableModel.
	 */
	private void reorderGfx() {
		if (tableGallery.isEnabled()) {
			GalleryTableModel model = (GalleryTableModel) tableGallery.getModel();
			registry.getProductsManager().reorderGfx(model, selectedProductId);
		}
	}
	
	public int getSelectedView() {
		return selectedView;
	}
	public void setSelectedView(int selectedView) {
		this.selectedView = selectedView;
	}

	/**
	 * Writes HTML statistics into the side-menu label of the current view. Products show total,
	 * displayed, modified and added counts plus the last sync time; orders show the total, counts
	 * for status keys "1" to "4", displayed and modified counts, and the last sync time. It runs
	 * every second from the poller in initGUI and on each view switch. Any exception, for example
	 * from a DAO query, is reported to BugTracker and leaves the label unchanged.
	 */
	private void updateMenuStats() {
		try {
			if(getSelectedView() == 1)
			{
				menuProducts.setText("<html><br /><br />" +
					"<table width=170 style=\"font-size: 10px;\"><tr>" +
					"<td>Ilość:</td><td align=right>" + registry.getProductsDao().getProductsCount() + "</td>" +
					"</tr><tr>" + 
					"<td>Wyświetlone:</td><td align=right>" + tableProducts.getRowCount() + "</td>" +
					"</tr><tr>" +
					"<td>Zmodyfikowane:</td><td align=right>" + registry.getProductsDao().getModifiedProductsCount() + "</td>" +
					"</tr><td>Dodane:</td><td align=right>" + registry.getProductsDao().getAddedProductsCount() + "</td>" + 
					"</tr><tr>" +
					"<td colspan=\"2\">Synchronizacja:<br><span style=\"font-size: 9px;\">" + cfg.getLastUpdateDateProducts().toLocaleString() + "</span></td>" +
					"</tr></table>");
			}
			else if(getSelectedView() == 2)
			{
				menuOrders.setText("<html><br /><br />" +
					"<table width=165 style=\"font-size: 10px;\"><tr>" +
					"<td>Ilość:</td><td align=right>" + registry.getOrdersDao().getOrdersCount() + "</td>" +
					"</tr><tr>" + 
					"<td><i> - nowe:</i></td><td align=right><i>" + registry.getOrdersDao().getOrdersCount("1") + "</i></td>" +
					"</tr><tr>" +
					"<td><i> - w realizacji:</i></td><td align=right><i>" + registry.getOrdersDao().getOrdersCount("2") + "</i></td>" +
					"</tr><tr><td><i> - zamknięte:</i></td><td align=right><i>" + registry.getOrdersDao().getOrdersCount("3") + "</i></td>" +
					"</tr><tr><td><i> - niezrealizowane:</i></td><td align=right><i>" + registry.getOrdersDao().getOrdersCount("4") + "</i></td>" +
					"</tr><tr>" +
					"<td>Wyświetlone:</td><td align=right>" + tableOrders.getRowCount() + "</td>" +
					"</tr><tr>" +
					"<td>Zmodyfikowane:</td><td align=right>" + registry.getOrdersDao().getModifiedOrdersCount() + "</td>" +
					"</tr><tr>" +
					"<td colspan=\"2\">Synchronizacja:<br><span style=\"font-size: 9px;\">" + cfg.getLastUpdateDateProducts().toLocaleString()+ "</span></td>" +
					"</tr></table>");
			}
		} catch (Exception e) {
			BugTracker.getInstance().reportError("Error updating menu stats", this.getClass(), e);
		}
	}
	
	/**
	 * Switches to the products view, and does nothing when that view is already active. It swaps
	 * the menu icons, clears the orders label text, sets selectedView before updateMenuStats so
	 * that the products label is the one filled, resets details, swaps the visible split pane and
	 * ribbon contextual menu, clears the orders model, and starts LoadProductsThread with the last
	 * product filter.
	 */
	public void selectProductsAction()
	{
		if(getSelectedView() != 1)
		{
			try {
				menuProducts.setIcon(new ImageIcon(ResourceLoader.getBinaryResource("lorlenex/resources/icons/menu/products.png")));
				menuOrders.setIcon(new ImageIcon(ResourceLoader.getBinaryResource("lorlenex/resources/icons/menu/orders_normal.png")));
				menuOrders.setText("");
			} catch (Exception e) {
				BugTracker.getInstance().reportError("Can't load image", this.getClass(), e);
			}
			setSelectedView(1);
			updateMenuStats();
			resetProductDetails();
			productsSplitPane.setVisible(true);
			ordersTableSplitPane.setVisible(false);
			ribbonManager.showContextualMenu(1);
			// Before the first orders load the table still has initComponents' DefaultTableModel,
			// so the model is only cleared when it is really an OrdersTableModel.
			if(tableOrders.getModel() instanceof OrdersTableModel) {
				((OrdersTableModel) tableOrders.getModel()).clear();
			}
			LoadProductsThread thread = new LoadProductsThread(tableProducts);
			thread.setFilter(productFilter);
			new Thread(thread).start();
			// Focus moves to the table at once, while the rows are still loading on the thread
			// started above.
			tableProducts.requestFocus();
		}
	}
	
	/**
	 * Orders mirror of selectProductsAction. It also selects the first order detail tab and clears
	 * the products model before starting LoadOrdersThread with the last order filter.
	 */
	public void selectOrdersAction()
	{
		if(getSelectedView() != 2)
		{
			try {
				menuProducts.setIcon(new ImageIcon(ResourceLoader.getBinaryResource("lorlenex/resources/icons/menu/products_normal.png")));
				menuProducts.setText("");
				menuOrders.setIcon(new ImageIcon(ResourceLoader.getBinaryResource("lorlenex/resources/icons/menu/orders.png")));
			} catch (Exception e) {
				BugTracker.getInstance().reportError("Can't load image", this.getClass(), e);
			}
			setSelectedView(2);
			updateMenuStats();
			resetOrderDetails();
			productsSplitPane.setVisible(false);
			ordersTableSplitPane.setVisible(true);
			// Every switch into the orders view opens on the first detail tab.
			orderDetailsTabbedPane.setSelectedIndex(0);
			ribbonManager.showContextualMenu(2);
			if(tableProducts.getModel() instanceof ProductsTableModel) {
				((CustomTableModel) tableProducts.getModel()).clear();
			}
			LoadOrdersThread thread = new LoadOrdersThread(tableOrders);
			thread.setFilter(orderFilter);
			new Thread(thread).start();
			tableOrders.requestFocus();
		}
	}

    /**
     * Creates every component of the frame and lays it out with GroupLayout. Texts, icons, fonts
     * and colours come from the application ResourceMap, keyed by component name. The products
     * split pane holds the products table above a tabbed pane with gallery, stocks and attributes.
     * The orders split pane holds the orders table above a second split with detail tabs and order
     * products. A side panel carries the two menu labels and the debug label. Listeners only
     * forward to the private handler methods further down. It ends with pack().
     */
    private void initComponents() {
        popupMenuDefault = new JPopupMenu();
        selectColumnMenuItem = new JMenuItem();
        changePriceMenuItem = new JMenuItem();
        menuSelectCheckboxColumn = new JMenu();
        selectAll = new JMenuItem();
        unselectAll = new JMenuItem();
        menuSetProducer = new JMenu();
        menuSetCategory = new JMenu();
        menuSearchAndReplace = new JMenuItem();
        menuSetUnit = new JMenu();
        menuSetVat = new JMenu();
        menuSetAvailability = new JMenu();
        menuSetDelivery = new JMenu();
        changeOtherPriceMenu = new JMenu();
        changeOtherPriceMenuItem = new JMenuItem();
        changeOtherPriceRelativeMenuItem = new JMenuItem();
        removeSelectedProducts = new JMenuItem();
        menuSetAdditionalCategories = new JMenu();
        popupMenuStocks = new JPopupMenu();
        selectColumnStocksMenuItem = new JMenuItem();
        menuSelectCheckboxColumnStocks = new JMenu();
        selectAll1 = new JMenuItem();
        unselectAll1 = new JMenuItem();
        menuSetAvailabilityStocks = new JMenu();
        menuSetDeliveryStocks = new JMenu();
        changePriceMenuItemStocks = new JMenuItem();
        jPanel2 = new JPanel();
        productsSplitPane = new JSplitPane();
        tableProductsScrollPane = new JScrollPane();
        tableProducts = new JTable();
        productDetailsTabbedPane = new JTabbedPane();
        galleryPanel = new JPanel();
        jScrollPane4 = new JScrollPane();
        tableGallery = new JTable();
        btnAddImages = new JButton();
        jLabel60 = new JLabel();
        panelStocks = new JPanel();
        jScrollPane2 = new JScrollPane();
        tableStocks = new JTable();
        attributesMainPanel = new JPanel();
        attributesScrollPane = new JScrollPane();
        attributesPanel = new JPanel();
        attributesContainer = new JPanel();
        ordersTableSplitPane = new JSplitPane();
        tableOrdersScrollPane = new JScrollPane();
        tableOrders = new JTable();
        orderDetailsPanel = new JPanel();
        ordersDetailsSplitPane = new JSplitPane();
        orderDetailsPanelParent = new JPanel();
        orderDetailsTabbedPane = new JTabbedPane();
        jScrollPane1 = new JScrollPane();
        orderDetailsDisplayPanel = new JPanel();
        jLabel13 = new JLabel();
        orderDateLabel = new JLabel();
        jLabel15 = new JLabel();
        orderValueLabel = new JLabel();
        jLabel19 = new JLabel();
        orderUserNameLabel = new JLabel();
        orderEmailLabel = new JLabel();
        jLabel26 = new JLabel();
        orderIpLabel = new JLabel();
        jLabel28 = new JLabel();
        jLabel31 = new JLabel();
        orderPaymentLabel = new JLabel();
        jLabel33 = new JLabel();
        orderShippingLabel = new JLabel();
        jLabel35 = new JLabel();
        orderShippingCostLabel = new JLabel();
        jLabel37 = new JLabel();
        jLabel38 = new JLabel();
        jLabel39 = new JLabel();
        jLabel40 = new JLabel();
        jLabel43 = new JLabel();
        orderStatusLabel = new JLabel();
        orderDiscountClientLabel = new JLabel();
        orderDiscountLevelsLabel = new JLabel();
        orderDiscountCodeLabel = new JLabel();
        jLabel23 = new JLabel();
        orderPaidLabel = new JLabel();
        jScrollPane5 = new JScrollPane();
        orderBillingPanel = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        jLabel8 = new JLabel();
        textBillingName = new JTextField();
        textBillingNip = new JTextField();
        textBillingPhone = new JTextField();
        textBillingCompany = new JTextField();
        textBillingStreet1 = new JTextField();
        textBillingStreet2 = new JTextField();
        textBillingCity = new JTextField();
        textBillingPostcode = new JTextField();
        textBillingCountry = new JTextField();
        textBillingPesel = new JTextField();
        jLabel24 = new JLabel();
        jScrollPane6 = new JScrollPane();
        orderShippingPanel = new JPanel();
        textDelivCity = new JTextField();
        textDelivStreet2 = new JTextField();
        textDelivCountry = new JTextField();
        textDelivPostcode = new JTextField();
        textDelivName = new JTextField();
        jLabel9 = new JLabel();
        jLabel10 = new JLabel();
        jLabel11 = new JLabel();
        jLabel12 = new JLabel();
        jLabel14 = new JLabel();
        jLabel16 = new JLabel();
        jLabel17 = new JLabel();
        textDelivPhone = new JTextField();
        jLabel18 = new JLabel();
        textDelivNip = new JTextField();
        textDelivStreet1 = new JTextField();
        textDelivCompany = new JTextField();
        textDelivPesel = new JTextField();
        jLabel25 = new JLabel();
        jScrollPane10 = new JScrollPane();
        orderNotesPanel = new JPanel();
        jLabel21 = new JLabel();
        jScrollPane8 = new JScrollPane();
        textNotesPub = new JTextArea();
        jScrollPane9 = new JScrollPane();
        textNotesPriv = new JTextArea();
        jLabel22 = new JLabel();
        jLabel20 = new JLabel();
        jScrollPane11 = new JScrollPane();
        textNotes = new JTextArea();
        orderProductsPanelParent = new JPanel();
        jLabel11_1 = new JLabel();
        jScrollPane3 = new JScrollPane();
        orderProductsTable = new JTable();
        jPanel1 = new JPanel();
        menuProducts = new JLabel();
        menuOrders = new JLabel();
        debugLabel = new JLabel();
        popupMenuDefault.setName("popupMenuDefault");
        // Resource lookups use keys such as "selectAll.text" or "tableProducts.font", so renaming
        // a component needs matching resource entries.
        ResourceMap resourceMap = Application.getInstance(LorleNexApp.class).getContext().getResourceMap(MainView.class);
        selectColumnMenuItem.setIcon(resourceMap.getIcon("selectColumnMenuItem.icon"));
        selectColumnMenuItem.setText(resourceMap.getString("selectColumnMenuItem.text"));
        selectColumnMenuItem.setName("selectColumnMenuItem");
        selectColumnMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                MainView.this.selectColumnMenuItemActionPerformed(evt);
            }
        });
        popupMenuDefault.add(selectColumnMenuItem);
        changePriceMenuItem.setIcon(resourceMap.getIcon("changePriceMenuItem.icon"));
        changePriceMenuItem.setText(resourceMap.getString("changePriceMenuItem.text"));
        changePriceMenuItem.setName("changePriceMenuItem");
        changePriceMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                MainView.this.changePriceMenuItemActionPerformed(evt);
            }
        });
        popupMenuDefault.add(changePriceMenuItem);
        menuSelectCheckboxColumn.setIcon(resourceMap.getIcon("menuSelectCheckboxColumn.icon"));
        menuSelectCheckboxColumn.setText(resourceMap.getString("menuSelectCheckboxColumn.text"));
        menuSelectCheckboxColumn.setName("menuSelectCheckboxColumn");
        selectAll.setIcon(resourceMap.getIcon("selectAll.icon"));
        selectAll.setText(resourceMap.getString("selectAll.text"));
        selectAll.setName("selectAll");
        selectAll.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                MainView.this.selectAllActionPerformed(evt);
            }
        });
        menuSelectCheckboxColumn.add(selectAll);
        unselectAll.setIcon(resourceMap.getIcon("unselectAll.icon"));
        unselectAll.setText(resourceMap.getString("unselectAll.text"));
        unselectAll.setName("unselectAll");
        unselectAll.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                MainView.this.unselectAllActionPerformed(evt);
            }
        });
        menuSelectCheckboxColumn.add(unselectAll);
        popupMenuDefault.add(menuSelectCheckboxColumn);
        menuSetProducer.setIcon(resourceMap.getIcon("menuSetProducer.icon"));
        menuSetProducer.setText(resourceMap.getString("menuSetProducer.text"));
        menuSetProducer.setName("menuSetProducer");
        popupMenuDefault.add(menuSetProducer);
        menuSetCategory.setIcon(resourceMap.getIcon("menuSetCategory.icon"));
        menuSetCategory.setText(resourceMap.getString("menuSetCategory.text"));
        menuSetCategory.setName("menuSetCategory");
        popupMenuDefault.add(menuSetCategory);
        menuSearchAndReplace.setIcon(resourceMap.getIcon("menuSearchAndReplace.icon"));
        menuSearchAndReplace.setText(resourceMap.getString("menuSearchAndReplace.text"));
        menuSearchAndReplace.setName("menuSearchAndReplace");
        menuSearchAndReplace.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                MainView.this.menuSearchAndReplaceActionPerformed(evt);
            }
        });
        popupMenuDefault.add(menuSearchAndReplace);
        menuSetUnit.setIcon(resourceMap.getIcon("menuSetUnit.icon"));
        menuSetUnit.setText(resourceMap.getString("menuSetUnit.text"));
        menuSetUnit.setName("menuSetUnit");
        popupMenuDefault.add(menuSetUnit);
        menuSetVat.setIcon(resourceMap.getIcon("menuSetVat.icon"));
        menuSetVat.setText(resourceMap.getString("menuSetVat.text"));
        menuSetVat.setName("menuSetVat");
        popupMenuDefault.add(menuSetVat);
        menuSetAvailability.setIcon(resourceMap.getIcon("menuSetAvailability.icon"));
        menuSetAvailability.setText(resourceMap.getString("menuSetAvailability.text"));
        menuSetAvailability.setName("menuSetAvailability");
        popupMenuDefault.add(menuSetAvailability);
        menuSetDelivery.setIcon(resourceMap.getIcon("menuSetDelivery.icon"));
        menuSetDelivery.setText(resourceMap.getString("menuSetDelivery.text"));
        menuSetDelivery.setName("menuSetDelivery");
        popupMenuDefault.add(menuSetDelivery);
        changeOtherPriceMenu.setIcon(resourceMap.getIcon("changeOtherPriceMenu.icon"));
        changeOtherPriceMenu.setText(resourceMap.getString("changeOtherPriceMenu.text"));
        changeOtherPriceMenu.setName("changeOtherPriceMenu");
        changeOtherPriceMenuItem.setText(resourceMap.getString("changeOtherPriceMenuItem.text"));
        changeOtherPriceMenuItem.setName("changeOtherPriceMenuItem");
        changeOtherPriceMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                MainView.this.changeOtherPriceMenuItemActionPerformed(evt);
            }
        });
        changeOtherPriceMenu.add(changeOtherPriceMenuItem);
        changeOtherPriceRelativeMenuItem.setText(resourceMap.getString("changeOtherPriceRelativeMenuItem.text"));
        changeOtherPriceRelativeMenuItem.setName("changeOtherPriceRelativeMenuItem");
        changeOtherPriceRelativeMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                MainView.this.changeOtherPriceRelativeMenuItemActionPerformed(evt);
            }
        });
        changeOtherPriceMenu.add(changeOtherPriceRelativeMenuItem);
        popupMenuDefault.add(changeOtherPriceMenu);
        removeSelectedProducts.setIcon(resourceMap.getIcon("removeSelectedProducts.icon"));
        removeSelectedProducts.setText(resourceMap.getString("removeSelectedProducts.text"));
        removeSelectedProducts.setName("removeSelectedProducts");
        removeSelectedProducts.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                MainView.this.removeSelectedProductsActionPerformed(evt);
            }
        });
        popupMenuDefault.add(removeSelectedProducts);
        menuSetAdditionalCategories.setIcon(resourceMap.getIcon("menuSetAdditionalCategories.icon"));
        menuSetAdditionalCategories.setText(resourceMap.getString("menuSetAdditionalCategories.text"));
        menuSetAdditionalCategories.setName("menuSetAdditionalCategories");
        popupMenuDefault.add(menuSetAdditionalCategories);
        popupMenuStocks.setName("popupMenuStocks");
        selectColumnStocksMenuItem.setIcon(resourceMap.getIcon("selectColumnStocksMenuItem.icon"));
        selectColumnStocksMenuItem.setText(resourceMap.getString("selectColumnStocksMenuItem.text"));
        selectColumnStocksMenuItem.setName("selectColumnStocksMenuItem");
        selectColumnStocksMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                MainView.this.selectColumnStocksMenuItemActionPerformed(evt);
            }
        });
        popupMenuStocks.add(selectColumnStocksMenuItem);
        menuSelectCheckboxColumnStocks.setIcon(resourceMap.getIcon("menuSelectCheckboxColumnStocks.icon"));
        menuSelectCheckboxColumnStocks.setText(resourceMap.getString("menuSelectCheckboxColumnStocks.text"));
        menuSelectCheckboxColumnStocks.setName("menuSelectCheckboxColumnStocks");
        selectAll1.setIcon(resourceMap.getIcon("selectAll1.icon"));
        selectAll1.setText(resourceMap.getString("selectAll1.text"));
        selectAll1.setName("selectAll1");
        selectAll1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                MainView.this.selectAll1ActionPerformed(evt);
            }
        });
        menuSelectCheckboxColumnStocks.add(selectAll1);
        unselectAll1.setIcon(resourceMap.getIcon("unselectAll1.icon"));
        unselectAll1.setText(resourceMap.getString("unselectAll1.text"));
        unselectAll1.setName("unselectAll1");
        unselectAll1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                MainView.this.unselectAll1ActionPerformed(evt);
            }
        });
        menuSelectCheckboxColumnStocks.add(unselectAll1);
        popupMenuStocks.add(menuSelectCheckboxColumnStocks);
        menuSetAvailabilityStocks.setIcon(resourceMap.getIcon("menuSetAvailabilityStocks.icon"));
        menuSetAvailabilityStocks.setText(resourceMap.getString("menuSetAvailabilityStocks.text"));
        menuSetAvailabilityStocks.setName("menuSetAvailabilityStocks");
        popupMenuStocks.add(menuSetAvailabilityStocks);
        menuSetDeliveryStocks.setIcon(resourceMap.getIcon("menuSetDeliveryStocks.icon"));
        menuSetDeliveryStocks.setText(resourceMap.getString("menuSetDeliveryStocks.text"));
        menuSetDeliveryStocks.setName("menuSetDeliveryStocks");
        popupMenuStocks.add(menuSetDeliveryStocks);
        changePriceMenuItemStocks.setIcon(resourceMap.getIcon("changePriceMenuItemStocks.icon"));
        changePriceMenuItemStocks.setText(resourceMap.getString("changePriceMenuItemStocks.text"));
        changePriceMenuItemStocks.setName("changePriceMenuItemStocks");
        changePriceMenuItemStocks.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                MainView.this.changePriceMenuItemStocksActionPerformed(evt);
            }
        });
        popupMenuStocks.add(changePriceMenuItemStocks);
        // Lets the windowClosing listener from the constructor decide whether to exit; without
        // this setting the frame would close even if the user answers no.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle(resourceMap.getString("Form.title"));
        setName("Form");
        // Every resize goes to formComponentResized, which stores the size and re-applies the
        // dividers.
        addComponentListener(new ComponentAdapter() {

            public void componentResized(ComponentEvent evt) {
                MainView.this.formComponentResized(evt);
            }
        });
        jPanel2.setName("jPanel2");
        // Provisional divider position; setDividersLocation replaces it once the frame has its
        // real height.
        productsSplitPane.setDividerLocation(100);
        productsSplitPane.setDividerSize(16);
        productsSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        productsSplitPane.setName("productsSplitPane");
        productsSplitPane.setOneTouchExpandable(true);
        tableProductsScrollPane.setDoubleBuffered(true);
        tableProductsScrollPane.setName("tableProductsScrollPane");
        tableProducts.setFont(resourceMap.getFont("tableProducts.font"));
        // Empty placeholder model; InitTableHelper and LoadProductsThread later replace it with a
        // ProductsTableModel, which the handlers cast to.
        tableProducts.setModel(new DefaultTableModel(
            new Object[][] {

            },
            new String [] {

            }
        ));
        // With column selection on, the popup logic can tell which single column is selected.
        tableProducts.setColumnSelectionAllowed(true);
        tableProducts.setDoubleBuffered(true);
        tableProducts.setGridColor(resourceMap.getColor("tableProducts.gridColor"));
        tableProducts.setIntercellSpacing(new Dimension(2, 2));
        tableProducts.setName("tableProducts");
        tableProducts.setRowHeight(25);
        tableProducts.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Header drag-and-drop is off for the products table; the handlers still map between view
        // and model columns.
        tableProducts.getTableHeader().setReorderingAllowed(false);
        tableProducts.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                MainView.this.tableProductsMouseClicked(evt);
            }

            public void mousePressed(MouseEvent evt) {
                MainView.this.tableProductsMousePressed(evt);
            }

            public void mouseReleased(MouseEvent evt) {
                MainView.this.tableProductsMouseReleased(evt);
            }
        });
        tableProducts.addMouseMotionListener(new MouseMotionAdapter() {

            public void mouseMoved(MouseEvent evt) {
                MainView.this.tableProductsMouseMoved(evt);
            }
        });
        tableProducts.addFocusListener(new FocusAdapter() {

            public void focusGained(FocusEvent evt) {
                MainView.this.tableProductsFocusGained(evt);
            }

            public void focusLost(FocusEvent evt) {
                MainView.this.tableProductsFocusLost(evt);
            }
        });
        // Only caret changes are forwarded, to an empty handler; text changes are ignored.
        tableProducts.addInputMethodListener(new InputMethodListener() {

            public void caretPositionChanged(InputMethodEvent evt) {
                MainView.this.tableProductsCaretPositionChanged(evt);
            }

            public void inputMethodTextChanged(InputMethodEvent evt) {
            }
        });
        tableProducts.addPropertyChangeListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                MainView.this.tableProductsPropertyChange(evt);
            }
        });
        tableProducts.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                MainView.this.tableProductsKeyPressed(evt);
            }

            public void keyReleased(KeyEvent evt) {
                MainView.this.tableProductsKeyReleased(evt);
            }
        });
        tableProductsScrollPane.setViewportView(tableProducts);
        tableProducts.getColumnModel().getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        productsSplitPane.setTopComponent(tableProductsScrollPane);
        productDetailsTabbedPane.setFont(resourceMap.getFont("productDetailsTabbedPane.font"));
        productDetailsTabbedPane.setName("productDetailsTabbedPane");
        galleryPanel.setForeground(resourceMap.getColor("galleryPanel.foreground"));
        galleryPanel.setAlignmentX(0.0F);
        galleryPanel.setAlignmentY(0.0F);
        galleryPanel.setName("galleryPanel");
        jScrollPane4.setName("jScrollPane4");
        tableGallery.setFont(resourceMap.getFont("tableGallery.font"));
        // Six empty placeholder rows until LoadProductGalleryThread installs a GalleryTableModel.
        tableGallery.setModel(new DefaultTableModel(
            new Object[][] {
                {},
                {},
                {},
                {},
                {},
                {}
            },
            new String [] {

            }
        ));
        tableGallery.setDoubleBuffered(true);
        tableGallery.setGridColor(resourceMap.getColor("tableGallery.gridColor"));
        tableGallery.setName("tableGallery");
        // Single-interval selection on the gallery, which is reordered by dragging rows.
        tableGallery.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        tableGallery.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                MainView.this.tableGalleryMouseClicked(evt);
            }

            public void mousePressed(MouseEvent evt) {
                MainView.this.tableGalleryMousePressed(evt);
            }

            public void mouseReleased(MouseEvent evt) {
                MainView.this.tableGalleryMouseReleased(evt);
            }
        });
        tableGallery.addMouseMotionListener(new MouseMotionAdapter() {

            public void mouseDragged(MouseEvent evt) {
                MainView.this.tableGalleryMouseDragged(evt);
            }
        });
        tableGallery.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                MainView.this.tableGalleryKeyPressed(evt);
            }
        });
        jScrollPane4.setViewportView(tableGallery);
        btnAddImages.setFont(resourceMap.getFont("btnAddImages.font"));
        btnAddImages.setIcon(resourceMap.getIcon("btnAddImages.icon"));
        btnAddImages.setText(resourceMap.getString("btnAddImages.text"));
        // Disabled until showProductDetails enables it for a selected product.
        btnAddImages.setEnabled(false);
        btnAddImages.setFocusable(false);
        btnAddImages.setName("btnAddImages");
        btnAddImages.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                MainView.this.btnAddImagesActionPerformed(evt);
            }
        });
        // This label is looked up under the "jLabel58" resource keys and component name, not under
        // its field name.
        jLabel60.setFont(resourceMap.getFont("jLabel58.font"));
        jLabel60.setForeground(resourceMap.getColor("jLabel58.foreground"));
        jLabel60.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel60.setIcon(resourceMap.getIcon("jLabel58.icon"));
        jLabel60.setText(resourceMap.getString("jLabel58.text"));
        jLabel60.setName("jLabel58");
        GroupLayout layout = new GroupLayout(galleryPanel);
        galleryPanel.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(btnAddImages, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 193, Short.MAX_VALUE)
                .addComponent(jLabel60)
                .addContainerGap())
            .addComponent(jScrollPane4, GroupLayout.DEFAULT_SIZE, 713, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel60)
                    .addComponent(btnAddImages, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane4, GroupLayout.DEFAULT_SIZE, 178, Short.MAX_VALUE))
        );
        productDetailsTabbedPane.addTab(resourceMap.getString("galleryPanel.TabConstraints.tabTitle"), galleryPanel);
        panelStocks.setName("panelStocks");
        jScrollPane2.setName("jScrollPane2");
        // The stocks table sorts its rows, so handlers convert view rows with
        // convertRowIndexToModel before reading the model.
        tableStocks.setAutoCreateRowSorter(true);
        tableStocks.setFont(resourceMap.getFont("tableStocks.font"));
        tableStocks.setModel(new DefaultTableModel(
            new Object[][] {
                {},
                {},
                {},
                {}
            },
            new String [] {

            }
        ));
        tableStocks.setColumnSelectionAllowed(true);
        tableStocks.setDoubleBuffered(true);
        tableStocks.setGridColor(resourceMap.getColor("tableStocks.gridColor"));
        tableStocks.setIntercellSpacing(new Dimension(2, 2));
        tableStocks.setName("tableStocks");
        tableStocks.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        tableStocks.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                MainView.this.tableStocksMouseClicked(evt);
            }

            public void mouseReleased(MouseEvent evt) {
                MainView.this.tableStocksMouseReleased(evt);
            }
        });
        tableStocks.addMouseMotionListener(new MouseMotionAdapter() {

            public void mouseMoved(MouseEvent evt) {
                MainView.this.tableStocksMouseMoved(evt);
            }
        });
        tableStocks.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                MainView.this.tableStocksKeyPressed(evt);
            }
        });
        jScrollPane2.setViewportView(tableStocks);
        GroupLayout layout1 = new GroupLayout(panelStocks);
        panelStocks.setLayout(layout1);
        layout1.setHorizontalGroup(
            layout1.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane2, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 713, Short.MAX_VALUE)
        );
        layout1.setVerticalGroup(
            layout1.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane2, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 221, Short.MAX_VALUE)
        );
        productDetailsTabbedPane.addTab(resourceMap.getString("panelStocks.TabConstraints.tabTitle"), panelStocks);
        attributesMainPanel.setName("attributesMainPanel");
        attributesScrollPane.setName("attributesScrollPane");
        attributesPanel.setName("attributesPanel");
        attributesContainer.setName("attributesContainer");
        attributesContainer.setOpaque(false);
        GroupLayout layout2 = new GroupLayout(attributesContainer);
        attributesContainer.setLayout(layout2);
        layout2.setHorizontalGroup(
            layout2.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 711, Short.MAX_VALUE)
        );
        layout2.setVerticalGroup(
            layout2.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 220, Short.MAX_VALUE)
        );
        GroupLayout layout3 = new GroupLayout(attributesPanel);
        attributesPanel.setLayout(layout3);
        layout3.setHorizontalGroup(
            layout3.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(attributesContainer, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout3.setVerticalGroup(
            layout3.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(attributesContainer, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        attributesScrollPane.setViewportView(attributesPanel);
        GroupLayout layout4 = new GroupLayout(attributesMainPanel);
        attributesMainPanel.setLayout(layout4);
        layout4.setHorizontalGroup(
            layout4.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(attributesScrollPane, GroupLayout.DEFAULT_SIZE, 713, Short.MAX_VALUE)
        );
        layout4.setVerticalGroup(
            layout4.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(attributesScrollPane, GroupLayout.DEFAULT_SIZE, 221, Short.MAX_VALUE)
        );
        productDetailsTabbedPane.addTab(resourceMap.getString("attributesMainPanel.TabConstraints.tabTitle"), attributesMainPanel);
        productsSplitPane.setRightComponent(productDetailsTabbedPane);
        ordersTableSplitPane.setDividerLocation(100);
        ordersTableSplitPane.setDividerSize(16);
        ordersTableSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        ordersTableSplitPane.setDoubleBuffered(true);
        ordersTableSplitPane.setFont(resourceMap.getFont("ordersTableSplitPane.font"));
        // A zero minimum height lets the orders split pane shrink fully.
        ordersTableSplitPane.setMinimumSize(new Dimension(25, 0));
        ordersTableSplitPane.setName("ordersTableSplitPane");
        ordersTableSplitPane.setOneTouchExpandable(true);
        tableOrdersScrollPane.setName("tableOrdersScrollPane");
        tableOrders.setFont(resourceMap.getFont("tableOrders.font"));
        tableOrders.setModel(new DefaultTableModel(
            new Object[][] {
                {},
                {},
                {},
                {}
            },
            new String [] {

            }
        ));
        tableOrders.setColumnSelectionAllowed(true);
        tableOrders.setDoubleBuffered(true);
        tableOrders.setGridColor(resourceMap.getColor("tableOrders.gridColor"));
        tableOrders.setIntercellSpacing(new Dimension(2, 2));
        tableOrders.setName("tableOrders");
        tableOrders.setRowHeight(25);
        tableOrders.setSelectionBackground(resourceMap.getColor("tableOrders.selectionBackground"));
        tableOrders.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        tableOrders.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                MainView.this.tableOrdersMouseClicked(evt);
            }

            public void mouseEntered(MouseEvent evt) {
                MainView.this.tableOrdersMouseEntered(evt);
            }

            public void mouseReleased(MouseEvent evt) {
                MainView.this.tableOrdersMouseReleased(evt);
            }
        });
        tableOrders.addMouseMotionListener(new MouseMotionAdapter() {

            public void mouseMoved(MouseEvent evt) {
                MainView.this.tableOrdersMouseMoved(evt);
            }
        });
        tableOrders.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                MainView.this.tableOrdersKeyPressed(evt);
            }

            public void keyReleased(KeyEvent evt) {
                MainView.this.tableOrdersKeyReleased(evt);
            }
        });
        tableOrdersScrollPane.setViewportView(tableOrders);
        ordersTableSplitPane.setTopComponent(tableOrdersScrollPane);
        orderDetailsPanel.setName("orderDetailsPanel");
        // The initial left width of the order details; setDividersLocation keeps this value when
        // no saved location exists.
        ordersDetailsSplitPane.setDividerLocation(400);
        ordersDetailsSplitPane.setDoubleBuffered(true);
        ordersDetailsSplitPane.setName("ordersDetailsSplitPane");
        orderDetailsPanelParent.setName("orderDetailsPanelParent");
        orderDetailsTabbedPane.setFont(resourceMap.getFont("orderDetailsTabbedPane.font"));
        orderDetailsTabbedPane.setName("orderDetailsTabbedPane");
        jScrollPane1.setName("jScrollPane1");
        orderDetailsDisplayPanel.setBackground(resourceMap.getColor("orderDetailsDisplayPanel.background"));
        orderDetailsDisplayPanel.setName("orderDetailsDisplayPanel");
        // The caption labels of the details panel share the "jLabel38.font" resource.
        jLabel13.setFont(resourceMap.getFont("jLabel38.font"));
        jLabel13.setText(resourceMap.getString("jLabel13.text"));
        jLabel13.setName("jLabel13");
        orderDateLabel.setText(resourceMap.getString("orderDateLabel.text"));
        orderDateLabel.setName("orderDateLabel");
        jLabel15.setFont(resourceMap.getFont("jLabel38.font"));
        jLabel15.setText(resourceMap.getString("jLabel15.text"));
        jLabel15.setName("jLabel15");
        orderValueLabel.setText(resourceMap.getString("orderValueLabel.text"));
        orderValueLabel.setName("orderValueLabel");
        jLabel19.setFont(resourceMap.getFont("jLabel38.font"));
        jLabel19.setText(resourceMap.getString("jLabel19.text"));
        jLabel19.setName("jLabel19");
        orderUserNameLabel.setText(resourceMap.getString("orderUserNameLabel.text"));
        orderUserNameLabel.setName("orderUserNameLabel");
        orderEmailLabel.setText(resourceMap.getString("orderEmailLabel.text"));
        orderEmailLabel.setName("orderEmailLabel");
        jLabel26.setFont(resourceMap.getFont("jLabel38.font"));
        jLabel26.setText(resourceMap.getString("jLabel26.text"));
        jLabel26.setName("jLabel26");
        orderIpLabel.setText(resourceMap.getString("orderIpLabel.text"));
        orderIpLabel.setName("orderIpLabel");
        jLabel28.setFont(resourceMap.getFont("jLabel38.font"));
        jLabel28.setText(resourceMap.getString("jLabel28.text"));
        jLabel28.setName("jLabel28");
        jLabel31.setFont(resourceMap.getFont("jLabel38.font"));
        jLabel31.setText(resourceMap.getString("jLabel31.text"));
        jLabel31.setName("jLabel31");
        orderPaymentLabel.setText(resourceMap.getString("orderPaymentLabel.text"));
        orderPaymentLabel.setName("orderPaymentLabel");
        jLabel33.setFont(resourceMap.getFont("jLabel38.font"));
        jLabel33.setText(resourceMap.getString("jLabel33.text"));
        jLabel33.setName("jLabel33");
        orderShippingLabel.setText(resourceMap.getString("orderShippingLabel.text"));
        orderShippingLabel.setName("orderShippingLabel");
        jLabel35.setFont(resourceMap.getFont("jLabel38.font"));
        jLabel35.setText(resourceMap.getString("jLabel35.text"));
        jLabel35.setName("jLabel35");
        orderShippingCostLabel.setText(resourceMap.getString("orderShippingCostLabel.text"));
        orderShippingCostLabel.setName("orderShippingCostLabel");
        jLabel37.setText(resourceMap.getString("jLabel37.text"));
        jLabel37.setName("jLabel37");
        jLabel38.setFont(resourceMap.getFont("jLabel38.font"));
        jLabel38.setText(resourceMap.getString("jLabel38.text"));
        jLabel38.setName("jLabel38");
        jLabel39.setText(resourceMap.getString("jLabel39.text"));
        jLabel39.setName("jLabel39");
        jLabel40.setText(resourceMap.getString("jLabel40.text"));
        jLabel40.setName("jLabel40");
        jLabel43.setFont(resourceMap.getFont("jLabel38.font"));
        jLabel43.setText(resourceMap.getString("jLabel43.text"));
        jLabel43.setName("jLabel43");
        orderStatusLabel.setText(resourceMap.getString("orderStatusLabel.text"));
        orderStatusLabel.setName("orderStatusLabel");
        orderDiscountClientLabel.setText(resourceMap.getString("orderDiscountClientLabel.text"));
        orderDiscountClientLabel.setName("orderDiscountClientLabel");
        orderDiscountLevelsLabel.setText(resourceMap.getString("orderDiscountLevelsLabel.text"));
        orderDiscountLevelsLabel.setName("orderDiscountLevelsLabel");
        orderDiscountCodeLabel.setText(resourceMap.getString("orderDiscountCodeLabel.text"));
        orderDiscountCodeLabel.setName("orderDiscountCodeLabel");
        jLabel23.setFont(resourceMap.getFont("jLabel23.font"));
        jLabel23.setText(resourceMap.getString("jLabel23.text"));
        jLabel23.setName("jLabel23");
        orderPaidLabel.setText(resourceMap.getString("orderPaidLabel.text"));
        orderPaidLabel.setName("orderPaidLabel");
        // Two columns: right-aligned captions and left-aligned values, with the discount values
        // each followed by a small suffix label.
        GroupLayout layout5 = new GroupLayout(orderDetailsDisplayPanel);
        orderDetailsDisplayPanel.setLayout(layout5);
        layout5.setHorizontalGroup(
            layout5.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout5.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout5.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel13)
                    .addComponent(jLabel15)
                    .addComponent(jLabel23)
                    .addComponent(jLabel19)
                    .addComponent(jLabel26)
                    .addComponent(jLabel28)
                    .addComponent(jLabel31)
                    .addComponent(jLabel33)
                    .addComponent(jLabel35)
                    .addComponent(jLabel38)
                    .addComponent(jLabel43))
                .addGap(18, 18, 18)
                .addGroup(layout5.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(orderStatusLabel)
                    .addGroup(layout5.createSequentialGroup()
                        .addComponent(orderDiscountCodeLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel40))
                    .addGroup(layout5.createSequentialGroup()
                        .addComponent(orderDiscountLevelsLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel39))
                    .addComponent(orderPaidLabel)
                    .addComponent(orderValueLabel)
                    .addComponent(orderDateLabel)
                    .addComponent(orderUserNameLabel)
                    .addComponent(orderEmailLabel)
                    .addComponent(orderIpLabel)
                    .addComponent(orderPaymentLabel)
                    .addComponent(orderShippingLabel)
                    .addComponent(orderShippingCostLabel)
                    .addGroup(layout5.createSequentialGroup()
                        .addComponent(orderDiscountClientLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel37)))
                .addContainerGap(50, Short.MAX_VALUE))
        );
        layout5.setVerticalGroup(
            layout5.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout5.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout5.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(orderDateLabel)
                    .addComponent(jLabel13))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout5.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(orderValueLabel)
                    .addComponent(jLabel15))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout5.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(orderPaidLabel)
                    .addComponent(jLabel23))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout5.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(orderUserNameLabel)
                    .addComponent(jLabel19))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout5.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(orderEmailLabel)
                    .addComponent(jLabel26))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout5.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(orderIpLabel)
                    .addComponent(jLabel28))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout5.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(orderPaymentLabel)
                    .addComponent(jLabel31))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout5.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(orderShippingLabel)
                    .addComponent(jLabel33))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout5.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(orderShippingCostLabel)
                    .addComponent(jLabel35))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout5.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel37, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                    .addComponent(orderDiscountClientLabel)
                    .addComponent(jLabel38))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout5.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(orderDiscountLevelsLabel)
                    .addComponent(jLabel39, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout5.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(orderDiscountCodeLabel)
                    .addComponent(jLabel40, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout5.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(orderStatusLabel, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel43))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jScrollPane1.setViewportView(orderDetailsDisplayPanel);
        orderDetailsTabbedPane.addTab(resourceMap.getString("jScrollPane1.TabConstraints.tabTitle"), jScrollPane1);
        jScrollPane5.setName("jScrollPane5");
        orderBillingPanel.setBackground(resourceMap.getColor("orderBillingPanel.background"));
        orderBillingPanel.setName("orderBillingPanel");
        jLabel1.setFont(resourceMap.getFont("jLabel7.font"));
        jLabel1.setText(resourceMap.getString("jLabel1.text"));
        jLabel1.setName("jLabel1");
        jLabel2.setFont(resourceMap.getFont("jLabel7.font"));
        jLabel2.setText(resourceMap.getString("jLabel2.text"));
        jLabel2.setName("jLabel2");
        jLabel3.setFont(resourceMap.getFont("jLabel7.font"));
        jLabel3.setText(resourceMap.getString("jLabel3.text"));
        jLabel3.setName("jLabel3");
        jLabel4.setFont(resourceMap.getFont("jLabel7.font"));
        jLabel4.setText(resourceMap.getString("jLabel4.text"));
        jLabel4.setName("jLabel4");
        jLabel5.setFont(resourceMap.getFont("jLabel7.font"));
        jLabel5.setText(resourceMap.getString("jLabel5.text"));
        jLabel5.setName("jLabel5");
        jLabel6.setFont(resourceMap.getFont("jLabel7.font"));
        jLabel6.setText(resourceMap.getString("jLabel6.text"));
        jLabel6.setName("jLabel6");
        jLabel7.setFont(resourceMap.getFont("jLabel7.font"));
        jLabel7.setText(resourceMap.getString("jLabel7.text"));
        jLabel7.setName("jLabel7");
        jLabel8.setFont(resourceMap.getFont("jLabel7.font"));
        jLabel8.setText(resourceMap.getString("jLabel8.text"));
        jLabel8.setName("jLabel8");
        textBillingName.setBackground(resourceMap.getColor("textBillingName.background"));
        // The address fields are read-only displays filled by showOrderDetails.
        textBillingName.setEditable(false);
        textBillingName.setFont(resourceMap.getFont("textBillingName.font"));
        textBillingName.setText(resourceMap.getString("textBillingName.text"));
        textBillingName.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        textBillingName.setName("textBillingName");
        textBillingNip.setBackground(resourceMap.getColor("textBillingName.background"));
        textBillingNip.setEditable(false);
        textBillingNip.setFont(resourceMap.getFont("textBillingName.font"));
        textBillingNip.setText(resourceMap.getString("textBillingNip.text"));
        textBillingNip.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        textBillingNip.setName("textBillingNip");
        textBillingPhone.setBackground(resourceMap.getColor("textBillingName.background"));
        textBillingPhone.setEditable(false);
        textBillingPhone.setFont(resourceMap.getFont("textBillingName.font"));
        textBillingPhone.setText(resourceMap.getString("textBillingPhone.text"));
        textBillingPhone.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        textBillingPhone.setName("textBillingPhone");
        textBillingCompany.setBackground(resourceMap.getColor("textBillingName.background"));
        textBillingCompany.setEditable(false);
        textBillingCompany.setFont(resourceMap.getFont("textBillingName.font"));
        textBillingCompany.setText(resourceMap.getString("textBillingCompany.text"));
        textBillingCompany.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        textBillingCompany.setName("textBillingCompany");
        textBillingStreet1.setBackground(resourceMap.getColor("textBillingName.background"));
        textBillingStreet1.setEditable(false);
        textBillingStreet1.setFont(resourceMap.getFont("textBillingName.font"));
        textBillingStreet1.setText(resourceMap.getString("textBillingStreet1.text"));
        textBillingStreet1.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        textBillingStreet1.setName("textBillingStreet1");
        textBillingStreet2.setBackground(resourceMap.getColor("textBillingName.background"));
        textBillingStreet2.setEditable(false);
        textBillingStreet2.setFont(resourceMap.getFont("textBillingName.font"));
        textBillingStreet2.setText(resourceMap.getString("textBillingStreet2.text"));
        textBillingStreet2.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        textBillingStreet2.setName("textBillingStreet2");
        textBillingCity.setBackground(resourceMap.getColor("textBillingName.background"));
        textBillingCity.setEditable(false);
        textBillingCity.setFont(resourceMap.getFont("textBillingName.font"));
        textBillingCity.setText(resourceMap.getString("textBillingCity.text"));
        textBillingCity.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        textBillingCity.setName("textBillingCity");
        textBillingPostcode.setBackground(resourceMap.getColor("textBillingName.background"));
        textBillingPostcode.setEditable(false);
        textBillingPostcode.setFont(resourceMap.getFont("textBillingName.font"));
        textBillingPostcode.setText(resourceMap.getString("textBillingPostcode.text"));
        textBillingPostcode.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        textBillingPostcode.setName("textBillingPostcode");
        textBillingCountry.setBackground(resourceMap.getColor("textBillingName.background"));
        textBillingCountry.setEditable(false);
        textBillingCountry.setFont(resourceMap.getFont("textBillingName.font"));
        textBillingCountry.setText(resourceMap.getString("textBillingCountry.text"));
        textBillingCountry.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        textBillingCountry.setName("textBillingCountry");
        textBillingPesel.setBackground(resourceMap.getColor("textBillingPesel.background"));
        textBillingPesel.setEditable(false);
        textBillingPesel.setFont(resourceMap.getFont("textBillingPesel.font"));
        textBillingPesel.setText(resourceMap.getString("textBillingPesel.text"));
        textBillingPesel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        textBillingPesel.setName("textBillingPesel");
        jLabel24.setFont(resourceMap.getFont("jLabel24.font"));
        jLabel24.setText(resourceMap.getString("jLabel24.text"));
        jLabel24.setName("jLabel24");
        // Captions in one column and address fields in a second column that stretches from 247 px
        // up to any width.
        GroupLayout layout6 = new GroupLayout(orderBillingPanel);
        orderBillingPanel.setLayout(layout6);
        layout6.setHorizontalGroup(
            layout6.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout6.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout6.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel2, GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel3, GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel4, GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel5, GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel1, GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel6, GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel7, GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel8, GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel24, GroupLayout.Alignment.TRAILING))
                .addGap(18, 18, 18)
                .addGroup(layout6.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(textBillingName, GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE)
                    .addComponent(textBillingNip, GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE)
                    .addComponent(textBillingPhone, GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE)
                    .addComponent(textBillingCountry, GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE)
                    .addComponent(textBillingCompany, GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE)
                    .addComponent(textBillingStreet1, GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE)
                    .addComponent(textBillingStreet2, GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE)
                    .addComponent(textBillingCity, GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE)
                    .addComponent(textBillingPostcode, GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE)
                    .addComponent(textBillingPesel, GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout6.setVerticalGroup(
            layout6.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout6.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout6.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(textBillingName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout6.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(textBillingNip, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout6.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel24)
                    .addComponent(textBillingPesel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout6.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(textBillingPhone, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout6.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(textBillingCompany, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout6.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(textBillingStreet1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel5))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(textBillingStreet2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(5, 5, 5)
                .addGroup(layout6.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(textBillingCity, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel6))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout6.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(textBillingPostcode, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel7))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout6.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(textBillingCountry, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel8))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jScrollPane5.setViewportView(orderBillingPanel);
        orderDetailsTabbedPane.addTab(resourceMap.getString("jScrollPane5.TabConstraints.tabTitle"), jScrollPane5);
        jScrollPane6.setName("jScrollPane6");
        orderShippingPanel.setBackground(resourceMap.getColor("orderShippingPanel.background"));
        orderShippingPanel.setName("orderShippingPanel");
        textDelivCity.setBackground(resourceMap.getColor("textDelivStreet2.background"));
        textDelivCity.setEditable(false);
        textDelivCity.setFont(resourceMap.getFont("textDelivStreet2.font"));
        textDelivCity.setText(resourceMap.getString("textDelivCity.text"));
        textDelivCity.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        textDelivCity.setName("textDelivCity");
        textDelivStreet2.setBackground(resourceMap.getColor("textDelivStreet2.background"));
        textDelivStreet2.setEditable(false);
        textDelivStreet2.setFont(resourceMap.getFont("textDelivStreet2.font"));
        textDelivStreet2.setText(resourceMap.getString("textDelivStreet2.text"));
        textDelivStreet2.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        textDelivStreet2.setName("textDelivStreet2");
        textDelivCountry.setBackground(resourceMap.getColor("textDelivStreet2.background"));
        textDelivCountry.setEditable(false);
        textDelivCountry.setFont(resourceMap.getFont("textDelivStreet2.font"));
        textDelivCountry.setText(resourceMap.getString("textDelivCountry.text"));
        textDelivCountry.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        textDelivCountry.setName("textDelivCountry");
        textDelivPostcode.setBackground(resourceMap.getColor("textDelivStreet2.background"));
        textDelivPostcode.setEditable(false);
        textDelivPostcode.setFont(resourceMap.getFont("textDelivStreet2.font"));
        textDelivPostcode.setText(resourceMap.getString("textDelivPostcode.text"));
        textDelivPostcode.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        textDelivPostcode.setName("textDelivPostcode");
        textDelivName.setBackground(resourceMap.getColor("textDelivStreet2.background"));
        textDelivName.setEditable(false);
        textDelivName.setFont(resourceMap.getFont("textDelivStreet2.font"));
        textDelivName.setText(resourceMap.getString("textDelivName.text"));
        textDelivName.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        textDelivName.setName("textDelivName");
        jLabel9.setFont(resourceMap.getFont("jLabel12.font"));
        jLabel9.setText(resourceMap.getString("jLabel9.text"));
        jLabel9.setName("jLabel9");
        jLabel10.setFont(resourceMap.getFont("jLabel12.font"));
        jLabel10.setText(resourceMap.getString("jLabel10.text"));
        jLabel10.setName("jLabel10");
        jLabel11.setFont(resourceMap.getFont("jLabel12.font"));
        jLabel11.setText(resourceMap.getString("jLabel11.text"));
        jLabel11.setName("jLabel11");
        jLabel12.setFont(resourceMap.getFont("jLabel12.font"));
        jLabel12.setText(resourceMap.getString("jLabel12.text"));
        jLabel12.setName("jLabel12");
        jLabel14.setFont(resourceMap.getFont("jLabel12.font"));
        jLabel14.setText(resourceMap.getString("jLabel14.text"));
        jLabel14.setName("jLabel14");
        jLabel16.setFont(resourceMap.getFont("jLabel12.font"));
        jLabel16.setText(resourceMap.getString("jLabel16.text"));
        jLabel16.setName("jLabel16");
        jLabel17.setFont(resourceMap.getFont("jLabel12.font"));
        jLabel17.setText(resourceMap.getString("jLabel17.text"));
        jLabel17.setName("jLabel17");
        textDelivPhone.setBackground(resourceMap.getColor("textDelivStreet2.background"));
        textDelivPhone.setEditable(false);
        textDelivPhone.setFont(resourceMap.getFont("textDelivStreet2.font"));
        textDelivPhone.setText(resourceMap.getString("textDelivPhone.text"));
        textDelivPhone.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        textDelivPhone.setName("textDelivPhone");
        jLabel18.setFont(resourceMap.getFont("jLabel12.font"));
        jLabel18.setText(resourceMap.getString("jLabel18.text"));
        jLabel18.setName("jLabel18");
        textDelivNip.setBackground(resourceMap.getColor("textDelivStreet2.background"));
        textDelivNip.setEditable(false);
        textDelivNip.setFont(resourceMap.getFont("textDelivStreet2.font"));
        textDelivNip.setText(resourceMap.getString("textDelivNip.text"));
        textDelivNip.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        textDelivNip.setName("textDelivNip");
        textDelivStreet1.setBackground(resourceMap.getColor("textDelivStreet2.background"));
        textDelivStreet1.setEditable(false);
        textDelivStreet1.setFont(resourceMap.getFont("textDelivStreet2.font"));
        textDelivStreet1.setText(resourceMap.getString("textDelivStreet1.text"));
        textDelivStreet1.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        textDelivStreet1.setName("textDelivStreet1");
        textDelivCompany.setBackground(resourceMap.getColor("textDelivStreet2.background"));
        textDelivCompany.setEditable(false);
        textDelivCompany.setFont(resourceMap.getFont("textDelivStreet2.font"));
        textDelivCompany.setText(resourceMap.getString("textDelivCompany.text"));
        textDelivCompany.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        textDelivCompany.setName("textDelivCompany");
        textDelivPesel.setBackground(resourceMap.getColor("textDelivPesel.background"));
        textDelivPesel.setEditable(false);
        textDelivPesel.setFont(resourceMap.getFont("textDelivPesel.font"));
        textDelivPesel.setText(resourceMap.getString("textDelivPesel.text"));
        textDelivPesel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        textDelivPesel.setName("textDelivPesel");
        jLabel25.setFont(resourceMap.getFont("jLabel25.font"));
        jLabel25.setText(resourceMap.getString("jLabel25.text"));
        jLabel25.setName("jLabel25");
        GroupLayout layout7 = new GroupLayout(orderShippingPanel);
        orderShippingPanel.setLayout(layout7);
        layout7.setHorizontalGroup(
            layout7.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout7.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout7.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel25, GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel9, GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel10, GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel18, GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel17, GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel16, GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel14, GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel11, GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabel12, GroupLayout.Alignment.TRAILING))
                .addGap(18, 18, 18)
                .addGroup(layout7.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(textDelivCountry, GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE)
                    .addComponent(textDelivPhone, GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE)
                    .addComponent(textDelivPostcode, GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE)
                    .addComponent(textDelivCity, GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE)
                    .addComponent(textDelivNip, GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE)
                    .addComponent(textDelivStreet2, GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE)
                    .addComponent(textDelivStreet1, GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE)
                    .addComponent(textDelivCompany, GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE)
                    .addComponent(textDelivName, GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE)
                    .addComponent(textDelivPesel, GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout7.setVerticalGroup(
            layout7.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout7.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout7.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(textDelivName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel18))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout7.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(textDelivNip, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel17))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout7.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(textDelivPesel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel25))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout7.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(textDelivPhone, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel16))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout7.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(textDelivCompany, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel14))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout7.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(textDelivStreet1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel12))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(textDelivStreet2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(5, 5, 5)
                .addGroup(layout7.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(textDelivCity, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel11))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout7.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(textDelivPostcode, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel10))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout7.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(textDelivCountry, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel9))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jScrollPane6.setViewportView(orderShippingPanel);
        orderDetailsTabbedPane.addTab(resourceMap.getString("jScrollPane6.TabConstraints.tabTitle"), jScrollPane6);
        jScrollPane10.setName("jScrollPane10");
        orderNotesPanel.setBackground(resourceMap.getColor("orderNotesPanel.background"));
        orderNotesPanel.setName("orderNotesPanel");
        jLabel21.setFont(resourceMap.getFont("jLabel21.font"));
        jLabel21.setText(resourceMap.getString("jLabel21.text"));
        jLabel21.setName("jLabel21");
        jScrollPane8.setName("jScrollPane8");
        textNotesPub.setColumns(20);
        textNotesPub.setEditable(false);
        textNotesPub.setFont(resourceMap.getFont("textNotesPub.font"));
        textNotesPub.setLineWrap(true);
        textNotesPub.setRows(5);
        textNotesPub.setText(resourceMap.getString("textNotesPub.text"));
        textNotesPub.setName("textNotesPub");
        jScrollPane8.setViewportView(textNotesPub);
        jScrollPane9.setName("jScrollPane9");
        textNotesPriv.setColumns(20);
        textNotesPriv.setEditable(false);
        textNotesPriv.setFont(resourceMap.getFont("textNotesPriv.font"));
        textNotesPriv.setLineWrap(true);
        textNotesPriv.setRows(5);
        textNotesPriv.setText(resourceMap.getString("textNotesPriv.text"));
        textNotesPriv.setName("textNotesPriv");
        jScrollPane9.setViewportView(textNotesPriv);
        jLabel22.setFont(resourceMap.getFont("jLabel22.font"));
        jLabel22.setText(resourceMap.getString("jLabel22.text"));
        jLabel22.setName("jLabel22");
        jLabel20.setFont(resourceMap.getFont("jLabel20.font"));
        jLabel20.setText(resourceMap.getString("jLabel20.text"));
        jLabel20.setName("jLabel20");
        jScrollPane11.setName("jScrollPane11");
        textNotes.setColumns(20);
        textNotes.setEditable(false);
        textNotes.setFont(resourceMap.getFont("textNotes.font"));
        textNotes.setLineWrap(true);
        textNotes.setRows(5);
        textNotes.setText(resourceMap.getString("textNotes.text"));
        textNotes.setName("textNotes");
        jScrollPane11.setViewportView(textNotes);
        GroupLayout layout8 = new GroupLayout(orderNotesPanel);
        orderNotesPanel.setLayout(layout8);
        layout8.setHorizontalGroup(
            layout8.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout8.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout8.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane11, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 355, Short.MAX_VALUE)
                    .addComponent(jScrollPane9, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 355, Short.MAX_VALUE)
                    .addComponent(jLabel21, GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel22, GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.LEADING, layout8.createSequentialGroup()
                        .addComponent(jLabel20)
                        .addGap(214, 214, 214))
                    .addComponent(jScrollPane8, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 355, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout8.setVerticalGroup(
            layout8.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout8.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel20)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane11, GroupLayout.PREFERRED_SIZE, 76, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel21)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel22)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jScrollPane10.setViewportView(orderNotesPanel);
        orderDetailsTabbedPane.addTab(resourceMap.getString("jScrollPane10.TabConstraints.tabTitle"), jScrollPane10);
        GroupLayout layout9 = new GroupLayout(orderDetailsPanelParent);
        orderDetailsPanelParent.setLayout(layout9);
        layout9.setHorizontalGroup(
            layout9.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(orderDetailsTabbedPane, GroupLayout.DEFAULT_SIZE, 399, Short.MAX_VALUE)
        );
        layout9.setVerticalGroup(
            layout9.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(orderDetailsTabbedPane, GroupLayout.DEFAULT_SIZE, 187, Short.MAX_VALUE)
        );
        ordersDetailsSplitPane.setLeftComponent(orderDetailsPanelParent);
        orderProductsPanelParent.setName("orderProductsPanelParent");
        jLabel11_1.setFont(resourceMap.getFont("jLabel12.font"));
        jLabel11_1.setText(resourceMap.getString("jLabel11_1.text"));
        jLabel11_1.setName("jLabel11_1");
        jScrollPane3.setName("jScrollPane3");
        // Row sorting is on for order products, which LoadOrderProductsThread fills.
        orderProductsTable.setAutoCreateRowSorter(true);
        orderProductsTable.setFont(resourceMap.getFont("orderProductsTable.font"));
        orderProductsTable.setModel(new DefaultTableModel(
            new Object[][] {
                {},
                {}
            },
            new String [] {

            }
        ));
        orderProductsTable.setCellSelectionEnabled(true);
        orderProductsTable.setDoubleBuffered(true);
        orderProductsTable.setGridColor(resourceMap.getColor("orderProductsTable.gridColor"));
        orderProductsTable.setIntercellSpacing(new Dimension(2, 2));
        orderProductsTable.setName("orderProductsTable");
        orderProductsTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        orderProductsTable.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                MainView.this.orderProductsTableKeyPressed(evt);
            }
        });
        jScrollPane3.setViewportView(orderProductsTable);
        GroupLayout layout10 = new GroupLayout(orderProductsPanelParent);
        orderProductsPanelParent.setLayout(layout10);
        layout10.setHorizontalGroup(
            layout10.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jLabel11_1)
            .addComponent(jScrollPane3, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 312, Short.MAX_VALUE)
        );
        layout10.setVerticalGroup(
            layout10.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout10.createSequentialGroup()
                .addComponent(jLabel11_1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane3, GroupLayout.DEFAULT_SIZE, 167, Short.MAX_VALUE))
        );
        ordersDetailsSplitPane.setRightComponent(orderProductsPanelParent);
        GroupLayout layout11 = new GroupLayout(orderDetailsPanel);
        orderDetailsPanel.setLayout(layout11);
        layout11.setHorizontalGroup(
            layout11.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(ordersDetailsSplitPane, GroupLayout.DEFAULT_SIZE, 718, Short.MAX_VALUE)
        );
        layout11.setVerticalGroup(
            layout11.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(ordersDetailsSplitPane, GroupLayout.DEFAULT_SIZE, 189, Short.MAX_VALUE)
        );
        ordersTableSplitPane.setRightComponent(orderDetailsPanel);
        jPanel1.setName("jPanel1");
        menuProducts.setIcon(resourceMap.getIcon("menuProducts.icon"));
        menuProducts.setText(resourceMap.getString("menuProducts.text"));
        // A negative gap draws the label's HTML text back over its icon, so updateMenuStats'
        // statistics appear on top of the menu image.
        menuProducts.setIconTextGap(-185);
        menuProducts.setName("menuProducts");
        menuProducts.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                MainView.this.menuProductsMouseClicked(evt);
            }

            public void mouseEntered(MouseEvent evt) {
                MainView.this.menuProductsMouseEntered(evt);
            }

            public void mouseExited(MouseEvent evt) {
                MainView.this.menuProductsMouseExited(evt);
            }
        });
        menuProducts.addMouseMotionListener(new MouseMotionAdapter() {

            public void mouseDragged(MouseEvent evt) {
                MainView.this.menuProductsMouseDragged(evt);
            }
        });
        menuOrders.setIcon(resourceMap.getIcon("menuOrders.icon"));
        menuOrders.setText(resourceMap.getString("menuOrders.text"));
        // Same overlay for the orders label, with a slightly smaller offset to match its 165 px
        // table width in updateMenuStats.
        menuOrders.setIconTextGap(-180);
        menuOrders.setName("menuOrders");
        menuOrders.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                MainView.this.menuOrdersMouseClicked(evt);
            }

            public void mouseEntered(MouseEvent evt) {
                MainView.this.menuOrdersMouseEntered(evt);
            }

            public void mouseExited(MouseEvent evt) {
                MainView.this.menuOrdersMouseExited(evt);
            }
        });
        menuOrders.addMouseMotionListener(new MouseMotionAdapter() {

            public void mouseDragged(MouseEvent evt) {
                MainView.this.menuOrdersMouseDragged(evt);
            }
        });
        // Stacks the two menu labels vertically at a fixed 203 px width.
        GroupLayout layout12 = new GroupLayout(jPanel1);
        jPanel1.setLayout(layout12);
        layout12.setHorizontalGroup(
            layout12.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(menuProducts, GroupLayout.PREFERRED_SIZE, 203, GroupLayout.PREFERRED_SIZE)
            .addComponent(menuOrders, GroupLayout.PREFERRED_SIZE, 203, GroupLayout.PREFERRED_SIZE)
        );
        layout12.setVerticalGroup(
            layout12.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout12.createSequentialGroup()
                .addComponent(menuProducts, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(menuOrders, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        debugLabel.setFont(resourceMap.getFont("debugLabel.font"));
        debugLabel.setForeground(resourceMap.getColor("debugLabel.foreground"));
        debugLabel.setHorizontalAlignment(SwingConstants.CENTER);
        debugLabel.setText(resourceMap.getString("debugLabel.text"));
        debugLabel.setName("debugLabel");
        // Both split panes share the right-hand column, one above the other. GroupLayout leaves
        // invisible components out by default, so whichever pane is hidden takes no space.
        GroupLayout layout13 = new GroupLayout(jPanel2);
        jPanel2.setLayout(layout13);
        layout13.setHorizontalGroup(
            layout13.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout13.createSequentialGroup()
                .addGroup(layout13.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout13.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(debugLabel)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout13.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(ordersTableSplitPane, GroupLayout.DEFAULT_SIZE, 720, Short.MAX_VALUE)
                    .addComponent(productsSplitPane, GroupLayout.DEFAULT_SIZE, 720, Short.MAX_VALUE)))
        );
        layout13.setVerticalGroup(
            layout13.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout13.createSequentialGroup()
                .addGroup(layout13.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout13.createSequentialGroup()
                        .addComponent(productsSplitPane, GroupLayout.DEFAULT_SIZE, 366, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(ordersTableSplitPane, GroupLayout.DEFAULT_SIZE, 306, Short.MAX_VALUE))
                    .addGroup(layout13.createSequentialGroup()
                        .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 559, Short.MAX_VALUE)
                        .addComponent(debugLabel)))
                .addContainerGap())
        );
        GroupLayout layout14 = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout14);
        layout14.setHorizontalGroup(
            layout14.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout14.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        // The gap above jPanel2 is fixed at the ribbon's height (134 px with the fonts it was
        // designed with), since the ribbon is drawn over the content pane. On resize, all extra
        // height goes to jPanel2 and this band never changes.
        int ribbonHeight = getRibbon().getPreferredSize().height;
        layout14.setVerticalGroup(
            layout14.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout14.createSequentialGroup()
                .addGap(ribbonHeight, ribbonHeight, ribbonHeight)
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        // Sizes the frame to the new content; initGUI then applies the maximised state and divider
        // locations.
        pack();
    }


        /**
         * Left and right clicks on the products table. Nothing happens without a selected cell.
         * The product id is read from the model row's "ID" column. A right click on a column other
         * than the selected one first moves the selection to the single cell under the pointer and
         * refreshes the popup items, then shows the popup. A left click installs the clicked
         * column's special editor and loads the details. On a double-click, the description
         * columns open their editors and "Kategoria" opens the custom category menu, after which
         * the installed editors are removed.
         */
        private void tableProductsMouseClicked(MouseEvent event) {
            int selectedRow = tableProducts.getSelectedRow();
            int selectedColumn = tableProducts.getSelectedColumn();
            int modelColumn = tableProducts.convertColumnIndexToModel(selectedColumn);

            if ((selectedRow < 0) || (selectedColumn < 0)) {
                return;
            }

            ProductsTableModel tableModel = (ProductsTableModel) tableProducts.getModel();
            Integer id = (Integer) tableModel.getValueAt(tableProducts.convertRowIndexToModel(selectedRow), "ID");
            log.debug(modelColumn);
            if (event.getButton() == MouseEvent.BUTTON3) { // prawa myszka
                int col = tableProducts.columnAtPoint(event.getPoint());
                int row = tableProducts.rowAtPoint(event.getPoint());
                // Re-selecting the pointer's cell makes the popup act on the cell that was
                // right-clicked, not on the earlier selection.
                if (tableProducts.getSelectedColumn()!=col) {
                    tableProducts.clearSelection();
                    tableProducts.addColumnSelectionInterval(col,col);
                    tableProducts.getSelectionModel().setSelectionInterval(row, row);
                    updateColumnDependentComponents(tableProducts.getSelectedColumn());
                }
                popupMenuDefault.show(tableProducts, event.getX(), event.getY());
                log.debug("Right click");

            } else if (event.getButton() == MouseEvent.BUTTON1) { // lewa myszka
                log.debug("Left click");
                // Uses the model column to pick the editor type and the view column to install it.
                this.setTableProductsSpecialEditors(modelColumn, selectedColumn);

                // Pokaz szczegoly
                showProductDetails(id);

                if (event.getClickCount()>1) {
                    if (ProductsTableModel.COLUMNS[modelColumn].equals("Opis")) {
                        editDescription(selectedRow, selectedColumn);
                    } else if (ProductsTableModel.COLUMNS[modelColumn].equals("Krótki opis")) {
                        editShortDescription(selectedRow, selectedColumn);
                    } else if (ProductsTableModel.COLUMNS[modelColumn].equals("Kategoria")) {
                        menuSetCategoryMenuCustom.getPopupMenu()
                                .show(tableProducts, event.getX(), event.getY());
                    }
                    log.debug("Double click");
                    // Runs after the double-click actions, so any combo or checkbox editor
                    // installed by this click is removed again.
                    this.resetTableProductsEditors();
                }
        }

    }

    /**
     * Loads details for the row reached with the keyboard; showProductDetails skips the work when
     * the id has not changed.
     */
    private void tableProductsKeyReleased(KeyEvent event) {
        int row = tableProducts.getSelectedRow();
        ProductsTableModel tableModel = (ProductsTableModel) tableProducts.getModel();
        if (row>=0) {
            Integer id = (Integer) tableModel.getValueAt(tableProducts.convertRowIndexToModel(row), "ID");
            showProductDetails(id);
        }
    }

    /**
     * Adds every row to the selection; with column selection on, this selects the whole current
     * column.
     */
    private void selectColumnMenuItemActionPerformed(ActionEvent event) {
        tableProducts.getSelectionModel().addSelectionInterval(0, tableProducts.getRowCount()-1);
    }

    /**
     * Moving the pointer over the table removes special editors whenever editorChanged is set.
     */
    private void tableProductsMouseMoved(MouseEvent event) {
        resetTableProductsEditors();
    }

    /**
     * Asks for a new price and applies it to the selected rows. The title's {CNT} placeholder
     * becomes the selected row count, so 3 selected rows put "3" there. The dialog is modal, and a
     * null value means it was cancelled and nothing changes.
     */
    private void changePriceMenuItemActionPerformed(ActionEvent event) {
        ChangePriceDialog dialog = new ChangePriceDialog(this, true);
        dialog.setTitle(MsgUtils.get("title.change.price").replace("{CNT}", String.valueOf(tableProducts.getSelectedRowCount())));
        dialog.initialize();
        dialog.setVisible(true);
        if (dialog.getValue()!=null) {
            registry.getProductsManager().changePrices(tableProducts, dialog.getValue(), dialog.isByPercent());
        }
    }

    /**
     * Size and state are captured now but applied on the EDT later. In normal state the width and
     * height are saved and maximized is cleared, and the ribbon gets w−8; for example, 1280 px
     * gives 1272. When maximised only the flag is saved and the ribbon gets w−2, for example 1278.
     * The saved products divider is then cleared and the dividers re-applied, so the products
     * divider goes back to half the frame height after any resize (450 for 900 px), while a saved
     * orders divider is kept.
     */
    private void formComponentResized(ComponentEvent event) {
        final JRibbon ribbon = getRibbon();
        final int w = getWidth();
        final int h = getHeight();
        final int state = this.getExtendedState();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (state != Frame.MAXIMIZED_BOTH) {
                    cfg.setAppWidth(w);
                    cfg.setAppHeight(h);
                    cfg.setMaximized(false);
                    ribbon.setSize(w-8, ribbon.getHeight());
                } else {
                    cfg.setMaximized(true);
                    ribbon.setSize(w-8+6, ribbon.getHeight());
                }
            }
        });
        // reset dividers
        cfg.setProductsDividerLocation(null);
        this.setDividersLocation();

    }

    private void tableProductsMousePressed(MouseEvent event) {

    }

    /**
     * After a click or drag ends on a cell, refreshes the column-dependent popup items and loads
     * the details of the selected row.
     */
    private void tableProductsMouseReleased(MouseEvent event) {
        int selectedRow = tableProducts.getSelectedRow();
        int selectedColumn = tableProducts.getSelectedColumn();
        int modelColumn = tableProducts.convertColumnIndexToModel(selectedColumn);
        ProductsTableModel tableModel = (ProductsTableModel) tableProducts.getModel();
        if ((selectedColumn >= 0) && (selectedRow >= 0)) {
            updateColumnDependentComponents(tableProducts.getSelectedColumn());
            Integer id = (Integer) tableModel.getValueAt(tableProducts.convertRowIndexToModel(selectedRow), "ID");
            showProductDetails(id);
        }
    }

    /**
     * Keyboard handling for the products table. When not editing, Enter installs the column's
     * special editor, starts editing and acts by editor type: combos open, "Kategoria" shows the
     * custom menu, the description columns open their dialogs, text is selected, and checkboxes
     * flip and commit. When already editing, Enter commits. The copy, paste, Escape, undo and redo
     * keys act on the table and repaint it. Any other key without Ctrl starts editing the selected
     * cell.
     */
    private void tableProductsKeyPressed(KeyEvent event) {
        int row = tableProducts.getSelectedRow();
        int col = tableProducts.getSelectedColumn();
        int modelColumn = tableProducts.convertColumnIndexToModel(col);
        ProductsTableModel tableModel = (ProductsTableModel) tableProducts.getModel();
        if (event.getKeyCode() == KeyEvent.VK_ENTER) {
            // enter
            if (!tableProducts.isEditing()) {
                this.setTableProductsSpecialEditors(tableProducts.convertColumnIndexToModel(tableProducts.getSelectedColumn()), tableProducts.getSelectedColumn());
                tableProducts.editCellAt(tableProducts.getSelectedRow(), tableProducts.getSelectedColumn());
                // Popup anchor at the selected cell's top-right corner; for example, a cell at x =
                // 300 and 120 px wide puts the menu at x = 420 and at the cell's top y.
                int x = (int) tableProducts.getCellRect(tableProducts.getSelectedRow(), tableProducts.getSelectedColumn(), true).getX()+tableProducts.getCellRect(tableProducts.getSelectedRow(), tableProducts.getSelectedColumn(), true).width;
                int y = (int) tableProducts.getCellRect(tableProducts.getSelectedRow(), tableProducts.getSelectedColumn(), true).getY();
                if (tableProducts.getEditorComponent() instanceof JComboBox) {
                    ((JComboBox)tableProducts.getEditorComponent()).requestFocus();
                    ((JComboBox)tableProducts.getEditorComponent()).showPopup();
                } else if (tableProducts.getColumnName(tableProducts.getSelectedColumn()).equals("Kategoria")) {
                    menuSetCategoryMenuCustom.getPopupMenu()
                            .show(tableProducts, x, y);
                } else if (tableProducts.getColumnName(tableProducts.getSelectedColumn()).equals("Opis")) {
                    editDescription(tableProducts.getSelectedRow(), tableProducts.getSelectedColumn());
                } else if (tableProducts.getColumnName(tableProducts.getSelectedColumn()).equals("Krótki opis")) {
                    editShortDescription(tableProducts.getSelectedRow(), tableProducts.getSelectedColumn());
                } else if (tableProducts.getEditorComponent() instanceof JTextField) {
                    ((JTextField)tableProducts.getEditorComponent()).selectAll();
                } else if (tableProducts.getEditorComponent() instanceof  JCheckBox) {
                    boolean selected = ((JCheckBox)tableProducts.getEditorComponent()).isSelected();
                    ((JCheckBox)tableProducts.getEditorComponent()).setSelected(!selected);
                    tableProducts.getCellEditor().stopCellEditing();
                }
            } else {
                tableProducts.getCellEditor().stopCellEditing();
            }
            // Consumed so JTable's own Enter handling, which moves to the next row, does not also
            // run.
            event.consume();
            resetTableProductsEditors();
            log.debug("enter");

        // CTRL-C, CTRL-V
        } else if (event.getKeyCode() == Keys.CTRL_C) {
            ClipboardManager.copy(tableProducts);
            tableProducts.repaint();
            event.consume();
            log.debug("ctrl+c");
        } else if (event.getKeyCode() == Keys.CTRL_V) {
            ClipboardManager.paste(tableProducts);
            tableProducts.repaint();
            event.consume();
            log.debug("ctrl+v");
        } else if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
            if (tableProducts.isEditing()) {
                tableProducts.getCellEditor().cancelCellEditing();
            } else {
                // Escape cancels an edit when one is active; otherwise it clears the clipboard
                // marks on the table.
                ClipboardManager.clear(tableProducts);
            }
            tableProducts.repaint();
            event.consume();
            resetTableProductsEditors();
            log.debug("esc");
        } else if (event.getKeyCode() == Keys.CTRL_Z) {
            event.consume();
            if (UndoManager.canUndo()) {
                UndoManager.undo(tableProducts);
            }
            tableProducts.repaint();
            log.debug("ctrl+z");
        } else if (event.getKeyCode() == Keys.CTRL_Y) {
            event.consume();
            if (UndoManager.canRedo()) {
                UndoManager.redo(tableProducts);
            }
            tableProducts.repaint();
            log.debug("ctrl+y");
        } else if (!event.isControlDown() && !tableProducts.isEditing()) {
            tableProducts.editCellAt(tableProducts.getSelectedRow(), tableProducts.getSelectedColumn());
            if (tableProducts.getEditorComponent() instanceof JTextField) {
                ((JTextField)tableProducts.getEditorComponent()).selectAll();
            }
        }
    }

    /**
     * Sets true in the selected column for every selected row. The loop runs between
     * UndoManager.lock() and unlock().
     */
    private void selectAllActionPerformed(ActionEvent event) {
        int col = tableProducts.getSelectedColumn();
        UndoManager.lock();
        for (int rr : tableProducts.getSelectedRows()) {
            tableProducts.setValueAt(true, rr, col);
        }
        UndoManager.unlock();
    }

    private void unselectAllActionPerformed(ActionEvent event) {
        int col = tableProducts.getSelectedColumn();
        UndoManager.lock();
        for (int rr : tableProducts.getSelectedRows()) {
            tableProducts.setValueAt(false, rr, col);
        }
        UndoManager.unlock();
    }

    /**
     * Runs on the thread started by menuSearchAndReplaceActionPerformed, not on the EDT.
     */
    private void replace(String txtFind, String txtReplace) {
        registry.getProductsManager().replaceString(txtFind, txtReplace, tableProducts);
    }

    /**
     * The modal dialog blocks until it is closed, then its find and replace texts are read. The
     * replacement runs only when the dialog reports a replace, on a new thread so the EDT is not
     * held while the manager works.
     */
    private void menuSearchAndReplaceActionPerformed(ActionEvent event) {
        ReplaceTextDialog dialog = new ReplaceTextDialog(this, true);
        dialog.initialize();
        dialog.setVisible(true);

        final String strFind = dialog.getTxtFind();
        final String strReplace = dialog.getTxtReplace();
        if (dialog.isReplace()) {
            Thread th = new Thread(new Runnable() {

                public void run() {
                    replace(strFind, strReplace);
                }
            });
            th.start();
        }
    }

    /**
     * Orders counterpart of the products click handler for left clicks only: it installs the
     * column's special editor, loads the details, and on a double-click removes the editors again.
     * The row is read through convertRowIndexToModel.
     */
    private void tableOrdersMouseClicked(MouseEvent event) {
        int selectedRow = tableOrders.getSelectedRow();
        int selectedColumn = tableOrders.getSelectedColumn();
        if ((selectedRow < 0) || (selectedColumn < 0)) {
            return;
        }
        int modelColumn = tableOrders.convertColumnIndexToModel(selectedColumn);
        OrdersTableModel tableModel = (OrdersTableModel) tableOrders.getModel();
        Integer id = (Integer)tableModel.getValueAt(tableOrders.convertRowIndexToModel(selectedRow), "ID");
        if (event.getButton() == MouseEvent.BUTTON1) { // lewa myszka
            log.debug("Left click");
            this.setTableOrdersSpecialEditors(modelColumn, selectedColumn);
            showOrderDetails(id);
            if (event.getClickCount()>1) {
                log.debug("Double click");
                this.resetTableOrdersEditors();
            }
        }
    }

        /**
         * Moving over the orders table runs the same editor-removal pass as on products, using the
         * shared editorChanged flag.
         */
        private void tableOrdersMouseMoved(MouseEvent event) {
        resetTableOrdersEditors();
    }

    /**
     * Deletes an image when the click lands in the gallery's "Usuń" column and the user confirms.
     * The image id is stored as a string in the "ID" column. After the manager marks it deleted,
     * the row is removed and the product is marked modified. A ManagerException shows an error
     * dialog, reports the failure and leaves the row in place.
     */
    private void tableGalleryMouseClicked(MouseEvent event) {
            log.debug("click: " + tableGallery.getSelectedRow() + ", " + tableGallery.getSelectedColumn());
            if (tableGallery.getSelectedColumn() == GalleryTableModel.getColumnPosition("Usuń")) {
                if (DialogUtils.confirm(this, MsgUtils.get("confirm.delete.image"), MsgUtils.get("confirm.delete.image.title"))) {
                    GalleryTableModel tm = (GalleryTableModel) tableGallery.getModel();
                    Integer id = Integer.valueOf((String) tm.getValueAt(tableGallery.getSelectedRow(), "ID"));
                    try {
                        log.debug("Remove image: " + tableGallery.getSelectedRow());
                        registry.getProductsManager().setGfxDeleted(id);
                        tm.removeRow(tableGallery.getSelectedRow());
                        registry.getProductsManager().setProductModified();
                    } catch (ManagerException e) {
                        DialogUtils.error(MsgUtils.get("error.cant.remove.image"));
                        BugTracker.getInstance().reportError("Error removing image", getClass(), e);
                    }
                }
            }
    }

    /**
     * Orders keyboard handling. Enter edits or commits like on products, but without the
     * description and category cases. Undo and redo use UndoManager, Ctrl-C copies through
     * ClipboardUtils (paste is not handled here), and Escape cancels any edit. Other keys do
     * nothing.
     */
    private void tableOrdersKeyPressed(KeyEvent event) {
        int row = tableOrders.getSelectedRow();
        OrdersTableModel tableModel = (OrdersTableModel) tableOrders.getModel();
        if (event.getKeyCode() == KeyEvent.VK_ENTER) {
            // enter
            if (!tableOrders.isEditing()) {
                this.setTableOrdersSpecialEditors(tableOrders.convertColumnIndexToModel(tableOrders.getSelectedColumn()), tableOrders.getSelectedColumn());
                tableOrders.editCellAt(tableOrders.getSelectedRow(), tableOrders.getSelectedColumn());
                if (tableOrders.getEditorComponent() instanceof JComboBox) {
                    ((JComboBox)tableOrders.getEditorComponent()).requestFocus();
                    ((JComboBox)tableOrders.getEditorComponent()).showPopup();
                } else if (tableOrders.getEditorComponent() instanceof JTextField) {
                    ((JTextField)tableOrders.getEditorComponent()).selectAll();
                } else if (tableOrders.getEditorComponent() instanceof JCheckBox) {
                    boolean selected = ((JCheckBox)tableOrders.getEditorComponent()).isSelected();
                    ((JCheckBox)tableOrders.getEditorComponent()).setSelected(!selected);
                    tableOrders.getCellEditor().stopCellEditing();
                }
            } else {
                tableOrders.getCellEditor().stopCellEditing();
            }
            event.consume();
            resetTableOrdersEditors();
            log.debug("enter");

        // CTRL-Z, CTRL-Y
        } else if (event.getKeyCode() == Keys.CTRL_Z) {
            event.consume();
            if (UndoManager.canUndo()) {
                UndoManager.undo(tableOrders);
            }
            tableOrders.repaint();
            log.debug("ctrl+z");
        } else if (event.getKeyCode() == Keys.CTRL_Y) {
            event.consume();
            if (UndoManager.canRedo()) {
                UndoManager.redo(tableOrders);
            }
            tableOrders.repaint();
            log.debug("ctrl+y");

        // CTRL-C
        } else if (event.getKeyCode() == Keys.CTRL_C) {
            event.consume();
            ClipboardUtils.copy(tableOrders);
            log.debug("ctrl+c");

        // ESC
        } else if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
            if (tableOrders.isEditing()) {
                tableOrders.getCellEditor().cancelCellEditing();
            }
            tableOrders.repaint();
            event.consume();
            resetTableOrdersEditors();
            log.debug("esc");
        }
    }

    /**
     * Shows a vertical resize cursor while rows are dragged for reordering.
     */
    private void tableGalleryMouseDragged(MouseEvent event) {
        tableGallery.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.N_RESIZE_CURSOR));
    }

    /**
     * Pressing anywhere except the delete column shows the drag cursor.
     */
    private void tableGalleryMousePressed(MouseEvent event) {
            if (tableGallery.getSelectedColumn() != GalleryTableModel.getColumnPosition("Usuń")) {
                tableGallery.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.N_RESIZE_CURSOR));
            }
    }

    private void tableProductsFocusLost(FocusEvent event) {
    }

    private void tableProductsCaretPositionChanged(InputMethodEvent event) {
    }

    /**
     * Opens the modal add-images dialog for selectedProductId. A null image list means it was
     * cancelled. Otherwise the manager saves the images, each returned ProductImage is appended to
     * the gallery model, the new order is sent through reorderGfx and the product is marked
     * modified. Any exception is reported to BugTracker.
     */
    private void btnAddImagesActionPerformed(ActionEvent event) {
        AddImagesDialog dialog = new AddImagesDialog(this, true);
            dialog.initialize();
            dialog.setVisible(true);

            GalleryTableModel model = (GalleryTableModel) tableGallery.getModel();
            try {
                if (dialog.getImages() != null) {
                    // Zapisz obrazki
                    List<ProductImage> imgs = registry.getProductsManager().saveImages(selectedProductId, dialog.getImages());
                    for (ProductImage img : imgs) {
                        model.addImage(img);
                    }
                    reorderGfx();
                    registry.getProductsManager().setProductModified();
                }
            } catch (Exception e) {
                BugTracker.getInstance().reportError("Error adding images", getClass(), e);
            }
    }

        /**
         * Stocks click handling. Nothing happens without a selected cell. A right click behaves
         * like on products but with the stocks popup. A left click installs the column's special
         * editor and, in the "Usuń" column and after confirmation, removes the stock entry from
         * the manager and from the model, then marks the product modified. A double-click then
         * removes the installed editors.
         */
        private void tableStocksMouseClicked(MouseEvent event) {
            int selectedRow = tableStocks.getSelectedRow();
            int selectedColumn = tableStocks.getSelectedColumn();
            if ((selectedRow < 0) || (selectedColumn < 0)) {
                return;
            }
            int modelColumn = tableStocks.convertColumnIndexToModel(selectedColumn);
            ProductStocksTableModel tableModel = (ProductStocksTableModel) tableStocks.getModel();
            Integer selectedIdx = (Integer) tableModel.getValueAt(tableStocks.convertRowIndexToModel(selectedRow), "ID");

            log.debug(modelColumn);
            if (event.getButton() == MouseEvent.BUTTON3) { // prawa myszka
                int col = tableStocks.columnAtPoint(event.getPoint());
                int row = tableStocks.rowAtPoint(event.getPoint());
                if (tableStocks.getSelectedColumn()!=col) {
                    tableStocks.clearSelection();
                    tableStocks.addColumnSelectionInterval(col,col);
                    tableStocks.getSelectionModel().setSelectionInterval(row, row);
                    updateColumnStocksDependentComponents(tableStocks.getSelectedColumn());
                } 
                popupMenuStocks.show(tableStocks, event.getX(), event.getY());
                log.debug("Right click");

            } else if (event.getButton() == MouseEvent.BUTTON1) { // lewa myszka
                log.debug("Left click");
                this.setTableStocksSpecialEditors(modelColumn, selectedColumn);
                log.debug("click: " + tableStocks.getSelectedRow() + ", " + tableStocks.getSelectedColumn());
                if (tableStocks.getSelectedColumn() == ProductStocksTableModel.getColumnPosition("Usuń")) {
                    if (DialogUtils.confirm(this, MsgUtils.get("confirm.delete.product.stock"), MsgUtils.get("confirm.delete.product.stock.title"))) {
                        try {
                            log.debug("Remove stock: " + tableStocks.getSelectedRow());
                            Integer val = (Integer) tableModel.getValueAt(tableStocks.convertRowIndexToModel(selectedRow), "ID");
                            registry.getStocksManager().removeProductStock(val);
                            // The table sorts its rows, so the view row is converted before
                            // removing it from the model.
                            tableModel.removeRow(tableStocks.convertRowIndexToModel(selectedRow));
                            registry.getProductsManager().setProductModified();
                        } catch (ManagerException e) {
                            DialogUtils.error(MsgUtils.get("error.remove.stock"));
                            BugTracker.getInstance().reportError("Error removing product stock", getClass(), e);
                        }
                    }
                }
                if (event.getClickCount()>1) {
                    log.debug("Double click");
                    this.resetTableStocksEditors();
                }

            }

    }

    /**
     * Pointer movement over stocks runs the stocks editor-removal pass whenever
     * editorStocksChanged is set.
     */
    private void tableStocksMouseMoved(MouseEvent event) {
        resetTableStocksEditors();
    }

    /**
     * Stocks keyboard handling. Enter while not editing installs the column's special editor,
     * opens combos or flips and commits checkboxes, then consumes the key and removes the editors;
     * Enter while editing only commits. Any other key without Ctrl, except Escape, starts editing.
     * Escape cancels and removes the editors.
     */
    private void tableStocksKeyPressed(java.awt.event.KeyEvent evt) {
		if ((evt.getKeyCode() == KeyEvent.VK_ENTER)) {
			if (!tableStocks.isEditing()) {
				setTableStocksSpecialEditors(tableStocks.convertColumnIndexToModel(tableStocks.getSelectedColumn()), tableStocks.getSelectedColumn());
				tableStocks.editCellAt(tableStocks.getSelectedRow(), tableStocks.getSelectedColumn());
				if (tableStocks.getEditorComponent() instanceof JComboBox) {
					((JComboBox) tableStocks.getEditorComponent()).requestFocus();
					((JComboBox) tableStocks.getEditorComponent()).showPopup();
				} else if (tableStocks.getEditorComponent() instanceof JCheckBox) {
					boolean isSelected = ((JCheckBox) tableStocks.getEditorComponent()).isSelected();

					((JCheckBox) tableStocks.getEditorComponent()).setSelected(!isSelected);
					tableStocks.getCellEditor().stopCellEditing();
				}
				evt.consume();
				resetTableStocksEditors();
				log.debug("enter");
			} else {
				tableStocks.getCellEditor().stopCellEditing();
			}
		} else if (!evt.isControlDown() && evt.getKeyCode() != KeyEvent.VK_ESCAPE) {
			if (!tableStocks.isEditing()) {
				tableStocks.editCellAt(tableStocks.getSelectedRow(), tableStocks.getSelectedColumn());
				if ((tableStocks.getEditorComponent() instanceof JTextField)) {
					((JTextField) tableStocks.getEditorComponent()).selectAll();
				}
			}
		} else if ((evt.getKeyCode() == Keys.CTRL_C)) {
			evt.consume();
			ClipboardUtils.copy(tableStocks);
			log.debug("ctrl+c");
		} else if ((evt.getKeyCode() == KeyEvent.VK_ESCAPE)) {
			if (tableStocks.isEditing()) {
				tableStocks.getCellEditor().cancelCellEditing();
			}
			resetTableStocksEditors();
			tableStocks.repaint();
			evt.consume();
			log.debug("esc");
		}
	}

    /**
     * Loads the order details for the row reached with the keyboard; the early return inside
     * showOrderDetails skips unchanged ids.
     */
    private void tableOrdersKeyReleased(java.awt.event.KeyEvent evt) {
		int selectedRow = tableOrders.getSelectedRow();
		Integer id;
		OrdersTableModel model = (OrdersTableModel) tableOrders.getModel();

		if (selectedRow >= 0) {
			id = (Integer) model.getValueAt(tableOrders.convertRowIndexToModel(selectedRow), "ID");
			showOrderDetails(id);
		}

    }

    private void tableOrdersMouseEntered(MouseEvent evt) {
    }

    /**
     * Loads the order details after a click or drag ends on a row.
     */
    private void tableOrdersMouseReleased(MouseEvent evt) {
		int selectedRow = tableOrders.getSelectedRow();
		Integer id;
		OrdersTableModel model = (OrdersTableModel) tableOrders.getModel();

		if (selectedRow >= 0) {
			id = (Integer) model.getValueAt(tableOrders.convertRowIndexToModel(selectedRow), "ID");
			showOrderDetails(id);

		}
    }

    /**
     * A mouse release ends a possible row drag, so the current row order is stored each time.
     */
    private void tableGalleryMouseReleased(MouseEvent evt) {
		reorderGfx();
		log.debug("Reorder GFX");

    }

    private void menuProductsMouseClicked(MouseEvent evt) {
		selectProductsAction();
    }

    /**
     * Shows the rollover icon only while the products view is not active, so the active view's
     * icon stays as it is.
     */
    private void menuProductsMouseEntered(MouseEvent evt) {
		if (getSelectedView() != 1) {
			try {
				menuProducts.setIcon(new ImageIcon(ResourceLoader.getBinaryResource("lorlenex/resources/icons/menu/products_rollover.png")));
			} catch (Exception ex) {
				BugTracker.getInstance().reportError("Can't load image", this.getClass(), ex);
			}
		}
    }

    private void menuProductsMouseExited(MouseEvent evt) {
		if (getSelectedView() != 1) {
			try {
				menuProducts.setIcon(new ImageIcon(ResourceLoader.getBinaryResource("lorlenex/resources/icons/menu/products_normal.png")));
			} catch (Exception ex) {
				BugTracker.getInstance().reportError("Can't load image", this.getClass(), ex);
			}
		}
    }

    private void menuOrdersMouseEntered(MouseEvent evt) {
		if (getSelectedView() != 2) {
			try {
				menuOrders.setIcon(new ImageIcon(ResourceLoader.getBinaryResource("lorlenex/resources/icons/menu/orders_rollover.png")));
		} catch (Exception ex) {
				BugTracker.getInstance().reportError("Can't load image", this.getClass(), ex);
			}
		}
    }

    private void menuOrdersMouseExited(MouseEvent evt) {
		if (getSelectedView() != 2) {
			try {
				menuOrders.setIcon(new ImageIcon(ResourceLoader.getBinaryResource("lorlenex/resources/icons/menu/orders_normal.png")));
		} catch (Exception ex) {
				BugTracker.getInstance().reportError("Can't load image", this.getClass(), ex);
			}
		}
    }

    private void menuOrdersMouseClicked(MouseEvent evt) {
		selectOrdersAction();
    }

    /**
     * Dragging on a menu label switches views just as a click does.
     */
    private void menuOrdersMouseDragged(MouseEvent evt) {
		selectOrdersAction();
    }

    private void menuProductsMouseDragged(MouseEvent evt) {
		selectProductsAction();
    }

    private void tableProductsPropertyChange(PropertyChangeEvent evt) {

    }

    /**
     * Changes the "Cena w in. skl." values of the selected rows; the dialog reports an amount and
     * whether it is a percentage.
     */
    private void changeOtherPriceMenuItemActionPerformed(ActionEvent evt) {
		ChangePriceDialog dlg = new ChangePriceDialog(this, true);

		dlg.setTitle(MsgUtils.get("title.change.price").replace("{CNT}", String.valueOf(tableProducts.getSelectedRowCount())));
		dlg.initialize();
		dlg.setVisible(true);
		if (dlg.getValue() != null) {
			registry.getProductsManager().changeOtherPrices(tableProducts, dlg.getValue(), dlg.isByPercent());
		}
    }

    /**
     * Relative variant of the other-price change, with its own dialog and manager method.
     */
    private void changeOtherPriceRelativeMenuItemActionPerformed(ActionEvent evt) {
		ChangePriceRelativeDialog dlg = new ChangePriceRelativeDialog(this, true);

		dlg.setTitle(MsgUtils.get("title.change.price").replace("{CNT}", String.valueOf(tableProducts.getSelectedRowCount())));
		dlg.initialize();
		dlg.setVisible(true);
		if (dlg.getValue() != null) {
			registry.getProductsManager().changeOtherPricesRelative(tableProducts, dlg.getValue(), dlg.isByPercent());
		}
    }

    /**
     * Order products only support copying with Ctrl-C.
     */
    private void orderProductsTableKeyPressed(KeyEvent event) {
		if ((event.getKeyCode() == Keys.CTRL_C)) {
			event.consume();
			ClipboardUtils.copy(orderProductsTable);
			log.debug("ctrl+c");
		}
    }

    private void tableProductsFocusGained(FocusEvent evt) {

    }

    /**
     * Confirms with the selected row count in place of {count}, then asks the manager for the
     * selected product ids and removes those added products.
     */
    private void removeSelectedProductsActionPerformed(ActionEvent evt) {
		List selectedProductsIds;
		int selectedRowCount = tableProducts.getSelectedRowCount();

		if (DialogUtils.confirm(this, MsgUtils.get("confirm.remove.added.products").replace("{count}", String.valueOf(selectedRowCount)), MsgUtils.get("confirm.remove.added.products.title"))) {
			selectedProductsIds = registry.getProductsManager().getSelectedProductsIds(tableProducts);
			registry.getProductsManager().removeAddedProducts(selectedProductsIds);
		}		
    }

    private void selectColumnStocksMenuItemActionPerformed(ActionEvent evt) {
		tableStocks.getSelectionModel().addSelectionInterval(0, tableStocks.getRowCount() - 1);
    }

    /**
     * Stocks version of select-all for a checkbox column; unlike the products version, it has no
     * UndoManager bracket.
     */
    private void selectAll1ActionPerformed(ActionEvent evt) {
		int selectedColumn = tableStocks.getSelectedColumn();
		int[] selectedRows = tableStocks.getSelectedRows();

		for (int i : selectedRows) {
			tableStocks.setValueAt(true, i, selectedColumn);
		}
    }

    private void unselectAll1ActionPerformed(ActionEvent evt) {
        int selectedColumn = tableStocks.getSelectedColumn(); 
        int[] selectedRows = tableStocks.getSelectedRows(); 

        for (int i : selectedRows) {
			tableStocks.setValueAt(false, i, selectedColumn);
		}
    }

    /**
     * Refreshes the stocks popup items when the release leaves a cell selected.
     */
    private void tableStocksMouseReleased(MouseEvent evt) {
		int selectedRow = tableStocks.getSelectedRow();
		int selectedColumn = tableStocks.getSelectedColumn();
		int selectedModelCol = tableStocks.convertColumnIndexToModel(selectedColumn);

		ProductStocksTableModel model = (ProductStocksTableModel) tableStocks.getModel();

		if (selectedColumn >= 0 && selectedRow >= 0) {
			updateColumnStocksDependentComponents(tableStocks.getSelectedColumn());
		}
    }

    /**
     * Price change for stock rows, using the stocks title key and the manager's stocks price
     * method.
     */
    private void changePriceMenuItemStocksActionPerformed(ActionEvent evt) {
    	ChangePriceDialog dlg = new ChangePriceDialog(this, true);

		dlg.setTitle(MsgUtils.get("title.change.price.stocks").replace("{CNT}", String.valueOf(tableStocks.getSelectedRowCount())));
		dlg.initialize();
		dlg.setVisible(true);
		if (dlg.getValue() != null) {
			registry.getProductsManager().changePricesStocks(tableStocks, dlg.getValue(), dlg.isByPercent());
		}		
    }

    /**
     * Gallery keyboard handling: Enter starts or commits an edit, Escape cancels it, and other
     * keys without Ctrl start editing and select the text.
     */
    private void tableGalleryKeyPressed(KeyEvent event) {
		int modelCol;
		int selectedColumn;
		int selectedRow = tableGallery.getSelectedRow();
		GalleryTableModel model;

		selectedColumn = tableGallery.getSelectedColumn();
		modelCol = tableGallery.convertColumnIndexToModel(selectedColumn);
		model = ((GalleryTableModel) tableGallery.getModel());

		if ((event.getKeyCode() == KeyEvent.VK_ENTER)) {
			if (!tableGallery.isEditing()) {
				tableGallery.editCellAt(tableGallery.getSelectedRow(), tableGallery.getSelectedColumn());
			} else {
				tableGallery.getCellEditor().stopCellEditing();
			}
			event.consume();
			log.debug("enter");
		} else if ((event.getKeyCode() == KeyEvent.VK_ESCAPE)) {
			if (tableGallery.isEditing()) {
				tableGallery.getCellEditor().cancelCellEditing();
			}
			tableGallery.repaint();
			event.consume();
			log.debug("esc");
		} else if (!event.isControlDown() && !tableGallery.isEditing()) {
			tableGallery.editCellAt(tableGallery.getSelectedRow(), tableGallery.getSelectedColumn());
			if ((tableGallery.getEditorComponent() instanceof JTextField)) {
				((JTextField) tableGallery.getEditorComponent()).selectAll();
			}
		}

    }
}
