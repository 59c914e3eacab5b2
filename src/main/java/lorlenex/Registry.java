/*
 * Builds and holds, in one lazily created shared instance, the database connection, a DAO per data
 * area that all share that connection, the managers, the loading dialog and the background product
 * updater. The first call to getInstance runs initialize, which prepares directories, the
 * database, the DAOs and the managers, in that order, and then starts the updater thread. Other
 * code then reaches each service through the getters. The main view, frame, tray icon and the two
 * status flags are not set during startup; other code fills them in later through the setters.
 */
package lorlenex;

import java.awt.TrayIcon;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFrame;

import org.apache.commons.logging.Log;

import lorlenex.bugtracker.BugTracker;
import lorlenex.config.Config;
import lorlenex.constants.Constants;
import lorlenex.dao.AttributesDao;
import lorlenex.dao.AvailabilitiesDao;
import lorlenex.dao.CategoriesDao;
import lorlenex.dao.DeliveriesDao;
import lorlenex.dao.GfxDao;
import lorlenex.dao.LocalesDao;
import lorlenex.dao.OrdersDao;
import lorlenex.dao.PaymentMethodDao;
import lorlenex.dao.ProducersDao;
import lorlenex.dao.ProductsDao;
import lorlenex.dao.ShippingMethodDao;
import lorlenex.dao.StatusDao;
import lorlenex.dao.StocksDao;
import lorlenex.dao.SystemDao;
import lorlenex.dao.TaxesDao;
import lorlenex.dao.UnitsDao;
import lorlenex.database.DerbyDatabase;
import lorlenex.integrations.action.ActionManager;
import lorlenex.integrations.matterhorn.MatterhornManager;
import lorlenex.integrations.optima.OptimaManager;
import lorlenex.integrations.subiekt.SubiektManager;
import lorlenex.integrations.wfmag.WfmagManager;
import lorlenex.managers.HistoryManager;
import lorlenex.managers.LoadingManager;
import lorlenex.managers.OrdersManager;
import lorlenex.managers.ProductsManager;
import lorlenex.managers.SessionManager;
import lorlenex.managers.StocksManager;
import lorlenex.managers.SynchronizationManager;
import lorlenex.managers.SystemManager;
import lorlenex.threads.NewOrdersCheckThread;
import lorlenex.threads.ProductUpdater;
import lorlenex.utils.DialogUtils;
import lorlenex.utils.LogFactory;
import lorlenex.utils.MsgUtils;
import lorlenex.utils.Progress;
import lorlenex.views.MainView;

public class Registry {

    private static Log log = LogFactory.getLogger(Registry.class);

    /**
     * Set by the first getInstance call and never replaced afterwards.
     */
    private static Registry instance;

    private DerbyDatabase db;

    private SystemDao dao;

    private CategoriesDao categoriesDao;

    private AvailabilitiesDao availabilitiesDao;

    private UnitsDao unitsDao;

    private TaxesDao taxesDao;

    private ProductsDao productsDao;

    private ProducersDao producersDao;

    private LocalesDao localesDao;

    private OrdersDao ordersDao;

    private DeliveriesDao deliveriesDao;

    private StocksDao stocksDao;

    private GfxDao gfxDao;

    private StatusDao statusDao;

    private ShippingMethodDao shippingMethodDao;

    private PaymentMethodDao paymentMethodDao;

    private AttributesDao attributesDao;

    private MainView mainView;

    private JFrame mainFrame;

    private ProductsManager productsManager;

    private OrdersManager ordersManager;

    private StocksManager stocksManager;

    private SynchronizationManager synchronizationManager;

    private SystemManager systemManager;

    private LoadingManager loadingManager;

    private SubiektManager subiektManager;

    private OptimaManager optimaManager;

    private MatterhornManager matterhornManager;

    private HistoryManager historyManager;

    private ActionManager actionManager;

    private WfmagManager wfmagManager;

    private ProductUpdater productUpdater;

    private NewOrdersCheckThread newOrdersCheckThread;

    private SessionManager sessionManager;

    /**
     * Static, so it can be read through isError without forcing getInstance to build the instance.
     */
    private static boolean error = false;

    /**
     * Only changed through setDbReady; this class does not set it during startup.
     */
    private boolean dbReady = false;

    private boolean addingOrders = false;

    private TrayIcon trayIcon;

    /**
     * The instance is assigned before initialize runs, and the lock is reentrant. Code that
     * initialize reaches on the same thread and that calls getInstance therefore gets this
     * instance with its later fields still null. Other threads block until initialize has
     * finished.
     */
    public static synchronized Registry getInstance() {
        if(instance == null) {
            instance = new Registry();
            instance.initialize();
        }
        return instance;
    }

    /**
     * Any exception stops the sequence where it is thrown. Every field assigned after that point
     * stays null, the updater thread is not started and the static error flag becomes true.
     * getInstance still returns the instance, so callers that need a working setup should check
     * isError first.
     */
    protected void initialize() {
        log.debug("Registry initialization...");
        try {
            // Created first, so the loading dialog exists before the slower database and manager
            // setup and before any other getter delegates to it.
            loadingManager = new LoadingManager();
            loadingManager.createLoadingDialog();
            // Directories are made before the database object is built, so the database directory
            // already exists when DerbyDatabase is constructed.
            createAppDirectories();
            db = new DerbyDatabase();
            productUpdater = new ProductUpdater();
            // Every DAO receives the same DerbyDatabase, so all of them work through one shared
            // database object.
            dao = new SystemDao(db);
            categoriesDao = new CategoriesDao(db);
            availabilitiesDao = new AvailabilitiesDao(db);
            unitsDao = new UnitsDao(db);
            taxesDao = new TaxesDao(db);
            productsDao = new ProductsDao(db);
            producersDao = new ProducersDao(db);
            localesDao = new LocalesDao(db);
            ordersDao = new OrdersDao(db);
            deliveriesDao = new DeliveriesDao(db);
            stocksDao = new StocksDao(db);
            gfxDao = new GfxDao(db);
            statusDao = new StatusDao(db);
            shippingMethodDao = new ShippingMethodDao(db);
            paymentMethodDao = new PaymentMethodDao(db);
            attributesDao = new AttributesDao(db);

            // A null count leaves the database with whatever value it already has; only a value
            // set in the configuration overrides it.
            if (Config.getInstance().getConfigBean().getUpdateOperationsCount() != null) {
                db.setUpdateOperationCount(Config.getInstance().getConfigBean().getUpdateOperationsCount());
            }

            // Managers are built after all DAOs exist, and their order here is the order their
            // constructors run.
            systemManager = new SystemManager();
            productsManager = new ProductsManager();
            ordersManager = new OrdersManager();
            stocksManager = new StocksManager();
            synchronizationManager = new SynchronizationManager();
            sessionManager = new SessionManager();
            subiektManager = new SubiektManager();
            optimaManager = new OptimaManager();
            matterhornManager = new MatterhornManager();
            historyManager = new HistoryManager();
            actionManager = new ActionManager();
            wfmagManager = new WfmagManager();
            newOrdersCheckThread = new NewOrdersCheckThread();

            // Started only after every DAO and manager has been assigned, and never reached when
            // an earlier step throws. The updater was built before the DAOs, but its thread does
            // not run until this point.
            new Thread(productUpdater).start();
        } catch (Exception e) {
            // Shows the error dialog first, then passes the exception to the bug tracker.
            DialogUtils.errorModal(MsgUtils.get("error.initializing.application"));
            BugTracker.getInstance().reportError("Error initializing application", this.getClass(), e);
            error = true;
        }
        log.debug("done.");
    }

    /**
     * File.mkdir and mkdirs report failure by returning false, and those results are ignored here,
     * so a directory that cannot be made does not stop this method.
     */
    public void createAppDirectories() throws Exception {
        // mkdir creates only the last path element, so this succeeds only when the parent of the
        // application directory already exists.
        File file = new File(Constants.getAppDir());
        if(!file.exists()) {
            file.mkdir();
        }

        // Unlike the other directories, this one uses mkdirs, which also creates any missing
        // parent directories.
        File dbDirFile = new File(Constants.DB_DIR);
        if (!dbDirFile.exists()) {
            dbDirFile.mkdirs();
        }

        // Uses plain mkdir, so this directory is created only if its parent exists by now, for
        // example the application directory made above.
        File imgCacheDirFile = new File(Constants.IMG_CACHE_DIR);
        if (!imgCacheDirFile.exists()) {
            imgCacheDirFile.mkdir();
        }

        File tmpDirFile = new File(Constants.TMP_DIR);
        if (!tmpDirFile.exists()) {
            tmpDirFile.mkdir();
        }

        File historyDirFile = new File(Constants.HISTORY_DIR);
        if (!historyDirFile.exists()) {
            historyDirFile.mkdir();
        }
    }

    public void closeLoading() {
        loadingManager.closeLoading();
    }

    public void showLoading(String message) {
        loadingManager.showLoading(message);
    }

    public void showLoading(String message, JDialog parent) {
        loadingManager.showLoading(message, parent);
    }

    /**
     * Stays null until setMainFrame is called; initialize never sets it.
     */
    public JFrame getMainFrame() {
        return mainFrame;
    }

    public void setMainFrame(JFrame mainFrame) {
        this.mainFrame = mainFrame;
    }

    /**
     * Stays null until setMainView is called.
     */
    public MainView getMainView() {
        return mainView;
    }

    public void setMainView(MainView mainView) {
        this.mainView = mainView;
    }

    public SystemDao getDao() {
        return dao;
    }

    public CategoriesDao getCategoriesDao() {
        return categoriesDao;
    }

    public AvailabilitiesDao getAvailabilitiesDao() {
        return availabilitiesDao;
    }

    public UnitsDao getUnitsDao() {
        return unitsDao;
    }

    public TaxesDao getTaxesDao() {
        return taxesDao;
    }

    public ProductsDao getProductsDao() {
        return productsDao;
    }

    public ProducersDao getProducersDao() {
        return producersDao;
    }

    public LocalesDao getLocalesDao() {
        return localesDao;
    }

    public ProductsManager getProductsManager() {
        return productsManager;
    }

    /**
     * Delegates to the loading manager, so it reads the same progress state that the loading
     * dialog uses.
     */
    public Progress getUpdateProgress() {
        return loadingManager.getUpdateProgress();
    }

    public Progress getSecondaryProgress() {
        return loadingManager.getSecondaryProgress();
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public ProductUpdater getProductUpdater() {
        return productUpdater;
    }

    public OrdersManager getOrdersManager() {
        return ordersManager;
    }

    public OrdersDao getOrdersDao() {
        return ordersDao;
    }

    public DeliveriesDao getDeliveriesDao() {
        return deliveriesDao;
    }

    public StocksManager getStocksManager() {
        return stocksManager;
    }

    public StocksDao getStocksDao() {
        return stocksDao;
    }

    public GfxDao getGfxDao() {
        return gfxDao;
    }

    public StatusDao getStatusDao() {
        return statusDao;
    }

    public ShippingMethodDao getShippingMethodDao() {
        return shippingMethodDao;
    }

    public PaymentMethodDao getPaymentMethodDao() {
        return paymentMethodDao;
    }

    public AttributesDao getAttributesDao() {
        return attributesDao;
    }

    public SynchronizationManager getSynchronizationManager() {
        return synchronizationManager;
    }

    /**
     * Stays true for the rest of the process once any initialize call has failed; nothing in this
     * class resets it.
     */
    public static boolean isError() {
        return error;
    }

    /**
     * Stays null until setTrayIcon is called.
     */
    public TrayIcon getTrayIcon() {
        return trayIcon;
    }

    public void setTrayIcon(TrayIcon trayIcon) {
        this.trayIcon = trayIcon;
    }

    public NewOrdersCheckThread getNewOrdersCheckThread() {
        return newOrdersCheckThread;
    }

    public boolean isDbReady() {
        return dbReady;
    }

    public void setDbReady(boolean dbReady) {
        this.dbReady = dbReady;
    }

    public SystemManager getSystemManager() {
        return systemManager;
    }

    public DerbyDatabase getDb() {
        return db;
    }

    public SubiektManager getSubiektManager() {
        return subiektManager;
    }

    public WfmagManager getWfmagManager() {
        return wfmagManager;
    }

    public OptimaManager getOptimaManager() {
        return optimaManager;
    }

    public MatterhornManager getMatterhornManager() {
        return matterhornManager;
    }

    public HistoryManager getHistoryManager() {
        return historyManager;
    }

    /**
     * A plain flag with no synchronization here; this class stores it only for other code to read
     * and set.
     */
    public boolean isAddingOrders() {
        return addingOrders;
    }

    public void setAddingOrders(boolean addingOrders) {
        this.addingOrders = addingOrders;
    }

    public ActionManager getActionManager() {
        return actionManager;
    }

}
