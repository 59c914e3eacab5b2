/*
 * Holds every Wfmag integration setting as a JavaBean whose getter and setter pairs WfmagConfig
 * writes with XMLEncoder and reads back with XMLDecoder. The field initialisers are the defaults a
 * first run sees. XMLEncoder writes only the properties that differ from a freshly constructed
 * bean, so a saved file keeps just the changed values and takes the current defaults for the rest.
 * The getters hand out the stored list, map and array themselves, so a caller who modifies them
 * changes the configuration in memory without calling a setter.
 */
package lorlenex.integrations.wfmag.config;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import lorlenex.utils.CryptUtils;

/**
 * Holds Wfmag configuration properties
 */
public class WfmagConfigBean {

	// database configuration
	private String dbServer = "";
	private String dbLogin = "sa";
	/**
	 * When set through setPasswordEncrypted, this holds the text CryptUtils.encrypt produced;
	 * setDbPass stores its argument unchanged, so only an already encrypted value should go
	 * through it if getPasswordDecrypted is to read it back.
	 */
	private String dbPass = "";
	private boolean dbWindowsAuthentication = true;
	/**
	 * The default is a non-empty literal, so a check for an unchosen database name has to compare
	 * against this string rather than test for empty.
	 */
	private String dbName = "<wybierz>";

	// id firmy z bazy wfmag
	private Integer companyId = null;
	
	/**
	 * Like the other Integer ids here, this is null by default; unboxing one into an int before it
	 * has been set throws NullPointerException.
	 */
	private Integer userId = null;

	private Integer stockId = null;

	private Integer clientClassId = null;

	private Integer clientPriceGroupId = null;

	private Integer priceLevelId = null;

	// default category ID
	private Integer categoryId = null;

	// categories tree ID
	private Integer categoryTreeId = null;

	private Integer defaultPriceId = null;

	private String deliveryPrefix = "DOSTAWA_";

	private String deliveryPrefixHan = "DOSTAWA_HAN_";

	/**
	 * Each default prefix is a prefix of its HAN variant, for example SKLEPINT_ of SKLEPINT_HAN_,
	 * so a name such as SKLEPINT_HAN_12 passes a startsWith test for both; the longer prefix has
	 * to be tested first to tell the two apart.
	 */
	private String productPrefix = "SKLEPINT_";

	private String productPrefixHan = "SKLEPINT_HAN_";

	private boolean useOrdersFromDate = false;

	/**
	 * The default is the moment the bean is constructed, which also happens when XMLDecoder
	 * rebuilds it before applying the saved value.
	 */
	private Date ordersFromDate = new Date();
	
	private int decimalPlaces = 2;

	private boolean syncPrices = true;

	private boolean syncStocks = true;

	private boolean uwzglRezerwacjaStanow = true;

	/**
	 * If update product names
	 */
	private boolean syncNames = true;
	
	/**
	 * If update product description
	 */
	private boolean syncDescriptions = true;

	/**
	 * Empty by default; getMagIds returns this same list object, so adding to it changes the
	 * stored setting directly.
	 */
	private List<Integer> magIds = new LinkedList<Integer>();

	// auto synchronize
	private boolean autoSyncWfmag = false;

	private boolean autoSyncStocks = true;

	private boolean autoSyncPrices = false;

	/**
	 * This is a boxed Integer, so setAutoSyncStocksTime can store null; the default of 60 stays
	 * when the file does not set the value.
	 */
	private Integer autoSyncStocksTime = 60; 

	/**
	 * If not minimized ask before starting
	 */
	private boolean autoSyncIfMinimized = true; 
	
	private boolean autoSyncOrders = false;

	// configuration for stocks synchronize (with report)
	private boolean stocksWfmag = false;
	
	// typ artykulu do synchronizacji
	// normlny, opcja, usluga, paliwo, produkt uboczny
	private boolean[] types = new boolean[] {true, false, false, false, false};

	// category synchronizing
	private Map<String, Boolean> categories = new HashMap<String, Boolean>();

	// jak dopasowuje kategorie
	// indeks, nazwa, tworzenie
	private int categoriesMatchMode = 2;

	// jak zapisuje / wysyla obrazki z programu wfmag
	// nie, brak
	// kopiowanie uploads
	// wysylanie
	private int wfmagImagesMode = 1;
	
	// use indeks_handlowy if available
	private boolean useIndeksHandlowy = false;

	// typ produktu do synchronizacji
	// normalny, usluga, paliwo
	private int productType = 0;

	/**
	 * All four status flags default to true, so a new configuration selects every status.
	 */
	private boolean statusNew = true;

	private boolean statusOpen = true;

	private boolean statusClosed = true;

	private boolean statusInvalid = true;
	
	public Integer getCompanyId() {
		return companyId;
	}

	public void setCompanyId(Integer companyId) {
		this.companyId = companyId;
	}

	public Integer getStockId() {
		return stockId;
	}

	public void setStockId(Integer stockId) {
		this.stockId = stockId;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getDeliveryPrefix() {
		return deliveryPrefix;
	}

	public void setDeliveryPrefix(String deliveryPrefix) {
		this.deliveryPrefix = deliveryPrefix;
	}

	public String getDeliveryPrefixHan() {
		return deliveryPrefixHan;
	}

	public void setDeliveryPrefixHan(String deliveryPrefixHan) {
		this.deliveryPrefixHan = deliveryPrefixHan;
	}

	public String getProductPrefix() {
		return productPrefix;
	}

	public void setProductPrefix(String productPrefix) {
		this.productPrefix = productPrefix;
	}

	public String getProductPrefixHan() {
		return productPrefixHan;
	}

	public void setProductPrefixHan(String productPrefixHan) {
		this.productPrefixHan = productPrefixHan;
	}

	public Integer getClientClassId() {
		return clientClassId;
	}

	public void setClientClassId(Integer clientClassId) {
		this.clientClassId = clientClassId;
	}

	public Integer getClientPriceGroupId() {
		return clientPriceGroupId;
	}

	public void setClientPriceGroupId(Integer clientPriceGroupId) {
		this.clientPriceGroupId = clientPriceGroupId;
	}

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

	public Integer getPriceLevelId() {
		return priceLevelId;
	}

	public void setPriceLevelId(Integer priceLevelId) {
		this.priceLevelId = priceLevelId;
	}

	public boolean isUwzglRezerwacjaStanow() {
		return uwzglRezerwacjaStanow;
	}

	public void setUwzglRezerwacjaStanow(boolean uwzglRezerwacjaStanow) {
		this.uwzglRezerwacjaStanow = uwzglRezerwacjaStanow;
	}

	public Integer getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(Integer categoryId) {
		this.categoryId = categoryId;
	}

	public Integer getCategoryTreeId() {
		return categoryTreeId;
	}

	public void setCategoryTreeId(Integer categoryTreeId) {
		this.categoryTreeId = categoryTreeId;
	}

	public List<Integer> getMagIds() {
		return magIds;
	}

	public void setMagIds(List<Integer> magIds) {
		this.magIds = magIds;
	}

	public String getDbLogin() {
		return dbLogin;
	}

	public void setDbLogin(String dbLogin) {
		this.dbLogin = dbLogin;
	}

	public String getDbPass() {
		return dbPass;
	}

	public void setDbPass(String dbPass) {
		this.dbPass = dbPass;
	}

	/**
	 * Decrypts the stored dbPass on each call. There is no matching setter, so XMLEncoder does not
	 * treat passwordDecrypted as a read/write property, and only dbPass reaches the file.
	 */
	public String getPasswordDecrypted() {
		return CryptUtils.decrypt(this.dbPass);
	}

	/**
	 * Encrypts before storing; afterwards getDbPass returns the encrypted text and
	 * getPasswordDecrypted returns the original.
	 */
	public void setPasswordEncrypted(String s) {
		this.dbPass = CryptUtils.encrypt(s);
	}

	public String getDbServer() {
		return dbServer;
	}

	public void setDbServer(String dbServer) {
		this.dbServer = dbServer;
	}

	public boolean isDbWindowsAuthentication() {
		return dbWindowsAuthentication;
	}

	public void setDbWindowsAuthentication(boolean dbWindowsAuthentication) {
		this.dbWindowsAuthentication = dbWindowsAuthentication;
	}

	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public boolean isAutoSyncWfmag() {
		return autoSyncWfmag;
	}

	public void setAutoSyncWfmag(boolean autoSyncWfmag) {
		this.autoSyncWfmag = autoSyncWfmag;
	}

	public boolean isAutoSyncIfMinimized() {
		return autoSyncIfMinimized;
	}

	public void setAutoSyncIfMinimized(boolean autoSyncIfMinimized) {
		this.autoSyncIfMinimized = autoSyncIfMinimized;
	}

	public boolean isAutoSyncPrices() {
		return autoSyncPrices;
	}

	public void setAutoSyncPrices(boolean autoSyncPrices) {
		this.autoSyncPrices = autoSyncPrices;
	}

	public boolean isAutoSyncStocks() {
		return autoSyncStocks;
	}

	public void setAutoSyncStocks(boolean autoSyncStocks) {
		this.autoSyncStocks = autoSyncStocks;
	}

	public Integer getAutoSyncStocksTime() {
		return autoSyncStocksTime;
	}

	public void setAutoSyncStocksTime(Integer autoSyncStocksTime) {
		this.autoSyncStocksTime = autoSyncStocksTime;
	}

	public boolean isAutoSyncOrders() {
		return autoSyncOrders;
	}

	public void setAutoSyncOrders(boolean autoSyncOrders) {
		this.autoSyncOrders = autoSyncOrders;
	}

	public boolean isStocksWfmag() {
		return stocksWfmag;
	}

	public void setStocksWfmag(boolean stocksWfmag) {
		this.stocksWfmag = stocksWfmag;
	}

	/**
	 * The index order follows the list at the field: 0 normal, 1 option, 2 service, 3 fuel, 4
	 * by-product; the default {true, false, false, false, false} selects only index 0.
	 */
	public boolean[] getTypes() {
		return types;
	}

	/**
	 * The array is stored as given, with no length check against the five entries the default has.
	 */
	public void setTypes(boolean[] types) {
		this.types = types;
	}

	/**
	 * Returns the live map, so a put from the caller changes which categories are marked without
	 * going through setCategories.
	 */
	public Map<String, Boolean> getCategories() {
		return categories;
	}

	public void setCategories(Map<String, Boolean> categories) {
		this.categories = categories;
	}

	/**
	 * The default of 2 is the third entry in the order the field comment lists, tworzenie.
	 */
	public int getCategoriesMatchMode() {
		return categoriesMatchMode;
	}

	public void setCategoriesMatchMode(int categoriesMatchMode) {
		this.categoriesMatchMode = categoriesMatchMode;
	}

	public int getWfmagImagesMode() {
		return wfmagImagesMode;
	}

	public void setWfmagImagesMode(int wfmagImagesMode) {
		this.wfmagImagesMode = wfmagImagesMode;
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

	public Integer getDefaultPriceId() {
		return defaultPriceId;
	}

	public void setDefaultPriceId(Integer defaultPriceId) {
		this.defaultPriceId = defaultPriceId;
	}

	public boolean isUseIndeksHandlowy() {
		return useIndeksHandlowy;
	}

	public void setUseIndeksHandlowy(boolean useIndeksHandlowy) {
		this.useIndeksHandlowy = useIndeksHandlowy;
	}

	/**
	 * The default of 0 is the first type the field comment lists, normalny.
	 */
	public int getProductType() {
		return productType;
	}

	public void setProductType(int productType) {
		this.productType = productType;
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

	public int getDecimalPlaces() {
		return decimalPlaces;
	}

	/**
	 * The value is stored without any range check, so zero or negative counts pass through
	 * unchanged.
	 */
	public void setDecimalPlaces(int decimalPlaces) {
		this.decimalPlaces = decimalPlaces;
	}
	
}
