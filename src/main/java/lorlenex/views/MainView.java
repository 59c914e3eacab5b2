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

/**
 * Main ribbon window of the editor. initialize() runs first-run setup and login, and initGUI()
 * builds the products and orders views. closeApplication() saves the layout and exits.
 */
public class MainView extends JRibbonFrame {
	private static Registry registry = Registry.getInstance();
	
	private ConfigBean cfg = Config.getInstance().getConfigBean();
	private static Log log = LogFactory.getLogger(MainView.class);
	
	public final static String INITIALIZE_FRAME_NAME = "initializeFrame";
	

	public final static int RIBBON_OFFSET = 8;
	public final static float DETAILS_HEIGHT_FACTOR = 1.9f;
	
	public static final int VIEW_NONE = -1;
	public static final int VIEW_PRODUCTS = 1;
	public static final int VIEW_ORDERS = 2;
	
	private boolean editorChanged = true;
	private boolean editorStocksChanged = true;
	
	private boolean productsFiltered = false;
	private boolean ordersFiltered = false;
	
	protected Integer selectedProductId = -1;
	protected Integer selectedOrderId = -1;
	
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
	
	
	public JMenu menuSetCategoryMenuCustom;
	
	private RibbonManager ribbonManager;

	/**
	 * -1 equals VIEW_NONE until a view is selected.
	 */
	private int selectedView = -1;
	
	private ProductFilter productFilter = new ProductFilter();
	private OrderFilter orderFilter = new OrderFilter();
	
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
	private JPopupMenu popupMenuDefault;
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
	
	public MainView() {
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// The application closes only after the user confirms.
				if (DialogUtils.confirm(registry.getMainFrame(), MsgUtils.get("confirm.cloase.app"),
						MsgUtils.get("confirm.cloase.app.title"))) {
				
					closeApplication();
					
				}
			}
		});

		// Hides to the tray only when the main frame is the active one and the configuration asks
		// for it. Otherwise minimizing behaves normally.
		addWindowListener(new WindowAdapter() {
			public void windowIconified(WindowEvent e) {
				if (registry.getMainFrame().isActive()) {
					if (Config.getInstance().getConfigBean().isHideWhenMinimized()) {
						setVisible(false);

						try {
							SystemTray tray = SystemTray.getSystemTray();
							// If the icon is a member of the tray,
							// do nothing:
							if (tray.getTrayIcons().length == 0)
								tray.add(registry.getTrayIcon());
						} catch (AWTException ex) {
							BugTracker.getInstance().reportError("Error adding tray icon", getClass(), ex);
						}
						
						try {
							// Index 0 assumes a tray icon is present. If adding it failed, the
							// array is empty, and the catch below absorbs that as well.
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
	 * Shows a temporary frame named INITIALIZE_FRAME_NAME and registers it as the main frame. This
	 * gives the wizard and login dialogs a parent. InitializeThread then continues on its own
	 * thread, and this method returns at once.
	 */
	public void initialize() {
		JFrame frame = new JFrame(MsgUtils.get("application.name"));
		frame.setName(INITIALIZE_FRAME_NAME);
		
		
		try {
			frame.setIconImage(IconsCache.getIcon("lorlenex/resources/icons/icon.png").getImage());
		} catch (Exception e) {
			if (log.isDebugEnabled())
				e.printStackTrace();
		}
		ViewUtils.centerWindow(frame);
		frame.setVisible(true);

		registry.setMainFrame(frame);

		// If the configuration was never initialized, the modal first-run wizard blocks here until
		// it is closed.
		if (!cfg.isInitialized()) {
			FirstRunWizard1 fr = new FirstRunWizard1(frame, true);
			fr.initialize();

			fr.setVisible(true);
		}

		// isInitialized() is read again after the wizard, so login is asked only once the
		// configuration is initialized. A failed login ends the process before any data is loaded.
		if (cfg.isInitialized() && cfg.isLoginEnabled()) {
			AuthenticateView authView = new AuthenticateView(frame, true);
			authView.initialize();
			
			authView.setVisible(true);

			if (!authView.isAuthenticated())
				System.exit(0);
		}
		
		// Copies saved visibility flags only up to the shorter of the two lengths. With 5 saved
		// flags and 7 columns, columns 5 and 6 keep their defaults; extra saved flags are ignored.
		if (cfg.getVisibleColumns() != null) {
			for (int c = 0; c < ProductsTableModel.COLUMNS.length; c++) {
				if (cfg.getVisibleColumns().length > c)
					ProductsTableModel.VISIBLE[c] = cfg.getVisibleColumns()[c];
			}
		}

		ViewUtils.setWindowSizeAndLocation(this, cfg);
		ViewUtils.setTabbedPaneInsets(4, 10);
		
		new Thread(new InitializeThread(this)).start();
		
	}
	
	/**
	 * Rebuilds all product and stock context menus. reload() calls this again, and
	 * menuSetCategoryMenuCustom gets a new menu each time. The build waits one second and then
	 * runs on the event thread, because it changes Swing components.
	 */
	public void initContextualMenus()
	{
		menuSetCategoryMenuCustom = new JMenu();
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				TimeUtil.sleep(1000);
				
				SwingUtilities.invokeLater(new Runnable() {
					
					@Override
					public synchronized void run() {
						ContextualMenuHelper.initMenuCategories(tableProducts, menuSetCategory, popupMenuDefault, registry.getSessionManager());
						ContextualMenuHelper.initMenuCategoriesAdditional(tableProducts, menuSetAdditionalCategories, popupMenuDefault, registry.getSessionManager());
						ContextualMenuHelper.initMenuProducers(tableProducts, menuSetProducer, registry.getSessionManager());
						ContextualMenuHelper.initMenuUnits(tableProducts, menuSetUnit, registry.getSessionManager());
						ContextualMenuHelper.initMenuAvailabilities(tableProducts, menuSetAvailability, registry.getSessionManager());
						ContextualMenuHelper.initMenuDeliveries(tableProducts, menuSetDelivery, registry.getSessionManager());
						ContextualMenuHelper.initMenuVat(tableProducts, menuSetVat, registry.getSessionManager());
						
						ContextualMenuHelper.initMenuCategoriesCustom(tableProducts, menuSetCategoryMenuCustom, registry.getSessionManager());
						
						ContextualMenuHelper.initMenuAvailabilities(tableStocks, menuSetAvailabilityStocks, registry.getSessionManager());
						ContextualMenuHelper.initMenuDeliveries(tableStocks, menuSetDeliveryStocks, registry.getSessionManager());
					}
				});
			}
		}).start();
		
		
	}

	public void initGUI() {
		log.debug("initGUI()");
		
		
		ribbonManager = new RibbonManager(this);
		ribbonManager.configureRibbon();
		
		// Runs for the life of the process. Every 100 ms it expands the ribbon again if it was
		// minimized, so the ribbon stays expanded.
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
		
		// Capture the temporary frame from initialize() now, because the registry's main frame is
		// replaced with this view a few lines below. It is disposed as soon as either frame
		// becomes active.
		final JFrame oldFrame = registry.getMainFrame();
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				while (!MainView.this.isActive() && !oldFrame.isActive()) {
					TimeUtil.sleep(100);
				}
				
				oldFrame.dispose();
			}
		}).start();

		// The view is shown before it becomes the registry's main frame and before its components
		// are built. initComponents() and the ribbon setup follow it.
		setVisible(true);
		
		registry.setMainView(this);
		registry.setMainFrame(this);

		initComponents();
		
		if (cfg.isMaximized()) {
			setExtendedState(JFrame.MAXIMIZED_BOTH);
		}
		
		ribbonManager.initComponents();

		// Both views start hidden; selectProductsAction() below picks the first view shown.
		productsSplitPane.setVisible(false);
		ordersTableSplitPane.setVisible(false);

		initContextualMenus();
		
		filterPriceFrom.setInputVerifier(new DoubleVerifier());
		filterPriceTo.setInputVerifier(new DoubleVerifier());
		filterStateFrom.setInputVerifier(new DoubleVerifier());
		filterStateTo.setInputVerifier(new DoubleVerifier());
		
		
		InitTableHelper.initProductsTable(tableProducts);
		InitTableHelper.initOrdersTable(tableOrders);
		
		InitTableHelper.initOrderProductsTable(orderProductsTable);
		InitTableHelper.initGalleryProductsTable(tableGallery);
		
		InitTableHelper.initProductStocksTable(tableStocks);

		
		setDividersLocation();

		
		stylizeView();

		// The ribbon is made RIBBON_OFFSET pixels narrower than the frame.
		getRibbon().setSize(getWidth() - RIBBON_OFFSET, getRibbon().getHeight());
		
		// kursory
		menuProducts.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		menuOrders.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		
		debugLabel.setVisible(log.isDebugEnabled());
		
		if (log.isDebugEnabled()) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					while (true) {
						
						String message = "Memory usage: ";
						
						// The byte counts are divided as whole numbers, so the value is already in
						// whole megabytes before rounding. For example, 157,286,400 bytes gives
						// 150.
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
		
		selectProductsAction();
		
		
		// Refreshes the menu statistics every second on the event thread. It skips a tick while
		// the database is not ready or orders are being added.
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
		
		
		
		
	    filterCategory.setUI (new StyledComboBoxUI(filterCategory));
	    filterProducer.setUI (new StyledComboBoxUI(filterProducer));

	    filterOrderStatus.setUI (new StyledComboBoxUI(filterOrderStatus));
	    
	    
	}
	
	/**
	 * Order matters here. The DB-ready flag is cleared and the updater stopped before settings are
	 * saved and the connection closed, so the once-a-second stats refresh no longer queries the
	 * database. System.exit also ends the endless polling threads started in initGUI.
	 */
	public void closeApplication()
	{
		registry.setDbReady(false);
		
		ProductUpdater.stop();
		
		cfg.setVisibleColumns(ProductsTableModel.VISIBLE);

		int columns = ProductsTableModel.COLUMNS.length;
		int[] widths = new int[columns];
		
		// Widths are stored by model index. A column that is not in the view gets -1 from the
		// conversion and keeps width 0 in the saved array.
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
		
		cfg.setProductsDividerLocation(productsSplitPane.getDividerLocation());
		cfg.setOrdersDividerLocation(ordersTableSplitPane.getDividerLocation());
		cfg.setOrdersDetailsDividerLocation(ordersDetailsSplitPane.getDividerLocation());
		
		cfg.setSelectedLocaleId(registry.getSessionManager().getLocaleId());
		
		cfg.setUpdateOperationsCount(registry.getDao().getUpdateOperationCount());
		
		Config.getInstance().save();
		
		registry.getDao().closeConnection();
		
		log.debug("Closing application.");
		System.exit(0);
	}

	/**
	 * Runs on the event thread. Only the products and orders views are reloaded; VIEW_NONE does
	 * nothing.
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
	 * Saved divider positions are used only when they are non-null and positive. Otherwise the two
	 * table dividers go to half the frame height, e.g. 400 for an 800-pixel frame. The
	 * order-details divider keeps its default.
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
	 * Gives an input a plain white background with the shared border color. The client property
	 * sets the colorization factor used by the look and feel.
	 */
	public static void setInputColor(JComponent component) {
		component.putClientProperty("substancelaf.colorizationFactor", new Double(1.0));

		component.setBorder(new LineBorder(Colors.borderColor));
		component.setBackground(Color.white);
	}
	
	
	
    
	
}
