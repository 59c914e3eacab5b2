package lorlenex.integrations.optima;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;

import lorlenex.database.MSSQLDatabase;
import lorlenex.database.Result;
import lorlenex.utils.LogFactory;

/**
 * Thin data access layer over one Optima company database; every instance method except connect
 * expects a successful connect first, since db stays null until then.
 */
public class OptimaDao {

	public static final String OPTIMA_DB_INSTANCE = "CDN_OPTIMA";

	public static final String CDN_PREFIX = "CDN_";

	/**
	 * Configuration databases share the CDN_ prefix, so this longer prefix is checked to exclude
	 * them from the company list.
	 */
	public static final String CDN_KNF_PREFIX = "CDN_KNF_";

	private static Log log = LogFactory.getLogger(OptimaDao.class);

	protected MSSQLDatabase db = null;

	// ----------------------------------------------------------------------------------------------------------------
	// SQL Statements

	private static final String SQL_GET_DATABASES = "SELECT name FROM master..sysdatabases ";

	public static final String SQL_USE_DATABASE = "USE ?";

	public static final String SQL_GET_SYMBOLS = "SELECT Twr_TwrId as id, Twr_Kod as code FROM CDN.Towary";

	public static final String SQL_GET_PRICES = "SELECT TwC_TwrID as id, TwC_Wartosc as price FROM CDN.TwrCeny WHERE TwC_TwCNumer = ?";

	/**
	 * Rows come oldest first, and getStocks keeps only the last value put per product id, so the
	 * newest dated row wins.
	 */
	public static final String SQL_GET_STOCKS = "SELECT TwI_TwrId as id, TwI_Ilosc as stock FROM CDN.TwrIlosci WHERE TwI_MagId = ? ORDER BY TwI_Data ASC";

	/**
	 * The date is cut to mm/dd/yyyy text, so reservations dated from the start of today onward are
	 * summed per product.
	 */
	public static final String SQL_GET_RESERVATIONS = "SELECT TwI_TwrId as id, SUM(TwI_Rezerwacje) as reservation FROM CDN.TwrIlosci WHERE TwI_MagId = ? AND TwI_Data >= CONVERT(varchar(10), GETDATE(), 101) GROUP BY TwI_TwrId ";

	public static final String SQL_GET_STOCKS_NAMES = "SELECT Mag_MagId as id, Mag_Nazwa as name FROM CDN.Magazyny";

	public static final String SQL_GET_PRICE_LEVELS = "SELECT DfC_Lp as level, DfC_Nazwa as name FROM CDN.DefCeny";

	public static final String SQL_IS_ORDER_ADDED = "SELECT TrN_NumerObcy FROM CDN.TraNag WHERE TrN_NumerObcy = ?";

	public static final String SQL_COUNT_ORDERS = "SELECT COUNT(*) AS orders FROM CDN.TraNag WHERE TrN_NumerPelny LIKE ?";

	public static final String SQL_ADD_ORDER = "INSERT INTO CDN.TraNag (TrN_NumerPelny, TrN_NumerObcy) VALUES (?, ?)";

	public static final String SQL_GET_ORDER_ID = "SELECT TrN_TrNID AS id FROM CDN.TraNag WHERE TrN_NumerObcy = ?";

	public static final String SQL_GET_PRODUCT_ID = "SELECT Twr_TwrId AS id FROM CDN.Towary WHERE Twr_Kod = ?";

	public static final String SQL_ADD_ORDER_PRODUCT = "INSERT INTO CDN.TraElem (TrE_TrNId, TrE_TwrId, TrE_TwrKod, TrE_Ilosc, TrE_Cena) VALUES (?, ?, ?, ?, ?)";

	// ----------------------------------------------------------------------------------------------------------------

	/**
	 * Connect to the database
	 * 
	 * @param host
	 *            - host
	 * @param user
	 *            - username
	 * @param pass
	 *            - password
	 * @param database
	 *            - database name
	 * @param ntAuth
	 *            [true/false] - whether to use NT Authentication
	 * @throws Exception
	 *             - if connection error occurs
	 */
	public void connect(String host, String user, String pass, String database, boolean ntAuth) throws Exception {
		// A failed connect or database switch leaves db null rather than half-initialised, so
		// later calls fail instead of querying the wrong database.
		try {
			db = new MSSQLDatabase();
			db.connect(OPTIMA_DB_INSTANCE, host, user, pass, ntAuth);
			// select database
			db.update(SQL_USE_DATABASE.replace("?", database));
		} catch (Exception e) {
			db = null;
			throw e;
		}
	}

	/**
	 * Disconnect current connection.
	 */
	public void disconnect() {
		// Fails with NullPointerException if connect was never called or failed.
		db.close();
	}

	/**
	 * Commit current transaction
	 */
	public void commit() {
		// Commit failures are printed in debug mode and rethrown unchecked, so callers can tell a
		// failed commit from a successful one.
		if (log.isDebugEnabled()) {
			log.debug("COMMIT");
		}
		try {
			db.commit();
		} catch (Exception e) {
			if (log.isDebugEnabled()) {
				e.printStackTrace();
			}
			throw new RuntimeException(e);
		}
	}

	/**
	 * Rollback current transaction
	 */
	public void rollback() {
		if (log.isDebugEnabled()) {
			log.debug("ROLLBACK");
		}
		try {
			db.rollback();
		} catch (Exception e) {
			if (log.isDebugEnabled()) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Get all databases from the Optima CDN Instance
	 * 
	 * @return names of the CDN databases (without CDN_KNF_ ones)
	 */
	public static List<String> getDatabases(String host, String user, String pass, boolean ntAuth) throws Exception {
		// Opens its own short-lived connection, independent of the instance connection; a query
		// failure leaves it open.
		List<String> dbs = new ArrayList<String>();
		MSSQLDatabase db = new MSSQLDatabase();
		db.connect(OPTIMA_DB_INSTANCE, host, user, pass, ntAuth);
		Result result = db.query(SQL_GET_DATABASES);
		for (int i = 0; i < result.getRowCount(); i++) {
			String name = result.getRow(i).get("name");
			// Keeps e.g. CDN_Firma but drops CDN_KNF_Konfiguracja and anything without the CDN_
			// prefix; a null name would throw.
			if (name.startsWith(CDN_PREFIX) && !name.startsWith(CDN_KNF_PREFIX)) {
				dbs.add(name);
			}
		}
		db.disconnect();
		return dbs;
	}

	/**
	 * Test connection
	 * 
	 * @param host
	 *            - host
	 * @param user
	 *            - username
	 * @param pass
	 *            - password
	 * @param ntAuth
	 * @throws Exception
	 *             when connection failed
	 */
	public static void testConnection(String host, String user, String pass, boolean ntAuth) throws Exception {
		MSSQLDatabase db = new MSSQLDatabase();
		db.connect(OPTIMA_DB_INSTANCE, host, user, pass, ntAuth);
		db.disconnect();
	}

	/**
	 * Get all symbols from optima
	 * 
	 * @return Map: optima id => symbol
	 */
	public Map<String, String> getSymbols() throws Exception {
		// Keyed by product id, so each id appears once; the same code may appear under several
		// ids.
		Map<String, String> symbols = new HashMap<String, String>();
		Result rs = db.query(SQL_GET_SYMBOLS);
		for (int i = 0; i < rs.getRowCount(); i++) {
			symbols.put(rs.getRow(i).get("id"), rs.getRow(i).get("code"));
		}
		return symbols;
	}

	/**
	 * Get all product prices from optima
	 * 
	 * @param priceLevelId
	 *            - price level id
	 * @return Map: optima id => price
	 */
	public Map<String, Double> getPrices(Integer priceLevelId) throws Exception {
		Map<String, Double> prices = new HashMap<String, Double>();
		Result rs = db.query(SQL_GET_PRICES, new Object[] {priceLevelId});
		for (int i = 0; i < rs.getRowCount(); i++) {
			// A NULL price column makes Double.valueOf throw, failing the whole read.
			prices.put(rs.getRow(i).get("id"), Double.valueOf(rs.getRow(i).get("price")));
		}
		return prices;
	}

	/**
	 * Get stocks for given warehouse id
	 * 
	 * @param warehouseId
	 *            - warehouse id
	 * @return Map: optima id => stock
	 */
	public Map<String, Double> getStocks(Integer warehouseId) throws Exception {
		Map<String, Double> stocks = new HashMap<String, Double>();
		Result rs = db.query(SQL_GET_STOCKS, new Object[] {warehouseId});
		for (int i = 0; i < rs.getRowCount(); i++) {
			// Later rows for the same id overwrite earlier ones; with the ascending date order
			// this keeps the latest quantity.
			stocks.put(rs.getRow(i).get("id"), Double.valueOf(rs.getRow(i).get("stock")));
		}
		return stocks;

	}

	/**
	 * Get all stocks for given warehouses.
	 * 
	 * @param warehousesIds
	 *            - list of warehouses
	 * @return Map: optima id => stock
	 * @throws Exception
	 */
	public Map<String, Double> getStocks(List<Integer> warehousesIds) throws Exception {
		// Sums per-product stock across warehouses, e.g. 5 in one and 3 in another gives 8; an
		// empty list gives an empty map.
		Map<String, Double> stocks = new HashMap<String, Double>();
		for (Integer id : warehousesIds) {
			Map<String, Double> warehouseStocks = getStocks(id);
			// add this warehouse stocks to sum
			for (String uid : warehouseStocks.keySet()) {
				if (stocks.containsKey(uid)) {
					stocks.put(uid, stocks.get(uid) + warehouseStocks.get(uid));
				} else {
					stocks.put(uid, warehouseStocks.get(uid));
				}
			}
		}
		return stocks;
	}

	/**
	 * Get stocks reservations for given warehouse
	 * 
	 * @param warehouseId
	 *            - warehouse id
	 * @return Map: optima id => reservations
	 * @throws Exception
	 *             - on db error
	 */
	public Map<String, Double> getReservations(Integer warehouseId) throws Exception {
		Map<String, Double> stocks = new HashMap<String, Double>();
		Result rs = db.query(SQL_GET_RESERVATIONS, new Object[] {warehouseId});
		for (int i = 0; i < rs.getRowCount(); i++) {
			stocks.put(rs.getRow(i).get("id"), Double.valueOf(rs.getRow(i).get("reservation")));
		}
		return stocks;
	}

	/**
	 * Get stocks with reservations for given warehouses.
	 * 
	 * @param warehousesIds
	 *            - list of warehouses
	 * @return Map: optima id => stock
	 * @throws Exception
	 */
	public Map<String, Double> getStocksWithReservations(List<Integer> warehousesIds) throws Exception {
		// Per warehouse, stock minus that warehouse's reservations is added to the total, e.g.
		// (10-2)+(4-0)=12; results may be negative.
		Map<String, Double> stocks = new HashMap<String, Double>();
		for (Integer id : warehousesIds) {
			Map<String, Double> warehouseStocks = getStocks(id);
			Map<String, Double> warehouseReservations = getReservations(id);
			// add this warehouse stocks to sum
			for (String uid : warehouseStocks.keySet()) {
				if (stocks.containsKey(uid)) {
					if (warehouseReservations.containsKey(uid)) {
						stocks.put(uid, stocks.get(uid) + (warehouseStocks.get(uid) - warehouseReservations.get(uid)));
					} else {
						stocks.put(uid, stocks.get(uid) + warehouseStocks.get(uid));
					}
				} else {
					if (warehouseReservations.containsKey(uid)) {
						stocks.put(uid, warehouseStocks.get(uid) - warehouseReservations.get(uid));
					} else {
						stocks.put(uid, warehouseStocks.get(uid));
					}
				}
			}
		}
		return stocks;
	}

	/**
	 * Get all stocks names
	 * 
	 * @return Map: optima stock id => stock name
	 */
	public Map<Integer, String> getStocksNames() throws Exception {
		Map<Integer, String> namesMap = new HashMap<Integer, String>();
		Result rs = db.query(SQL_GET_STOCKS_NAMES);
		for (int i = 0; i < rs.getRowCount(); i++) {
			String id = rs.getRow(i).get("id");
			String name = rs.getRow(i).get("name");
			namesMap.put(Integer.valueOf(id), name);
		}
		return namesMap;
	}

	/**
	 * Get all price levels
	 * 
	 * @return Map: optima price level id => price level name
	 * @throws Exception
	 */
	public Map<Integer, String> getPriceLevels() throws Exception {
		Map<Integer, String> namesMap = new HashMap<Integer, String>();
		Result rs = db.query(SQL_GET_PRICE_LEVELS);
		for (int i = 0; i < rs.getRowCount(); i++) {
			String id = rs.getRow(i).get("level");
			String name = rs.getRow(i).get("name");
			namesMap.put(Integer.valueOf(id), name);
		}
		return namesMap;
	}

	/**
	 * Check if order with given id has entry in optima
	 * 
	 * @param orderId
	 *            - order id in shoper
	 * @return [true/false]
	 * @throws Exception
	 *             - on db error
	 */
	public boolean isOrderAdded(Integer orderId) throws Exception {
		// The order id is compared as text against the foreign-number column; a null id becomes
		// the string "null".
		Result rs = db.query(SQL_IS_ORDER_ADDED, new Object[] {String.valueOf(orderId)});
		return rs.getRowCount() > 0;
	}

	/**
	 * Add an order document, numbered "RO n/year" after the year's earlier ones, with the shop's
	 * order id as its foreign number
	 * 
	 * @param orderId
	 *            - order id in shoper
	 * @param year
	 *            - year of the order
	 * @return id of the new document
	 * @throws Exception
	 *             - on db error
	 */
	public Integer addOrderHeader(Integer orderId, String year) throws Exception {
		Result rs = db.query(SQL_COUNT_ORDERS, new Object[] {"RO %/" + year});
		String number = "RO " + (Integer.parseInt(rs.getRow(0).get("orders")) + 1) + "/" + year;
		db.update(SQL_ADD_ORDER, new Object[] {number, String.valueOf(orderId)});
		return Integer.valueOf(db.query(SQL_GET_ORDER_ID, new Object[] {String.valueOf(orderId)}).getRow(0).get("id"));
	}

	/**
	 * Add a line to an order document: the Optima item with the product's code (none when Optima
	 * has no such item), quantity and price
	 * 
	 * @param documentId
	 *            - id of the order document
	 * @param code
	 *            - product code
	 * @param quantity
	 *            - quantity
	 * @param price
	 *            - unit price
	 * @throws Exception
	 *             - on db error
	 */
	public void addOrderProduct(Integer documentId, String code, Double quantity, Double price) throws Exception {
		Result rs = db.query(SQL_GET_PRODUCT_ID, new Object[] {code});
		Integer productId = rs.getRowCount() > 0 ? Integer.valueOf(rs.getRow(0).get("id")) : null;
		db.update(SQL_ADD_ORDER_PRODUCT, new Object[] {documentId, productId, code, quantity, price});
	}
}
