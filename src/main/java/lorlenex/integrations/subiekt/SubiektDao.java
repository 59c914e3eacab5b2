package lorlenex.integrations.subiekt;

import gt.adodb.ClassFactory;
import gt.adodb.CursorLocationEnum;
import gt.adodb.CursorTypeEnum;
import gt.adodb.IsolationLevelEnum;
import gt.adodb.LockTypeEnum;
import gt.adodb.StringFormatEnum;
import gt.adodb._Connection;
import gt.adodb._Recordset;
import gt.insert.SlownikEnum;
import gt.insert.Subiekt;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.logging.Log;

import lorlenex.Registry;
import lorlenex.database.MSSQLDatabase;
import lorlenex.models.vo.OrderAddress;
import lorlenex.utils.AddressUtils;
import lorlenex.utils.CollectionsUtils;
import lorlenex.utils.Levenshtein;
import lorlenex.utils.LogFactory;
import lorlenex.utils.PriceUtils;
import lorlenex.utils.StringUtils;

/**
 * Reads and writes Subiekt data through the ADO connection supplied by the Subiekt object. It also
 * keeps an optional direct MSSQL connection (db), used only to fetch image bytes. Public methods
 * are mostly synchronized because they share one connection field and its recordsets.
 */
public class SubiektDao {
	public static final String SUBIEKT_DB_INSTANCE = "INSERTGT";	
	public static final String DRIVER_PREFIX = "jdbc:jtds:sqlserver://";
	
	/**
	 * Used by getImage to report chunked download progress.
	 */
	protected static Registry registry = Registry.getInstance();
	
	private static Log log = LogFactory.getLogger(SubiektDao.class);
	
	protected MSSQLDatabase db = null;
	private Subiekt subiekt = null;
	private _Connection conn = null;
	
	/**
	 * SQL query sent after connection to database is established.
	 * 
	 * The placeholder '?' is replaced with the database name - it's used to tell MSSQL which 
	 * database to work with on current connection.
	 */
	public static final String SQL_USE_DATABASE = "USE ?";
	
	
	/**
	 * Opens the optional direct MSSQL connection. Any failure is only logged and leaves db null,
	 * which makes image loading fall back to ADO.
	 */
	public SubiektDao(Subiekt subiekt) {
		this.subiekt  = subiekt;
		
		String subiektDbInstance = SUBIEKT_DB_INSTANCE;		
		try {
			String server = subiekt.baza().serwer();
			// A server written as "host\instance" is split, so "srv\SQL2" connects to host "srv"
			// with instance "SQL2". Without a backslash, the instance defaults to
			// SUBIEKT_DB_INSTANCE.
			if(server.contains("\\")) {
				subiektDbInstance = server.substring(server.indexOf("\\") + 1, server.length());
				server = server.substring(0, server.indexOf("\\"));
			}
			
			db = new MSSQLDatabase();			
			db.connect(subiektDbInstance, server, subiekt.baza().uzytkownik(), "");
			// The connection starts in the server's default database, so the Subiekt database is
			// selected explicitly before any query.
			db.update(SQL_USE_DATABASE.replace("?", subiekt.baza().nazwa()));
			
		} catch (Throwable e) {
			log.warn(e.getMessage());
			db = null;
		}
	}
	
	/**
	 * Closes only the direct MSSQL connection; the ADO connection from Subiekt is left as it is.
	 */
	public void disconnect() {
		if(db != null)
			db.close();
	}
	
	private _Connection getConnection() {
		try {
			// State 1 is ADO's open state. A closed connection, or an exception while reading its
			// state, gets a fresh connection from Subiekt.
			if(conn == null || conn.state() != 1) 
				conn = subiekt.baza().polaczenie();
		} catch (Exception e) {
			conn = subiekt.baza().polaczenie();
		}
		// Set on every call, so that a freshly obtained connection also runs at repeatable-read
		// isolation.
		conn.isolationLevel(IsolationLevelEnum.adXactRepeatableRead);
		return conn;
	}
	
	private _Recordset getRecordset(String sql) {
		_Recordset recordset = ClassFactory.createRecordset();
		// Client-side, keyset, read-only cursor; the final 1 marks the source as command text.
		recordset.cursorLocation(CursorLocationEnum.adUseClient);		
		recordset.open(sql, getConnection(), CursorTypeEnum.adOpenKeyset, LockTypeEnum.adLockReadOnly, 1);
		return recordset;
	}
	
	private void closeRecordset(_Recordset recordset) {
		// Detaches the recordset from the shared connection before closing it, so closing the
		// recordset leaves the connection open for the next query.
		recordset.activeConnection(null);
		recordset.close();
	}
	
	/**
	 * Downloads list of items from Subiekt and returns it as map (product id, product symbol)
	 */
	public synchronized Map<String, String> getSymbols() throws Exception {		
		Map<String,String> result = new HashMap<String, String>();
		_Recordset recordset = getRecordset("SELECT tw_Id, tw_Symbol FROM tw__Towar");
		
		if(recordset.eof()) {
			return result;
		}
	
		recordset.moveFirst();
		while(!recordset.eof()) {
			// getString with one row both returns that row and moves the cursor to the next
			// record, which is what advances this loop; the ":@:" column separator is used for
			// text columns, so a ";" inside a symbol does not split the row.
			String field = recordset.getString(StringFormatEnum.adClipString, 1, ":@:", "", "");
			String[] fields = StringUtils.split(field, ":@:");

			result.put(fields[0], fields[1]);
		}
		closeRecordset(recordset);
		return result;
	}
	
	/**
	 * Downloads list of items from Subiekt and returns it as map (product id, product symbol) 
	 * It returns only products marked to web shop. 
	 */
	public synchronized Map<String,String> getSymbolsShopOnly() throws Exception {		
		Map<String,String> result = new HashMap<String,String>();
		
		_Recordset recordset = getRecordset("SELECT tw_Id, tw_Symbol FROM tw__Towar WHERE tw_SklepInternet = '1'");		
		if(recordset.eof()) {
			return result;
		}
	
		recordset.moveFirst();
		while(!recordset.eof()) {
			String field = recordset.getString(StringFormatEnum.adClipString, 1, ":@:", "", "");
			String[] fields = StringUtils.split(field, ":@:");

			result.put(fields[0], fields[1]);
		}
		closeRecordset(recordset);
		return result;
	}
	
	/**
	 * Downloads actives of items from Subiekt and returns it as map (product id, product symbol) 
	 * It returns only active products. 
	 */
	public synchronized Map<String,String> getSymbolsActive() throws Exception {		
		Map<String,String> result = new HashMap<String,String>();
		
		_Recordset recordset = getRecordset("SELECT tw_Id, tw_Symbol FROM tw__Towar WHERE tw_Zablokowany = '0'");		
		if(recordset.eof()) {
			return result;
		}
	
		recordset.moveFirst();
		while(!recordset.eof()) {
			String field = recordset.getString(StringFormatEnum.adClipString, 1, ":@:", "", "");
			String[] fields = StringUtils.split(field, ":@:");

			result.put(fields[0], fields[1]);
		}
		closeRecordset(recordset);
		return result;
	}
	
	/**
	 * Downloads list of items from Subiekt and returns it as map (product id, product name, not complete name)
	 */
	public synchronized Map<String,String> getNames() throws Exception {
		Map<String,String> result = new HashMap<String,String>();
		_Recordset recordset = getRecordset("SELECT tw_Id, tw_Nazwa FROM tw__Towar");
		if(recordset.eof()) {
			return result;
		}
	
		recordset.moveFirst();
		while(!recordset.eof()) {
			String field = recordset.getString(StringFormatEnum.adClipString, 1, ":@:", "", "");
			String[] fields = StringUtils.split(field, ":@:");

			result.put(fields[0], fields[1]);
		}
		closeRecordset(recordset);
		return result;
	}

	/**
	 * Downloads list of items from Subiekt and returns it as map (product id, product description).
	 * Description is returned in raw format.
	 */
	public synchronized Map<String, String> getDescriptions() throws Exception {
		Map<String,String> result = new HashMap<String,String>();
		_Recordset recordset = getRecordset("SELECT tw_Id, tw_Charakter FROM tw__Towar");
		if(recordset.eof()) {
			return result;
		}
	
		recordset.moveFirst();
		while(!recordset.eof()) {
			String field = recordset.getString(StringFormatEnum.adClipString, 1, ":@:", "", "");
			String[] fields = StringUtils.split(field, ":@:");

			result.put(fields[0], fields[1]);
		}
		closeRecordset(recordset);
		return result;
	}
	
	/**
	 * Downloads list of items from Subiekt and returns it as map (product id, product short description).
	 * Description is returned in raw format.
	 */
	public synchronized Map<String, String> getShortDescriptions() throws Exception {
		Map<String,String> result = new HashMap<String,String>();
		_Recordset recordset = getRecordset("SELECT tw_Id, tw_Opis FROM tw__Towar");
		if(recordset.eof()) {
			return result;
		}
	
		recordset.moveFirst();
		while(!recordset.eof()) {
			String field = recordset.getString(StringFormatEnum.adClipString, 1, ":@:", "", "");
			String[] fields = StringUtils.split(field, ":@:");

			result.put(fields[0], fields[1]);
		}
		closeRecordset(recordset);
		return result;
	}
	
	/**
	 * Downloads list of products stocks from Subiekt and returns it as map (product id, stock level).
	 */
	public synchronized Map<String, Double> getStocks(Integer stockId) throws Exception {
		Map<String, Double> result = new HashMap<String, Double>();
		_Recordset recordset = getRecordset("SELECT st_TowId as id, st_Stan as amount FROM tw_Stan WHERE st_MagId = " + stockId);
		if(recordset.eof()) {
			return result;
		}
	
		recordset.moveFirst();
		while(!recordset.eof()) {
			// Numeric columns are joined with ";", which cannot occur in an ID or a number.
			String field = recordset.getString(StringFormatEnum.adClipString, 1, ";", "", "");
			String[] fields = StringUtils.split(field, ";");

			// Values are parsed with PriceUtils.parseFloat and stored as Double.
			result.put(fields[0], PriceUtils.parseFloat(fields[1]));
		}
		closeRecordset(recordset);
		return result;
	}
	
	/**
	 * Downloads list of reservalions from Subiekt and returns it as map (product id, reservations level).
	 */
	public synchronized Map<String, Double> getReservations(Integer stockId) throws Exception {
		Map<String, Double> result = new HashMap<String, Double>();
		_Recordset recordset = getRecordset("SELECT st_TowId as id, st_StanRez as reserv FROM tw_Stan WHERE st_MagId = " + stockId);
		if(recordset.eof()) {
			return result;
		}
	
		recordset.moveFirst();
		while(!recordset.eof()) {
			String field = recordset.getString(StringFormatEnum.adClipString, 1, ";", "", "");
			String[] fields = StringUtils.split(field, ";");

			result.put(fields[0], PriceUtils.parseFloat(fields[1]));
		}
		closeRecordset(recordset);
		return result;
	}
	
	/**
	 * Downloads list of products from given stocks from Subiekt and returns it as map 
	 * (product id, stock level). Values are summed for multiple stocks.
	 */
	public synchronized Map<String, Double> getStocks(List<Integer> stocksIds) throws Exception {
		Map<String, Double> result = new HashMap<String, Double>();
		for(Integer stockId : stocksIds) {			
			Map<String, Double> stocks = getStocks(stockId);
			for(String productId : stocks.keySet()) {
				if(result.containsKey(productId)) {
					// Sums the same product across stocks. For example, 5 in one stock and 3 in
					// another gives 8.
					result.put(productId, result.get(productId) + stocks.get(productId));
				} else {
					result.put(productId, stocks.get(productId));
				}
			}
		}
		return result;
	}
	
	/**
	 * Downloads list of products from given stocks from Subiekt and returns it as map 
	 * (product id, stock level minus reservations). Values are summed for multiple stocks.
	 */
	public synchronized Map<String, Double> getStocksWithReservations(List<Integer> stocksIds) throws Exception {
		Map<String, Double> result = new HashMap<String, Double>();
		for(Integer stockId : stocksIds) {			
			Map<String, Double> stocks = getStocks(stockId);
			Map<String, Double> reservations = getReservations(stockId);
			
			for(String productId : stocks.keySet()) {
				if(result.containsKey(productId)) {
					// Adds, per stock, the stock level minus reservations; both maps come from the
					// same tw_Stan rows for that st_MagId. Example: stock 10 with 2 reserved in
					// one stock plus 5 with 0 in another gives 13.
					result.put(productId, result.get(productId) + (stocks.get(productId) - reservations.get(productId)));
				} else {
					result.put(productId, (stocks.get(productId) - reservations.get(productId)));
				}
			}
		}
		return result;
	}
	
	/**
	 * Downloads list of items prices (gross) from Subiekt and returns it as map (product id, price).
	 */
	public synchronized Map<String, Double> getPrices(Integer priceLevelId) throws Exception {
		Map<String, Double> result = new HashMap<String, Double>();
		// The price level ID picks the column name. For example, 3 reads tc_CenaBrutto3, so the ID
		// must be one that exists as a column suffix (see getPriceLevels, whose ident values are
		// these IDs).
		_Recordset recordset = getRecordset("SELECT tc_IdTowar as id, tc_CenaBrutto" + priceLevelId + " as price FROM tw_Cena");
		if(recordset.eof()) {
			return result;
		}
	
		recordset.moveFirst();
		while(!recordset.eof()) {
			String field = recordset.getString(StringFormatEnum.adClipString, 1, ";", "", "");
			String[] fields = StringUtils.split(field, ";");

			result.put(fields[0], PriceUtils.parseFloat(fields[1]));
		}
		closeRecordset(recordset);
		return result;
	}
	
	/**
	 * Downloads Subiekt's price levels and returns it as map (id, name).
	 * Returned map has nothing to do with prices order.
	 */
	public synchronized Map<Integer, String> getPriceLevels() throws Exception {
		Map<Integer, String> result = new HashMap<Integer, String>();
		_Recordset recordset = getRecordset("SELECT nazwa, ident FROM vwPoziomyCen ORDER BY ident ASC");
		if(recordset.eof()) {
			return result;
		}
	
		recordset.moveFirst();
		while(!recordset.eof()) {
			String field = recordset.getString(StringFormatEnum.adClipString, 1, ";", "", "");
			String[] fields = StringUtils.split(field, ";");
			String name = fields[0];
			
			// The columns are selected as (nazwa, ident), so the name is fields[0] and the ID is
			// fields[1], the reverse of the other dictionary queries.
			result.put(Integer.valueOf(fields[1]), name);
		}
		closeRecordset(recordset);
		return result;
	}
	
	/**
	 * Downloads Subiekt's stocks and returns it as map (Id, Name). 
	 * Returned map has nothing to do with stocks order.
	 */
	public synchronized Map<Integer, String> getStocksNames() throws Exception {
		Map<Integer, String> result = new HashMap<Integer, String>();
		_Recordset recordset = getRecordset("SELECT mag_Id, mag_Nazwa FROM sl_Magazyn ORDER BY mag_Id ASC");
		if(recordset.eof()) {
			return result;
		}
	
		recordset.moveFirst();
		while(!recordset.eof()) {
			String field = recordset.getString(StringFormatEnum.adClipString, 1, ";", "", "");
			String[] fields = StringUtils.split(field, ";");			
			result.put(Integer.valueOf(fields[0]), fields[1]);
		}
		closeRecordset(recordset);
		return result;
	}
	
	/**
	 * Downloads Subiekt's products groups and returns it as map (Id, Name). 
	 */
	public synchronized Map<Integer, String> getGrupy() throws Exception {
		Map<Integer, String> result = new HashMap<Integer, String>();
		_Recordset recordset = getRecordset("SELECT DISTINCT grt_Id, grt_Nazwa FROM sl_GrupaTw ORDER BY grt_Nazwa ASC");
		if(recordset.eof()) {
			return result;
		}
	
		recordset.moveFirst();
		while(!recordset.eof()) {
			String field = recordset.getString(StringFormatEnum.adClipString, 1, ";", "", "");
			String[] fields = StringUtils.split(field, ";");			
			result.put(Integer.valueOf(fields[0]), fields[1]);
		}
		closeRecordset(recordset);
		// A HashMap loses the SQL ORDER BY, so the map is sorted by name again before it is
		// returned.
		return CollectionsUtils.sortMapByValues(result);
	}
	
	/**
	 * Downloads Subiekt's products feats and returns it as map (Id, Name). 
	 */
	public synchronized Map<Integer, String> getCechy() throws Exception {
		Map<Integer, String> result = new HashMap<Integer, String>();
		_Recordset recordset = getRecordset("SELECT DISTINCT sl_CechaTw.ctw_Id, ctw_Nazwa FROM tw_CechaTw LEFT JOIN sl_CechaTw ON (tw_CechaTw.cht_IdCecha = sl_CechaTw.ctw_Id) ORDER BY ctw_Nazwa ASC");
		if(recordset.eof()) {
			return result;
		}
	
		recordset.moveFirst();
		while(!recordset.eof()) {
			String field = recordset.getString(StringFormatEnum.adClipString, 1, ";", "", "");
			String[] fields = StringUtils.split(field, ";");			
			result.put(Integer.valueOf(fields[0]), fields[1]);
		}
		closeRecordset(recordset);
		return CollectionsUtils.sortMapByValues(result);
	}
	
	/**
	 * Downloads lock positions from Subiekt and returns it as boolean map (product id, if product is active).
	 */
	public synchronized Map<String, Boolean> getActive() throws Exception {
		Map<String, Boolean> result = new HashMap<String, Boolean>();
		_Recordset recordset = getRecordset("SELECT tw_Id, tw_Zablokowany FROM tw__Towar");
		if(recordset.eof()) {
			return result;
		}
	
		recordset.moveFirst();
		while(!recordset.eof()) {
			String field = recordset.getString(StringFormatEnum.adClipString, 1, ";", "", "");
			String[] fields = StringUtils.split(field, ";");

			// tw_Zablokowany "0" means not blocked, so only "0" maps to true (active).
			result.put(fields[0], fields[1].equals("0"));
		}
		closeRecordset(recordset);
		return result;
	}
	
	/**
	 * Downloads web shop only positions from Subiekt and returns it as
	 * boolean map (product id) -> (if product is marked to web shop)
	 */
	public synchronized Map<String, Boolean> getShopOnly() throws Exception {
		Map<String, Boolean> result = new HashMap<String, Boolean>();
		_Recordset recordset = getRecordset("SELECT tw_Id, tw_SklepInternet FROM tw__Towar");
		if(recordset.eof()) {
			return result;
		}
	
		recordset.moveFirst();
		while(!recordset.eof()) {
			String field = recordset.getString(StringFormatEnum.adClipString, 1, ";", "", "");
			String[] fields = StringUtils.split(field, ";");

			// Any value other than "0" counts as marked for the web shop.
			result.put(fields[0], !fields[1].equals("0"));
		}
		closeRecordset(recordset);
		return result;
	}
	
	/**
	 * Returns map (Tax name, Tax ID) of taxes configured in Subiekt.
	 * 
	 * @return Map of taxes. 
	 * @throws Exception Exception thrown, in case list couldn't be loaded.
	 */
	public synchronized Map<String, Integer> getTaxes() throws Exception {	
		Map<String, Integer> result = new HashMap<String, Integer>();
		_Recordset recordset = getRecordset("SELECT vat_Id, vat_Symbol FROM sl_StawkaVAT ORDER BY vat_Id ASC");
		
		if(recordset.eof()) {
			return result;
		}
		
		recordset.moveFirst();
		while(!recordset.eof()) {
			String field = recordset.getString(StringFormatEnum.adClipString, 1, ";", "", "");
			String[] fields = StringUtils.split(field, ";");
			Integer valueId = Integer.valueOf(fields[0]);
			
			// Keyed by symbol. If two rates share a symbol, the one read later (higher vat_Id,
			// given the ORDER BY) overwrites the earlier one.
			result.put(fields[1], valueId);
		}
		closeRecordset(recordset);
		return result;
	}
	
	/**
	 * Returns tax ID for provided name. Returned tax ID is taken from taxes configured in Subiekt;
	 * the one whose symbol is closest (Levenshtein distance) to the provided name is chosen.
	 * 
	 * Characters '%', '.', ',', '-' and spaces are removed from the name before comparing.
	 * 
	 * In case no name is provided or no tax matches, ID 1 is returned.
	 * 
	 * @param taxName Tax name to look up
	 * @return Tax ID in Subiekt or default one
	 * @throws Exception Thrown in case getting taxes from Subiekt fails.
	 */
	public synchronized Integer getTaxId(String taxName) throws Exception {
		// A null or empty name returns ID 1 without querying the database.
		if(taxName == null || taxName.isEmpty()) {
			return Integer.valueOf(1);
		}
		
		Map<String, Integer> taxes = getTaxes();
		
		// get numbers from tax name by removing unacceptable letters
		String taxNameNumbers = taxName.replace("%", "").replace(".", "").replace(",", "").replace("-", "").replace(" ", "");

		// Only a strictly smaller distance replaces the current pick, so on ties the first symbol
		// in HashMap iteration order wins. If there are no taxes, the result stays the default ID
		// 1.
		int minDistance = 999; // starting with big number to force replacement with Levenshtein result		
		Integer taxId = Integer.valueOf(1);
		for(String value : taxes.keySet()) {
			int distance = Levenshtein.distance(taxNameNumbers.toLowerCase(), value.toLowerCase());
			if(distance < minDistance) {
				minDistance = distance;				
				taxId = taxes.get(value);
			}
		}
		return taxId;	
	}
	
	/**
	 * Updates client's tax id (NIP).
	 */
	public synchronized void updateNip(Integer subiektClientId, String nip) throws Exception {
		try {
			getConnection().execute("UPDATE adr__Ewid "
							+ "SET adr_NIP = '" + StringEscapeUtils.escapeSql(nip) + "' "
							+ "WHERE adr_IdObiektu = " + subiektClientId + "AND adr_TypAdresu = 1", null, 0);
		} catch (Exception e) {
			throw e;
		}
	}	
		
	public void setOsoba(Integer subiektClientId, String firstName, String lastName, String consigneeName,
			String consigneeFullName) throws Exception {
		try {
			// Values are truncated before escapeSql, so the length limit applies to the value as
			// stored; escaped quotes are doubled only inside the SQL literal.
			consigneeName = StringUtils.truncate(consigneeName, 50);
			consigneeFullName = StringUtils.truncate(consigneeFullName, 255);	
			
			getConnection().execute("UPDATE kh__Kontrahent "
							+ "SET kh_Osoba = 1, "
							+ "kh_Imie = '" + StringEscapeUtils.escapeSql(StringUtils.truncate(firstName, 20)) + "', "
							+ "kh_Nazwisko = '" + StringEscapeUtils.escapeSql(StringUtils.truncate(lastName, 50)) + "' "
							+ "WHERE kh_Id = " + subiektClientId, null, 0);		
			
			// Only the address row of type 1 is changed here; updateDeliveryAddress writes the row
			// of type 11.
			getConnection().execute("UPDATE adr__Ewid "
						+ "SET adr__Ewid.adr_Nazwa = '" + StringEscapeUtils.escapeSql(consigneeName) + "', "
						+ "adr__Ewid.adr_NazwaPelna = '" + StringEscapeUtils.escapeSql(consigneeFullName) + "' "
						+ "WHERE adr__Ewid.adr_IdObiektu = " + subiektClientId + "AND adr__Ewid.adr_TypAdresu = 1", null, 0);			
			
			// The name is written both to the address row and to its adr_Historia entries, joined
			// on adr_Id = adrh_IdAdresu, so that both tables carry the same name.
			getConnection().execute("UPDATE adr_Historia "
					+ "SET adr_Historia.adrh_Nazwa = '" + StringEscapeUtils.escapeSql(consigneeName) + "', "
					+ "adr_Historia.adrh_NazwaPelna = '" + StringEscapeUtils.escapeSql(consigneeFullName) + "' "
					+ "FROM adr__Ewid "
					+ "JOIN adr_Historia ON (adr__Ewid.adr_Id = adr_Historia.adrh_IdAdresu) "
					+ "WHERE adr__Ewid.adr_IdObiektu = " + subiektClientId + "AND adr__Ewid.adr_TypAdresu = 1", null, 0);			
			
		} catch (Exception e) {
			throw e;
		}
	}	
	
	public synchronized void setFirma(Integer subiektClientId, String consigneeName, String consigneeFullName,
			String nip) throws Exception {
		try {
			consigneeName = StringUtils.truncate(consigneeName, 50);
			consigneeFullName = StringUtils.truncate(consigneeFullName, 255);		
			nip = StringUtils.truncate(nip, 18);

			// kh_Osoba = 0 is the counterpart of setOsoba, which sets it to 1 and also fills
			// kh_Imie and kh_Nazwisko.
			getConnection().execute("UPDATE kh__Kontrahent "
							+ "SET kh_Osoba = 0 "
							+ "WHERE kh_Id = " + subiektClientId, null, 0);
			
			getConnection().execute("UPDATE adr__Ewid "
						+ "SET adr__Ewid.adr_Nazwa = '" + StringEscapeUtils.escapeSql(consigneeName) + "', "
						+ "adr__Ewid.adr_NazwaPelna = '" + StringEscapeUtils.escapeSql(consigneeFullName) + "' "
						+ "WHERE adr__Ewid.adr_IdObiektu = " + subiektClientId + "AND adr__Ewid.adr_TypAdresu = 1", null, 0);
			
			getConnection().execute("UPDATE adr_Historia "
					+ "SET adr_Historia.adrh_Nazwa = '" + StringEscapeUtils.escapeSql(consigneeName) + "', "
					+ "adr_Historia.adrh_NazwaPelna = '" + StringEscapeUtils.escapeSql(consigneeFullName) + "', "
					+ "adr_Historia.adrh_NIP = '" + StringEscapeUtils.escapeSql(nip) + "' "
					+ "FROM adr__Ewid "
					+ "JOIN adr_Historia ON (adr__Ewid.adr_Id = adr_Historia.adrh_IdAdresu) "
					+ "WHERE adr__Ewid.adr_IdObiektu = " + subiektClientId + "AND adr__Ewid.adr_TypAdresu = 1", null, 0);	
			
		} catch (Exception e) {
			throw e;
		}
	}	
	
	public synchronized void updatePayment(Integer subiektClientId, String paymentName) throws Exception {
		try {			
			Double cash, transfer, card, credit;
			cash = 0.0;
			transfer = 0.0;		
			card = 0.0;
			credit = 0.0;

			// Exactly one share gets 100 and the rest stay 0, and kh_ProcPozostalo is 0, so the
			// four shares always add up to 100. paymentName must not be null, since equals is
			// called on it.
			if(paymentName.equals(SubiektManager.SUBIEKT_PAYMENTS[0]))
				cash = 100.0; // Gotowka
			else if(paymentName.equals(SubiektManager.SUBIEKT_PAYMENTS[1]))
				transfer = 100.0; // Przelew
			else if(paymentName.equals(SubiektManager.SUBIEKT_PAYMENTS[2]))
				card = 100.0; // Karta
			else if(paymentName.equals(SubiektManager.SUBIEKT_PAYMENTS[3]))
				credit = 100.0; // Kredyt
			else
				cash = 100.0; // other payments fall back to cash
			
			getConnection().execute("UPDATE kh__Kontrahent "
					+ "SET kh_ProcGotowka = " + cash + ", "
					+ "kh_ProcPrzelew = " + transfer + ", "
					+ "kh_ProcKarta = " + card + ", "
					+ "kh_ProcKredyt = " + credit + ", "
					+ "kh_ProcPozostalo = " + 0.0 + " "
					+ "WHERE kh_Id = " + subiektClientId, null, 0);			
			
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Returns symbol of provided producer.
	 *
	 */	
	public synchronized String getProducerName(Integer id) {
		// Returns the first column of the first matching row, or null when the client ID has no
		// row.
		_Recordset recordset = getRecordset("SELECT kh_Symbol FROM kh__Kontrahent WHERE kh_Id = " + StringEscapeUtils.escapeSql(String.valueOf(id)));
		if(!recordset.eof()) {
			recordset.moveFirst();
			String field = recordset.getString(StringFormatEnum.adClipString, 1, ";", "", "");
			String[] fields = StringUtils.split(field, ";");
		
			closeRecordset(recordset);
			return fields[0];
		}
		return null;
	}	
	
	public synchronized String getTaxSymbol(Integer id) {
		_Recordset recordset = getRecordset("SELECT vat_Symbol FROM sl_StawkaVAT WHERE vat_Id = " + StringEscapeUtils.escapeSql(String.valueOf(id)));
		if(!recordset.eof()) {
			recordset.moveFirst();
			String field = recordset.getString(StringFormatEnum.adClipString, 1, ";", "", "");
			String[] fields = StringUtils.split(field, ";");
		
			closeRecordset(recordset);
			return fields[0];
		}
		return null;
	}
	
	/**
	 * Returns product weight based on its Subiekt id.
	 *
	 */	
	public synchronized Double getProductWeight(Integer id) {
		_Recordset recordset = getRecordset("SELECT tw_Masa FROM tw__Towar WHERE tw_Id = " + StringEscapeUtils.escapeSql(String.valueOf(id)));
		if(!recordset.eof()) {
			recordset.moveFirst();
			String field = recordset.getString(StringFormatEnum.adClipString, 1, ";", "", "");
			String[] fields = StringUtils.split(field, ";");
		
			closeRecordset(recordset);
			// A NULL weight comes back as an empty string and is returned as 0.0, as is a missing
			// product.
			if(fields[0].isEmpty()) {
				return 0.0;
			} else {
				return PriceUtils.parseFloat(fields[0]);
			}
		}
		return 0.0;
	}
	
	public synchronized List<Integer> getImagesIdsForProduct(Integer subiektProductId) throws Exception {
		List<Integer> result = new LinkedList<Integer>();
		
		/* sort it by main image first, so main image is always first one loaded */
		_Recordset recordset = getRecordset("SELECT zd_Id FROM tw_ZdjecieTw WHERE zd_IdTowar = " + StringEscapeUtils.escapeSql(String.valueOf(subiektProductId)) + " ORDER BY ABS(zd_Glowne) DESC");		
		if(!recordset.eof()) {		
			recordset.moveFirst();
			while(!recordset.eof()) {
				String field = recordset.getString(StringFormatEnum.adClipString, 1, ";", "", "");
				String[] fields = StringUtils.split(field, ";");
				result.add(Integer.valueOf(fields[0]));
			}
			closeRecordset(recordset);
		}
		return result;
	}
	
	/**
	 * Returns list of IDs of main images (usually only one is returned, but in theory more than one).
	 * NOTE: this will not return ID of "not main image", but main ones only, to revert this result, copy code from getImagesIdsForProduct() 
	 */
	public synchronized List<Integer> getMainImagesIdsForProduct(Integer subiektProductId) throws Exception {
		List<Integer> result = new LinkedList<Integer>();	
		_Recordset recordset = getRecordset("SELECT zd_Id FROM tw_ZdjecieTw WHERE zd_IdTowar = " + StringEscapeUtils.escapeSql(String.valueOf(subiektProductId)) + " AND zd_Glowne != 0");		
		// A client-side cursor knows its record count up front, so this is equivalent to the eof
		// check used elsewhere.
		if(recordset.recordCount() > 0) {		
			recordset.moveFirst();
			while(!recordset.eof()) {				
				String field = recordset.getString(StringFormatEnum.adClipString, 1, ";", "", "");
				String[] fields = StringUtils.split(field, ";");
				result.add(Integer.valueOf(fields[0]));
			}
			closeRecordset(recordset);
		}
		return result;
	}
	
	/**
	 * Loads image content from Subiekt database in chunks using ADO connection.
	 * 
	 * @param id Image ID in Subiekt's table.
	 * @return Array of bytes of image content.
	 * @throws Exception Thrown if image fetching fails.
	 */
	private synchronized byte[] getImage(Integer id) throws Exception {
		// The first query only reads the byte length, which sizes both the result array and the
		// progress bar. A zero-length image skips the loop and returns an empty array.
		_Recordset recordset = getRecordset("SELECT DATALENGTH(zd_Zdjecie) FROM tw_ZdjecieTw WHERE zd_Id = " + id);		
		Integer imageSize = (Integer)(((Object[])recordset.getRows(1, 0, 0))[0]);
		closeRecordset(recordset);
		
		registry.getSecondaryProgress().reset();		
		registry.getSecondaryProgress().setMax(imageSize);
		
		byte[] result = new byte[imageSize];
		long offset = 0;
		int bytesToRead = 1600;
		while(offset < imageSize) {
			// Shrinks only the last chunk, so that BINARY(n) matches the remaining length. For
			// 4000 bytes the chunk sizes are 1600, 1600 and 800.
			if((imageSize - offset) < bytesToRead) {
				bytesToRead = (int)(imageSize - offset);
			}
			registry.getSecondaryProgress().incCurrent(bytesToRead);
			// Each chunk comes back as a hex string of exactly bytesToRead bytes. SUBSTRING is
			// 1-based, hence offset+1. For a 4000-byte image the reads cover bytes 1-1600,
			// 1601-3200 and 3201-4000.
			recordset = getRecordset("SELECT master.dbo.fn_varbintohexstr(CONVERT(BINARY(" + bytesToRead + ")"
				+ ", SUBSTRING(zd_Zdjecie, " + (offset+1) + ", " + bytesToRead + "))) FROM tw_ZdjecieTw WHERE zd_Id = " + id);			
			String rows = (String)(((Object[])recordset.getRows(1, 0, 0))[0]);
			closeRecordset(recordset);
			
			byte[] bytes = StringUtils.hexStringToByteArray(rows);
			// Copies the decoded chunk into place; the target index runs from offset to offset +
			// bytes.length - 1.
			for(int i = (int) offset; i < (bytes.length + offset); i++) {
				result[i] = bytes[i - (int)offset];				
			}
			offset += bytesToRead;
		}
		return result;
	}
	
	/**
	 * Returns all images for specified product.
	 * If direct MSSQL connection isn't available, images are loaded through ADO connection
	 * (method getImage()), which is slower.
	 */
	public synchronized List<SubiektImage> getImagesForProduct(Integer subiektProductId) throws Exception {
		List<SubiektImage> result = new LinkedList<SubiektImage>();
		for(Integer imageId : getImagesIdsForProduct(subiektProductId)) {
			byte[] content = null;
			if(db != null) {
				// Direct JDBC path with a bound parameter; it is used whenever the constructor
				// managed to connect.
				content = db.selectByteArray("SELECT zd_Zdjecie FROM tw_ZdjecieTw WHERE zd_Id = ?", new Object[] { imageId });
			} else {
				content = getImage(imageId);
			}
			
			SubiektImage image = new SubiektImage();
			image.setId(imageId);
			image.setContent(content);
			result.add(image);
		}
		return result;
	}
	
	/**
	 * Returns only main images for specified product.
	 * If direct MSSQL connection isn't available, images are loaded through ADO connection
	 * (method getImage()), which is slower.
	 */
	public synchronized List<SubiektImage> getMainImagesForProduct(Integer subiektProductId) throws Exception {
		List<SubiektImage> result = new LinkedList<SubiektImage>();
		for(Integer imageId : getMainImagesIdsForProduct(subiektProductId)) {
			byte[] content = null;
			if(db != null) {
				content = db.selectByteArray("SELECT zd_Zdjecie FROM tw_ZdjecieTw WHERE zd_Id = ?", new Object[] { imageId });
			} else {
				content = getImage(imageId);
			}
			
			SubiektImage image = new SubiektImage();
			image.setId(imageId);
			image.setContent(content);
			result.add(image);
		}
		return result;
	}	
	
	public synchronized Map<String, Integer> getCuntries() throws Exception {
		Map<String, Integer> result = new HashMap<String, Integer>();
		_Recordset recordset = getRecordset("SELECT pa_Id, pa_Nazwa FROM sl_Panstwo ORDER BY pa_Id ASC");
		
		if(recordset.eof()) {
			return result;
		}
		
		recordset.moveFirst();
		while(!recordset.eof()) {
			String field = recordset.getString(StringFormatEnum.adClipString, 1, ";", "", "");
			String[] fields = StringUtils.split(field, ";");
			Integer valueId = Integer.valueOf(fields[0]);
			
			result.put(fields[1], valueId);
		}
		closeRecordset(recordset);
		return result;
	}
	
	public synchronized Object getCountryId(String country) throws Exception {
		Map<String, Integer> cuntries = getCuntries();
		for(String cuntry : cuntries.keySet()) {
			// Matches the whole name, ignoring case. When nothing matches, the Subiekt "none"
			// dictionary value is returned, which is why the return type is Object. country must
			// not be null.
			if(cuntry.toLowerCase().equals(country.toLowerCase())) {
				return cuntries.get(cuntry);
			}
		}
		return SlownikEnum.gtaBrak;
	}
	
	public synchronized Map<Integer, String> getCurrencies() throws Exception {
		Map<Integer, String> result = new HashMap<Integer, String>();
		_Recordset recordset = getRecordset("SELECT wl_Id, wl_Symbol FROM sl_Waluta ORDER BY wl_Id ASC");
		
		if(recordset.eof()) {
			return result;
		}
		
		recordset.moveFirst();
		while(!recordset.eof()) {
			String field = recordset.getString(StringFormatEnum.adClipString, 1, ";", "", "");
			String[] fields = StringUtils.split(field, ";");
			
			result.put(Integer.valueOf(fields[0]), fields[1]);
		}
		closeRecordset(recordset);
		return result;
	}
	
	public synchronized void fixVat() throws Exception {		
		// Rewrites every rate whose value, cast to DECIMAL, is 22 into a 23% rate with symbol
		// "23". Running it again changes nothing, since no 22 remains.
		getConnection().execute("UPDATE sl_StawkaVAT SET vat_Nazwa = 'Podstawowy podatek VAT 23%', vat_Stawka = 23,"
						+ "vat_Symbol = '23' WHERE CAST (vat_Stawka as DECIMAL) = 22", null ,0);
	}
	
	/**
	 * Updates client's delivery address with data from order address.
	 */
	public synchronized void updateDeliveryAddress(Integer subiektClientId, OrderAddress address) throws Exception {
		try {			
			String firstName = (String) address.get("firstname");
			String lastName = (String) address.get("lastname");
			
			String consigneeName = "", consignerFullName = "";
			
			// Without a company, both names are "first last". With one, the short name is the
			// company and the full name is "company, first last"; for example "X", "A", "B" gives
			// "X, A B". "company" must not be null.
			if(((String)address.get("company")).isEmpty()) {
				consigneeName = StringUtils.truncate(firstName + " " + lastName, 50);
				consignerFullName = StringUtils.truncate(firstName + " " + lastName, 255);				
			} else {
				consigneeName = StringUtils.truncate((String)address.get("company"), 50);
				consignerFullName = StringUtils.truncate(address.get("company") + ", " + firstName + " " + lastName, 255);
			}

			// These repeat the truncation above and never change the values again.
			consigneeName = StringUtils.truncate(consigneeName, 50);
			consignerFullName = StringUtils.truncate(consignerFullName, 255);
			
			String consigneePhone = StringUtils.truncate((String)address.get("phone"), 35);
			// street1 and street2 are combined by AddressUtils.getStreet, then cut to 60
			// characters; phone, postcode, city and tax ID are cut to 35, 8, 40 and 18.
			String consigneeStreet = StringUtils.truncate(AddressUtils.getStreet((String)address.get("street1"), (String)address.get("street2")), 60);
			String consigneePostcode = (String)address.get("postcode");
			String consigneeCity = StringUtils.truncate((String)address.get("city"), 40);
			String consigneeTaxId = (String)address.get("tax_id");
			
			// Updates the delivery address row (type 11) and clears its region, then mirrors the
			// same values into adr_Historia.
			getConnection().execute("UPDATE adr__Ewid "
							+ "SET adr_Nazwa = '" + StringEscapeUtils.escapeSql(consigneeName) + "', "
							+ "adr_NazwaPelna = '" + StringEscapeUtils.escapeSql(consignerFullName) + "', "
							+ "adr_Telefon = '" + StringEscapeUtils.escapeSql(consigneePhone) + "', "
							+ "adr_Ulica = '" + StringEscapeUtils.escapeSql(consigneeStreet) + "', "
							+ "adr_Kod = '" + StringEscapeUtils.escapeSql(StringUtils.truncate(consigneePostcode, 8)) + "', "
							+ "adr_Miejscowosc = '" + StringEscapeUtils.escapeSql(consigneeCity) + "', "							
							+ "adr_Nip = '" + StringEscapeUtils.escapeSql(StringUtils.truncate(consigneeTaxId, 18)) + "', "		
							+ "adr_IdWojewodztwo = NULL "
							+ "WHERE adr_IdObiektu = " + subiektClientId + " AND adr_TypAdresu = 11", null ,0);	
			
			getConnection().execute("UPDATE adr_Historia "
							+ "SET adr_Historia.adrh_Nazwa = '" + StringEscapeUtils.escapeSql(consigneeName) + "', "							
							+ "adr_Historia.adrh_NazwaPelna = '" + StringEscapeUtils.escapeSql(consignerFullName) + "', "
							+ "adr_Historia.adrh_Telefon = '" + StringEscapeUtils.escapeSql(consigneePhone) + "', "
							+ "adr_Historia.adrh_Ulica = '" + StringEscapeUtils.escapeSql(consigneeStreet) + "', "
							+ "adr_Historia.adrh_Kod = '" + StringEscapeUtils.escapeSql(StringUtils.truncate(consigneePostcode, 8)) + "', "
							+ "adr_Historia.adrh_Miejscowosc = '" + StringEscapeUtils.escapeSql(consigneeCity) + "', "							
							+ "adr_Historia.adrh_Nip = '" + StringEscapeUtils.escapeSql(StringUtils.truncate(consigneeTaxId, 18)) + "', "		
							+ "adr_Historia.adrh_IdWojewodztwo = NULL "
							+ "FROM adr__Ewid "
							+ "JOIN adr_Historia ON (adr__Ewid.adr_Id = adr_Historia.adrh_IdAdresu) "
							+ "WHERE adr__Ewid.adr_IdObiektu = " + subiektClientId + "AND adr__Ewid.adr_TypAdresu = 11", null ,0);	
			
			// A failure to set the delivery-address flag is swallowed, and printed only when debug
			// logging is on, so the address changes above still count as done.
			try {
				getConnection().execute("UPDATE kh__Kontrahent SET kh_AdresDostawy = 1 WHERE kh_Id = " + subiektClientId, null, 0);
			} catch (Exception e) {
				if(log.isDebugEnabled()) e.printStackTrace();
			}
			
		} catch (Exception e) {
			throw e;
		}
	}
	
	public synchronized boolean orderExists(Integer orderId) {
		// The order ID is compared as text with the original document number. The result is true
		// only when a matching row has a non-empty value.
		_Recordset recordset = getRecordset("SELECT dok_NrPelnyOryg FROM dok__Dokument WHERE dok_NrPelnyOryg = '" + orderId + "'");
		if(!recordset.eof()) {
			recordset.moveFirst();
			String field = recordset.getString(StringFormatEnum.adClipString, 1, ";", "", "");
			String[] fields = StringUtils.split(field, ";");
		
			closeRecordset(recordset);
			if(fields[0].isEmpty()) {
				return false;
			} else {
				return true;
			}		
		}
		return false;
	}

	public synchronized String getClientSymbolByEmail(String email) {
		// When several clients share the e-mail, the first returned row's symbol is used; with
		// none, the result is null.
		_Recordset recordset = getRecordset("SELECT kh_Symbol FROM kh__Kontrahent WHERE kh_EMail = '" + StringEscapeUtils.escapeSql(email) + "'");
		if(!recordset.eof()) {
			recordset.moveFirst();
			String field = recordset.getString(StringFormatEnum.adClipString, 1, ":@:", "", "");			
			String[] fields = StringUtils.split(field, ":@:");
		
			closeRecordset(recordset);
			return fields[0];
		}
		return null;
	}

	public synchronized Map<Integer, String> getCustommersGroups() throws Exception {
		Map<Integer, String> result = new HashMap<Integer, String>();
		_Recordset recordset = getRecordset("SELECT grk_Id, grk_Nazwa FROM sl_GrupaKh ORDER BY grk_Id ASC");
		if(recordset.eof()) {
			return result;
		}
	
		recordset.moveFirst();
		while(!recordset.eof()) {
			// Group names are free text, so the ":@:" separator is used instead of ";".
			String field = recordset.getString(StringFormatEnum.adClipString, 1, ":@:", "", "");
			String[] fields = StringUtils.split(field, ":@:");
			
			result.put(Integer.valueOf(fields[0]), fields[1]);
		}
		closeRecordset(recordset);
		return result;
	}
	
}
