/*
 * Holds the application's settings as one mutable bean: private fields with initial values, read
 * and written through getter/setter pairs, most of which pass values straight through. Only a few
 * methods do more than that. setVisibleColumns swaps short arrays for the products table model's
 * VISIBLE array. The three password pairs keep one stored form and convert it through CryptUtils
 * in their extra methods. A set of table names has its own add and lookup helpers. Getters return
 * the field's own array, list, map, set or Date instance, so a caller that changes that object
 * changes the bean.
 */
package lorlenex.config;

import gt.insert.AutentykacjaEnum;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lorlenex.models.tablemodels.ProductsTableModel;
import lorlenex.utils.CryptUtils;

/**
 * Apart from setVisibleColumns and the three setters that call CryptUtils.encrypt, every setter
 * stores its argument unchanged, with no range, length or null check.
 */
public class ConfigBean
{

	private boolean higlightModifiedProducts = true;
	private String shopUrl;
	private String apiLogin;
	private String apiPass;
	private boolean secureConnection = false;
	/**
	 * Not given an initial value, so this field and indicesCreated start false, the Java default
	 * for boolean fields.
	 */
	private boolean initialized;
	private boolean indicesCreated;
	/**
	 * Boxed and not initialized, so selectedLocaleId, appWidth and appHeight start null. Unboxing
	 * one of their getters into an int before a value is set throws NullPointerException.
	 */
	private Integer selectedLocaleId;
	private Integer appWidth;
	private Integer appHeight;
	private boolean maximized = false;
	private boolean hideWhenMinimized = true;
	private boolean fade = true;
	private boolean loginEnabled = false;
	/**
	 * Stays null until setVisibleColumns runs, so getVisibleColumns returns null on a fresh bean.
	 */
	private boolean visibleColumns[];
	/**
	 * Both width arrays start null, and their setters store any length, including null.
	 */
	private int[] productsColumnsWidths;
	private int[] ordersColumnsWidths;
	/**
	 * Both update dates are set to the moment the bean is constructed, so a fresh bean returns the
	 * current time here rather than null. The getters return this same Date object, so calling
	 * setTime on the result changes the bean.
	 */
	private Date lastUpdateDateProducts = new Date();
	private Date lastUpdateDateOrders = new Date();
	/**
	 * Starts at 0.0 as a boxed Double, so it is non-null until setVersion(null) is called.
	 */
	private Double version = 0.0D;
	/**
	 * Backs addInitializedTable and isInitializedTable. After setInitializedTables, both helpers
	 * work on the new set, and if that set is null both throw NullPointerException.
	 */
	private Set<String> initializedTables = new HashSet<String>();
	private Integer descEditorWidth;
	private Integer descEditorHeight;
	private Integer descEditorDividerLocation;
	private Integer productsDividerLocation;
	private Integer ordersDividerLocation;
	private Integer ordersDetailsDividerLocation;
	/**
	 * Read once from the JVM's user.home system property when the bean is built. A later change to
	 * that property does not reach a bean that already exists.
	 */
	private String fileChooserPath = System.getProperty("user.home");
	/**
	 * Boxed with no initial value, so it stays null until set.
	 */
	private Integer updateOperationsCount;
	private boolean syncProducts = true;
	private boolean syncOrders = true;
	private boolean syncGfx = true;
	private boolean syncRelative = true;
	private boolean syncUseManagerForConflicts = true;
	/**
	 * Starts at 15, while autoSyncStocksTime starts at 60. No unit is defined in this class, and
	 * the setters accept any Integer, including null, zero or negative values.
	 */
	private Integer autoSyncOrdersTime = 15;

	private boolean syncPrices = true;
	private boolean syncStocks = true;

	/**
	 * Unlike the other product sync flags, syncNames and syncDescriptions start disabled.
	 */
	private boolean syncNames = false;
	private boolean syncDescriptions = false;

	private boolean alwaysSendReports = false;
	/**
	 * The connection fields from subiektServer to subiektPassword all start null. subiektPassword
	 * holds the stored form that getSubiektPasswordDecrypted passes through CryptUtils.decrypt.
	 */
	private String subiektServer;
	private AutentykacjaEnum subiektAuthentication;
	private String subiektDatabase;
	private String subiektOperator;
	private String subiektPassword;
	/**
	 * Starts as an empty LinkedList. getStocksIds returns this same list, so adding or removing
	 * IDs through it changes the bean without any setter call.
	 */
	private List<Integer> stocksIds = new LinkedList<Integer>();
	/**
	 * The stock ID, currency symbol and currency rate are boxed and start null, so callers must
	 * check for null before unboxing them.
	 */
	private Integer subiektStockId;
	private String subiektCurrencySymbol;
	private Float subiektCurrencyRate;
	private Integer priceLevel;
	private boolean rezerwacjaStanow = true;
	private boolean addNotes = true;

	private boolean uwzglRezerwacjaStanow = true;

	private boolean useOrdersFromDate = false;
	private Date ordersFromDate = new Date();

	private boolean syncActiveOnly = true;
	private boolean syncShopOnly = false;
	private boolean importNonzeroOnly = false;

	/**
	 * Each of the three prefixes has a non-empty default. Its setter still accepts an empty string
	 * or null in place of it.
	 */
	private String clientPrefix = "SKLEPINT_";
	private String productPrefix = "SKLEPINT_";
	private String deliveryPrefix = "DOSTAWA_";

	private boolean autoSyncOrders = false;

	private boolean stocksSubiekt = false;

	//konfiguracja zaawansowana - mapowanie grup, typow produktow
	private boolean[] types = { true, true, true, true };

	/**
	 * Maps a String key to a Boolean. Map.get returns null, not false, for a key that is absent,
	 * so readers must decide how to treat missing keys.
	 */
	private Map<String, Boolean> subiektGroups = new HashMap<String, Boolean>();
	/**
	 * Each Integer key maps to a LinkedList of strings. The setter accepts any Map implementation,
	 * but its values must be LinkedList instances to match the declared type.
	 */
	private Map<Integer, LinkedList<String>> subiektGrupyToCategories = new HashMap<Integer, LinkedList<String>>();

	private Map<Integer, LinkedList<String>> subiektCechyToCategories = new HashMap<Integer, LinkedList<String>>();

	/**
	 * Both modes start at 1 and accept any int through their setters. No allowed range is checked
	 * in this class.
	 */
	private int categoriesMatchMode = 1;
	private int subiektImagesMode = 1;

	/**
	 * Starts empty. getPaymentsMatching returns this same map, so entries added through it are
	 * kept in the bean.
	 */
	private Map<String, String> paymentsMatching = new HashMap<String, String>();
	private boolean createNewClientPerOrder = true;
	private boolean ordersByBruttoPrice = true;

	/**
	 * Both customer group IDs start null.
	 */
	private Integer customerGroup;
	private Integer customerGroupAllegro;
	private boolean addAllegroLogin = false;

	/**
	 * All four status flags start true, and each has its own independent getter and setter.
	 */
	private boolean statusNew = true;
	private boolean statusOpen = true;
	private boolean statusClosed = true;
	private boolean statusInvalid = true;

	private boolean useProducerName = false;

    //auto sync changes
	private boolean autoSyncSubiekt = false;
	private boolean autoSyncStocks = true;
	private boolean autoSyncPrices = false;
	/**
	 * Starts at 60, paired with the autoSyncStocks flag, which starts true.
	 */
	private Integer autoSyncStocksTime = 60;
	private boolean autoSyncIfMinimized = false;

	//OPTIMA
	private String optimaDbHost = "localhost";
	/**
	 * The host and user start with fixed defaults. optimaDbPass and optimaDbName start null until
	 * set.
	 */
	private String optimaDbUser = "sa";
	/**
	 * Holds the stored form. getOptimaDbPassDecrypted passes this value through CryptUtils.decrypt
	 * on every call.
	 */
	private String optimaDbPass;
	private String optimaDbName;
	/**
	 * Boxed Boolean that starts true. After setOptimaDbNTAuth(null), unboxing the getter's result
	 * throws NullPointerException.
	 */
	private Boolean optimaDbNTAuth = true;

	/**
	 * Starts as an empty list, separate from stocksIds, so the two ID lists are changed
	 * independently.
	 */
	private List<Integer> stocksIdsOptima = new LinkedList<Integer>();
	private Integer priceLevelOptima;

	private boolean syncPricesOptima = true;
	private boolean syncStocksOptima = true;

	private boolean uwzglRezerwacjaStanowOptima = true;

	/**
	 * All four integration flags start false, and nothing in this class stops more than one of
	 * them being set at once.
	 */
	private boolean integrationSubiekt = false;
	private boolean integrationOptima = false;
	private boolean integrationAction = false;
	private boolean integrationWfmag = false;

	/**
	 * Declared as a concrete HashMap in the field, getter and setter, so callers must supply a
	 * HashMap rather than any Map.
	 */
	private HashMap<String, String> licenseDetails = new HashMap<String, String>();

	private boolean attributesValuesSynchronized = false;

	/**
	 * Returns the live map, not a copy, so the caller's edits go straight into the bean.
	 */
	public Map<String, Boolean> getSubiektGroups() {
		return subiektGroups;
	}

	public void setSubiektGroups(Map<String, Boolean> subiektGroups) {
		this.subiektGroups = subiektGroups;
	}

	public Map<Integer, LinkedList<String>> getSubiektCechyToCategories() {
		return subiektCechyToCategories;
	}

	public void setSubiektCechyToCategories(
			Map<Integer, LinkedList<String>> subiektCechyToCategories) {
		this.subiektCechyToCategories = subiektCechyToCategories;
	}

	public Map<Integer, LinkedList<String>> getSubiektGrupyToCategories() {
		return subiektGrupyToCategories;
	}

	public void setSubiektGrupyToCategories(
			Map<Integer, LinkedList<String>> subiektGrupyToCategories) {
		this.subiektGrupyToCategories = subiektGrupyToCategories;
	}

	public int getCategoriesMatchMode() {
		return categoriesMatchMode;
	}

	public void setCategoriesMatchMode(int categoriesMatchMode) {
		this.categoriesMatchMode = categoriesMatchMode;
	}

	public int getSubiektImagesMode() {
		return subiektImagesMode;
	}

	public void setSubiektImagesMode(int subiektImagesMode) {
		this.subiektImagesMode = subiektImagesMode;
	}

	/**
	 * Returns the same array the bean holds, which starts with four true entries. Writing an
	 * element of the result changes the bean.
	 */
	public boolean[] getTypes() {
		return types;
	}

	/**
	 * Stores the array as given. Unlike setVisibleColumns, it does not check the array's length.
	 */
	public void setTypes(boolean[] types) {
		this.types = types;
	}

	public boolean isHiglightModifiedProducts() {
		return higlightModifiedProducts;
	}

	public void setHiglightModifiedProducts(boolean higlightModifiedProducts) {
		this.higlightModifiedProducts = higlightModifiedProducts;
	}

	public String getApiLogin() {
		return apiLogin;
	}

	public void setApiLogin(String apiLogin) {
		this.apiLogin = apiLogin;
	}

	/**
	 * Returns the field exactly as stored. After setApiPassDecrypted, that is the output of
	 * CryptUtils.encrypt, not the argument passed in.
	 */
	public String getApiPass() {
		return apiPass;
	}

	/**
	 * Calls CryptUtils.decrypt on the stored value each time, with no caching, so the result
	 * always reflects the latest setApiPass or setApiPassDecrypted.
	 */
	public String getApiPassDecrypted() {
		return CryptUtils.decrypt(apiPass);
	}

	/**
	 * Stores the argument unchanged, so it must already be in the form CryptUtils.decrypt reads,
	 * such as a value read back from getApiPass. If a plain password is passed here,
	 * getApiPassDecrypted runs decrypt on a value that was never encrypted.
	 */
	public void setApiPass(String apiPass) {
		this.apiPass = apiPass;
	}

	/**
	 * Takes the plain value and stores only what CryptUtils.encrypt returns for it. The argument
	 * itself is never kept.
	 */
	public void setApiPassDecrypted(String plainApiPass) {
		this.apiPass = CryptUtils.encrypt(plainApiPass);
	}

	public String getShopUrl() {
		return shopUrl;
	}

	public void setShopUrl(String shopUrl) {
		this.shopUrl = shopUrl;
	}

	public boolean isInitialized()
	{
		return initialized;
	}

	public void setInitialized(boolean initialized)
	{
		this.initialized = initialized;
	}

	public boolean[] getVisibleColumns()
	{
		return visibleColumns;
	}

	/**
	 * The argument must be non-null, because its length is read before anything is stored. Arrays
	 * shorter than 25 are discarded in favour of ProductsTableModel.VISIBLE. For example, a
	 * 20-element array is replaced, while a 25- or 30-element array is kept as given.
	 */
	public void setVisibleColumns(boolean[] visibleColumns)
	{
		if (visibleColumns.length < 25){
			// Assigns the VISIBLE array itself, not a copy, so the bean and the table model share
			// that one array after this step.
			this.visibleColumns = ProductsTableModel.VISIBLE;
		}
		else
			this.visibleColumns = visibleColumns;
	}

	public Integer getAppHeight()
	{
		return appHeight;
	}

	public void setAppHeight(Integer appHeight)
	{
		this.appHeight = appHeight;
	}

	public Integer getAppWidth()
	{
		return appWidth;
	}

	public void setAppWidth(Integer appWidth)
	{
		this.appWidth = appWidth;
	}

	public int[] getProductsColumnsWidths()
	{
		return productsColumnsWidths;
	}

	public void setProductsColumnsWidths(int[] productsColumnsWidths)
	{
		this.productsColumnsWidths = productsColumnsWidths;
	}

	public int[] getOrdersColumnsWidths()
	{
		return ordersColumnsWidths;
	}

	public void setOrdersColumnsWidths(int[] ordersColumnsWidths)
	{
		this.ordersColumnsWidths = ordersColumnsWidths;
	}

	/**
	 * Returns the stored Date object. Changing it in place, for example through setTime, changes
	 * the bean's value as well.
	 */
	public Date getLastUpdateDateProducts()
	{
		return lastUpdateDateProducts;
	}

	public void setLastUpdateDateProducts(Date lastUpdateDateProducts)
	{
		this.lastUpdateDateProducts = lastUpdateDateProducts;
	}

	public Date getLastUpdateDateOrders()
	{
		return lastUpdateDateOrders;
	}

	public void setLastUpdateDateOrders(Date lastUpdateDateOrders)
	{
		this.lastUpdateDateOrders = lastUpdateDateOrders;
	}

	public boolean isIndicesCreated()
	{
		return indicesCreated;
	}

	public void setIndicesCreated(boolean indicesCreated)
	{
		this.indicesCreated = indicesCreated;
	}

	public Double getVersion()
	{
		return version;
	}

	public void setVersion(Double version)
	{
		this.version = version;
	}

	/**
	 * Returns the live set used by addInitializedTable and isInitializedTable.
	 */
	public Set<String> getInitializedTables()
	{
		return initializedTables;
	}

	public void setInitializedTables(Set<String> initializedTables)
	{
		this.initializedTables = initializedTables;
	}

	/**
	 * Adds the name to whatever set the bean currently holds. With the default HashSet, adding a
	 * name twice leaves a single entry.
	 */
	public void addInitializedTable(String table)
	{
		this.initializedTables.add(table);
	}

	/**
	 * Membership is decided by the set's contains method. With the default HashSet that is an
	 * exact, case-sensitive String.equals match.
	 */
	public boolean isInitializedTable(String table)
	{
		return this.initializedTables.contains(table);
	}

	public Integer getDescEditorDividerLocation()
	{
		return descEditorDividerLocation;
	}

	public void setDescEditorDividerLocation(Integer descEditorDividerLocation)
	{
		this.descEditorDividerLocation = descEditorDividerLocation;
	}

	public Integer getDescEditorHeight()
	{
		return descEditorHeight;
	}

	public void setDescEditorHeight(Integer descEditorHeight)
	{
		this.descEditorHeight = descEditorHeight;
	}

	public Integer getDescEditorWidth()
	{
		return descEditorWidth;
	}

	public void setDescEditorWidth(Integer descEditorWidth)
	{
		this.descEditorWidth = descEditorWidth;
	}

	public Integer getOrdersDetailsDividerLocation()
	{
		return ordersDetailsDividerLocation;
	}

	public void setOrdersDetailsDividerLocation(Integer ordersDetailsDividerLocation)
	{
		this.ordersDetailsDividerLocation = ordersDetailsDividerLocation;
	}

	public Integer getOrdersDividerLocation()
	{
		return ordersDividerLocation;
	}

	public void setOrdersDividerLocation(Integer ordersDividerLocation)
	{
		this.ordersDividerLocation = ordersDividerLocation;
	}

	public Integer getProductsDividerLocation()
	{
		return productsDividerLocation;
	}

	public void setProductsDividerLocation(Integer productsDividerLocation)
	{
		this.productsDividerLocation = productsDividerLocation;
	}

	public String getFileChooserPath() {
		return fileChooserPath;
	}

	public void setFileChooserPath(String fileChooserPath) {
		this.fileChooserPath = fileChooserPath;
	}

	public Integer getSelectedLocaleId() {
		return selectedLocaleId;
	}

	public void setSelectedLocaleId(Integer selectedLocaleId) {
		this.selectedLocaleId = selectedLocaleId;
	}

	public Integer getUpdateOperationsCount() {
		return updateOperationsCount;
	}

	public void setUpdateOperationsCount(Integer updateOperationsCount) {
		this.updateOperationsCount = updateOperationsCount;
	}

	public boolean isMaximized()
	{
		return maximized;
	}

	public void setMaximized(boolean maximized)
	{
		this.maximized = maximized;
	}

	public boolean isSyncGfx()
	{
		return syncGfx;
	}

	public void setSyncGfx(boolean syncGfx)
	{
		this.syncGfx = syncGfx;
	}


	public boolean isSyncOrders()
	{
		return syncOrders;
	}

	public void setSyncOrders(boolean syncOrders)
	{
		this.syncOrders = syncOrders;
	}

	public boolean isSyncProducts()
	{
		return syncProducts;
	}

	public void setSyncProducts(boolean syncProducts)
	{
		this.syncProducts = syncProducts;
	}

	public boolean isSyncRelative()
	{
		return syncRelative;
	}

	public void setSyncRelative(boolean syncRelative)
	{
		this.syncRelative = syncRelative;
	}

	public boolean isSyncUseManagerForConflicts()
	{
		return syncUseManagerForConflicts;
	}

	public void setSyncUseManagerForConflicts(boolean syncUseManagerForConflicts)
	{
		this.syncUseManagerForConflicts = syncUseManagerForConflicts;
	}

	public boolean isAlwaysSendReports()
	{
		return alwaysSendReports;
	}

	public void setAlwaysSendReports(boolean alwaysSendReports)
	{
		this.alwaysSendReports = alwaysSendReports;
	}

	public boolean isHideWhenMinimized()
	{
		return hideWhenMinimized;
	}

	public void setHideWhenMinimized(boolean hideWhenMinimized)
	{
		this.hideWhenMinimized = hideWhenMinimized;
	}

	public boolean isFade() {
		return fade;
	}

	public void setFade(boolean fade) {
		this.fade = fade;
	}

	public boolean isLoginEnabled() {
		return loginEnabled;
	}

	public void setLoginEnabled(boolean loginEnabled) {
		this.loginEnabled = loginEnabled;
	}

	public boolean isSyncPrices() {
		return syncPrices;
	}

	public void setSyncPrices(boolean syncPrices) {
		this.syncPrices = syncPrices;
	}

	public boolean isSyncStocks() {
		return syncStocks;
	}

	public void setSyncStocks(boolean syncStocks) {
		this.syncStocks = syncStocks;
	}

	public AutentykacjaEnum getSubiektAuthentication() {
		return subiektAuthentication;
	}

	public void setSubiektAuthentication(AutentykacjaEnum subiektAuthentication) {
		this.subiektAuthentication = subiektAuthentication;
	}

	public String getSubiektDatabase() {
		return subiektDatabase;
	}

	public void setSubiektDatabase(String subiektDatabase) {
		this.subiektDatabase = subiektDatabase;
	}

	public String getSubiektOperator() {
		return subiektOperator;
	}

	public void setSubiektOperator(String subiektOperator) {
		this.subiektOperator = subiektOperator;
	}

	/**
	 * Returns the stored form without decoding it. getSubiektPasswordDecrypted is the method that
	 * applies CryptUtils.decrypt.
	 */
	public String getSubiektPassword() {
		return subiektPassword;
	}

	/**
	 * Stores the argument unchanged, so it must already be in the encrypted form that
	 * getSubiektPasswordDecrypted expects to decode.
	 */
	public void setSubiektPassword(String subiektPassword) {
		this.subiektPassword = subiektPassword;
	}

	/**
	 * Passes the stored value through CryptUtils.decrypt on every call, the same way
	 * getApiPassDecrypted does.
	 */
	public String getSubiektPasswordDecrypted() {
		return CryptUtils.decrypt(subiektPassword);
	}

	/**
	 * Takes the plain password and stores the result of CryptUtils.encrypt. This mirrors
	 * setApiPassDecrypted even though the name ends in Encrypted.
	 */
	public void setSubiektPasswordEncrypted(String plainSubiektPassword) {
		this.subiektPassword = CryptUtils.encrypt(plainSubiektPassword);
	}

	public String getSubiektServer() {
		return subiektServer;
	}

	public void setSubiektServer(String subiektServer) {
		this.subiektServer = subiektServer;
	}

	public Integer getPriceLevel() {
		return priceLevel;
	}

	public void setPriceLevel(Integer priceLevel) {
		this.priceLevel = priceLevel;
	}

	/**
	 * Returns the live list, so changes made through the result change the bean.
	 */
	public List<Integer> getStocksIds() {
		return stocksIds;
	}

	public void setStocksIds(List<Integer> stocksIds) {
		this.stocksIds = stocksIds;
	}

	public boolean isIntegrationSubiekt() {
		return integrationSubiekt;
	}

	public void setIntegrationSubiekt(boolean integrationSubiekt) {
		this.integrationSubiekt = integrationSubiekt;
	}

	public boolean isRezerwacjaStanow() {
		return rezerwacjaStanow;
	}

	public void setRezerwacjaStanow(boolean rezerwacjaStanow) {
		this.rezerwacjaStanow = rezerwacjaStanow;
	}

	public boolean isSyncActiveOnly() {
		return syncActiveOnly;
	}

	public void setSyncActiveOnly(boolean syncActiveOnly) {
		this.syncActiveOnly = syncActiveOnly;
	}

	public boolean isSyncShopOnly() {
		return syncShopOnly;
	}

	public void setSyncShopOnly(boolean syncShopOnly) {
		this.syncShopOnly = syncShopOnly;
	}

	public boolean isImportNonzeroOnly() {
		return importNonzeroOnly;
	}

	public void setImportNonzeroOnly(boolean importNonzeroOnly) {
		this.importNonzeroOnly = importNonzeroOnly;
	}

	public String getClientPrefix() {
		return clientPrefix;
	}

	public void setClientPrefix(String clientPrefix) {
		this.clientPrefix = clientPrefix;
	}

	public String getDeliveryPrefix() {
		return deliveryPrefix;
	}

	public void setDeliveryPrefix(String deliveryPrefix) {
		this.deliveryPrefix = deliveryPrefix;
	}

	public String getProductPrefix() {
		return productPrefix;
	}

	public void setProductPrefix(String productPrefix) {
		this.productPrefix = productPrefix;
	}

	/**
	 * Returns null if setAutoSyncOrdersTime(null) was called. Otherwise it returns the default 15
	 * or the last value set.
	 */
	public Integer getAutoSyncOrdersTime() {
		return autoSyncOrdersTime;
	}

	public void setAutoSyncOrdersTime(Integer autoSyncOrdersTime) {
		this.autoSyncOrdersTime = autoSyncOrdersTime;
	}

	public boolean isAutoSyncOrders() {
		return autoSyncOrders;
	}

	public void setAutoSyncOrders(boolean autoSyncOrders) {
		this.autoSyncOrders = autoSyncOrders;
	}

	public boolean isUwzglRezerwacjaStanow() {
		return uwzglRezerwacjaStanow;
	}

	public void setUwzglRezerwacjaStanow(boolean uwzglRezerwacjaStanow) {
		this.uwzglRezerwacjaStanow = uwzglRezerwacjaStanow;
	}

	public boolean isSecureConnection() {
		return secureConnection;
	}

	public void setSecureConnection(boolean secureConnection) {
		this.secureConnection = secureConnection;
	}

	public boolean isIntegrationOptima() {
		return integrationOptima;
	}

	public void setIntegrationOptima(boolean integrationOptima) {
		this.integrationOptima = integrationOptima;
	}

	public String getOptimaDbHost() {
		return optimaDbHost;
	}

	public void setOptimaDbHost(String optimaDbHost) {
		this.optimaDbHost = optimaDbHost;
	}

	public String getOptimaDbName() {
		return optimaDbName;
	}

	public void setOptimaDbName(String optimaDbName) {
		this.optimaDbName = optimaDbName;
	}

	/**
	 * Returns the stored form. The decoded value comes from getOptimaDbPassDecrypted.
	 */
	public String getOptimaDbPass() {
		return optimaDbPass;
	}

	/**
	 * Stores the argument unchanged, so it must already be encrypted for getOptimaDbPassDecrypted
	 * to decode it.
	 */
	public void setOptimaDbPass(String optimaDbPass) {
		this.optimaDbPass = optimaDbPass;
	}

	/**
	 * Passes the stored value through CryptUtils.decrypt each time it is called.
	 */
	public String getOptimaDbPassDecrypted() {
		return CryptUtils.decrypt(optimaDbPass);
	}

	/**
	 * Takes the plain password and keeps only the result of CryptUtils.encrypt, matching the other
	 * two password pairs in this class.
	 */
	public void setOptimaDbPassDecrytped(String plainOptimaDbPass) {
		this.optimaDbPass = CryptUtils.encrypt(plainOptimaDbPass);
	}

	public String getOptimaDbUser() {
		return optimaDbUser;
	}

	public void setOptimaDbUser(String optimaDbUser) {
		this.optimaDbUser = optimaDbUser;
	}

	/**
	 * Returns the boxed value, which is null only after an explicit setOptimaDbNTAuth(null).
	 */
	public Boolean getOptimaDbNTAuth() {
		return optimaDbNTAuth;
	}

	public void setOptimaDbNTAuth(Boolean optimaDbNTAuth) {
		this.optimaDbNTAuth = optimaDbNTAuth;
	}

	public Integer getPriceLevelOptima() {
		return priceLevelOptima;
	}

	public void setPriceLevelOptima(Integer priceLevelOptima) {
		this.priceLevelOptima = priceLevelOptima;
	}

	/**
	 * Returns the live list, so edits made through the result go straight into the bean.
	 */
	public List<Integer> getStocksIdsOptima() {
		return stocksIdsOptima;
	}

	public void setStocksIdsOptima(List<Integer> stocksIdsOptima) {
		this.stocksIdsOptima = stocksIdsOptima;
	}

	public boolean isSyncPricesOptima() {
		return syncPricesOptima;
	}

	public void setSyncPricesOptima(boolean syncPricesOptima) {
		this.syncPricesOptima = syncPricesOptima;
	}

	public boolean isSyncStocksOptima() {
		return syncStocksOptima;
	}

	public void setSyncStocksOptima(boolean syncStocksOptima) {
		this.syncStocksOptima = syncStocksOptima;
	}

	public boolean isUwzglRezerwacjaStanowOptima() {
		return uwzglRezerwacjaStanowOptima;
	}

	public void setUwzglRezerwacjaStanowOptima(boolean uwzglRezerwacjaStanowOptima) {
		this.uwzglRezerwacjaStanowOptima = uwzglRezerwacjaStanowOptima;
	}

	/**
	 * Starts at the bean's construction time. It is paired with useOrdersFromDate, which starts
	 * false.
	 */
	public Date getOrdersFromDate() {
		return ordersFromDate;
	}

	public void setOrdersFromDate(Date ordersFromDate) {
		this.ordersFromDate = ordersFromDate;
	}

	public boolean isUseOrdersFromDate() {
		return useOrdersFromDate;
	}

	public void setUseOrdersFromDate(boolean useOrdersFromDate) {
		this.useOrdersFromDate = useOrdersFromDate;
	}

	/**
	 * Returns the live map, so added or removed entries change the bean.
	 */
	public Map<String, String> getPaymentsMatching() {
		return paymentsMatching;
	}

	public void setPaymentsMatching(Map<String, String> paymentsMatching) {
		this.paymentsMatching = paymentsMatching;
	}

	public boolean isStocksSubiekt() {
		return stocksSubiekt;
	}

	public void setStocksSubiekt(boolean stocksSubiekt) {
		this.stocksSubiekt = stocksSubiekt;
	}

	public Integer getSubiektStockId() {
		return subiektStockId;
	}

	public void setSubiektStockId(Integer subiektStockId) {
		this.subiektStockId = subiektStockId;
	}

	public boolean isIntegrationAction() {
		return integrationAction;
	}

	public void setIntegrationAction(boolean integrationAction) {
		this.integrationAction = integrationAction;
	}

	/**
	 * Returns the HashMap the bean holds, not a copy.
	 */
	public HashMap<String, String> getLicenseDetails() {
		return licenseDetails;
	}

	public void setLicenseDetails(HashMap<String, String> licenseDetails) {
		this.licenseDetails = licenseDetails;
	}

	public String getSubiektCurrencySymbol() {
		return subiektCurrencySymbol;
	}

	public void setSubiektCurrencySymbol(String subiektCurrencySymbol) {
		this.subiektCurrencySymbol = subiektCurrencySymbol;
	}

	/**
	 * Starts null. The bean does not define a default rate, so callers must check for null before
	 * unboxing.
	 */
	public Float getSubiektCurrencyRate() {
		return subiektCurrencyRate;
	}

	public void setSubiektCurrencyRate(Float subiektCurrencyRate) {
		this.subiektCurrencyRate = subiektCurrencyRate;
	}

	public boolean isAttributesValuesSynchronized() {
		return attributesValuesSynchronized;
	}

	public void setAttributesValuesSynchronized(boolean attributesValuesSynchronized) {
		this.attributesValuesSynchronized = attributesValuesSynchronized;
	}

	public boolean isAutoSyncStocks() {
		return autoSyncStocks;
	}

	public void setAutoSyncStocks(boolean autoSyncStocks) {
		this.autoSyncStocks = autoSyncStocks;
	}

	/**
	 * Returns the default 60, the last value set, or null if null was set.
	 */
	public Integer getAutoSyncStocksTime() {
		return autoSyncStocksTime;
	}

	public void setAutoSyncStocksTime(Integer autoSyncStocksTime) {
		this.autoSyncStocksTime = autoSyncStocksTime;
	}

	public boolean isAutoSyncPrices() {
		return autoSyncPrices;
	}

	public void setAutoSyncPrices(boolean autoSyncPrices) {
		this.autoSyncPrices = autoSyncPrices;
	}

	public boolean isAutoSyncSubiekt() {
		return autoSyncSubiekt;
	}

	public void setAutoSyncSubiekt(boolean autoSyncSubiekt) {
		this.autoSyncSubiekt = autoSyncSubiekt;
	}

	public boolean isAutoSyncIfMinimized() {
		return autoSyncIfMinimized;
	}

	public void setAutoSyncIfMinimized(boolean autoSyncIfMinimized) {
		this.autoSyncIfMinimized = autoSyncIfMinimized;
	}

	public boolean isIntegrationWfmag() {
		return integrationWfmag;
	}

	public void setIntegrationWfmag(boolean integrationWfmag) {
		this.integrationWfmag = integrationWfmag;
	}

	public boolean isSyncDescriptions() {
		return syncDescriptions;
	}

	public void setSyncDescriptions(boolean syncDescriptions) {
		this.syncDescriptions = syncDescriptions;
	}

	public boolean isSyncNames() {
		return syncNames;
	}

	public void setSyncNames(boolean syncNames) {
		this.syncNames = syncNames;
	}

	public boolean isCreateNewClientPerOrder() {
		return createNewClientPerOrder;
	}

	public void setCreateNewClientPerOrder(boolean createNewClientPerOrder) {
		this.createNewClientPerOrder = createNewClientPerOrder;
	}

	public boolean isOrdersByBruttoPrice() {
		return ordersByBruttoPrice;
	}

	public void setOrdersByBruttoPrice(boolean ordersByBruttoPrice) {
		this.ordersByBruttoPrice = ordersByBruttoPrice;
	}

	/**
	 * Starts null until a customer group is assigned. The same applies to getCustomerGroupAllegro.
	 */
	public Integer getCustomerGroup() {
		return customerGroup;
	}

	public void setCustomerGroup(Integer customerGroup) {
		this.customerGroup = customerGroup;
	}

	public Integer getCustomerGroupAllegro() {
		return customerGroupAllegro;
	}

	public void setCustomerGroupAllegro(Integer customerGroupAllegro) {
		this.customerGroupAllegro = customerGroupAllegro;
	}

	public boolean isAddAllegroLogin() {
		return addAllegroLogin;
	}

	public void setAddAllegroLogin(boolean addAllegroLogin) {
		this.addAllegroLogin = addAllegroLogin;
	}

	public boolean isStatusClosed() {
		return statusClosed;
	}

	public void setStatusClosed(boolean statusClosed) {
		this.statusClosed = statusClosed;
	}

	public boolean isStatusInvalid() {
		return statusInvalid;
	}

	public void setStatusInvalid(boolean statusInvalid) {
		this.statusInvalid = statusInvalid;
	}

	public boolean isStatusNew() {
		return statusNew;
	}

	public void setStatusNew(boolean statusNew) {
		this.statusNew = statusNew;
	}

	public boolean isStatusOpen() {
		return statusOpen;
	}

	public void setStatusOpen(boolean statusOpen) {
		this.statusOpen = statusOpen;
	}

	public boolean isAddNotes() {
		return addNotes;
	}

	public void setAddNotes(boolean addNotes) {
		this.addNotes = addNotes;
	}

	/**
	 * Starts false. Like the other boolean accessors, this getter and setter simply read and write
	 * the field.
	 */
	public boolean isUseProducerName() {
		return useProducerName;
	}

	public void setUseProducerName(boolean useProducerName) {
		this.useProducerName = useProducerName;
	}
}
