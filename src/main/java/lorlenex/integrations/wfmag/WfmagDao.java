/*
 * Reads and writes the tables of one SQL Server business database through a single MSSQLDatabase
 * connection kept in db. connect opens that connection and switches it to the chosen database; the
 * instance methods then run queries and updates on it, and disconnect closes it. Read methods turn
 * Result rows into maps or lists keyed by article, warehouse, price-level, company or user id.
 * Write methods insert clients, products and prices, and build orders through the procedures
 * RM_DodajZamowienie, RM_DodajPozycjeZamowienia and RM_ZatwierdzZamowienie. db.commit and
 * db.rollback are called only from commit and rollback, so the caller decides when a unit of work
 * ends.
 */
package lorlenex.integrations.wfmag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;

import lorlenex.database.MSSQLDatabase;
import lorlenex.database.Result;
import lorlenex.utils.LogFactory;
import lorlenex.utils.PriceUtils;
import lorlenex.utils.Validator;

public class WfmagDao {

	/**
	 * Used only to gate debug output and stack traces in commit and rollback.
	 */
	private static Log log = LogFactory.getLogger(WfmagDao.class);

	/**
	 * Null until connect succeeds, and set back to null when connect fails; the other instance
	 * methods dereference it, so they need a successful connect first.
	 */
	protected MSSQLDatabase db = null;

	/**
	 * Lists every database on the server; getDatabases filters the system ones out of the result.
	 */
	private static final String SQL_GET_DATABASES = "SELECT name FROM master..sysdatabases ";
	/**
	 * The ? is replaced textually by connect with String.replace, not bound as a parameter,
	 * because the database name is part of the statement itself.
	 */
	public static final String SQL_USE_DATABASE = "USE ?";

	/**
	 * host is passed before server to MSSQLDatabase.connect. Any failure, including one from the
	 * USE statement, clears db and is rethrown wrapped in a checked Exception.
	 */
	public void connect(String server, String host, String user, String password, String database, boolean use_windows_auth) throws Exception
	{
		try
		{
			db = new MSSQLDatabase();
			db.connect(host, server, user, password, use_windows_auth);

			// Makes the chosen database current for this session, so the unqualified table names
			// in every later query resolve inside it.
			db.update(SQL_USE_DATABASE.replace("?", database));
		}
		catch (Exception e)
		{
			// A failed connect leaves the dao with no connection in the field, the same state as
			// before the call.
			db = null;

			throw new Exception(e);
		}
	}

	/**
	 * Opens a separate throwaway connection and closes it again; returning normally means the
	 * credentials worked, and a failure surfaces as the exception from connect. No database is
	 * selected and db is untouched.
	 */
	public static void testConnection(String server, String host, String user, String password, boolean use_windows_auth) throws Exception
	{
		MSSQLDatabase db = new MSSQLDatabase();
		db.connect(host, server, user, password, use_windows_auth);
		db.disconnect();
	}

	/**
	 * Calls close on the shared connection; if connect never succeeded, db is null and this throws
	 * a NullPointerException.
	 */
	public void disconnect()
	{
		db.close();
	}

	/**
	 * A failed commit is rethrown unchecked so the caller is told; the stack trace is printed only
	 * when debug logging is on.
	 */
	public void commit()
	{
		if (log.isDebugEnabled())
		{
			log.debug("COMMIT");
		}

		try
		{
			db.commit();
		}
		catch (Exception e)
		{
			if (log.isDebugEnabled())
			{
				e.printStackTrace();
			}
			throw new RuntimeException(e);
		}
	}

	/**
	 * Unlike commit, a failing rollback is swallowed. The method always returns normally, and the
	 * stack trace is printed only when debug logging is on.
	 */
	public void rollback()
	{
		if (log.isDebugEnabled())
		{
			log.debug("ROLLBACK");
		}

		try
		{
			db.rollback();
		}
		catch (Exception e)
		{
			if (log.isDebugEnabled())
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Uses its own connection, not db, so it can run before connect. Names come back in the order
	 * the server returns them, minus the four system databases.
	 */
	public static List<String> getDatabases(String server, String host, String user, String password, boolean use_windows_auth) throws Exception
	{
		List<String> databases = new ArrayList<String>(); 

		MSSQLDatabase db = new MSSQLDatabase();
		db.connect(host, server, user, password, use_windows_auth);

		Result rs = db.query(SQL_GET_DATABASES);
		for (int i = 0; i < rs.getRowCount(); i++)
		{
			String database_name = rs.getRow(i).get("name");
			// skip the system databases
			if (database_name.equals("master") || database_name.equals("tempdb") || 
				database_name.equals("model") || database_name.equals("msdb")) continue;

			databases.add(database_name);
		}

		db.disconnect();

		return databases;
	}

	/**
	 * Maps each article id, as the string the Result row holds, to its indeks_katalogowy. The join
	 * limits the rows to articles whose warehouse belongs to company_id. If an id appeared twice,
	 * the later row would overwrite the earlier one in the HashMap.
	 */
	public synchronized Map<String, String> getSymbolsKat(Integer company_id) throws Exception {
		Map<String, String> product_cache = new HashMap<String, String>();

		String SQL_GET_PRODUCT_KAT = "SELECT id_artykulu, indeks_katalogowy FROM artykul JOIN magazyn ON (artykul.id_magazynu = magazyn.id_magazynu) WHERE magazyn.id_firmy = ? ";

		Result rs = db.query(SQL_GET_PRODUCT_KAT, new Object[] { company_id });

		for (int i = 0; i < rs.getRowCount(); i++)
		{
			product_cache.put(rs.getRow(i).get("id_artykulu"), rs.getRow(i).get("indeks_katalogowy"));
		}

		return product_cache;
	}

	/**
	 * Same lookup as getSymbolsKat, but the value is indeks_handlowy, the trade index.
	 */
	public synchronized Map<String, String> getSymbolsHan(Integer company_id) throws Exception {
		Map<String, String> product_cache = new HashMap<String, String>();

		String SQL_GET_PRODUCT_HAN = "SELECT id_artykulu, indeks_handlowy FROM artykul JOIN magazyn ON (artykul.id_magazynu = magazyn.id_magazynu) WHERE magazyn.id_firmy = ? ";

		Result rs = db.query(SQL_GET_PRODUCT_HAN, new Object[] { company_id });

		for (int i = 0; i < rs.getRowCount(); i++)
		{
			product_cache.put(rs.getRow(i).get("id_artykulu"), rs.getRow(i).get("indeks_handlowy"));
		}

		return product_cache;
	}

	/**
	 * Same shape as the symbol maps: article id string to article name, limited to warehouses of
	 * the company.
	 */
	public synchronized Map<String, String> getNames(Integer company_id) throws Exception {
		Map<String, String> product_cache = new HashMap<String, String>();

		String SQL_GET_PRODUCT_NAMES = "SELECT id_artykulu, artykul.nazwa FROM artykul JOIN magazyn ON (artykul.id_magazynu = magazyn.id_magazynu) WHERE magazyn.id_firmy = ? ";

		Result rs = db.query(SQL_GET_PRODUCT_NAMES, new Object[] { company_id });

		for (int i = 0; i < rs.getRowCount(); i++)
		{
			product_cache.put(rs.getRow(i).get("id_artykulu"), rs.getRow(i).get("nazwa"));
		}

		return product_cache;
	}

	/**
	 * Article id string to opis, for all warehouses of the company.
	 */
	public synchronized Map<String, String> getDescriptions(Integer company_id) throws Exception {
		Map<String, String> product_cache = new HashMap<String, String>();

		String SQL_GET_PRODUCT_DESCRIPTIONS = "SELECT id_artykulu, artykul.opis FROM artykul JOIN magazyn ON (artykul.id_magazynu = magazyn.id_magazynu) WHERE magazyn.id_firmy = ? ";

		Result rs = db.query(SQL_GET_PRODUCT_DESCRIPTIONS, new Object[] { company_id });

		for (int i = 0; i < rs.getRowCount(); i++)
		{
			product_cache.put(rs.getRow(i).get("id_artykulu"), rs.getRow(i).get("opis"));
		}

		return product_cache;
	}

	/**
	 * Covers one price level only. Each article's cena_brutto text is parsed with
	 * PriceUtils.parseFloat into a Double, and the net price is not read.
	 */
	public synchronized Map<String, Double> getPrices(Integer id_ceny) throws Exception
	{
		Map<String, Double> prices = new HashMap<String, Double>();

		String SQL_GET_PRODUCT_PRICE = "SELECT id_artykulu, cena_brutto FROM cena_artykulu WHERE id_ceny = ?";

		Result rs = db.query(SQL_GET_PRODUCT_PRICE, new Object[] { id_ceny });

		for (int i = 0; i < rs.getRowCount(); i++)
		{
			prices.put(rs.getRow(i).get("id_artykulu"), PriceUtils.parseFloat(rs.getRow(i).get("cena_brutto")));
		}

		return prices;
	}

	/**
	 * Stock for a single warehouse: article id string to stan parsed as a Double.
	 */
	public synchronized Map<String, Double> getStocks(Integer id_magazynu) throws Exception
	{
		Map<String, Double> stocks = new HashMap<String, Double>();

		String SQL_GET_PRODUCT_STOCKS = "SELECT id_artykulu, stan FROM artykul WHERE id_magazynu = ?";

		Result rs = db.query(SQL_GET_PRODUCT_STOCKS, new Object[] { id_magazynu });

		for (int i = 0; i < rs.getRowCount(); i++)
		{
			stocks.put(rs.getRow(i).get("id_artykulu"), PriceUtils.parseFloat(rs.getRow(i).get("stan")));
		}

		return stocks;
	}

	/**
	 * Reads the same artykul rows as getStocks, but takes the zarezerwowano column.
	 */
	public synchronized Map<String, Double> getReservations(Integer id_magazynu) throws Exception
	{
		Map<String, Double> reservations = new HashMap<String, Double>();

		String SQL_GET_PRODUCT_RESERVATIONS = "SELECT id_artykulu, zarezerwowano FROM artykul WHERE id_magazynu = ?";

		Result rs = db.query(SQL_GET_PRODUCT_RESERVATIONS, new Object[] { id_magazynu });

		for (int i = 0; i < rs.getRowCount(); i++)
		{
			reservations.put(rs.getRow(i).get("id_artykulu"), PriceUtils.parseFloat(rs.getRow(i).get("zarezerwowano")));
		}

		return reservations;
	}

	/**
	 * Sums each article's stock across the listed warehouses. For example, article "7" with 3.0 in
	 * warehouse 1 and 2.0 in warehouse 4 gives 5.0. An empty list gives an empty map, and articles
	 * found in only one warehouse keep that warehouse's value.
	 */
	public synchronized Map<String, Double> getStocks(List<Integer> ids_magazynow) throws Exception
	{
		Map<String, Double> stocks = new HashMap<String, Double>();

		for (Integer id_magazynu : ids_magazynow)
		{
			Map<String, Double> tmp_stocks = this.getStocks(id_magazynu);
			for (String key : tmp_stocks.keySet())
			{
				if (stocks.containsKey(key))
				{
					stocks.put(key, stocks.get(key) + tmp_stocks.get(key));
				}
				else
				{
					stocks.put(key, tmp_stocks.get(key));
				}
			}
		}

		return stocks;
	}

	/**
	 * Available quantity: stock minus reservation in each warehouse, summed across warehouses. For
	 * example, stan 10 with 4 reserved in one warehouse and stan 5 with 0 reserved in another
	 * gives 6 + 5 = 11.0.
	 */
	public synchronized Map<String, Double> getStocksWithReservations(List<Integer> ids_magazynow) throws Exception
	{
		Map<String, Double> stocks = new HashMap<String, Double>();

		for (Integer id_magazynu : ids_magazynow)
		{
			Map<String, Double> tmp_stocks = this.getStocks(id_magazynu);
			// Both maps read the same artykul rows for this warehouse, so each stock key has a
			// matching reservation entry to subtract.
			Map<String, Double> reservations = this.getReservations(id_magazynu);

			for (String key : tmp_stocks.keySet())
			{
				if (stocks.containsKey(key))
				{
					stocks.put(key, stocks.get(key) + (tmp_stocks.get(key) - reservations.get(key)));
				}
				else
				{
					stocks.put(key, tmp_stocks.get(key) - reservations.get(key));
				}
			}
		}

		return stocks;
	}

	/**
	 * True when any zamowienie row of the company carries this client order number; the number is
	 * bound as text for the comparison.
	 */
	public synchronized boolean isOrderAdded(Integer client_order_id, Integer company_id) throws Exception
	{
		boolean is_added = false;

		String SQL_IS_ORDER_ADDED = "SELECT id_zamowienia FROM zamowienie WHERE nr_zamowienia_klienta = ? AND id_firmy = ?";
		Result rs = db.query(SQL_IS_ORDER_ADDED, new Object[] { String.valueOf(client_order_id), company_id });
		is_added = rs.getRowCount() > 0;

		return is_added;
	}

	/**
	 * The server converts the text to a datetime and then to an integer day count, so accepted
	 * date formats are whatever SQL Server's conversion accepts. Each call costs one query.
	 */
	private Integer dateToInteger(String date) throws Exception
	{
		// Only the first row is read; the single-expression SELECT returns exactly one row.
		Result rs = db.query("SELECT convert(integer, convert(datetime, ?)) as d", new Object[] {date});
		// For example, a day number of 45000 from the server becomes 81163 after the offset below.
		Integer i = Integer.valueOf(rs.getRow(0).get("d"));
		// shift the SQL Server day number to the day number used by the application
		return i + 36163;
	}

	/**
	 * Creates the order header through RM_DodajZamowienie, then writes the client order number and
	 * reads back the order id. The returned id is the newest zamowienie row for that client, and
	 * only that row gets the client order number.
	 */
	public synchronized Integer addOrderHeader(Integer client_order_id, Integer company_id, Integer client_id, Integer stock_id, String date, Integer physical_or_legal_id) throws Exception
	{
		String SQL_ADD_ORDER_HEADER = "EXEC RM_DodajZamowienie ?, ?, ?, ?, ?, ?, ?, ?";
		// Eight positional procedure arguments. The date is converted by an extra query while this
		// array is built, before the procedure runs.
		db.update	(SQL_ADD_ORDER_HEADER, 
					new Object[] { company_id, // Id firmy
									client_id, // Id kontrahenta
									stock_id, // Id magazynu
									1,
									this.dateToInteger(date), // Data wystawienia 
									physical_or_legal_id,
									0,
									"Brutto",
								  });
		
		// Picks the highest order id of this client, which is taken to be the header the procedure
		// just created.
		String SQL_GET_ORDER_ID = "SELECT MAX(id_zamowienia) as id_zamowienia FROM zamowienie WHERE id_kontrahenta = ?";

		Result rs = db.query(SQL_GET_ORDER_ID, new Object[] { client_id });


		Integer id = Integer.valueOf(rs.getRow(0).get("id_zamowienia"));

		String SQL_UPDATE_ORDER_HEADER = "UPDATE zamowienie SET nr_zamowienia_klienta = ? WHERE id_zamowienia = ?";
		
		// The client order number is bound as an Integer here, while isOrderAdded matches this
		// same column against its text form.
		db.update(SQL_UPDATE_ORDER_HEADER, new Object[] { client_order_id, id });

		return id;
	}
	
	/**
	 * Computes one more than the highest kontrahent id, and 1 when the table is empty. For
	 * example, a highest id of 41 gives 42. Nothing is written here; addClient takes the value as
	 * client_id.
	 */
	public synchronized Integer getNextClientId() throws Exception 
	{
		String SQL_GET_NEXT_CLIENT = "SELECT MAX(id_kontrahenta) + 1 as id FROM kontrahent";

		Integer next_client_id = 1;

		Result rs = db.query(SQL_GET_NEXT_CLIENT);
		if (rs.getRowCount() > 0)
		{
			Object o = rs.getRow(0).get("id");
			// MAX over an empty table yields NULL, so the default of 1 is kept in that case.
			if (o != null)
			{
				next_client_id = Integer.valueOf(rs.getRow(0).get("id"));
			}
		}

		return next_client_id;
	}
	
	/**
	 * Same rule as getNextClientId, applied to artykul: the highest id_artykulu plus one, or 1 for
	 * an empty table.
	 */
	public synchronized Integer getNextProductId() throws Exception {
		String SQL_GET_NEXT_PRODUCT = "SELECT MAX(id_artykulu) + 1 as id FROM artykul";

		Integer next_product_id = 1;

		Result rs = db.query(SQL_GET_NEXT_PRODUCT);
		if (rs.getRowCount() > 0)
		{
			Object o = rs.getRow(0).get("id");
			if (o != null)
			{
				next_product_id= Integer.valueOf(rs.getRow(0).get("id"));
			}
		}

		return next_product_id;
	}
	
	public synchronized void addClient(	Integer client_id,
										Integer id_grupy,
										Integer company_id,
										Integer klasyfikacja_kontrahenta_id,
										String nazwa,
										String sym_kraju,
										String wojewodztwo,
										String nazwa_pelna,
										String nip,
										Integer platnik_vat, 
										String forma_platnosci,
										String kod_pocztowy,
										String miejscowosc,
										String ulica_lokal,
										String kto_wpisal,
										String adres_email,
										String pesel) throws Exception {
		
		// Twenty-six columns, matched one-to-one by position with the array below, so adding a
		// column means adding a value at the same position.
		final String SQL_ADD_CLIENT =  "INSERT INTO kontrahent (id_kontrahenta,id_grupy,id_firmy,id_klasyfikacji,nazwa,sym_kraju,id_platnika,wojewodztwo,nazwa_pelna,odbiorca,dostawca,nip,platnik_vat,forma_platnosci,uwagi,kod_pocztowy,miejscowosc,ulica_lokal,flaga_stanu,nipl,kto_wpisal,kto_poprawil,adres_email,kontrahentUE,klucz,pesel) "+
										"VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		// A PESEL that fails Validator.isValidPesel is stored as NULL instead of being rejected,
		// so a client is still added without one.
		Long pesel_long = null;
		if (Validator.isValidPesel(pesel))
		{
			pesel_long = Long.valueOf(pesel);
		}

		// client_id is written both as the client id and as id_platnika, so the client is its own
		// payer. odbiorca is 1 and dostawca is 0, nip fills both nip and nipl, and uwagi and
		// kto_poprawil are empty strings.
		db.update(SQL_ADD_CLIENT, new Object[] { client_id,
												id_grupy,
												company_id,
												klasyfikacja_kontrahenta_id,
												nazwa,
												sym_kraju,
												client_id,
												wojewodztwo,
												nazwa_pelna,
												1,
												0,
												nip,
												platnik_vat,
												forma_platnosci,
												"",
												kod_pocztowy,
												miejscowosc,
												ulica_lokal,
												0,
												nip,
												kto_wpisal,
												"",
												adres_email,
												0,
												"Sprzeda\u017c",
												pesel_long								
		});
	}

	/**
	 * Writes only the _kor address columns, leaving the main address from addClient as it was. The
	 * row is matched by both client and company id.
	 */
	public synchronized void updateDeliveryAddress(Integer client_id, Integer company_id, String countryCode, String postalCode, String city, String street, String voivodeship) throws Exception
	{
		String SQL_UPDATE_DELIVERY_ADDRESS = "UPDATE kontrahent SET sym_kraju_kor = ?, kod_pocztowy_kor = ?, miejscowosc_kor = ?, ulica_lokal_kor = ?, wojewodztwo_kor = ? WHERE id_kontrahenta = ? AND id_firmy = ?";
		
		db.update(SQL_UPDATE_DELIVERY_ADDRESS, new Object[] {countryCode, postalCode, city, street, voivodeship, client_id, company_id });
	}

	/**
	 * Approves an order created by addOrderHeader by sending a batch of T-SQL text. The batch
	 * declares variables, looks up the ZO document type of the company, lets the numbering
	 * procedure fill the variables through OUTPUT, and passes them to RM_ZatwierdzZamowienie.
	 * Later statements read variables set by earlier ones, so their order in the array matters.
	 */
	public synchronized void acceptOrder(Integer company_id, Integer id_typu, Integer order_id, Integer stock_id, String order_date, String deliver_date, Integer id_ceny, Integer id_uzytkownika) throws Exception
	{
		final String SQL_PREPARE_ORDER = "DECLARE @format_num VARCHAR(50)";
		final String SQL_PREPARE_PERIOD = "DECLARE @okresnumeracji TINYINT";
		final String SQL_PREPARE_PARAM_1 = "DECLARE @parametr1 TINYINT";
		final String SQL_PREPARE_PARAM_2 = "DECLARE @parametr2 TINYINT";

		final String SQL_PREPARE_TYPE = "DECLARE @id_typu INT;";
		// company_id is concatenated into the SQL text, like every value in this batch, because
		// the batch statements take no bound parameters.
		final String SQL_CREATE_TYPE = "SET @id_typu = (SELECT id_typu FROM typ_dokumentu_magazynowego WHERE sygnatura = 'ZO' AND id_firmy = " + company_id + ")";	

		// The same value is passed both to the numbering procedure and to the accept procedure.
		final int ID_ZAMOWIENIE_WLASNE = 2;
		// Passes both the looked-up @id_typu and the caller's id_typu. The four OUTPUT variables
		// come back filled for SQL_ACCEPT_ORDER.
		final String SQL_GET_NUMERATION = "EXEC JL_PobierzFormatNumeracji_Server " + company_id + ", " + ID_ZAMOWIENIE_WLASNE + ", @id_typu, " + id_typu + "," +
										  " @format_num OUTPUT, @okresnumeracji OUTPUT, @parametr1 OUTPUT, @parametr2 OUTPUT";

		// positional arguments of the stored procedure; the numbering variables come from SQL_GET_NUMERATION
		final String SQL_ACCEPT_ORDER = "EXEC RM_ZatwierdzZamowienie " + 
						order_id + ", " +
						"" + stock_id + ", " +
						"" + ID_ZAMOWIENIE_WLASNE + ", " +
						"" + "'<auto> '" + ", " +
						"" + "@format_num" + ", " +
						"" + "@okresnumeracji" + ", " +
						"" + "@parametr1" + ", " +
						"" + "@parametr2" + ", " +
						"" + 0 + ", " +
						"" + company_id + ", " +
						"" + id_typu + ", " +
						"" + this.dateToInteger(order_date) + ", " +
						"" + this.dateToInteger(deliver_date) + ", " +
						"" + 0 + ", " +
						"" + 2 + ", " +
						"" + 1 + ", " +
						"" + id_ceny + ", " +
						"" + 1 + ", " +
						"" + id_uzytkownika + ", " +
						"" + 1 + ", " +
						"" + this.dateToInteger(order_date) + ", " +
						"'" + "'" + ", " +
						"" + 0 + ", " +
						"" + 1 + ", " +
						"" + 0 + ", " +
						"" + 0 + ", " +
						"" + 0 + ", " +
						"'" + "'" + ", " +
						"" + 0 + " ";
						
		// The dateToInteger queries have already run while the text was built. order_date is
		// converted twice, for two separate positions in the argument list.
		db.updateBatch(	new String[] {	SQL_PREPARE_ORDER, 
										SQL_PREPARE_PERIOD, 
										SQL_PREPARE_PARAM_1,
										SQL_PREPARE_PARAM_2,
										SQL_PREPARE_TYPE,
										SQL_CREATE_TYPE, 
										SQL_GET_NUMERATION, 
										SQL_ACCEPT_ORDER});
	}

	/**
	 * Adds one line to an existing order through the procedure's 20 positional arguments. netto
	 * and gross are both passed as given, and neither is derived from the other here. kind and
	 * discount_percentage go straight through to the procedure.
	 */
	public synchronized void addOrderProduct(Integer order_id, Integer product_id, String unit_abbrev, Double quantity, Double netto, Double gross, String kind, Double discount_percentage) throws Exception
	{
		final String SQL_ADD_ORDER_PRODUCT = 
					  "EXEC RM_DodajPozycjeZamowienia ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " + 
													 "?, ?, ?, ?, ?, ?, ?, ?, ?, ?"; 
			 
		db.update(SQL_ADD_ORDER_PRODUCT, 
					 	new Object[] { 0,
										order_id, // ID_zamówienia
										product_id, // ID_artykułu
										unit_abbrev, // skrót jednostki
										quantity, // ilość
										0,
										0,
										0,
										netto, // cena netto
										gross, // cena brutto
										0,
										0,
										1,
										kind,
										discount_percentage, // rabat
										"",
										2,
										0,
										0,
										0
								 });
	}

	/**
	 * Returns the id of the first article with this catalogue index in any warehouse of the
	 * company, or null when none match. With several matches, which row comes first is up to the
	 * server, since there is no ORDER BY.
	 */
	public synchronized Integer getProductIdByCodeKat(String product_code, Integer company_id) throws Exception
	{
		Integer product_id = null;
		String SQL_GET_PRODUCT_ID = "SELECT id_artykulu FROM artykul  JOIN magazyn ON (artykul.id_magazynu = magazyn.id_magazynu) WHERE magazyn.id_firmy = ? AND indeks_katalogowy = ?";

		Result rs = db.query(SQL_GET_PRODUCT_ID, new Object[] { company_id, product_code });

		if (rs.getRowCount() > 0)
		{
			product_id = Integer.valueOf(rs.getRow(0).get("id_artykulu"));
		}

		return product_id;
	}

	/**
	 * Same lookup as getProductIdByCodeKat, matching indeks_handlowy instead.
	 */
	public synchronized Integer getProductIdByCodeHan(String product_code, Integer company_id) throws Exception
	{
		Integer product_id = null;
		String SQL_GET_PRODUCT_ID = "SELECT id_artykulu FROM artykul  JOIN magazyn ON (artykul.id_magazynu = magazyn.id_magazynu) WHERE magazyn.id_firmy = ? AND indeks_handlowy = ?";

		Result rs = db.query(SQL_GET_PRODUCT_ID, new Object[] { company_id, product_code });

		if (rs.getRowCount() > 0)
		{
			product_id = Integer.valueOf(rs.getRow(0).get("id_artykulu"));
		}

		return product_id;
	}

	/**
	 * Inserts 18 columns in positional order. The single vat value fills both the purchase and the
	 * sales VAT columns, id_artykulu is repeated as id_artykulu_prod, nazwa is repeated as
	 * nazwa_intrastat, and semafor is written as NULL.
	 */
	public synchronized void addProduct(Integer id_artykulu, Integer id_magazynu, Integer id_kategorii, Integer id_jednostki, Integer id_ceny_dom, String vat, String nazwa, String nazwa2, Double stan, Double zarezerwowano, String indeks_kat, String indeks_han, String rodzaj, Integer id_kategorii_tree) throws Exception
	{
		final String SQL_ADD_PRODUCT = "INSERT INTO artykul (id_artykulu,id_magazynu,id_kategorii,id_jednostki,id_ceny_dom,vat_zakupu,vat_sprzedazy,nazwa,nazwa2,stan,zarezerwowano,indeks_katalogowy,indeks_handlowy,rodzaj,id_artykulu_prod,nazwa_intrastat,id_kategorii_tree,semafor)" +
				   "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

		db.update(SQL_ADD_PRODUCT, new Object[] { id_artykulu,
												  id_magazynu,
												  id_kategorii,
												  id_jednostki,
												  id_ceny_dom,
												  vat, // vat_zakupu
												  vat, // vat_sprzedazy
												  nazwa,
												  nazwa2,
												  stan,
												  zarezerwowano,
												  indeks_kat,
												  indeks_han,
												  rodzaj,
												  id_artykulu, // id_artykulu_prod
												  nazwa, // nazwa_intrastat
												  id_kategorii_tree,
												  null // semafor
										});
	}

	/**
	 * Plain insert of net and gross price for one article and level. Unlike updateStockAndPrice,
	 * it does not look for an existing row first.
	 */
	public synchronized void addPrice(Integer id_artykulu, Integer id_ceny, Double cena_netto, Double cena_brutto) throws Exception
	{
		final String SQL_ADD_PRODUCT_PRICE = "INSERT INTO cena_artykulu (id_artykulu,id_ceny,cena_netto,cena_brutto)" +
				   							 "VALUES (?, ?, ?, ?)";

		db.update(SQL_ADD_PRODUCT_PRICE, new Object[] {id_artykulu, id_ceny, cena_netto, cena_brutto});		
	}

	/**
	 * Returns the unit id for an abbreviation within the company, or null when there is none.
	 */
	public synchronized Integer getUnitId(String skrot, Integer company_id) throws Exception
	{
		Integer id_jednostki = null;
		String SQL_GET_UNIT = "SELECT id_jednostki FROM jednostka WHERE skrot = ? AND id_firmy = ?";

		Result rs = db.query(SQL_GET_UNIT, new Object[] { skrot, company_id });

		if (rs.getRowCount() > 0)
		{
			id_jednostki = Integer.valueOf(rs.getRow(0).get("id_jednostki"));
		}

		return id_jednostki;
	}

	/**
	 * The one argument is matched against both the rate column and the code column, so either form
	 * finds the row. The first match's code is returned, or null when there is no match.
	 */
	public synchronized String getTaxCode(String tax) throws Exception
	{
		String kod_vat = null;
		String SQL_GET_TAX_CODE = "SELECT kod_vat FROM stawka_vat WHERE stawka = ? OR kod_vat = ?";

		Result rs = db.query(SQL_GET_TAX_CODE, new Object[] {tax, tax});

		if (rs.getRowCount() > 0)
		{
			kod_vat = rs.getRow(0).get("kod_vat");
		}

		return kod_vat;
	}

	/**
	 * Exact name match within the company. With several clients of the same name, the first row
	 * returned wins, and null means no match.
	 */
	public synchronized Integer getClientByName(String nazwa, Integer company_id) throws Exception
	{
		Integer id_kontrahenta = null;
		String SQL_GET_CLIENT = "SELECT id_kontrahenta FROM kontrahent WHERE nazwa = ? AND id_firmy = ?";

		Result rs = db.query(SQL_GET_CLIENT, new Object[] { nazwa, company_id });

		if (rs.getRowCount() > 0)
		{
			id_kontrahenta = Integer.valueOf(rs.getRow(0).get("id_kontrahenta"));
		}

		return id_kontrahenta;
	}

	/**
	 * Returns an empty list when the warehouse has no articles; the row-count check only skips the
	 * loop.
	 */
	public synchronized List<Integer> getProductsIds(Integer id_magazynu) throws Exception
	{
		List<Integer> ids = new LinkedList<Integer>();
		String SQL_GET_PRODUCT = "SELECT id_artykulu FROM artykul WHERE id_magazynu = ?";

		Result rs = db.query(SQL_GET_PRODUCT, new Object[] { id_magazynu });

		if (rs.getRowCount() > 0)
		{
			for (int i = 0; i < rs.getRowCount(); i++)
			{
				ids.add(Integer.valueOf(rs.getRow(i).get("id_artykulu")));
			}
		}

		return ids;
	}

	/**
	 * Concatenates the ids warehouse by warehouse in list order. An id appears twice only if two
	 * warehouses both return it.
	 */
	public synchronized List<Integer> getProductsIds(List<Integer> ids_magazynow) throws Exception 
	{
		List<Integer> products_ids = new LinkedList<Integer>();
		for (Integer id_magazynu : ids_magazynow)
		{
			List<Integer> wfmag_products_ids = this.getProductsIds(id_magazynu);
			products_ids.addAll(wfmag_products_ids);
		}
		return products_ids;
	}

	/**
	 * LEFT JOINs keep an article that has no unit or category, with the jednostka and category
	 * aliases then empty in the row map. Returns null when no article has this id.
	 */
	public synchronized WfmagProduct getProduct(Integer product_id) throws Exception {
		WfmagProduct product = null;
		String SQL_GET_PRODUCT = "SELECT artykul.*, jednostka.skrot as jednostka, kategoria_artykulu.nazwa as kategoria_nazwa, kategoria_artykulu_tree.nazwa as kategoria_tree_nazwa, kategoria_artykulu_tree.kod_tree as kod_tree FROM artykul LEFT JOIN jednostka ON (jednostka.id_jednostki = artykul.id_jednostki) LEFT JOIN kategoria_artykulu ON (kategoria_artykulu.id_kategorii = artykul.id_kategorii) LEFT JOIN kategoria_artykulu_tree ON (kategoria_artykulu_tree.id_kategorii_tree = artykul.id_kategorii_tree) WHERE artykul.id_artykulu = ?";

		Result rs = db.query(SQL_GET_PRODUCT, new Object[] { product_id });

		if (rs.getRowCount() > 0)
		{
			product = new WfmagProduct();
			product.setMap(rs.getRow(0));
		}

		return product;
	}

	/**
	 * One query fetches the blob ids, then one more query per image fetches its bytes. For
	 * example, three images cost four queries. With no images, an empty list is returned.
	 */
	public synchronized List<WfmagImage> getImagesForProduct(String indeks_kat) throws Exception {
		List<WfmagImage> images = new LinkedList<WfmagImage>();

		String SQL_GET_IMAGES_ID = "SELECT id_bloba FROM artykul_blob WHERE indeks_katalogowy = ?";

		Result rs = db.query(SQL_GET_IMAGES_ID, new Object[] { indeks_kat });

		for (int i = 0; i < rs.getRowCount(); i++)
		{
			Integer id_zdjecia = Integer.valueOf(rs.getRow(i).get("id_bloba"));

			String SQL_GET_IMAGE = "SELECT zdjecie FROM artykul_blob WHERE id_bloba = ?";
			byte[] content = db.selectByteArray(SQL_GET_IMAGE, new Object[] { id_zdjecia });

			WfmagImage image = new WfmagImage();
			image.setId(id_zdjecia);
			image.setContent(content);

			images.add(image);
		}

		return images;
	}

	/**
	 * Same two-step fetch as getImagesForProduct, limited to rows flagged domyslne = 1.
	 */
	public synchronized List<WfmagImage> getMainImagesForProduct(String indeks_kat) throws Exception {
		List<WfmagImage> images = new LinkedList<WfmagImage>();

		String SQL_GET_IMAGES_ID = "SELECT id_bloba FROM artykul_blob WHERE indeks_katalogowy = ? AND domyslne = 1";

		Result rs = db.query(SQL_GET_IMAGES_ID, new Object[] { indeks_kat });

		for (int i = 0; i < rs.getRowCount(); i++)
		{
			Integer id_zdjecia = Integer.valueOf(rs.getRow(i).get("id_bloba"));

			String SQL_GET_IMAGE = "SELECT zdjecie FROM artykul_blob WHERE id_bloba = ?";
			byte[] content = db.selectByteArray(SQL_GET_IMAGE, new Object[] { id_zdjecia });

			WfmagImage image = new WfmagImage();
			image.setId(id_zdjecia);
			image.setContent(content);

			images.add(image);
		}

		return images;
	}

	/**
	 * Warehouse id to warehouse name for one company.
	 */
	public synchronized Map<Integer, String> getStocksNames(Integer company_id) throws Exception
	{
		Map<Integer, String> warehouses = new HashMap<Integer, String>();

		String SQL_GET_WAREHOUSES = "SELECT id_magazynu, nazwa FROM magazyn WHERE id_firmy = ?";

		Result rs = db.query(SQL_GET_WAREHOUSES, new Object[] { company_id });

		for (int i = 0; i < rs.getRowCount(); i++)
		{
			warehouses.put(	Integer.valueOf(rs.getRow(i).get("id_magazynu")), 
							rs.getRow(i).get("nazwa"));
		}

		return warehouses;
	}

	/**
	 * Price-level id to name for one company; these ids are the id_ceny values used by getPrices
	 * and addPrice.
	 */
	public synchronized Map<Integer, String> getPriceLevels(Integer company_id) throws Exception
	{
		Map<Integer, String> price_levels = new HashMap<Integer, String>();

		String SQL_GET_PRICE_LEVELS = "SELECT id_ceny, nazwa FROM cena WHERE id_firmy = ?";

		Result rs = db.query(SQL_GET_PRICE_LEVELS, new Object[] { company_id });

		for (int i = 0; i < rs.getRowCount(); i++)
		{
			price_levels.put(	Integer.valueOf(rs.getRow(i).get("id_ceny")), 
								rs.getRow(i).get("nazwa"));
		}

		return price_levels;
	}

	/**
	 * Both code and name are trimmed before being stored, so a padded code such as "01 " becomes
	 * the key "01".
	 */
	public synchronized Map<String, String> getCategoriesTree(Integer company_id) throws Exception
	{
		Map<String, String> categories_tree = new HashMap<String, String>();

		String SQL_GET_CATEGORIES = "SELECT kod_tree, nazwa FROM kategoria_artykulu_tree WHERE id_firmy = ?";

		Result rs = db.query(SQL_GET_CATEGORIES, new Object[] { company_id });

		for (int i = 0; i < rs.getRowCount(); i++)
		{
			String code = rs.getRow(i).get("kod_tree");
			String nazwa = rs.getRow(i).get("nazwa");

			categories_tree.put(code.trim(), nazwa.trim());
		}

		return categories_tree;
	}

	/**
	 * No company filter: every firma row in the database is returned.
	 */
	public synchronized Map<Integer, String> getCompaniesNames() throws Exception
	{
		Map<Integer, String> companies = new HashMap<Integer, String>();

		String SQL_GET_COMPANIES = "SELECT id_firmy, nazwa FROM firma";

		Result rs = db.query(SQL_GET_COMPANIES);

		for (int i = 0; i < rs.getRowCount(); i++)
		{
			companies.put(	Integer.valueOf(rs.getRow(i).get("id_firmy")), 
							rs.getRow(i).get("nazwa"));
		}

		return companies;
	}

	/**
	 * All users, not limited to a company; the keys are the id_uzytkownika values that acceptOrder
	 * takes.
	 */
	public synchronized Map<Integer, String> getUsersNames() throws Exception
	{
		Map<Integer, String> users = new HashMap<Integer, String>();

		String SQL_GET_USERS = "SELECT id_uzytkownika, nazwa FROM uzytkownik";

		Result rs = db.query(SQL_GET_USERS);

		for (int i = 0; i < rs.getRowCount(); i++)
		{
			users.put(	Integer.valueOf(rs.getRow(i).get("id_uzytkownika")), 
						rs.getRow(i).get("nazwa"));
		}

		return users;
	}

	/**
	 * Client classification id to name for one company.
	 */
	public synchronized Map<Integer, String> getClientClasses(Integer company_id) throws Exception
	{
		Map<Integer, String> classes = new HashMap<Integer, String>();

		String SQL_GET_CLIENT_CLASSES = "SELECT id_klasyfikacji, nazwa FROM klasyfikacja_kontrahenta WHERE id_firmy = ?";

		Result rs = db.query(SQL_GET_CLIENT_CLASSES, new Object[] { company_id });

		for (int i = 0; i < rs.getRowCount(); i++)
		{
			classes.put(Integer.valueOf(rs.getRow(i).get("id_klasyfikacji")),
				rs.getRow(i).get("nazwa"));
		}

		return classes;
	}

	/**
	 * Client group id to name for one company, read from grupa_kontrahenta.
	 */
	public synchronized Map<Integer, String> getClientPriceGroupsNames(Integer company_id) throws Exception
	{
		Map<Integer, String> names = new HashMap<Integer, String>();

		String SQL_GET_GROUPS = "SELECT id_grupy, nazwa FROM grupa_kontrahenta WHERE id_firmy = ?";
		Result rs = db.query(SQL_GET_GROUPS, new Object[] { company_id });

		for (int i = 0; i < rs.getRowCount(); i++)
		{
			names.put(Integer.valueOf(rs.getRow(i).get("id_grupy")),
				rs.getRow(i).get("nazwa"));
		}

		return names;
	}

	/**
	 * Replaces the whole uwagi text of the order rather than appending to it.
	 */
	public synchronized void updateNotes(Integer order_id, String notes) throws Exception {
		String SQL_UPDATE_ORDER = "UPDATE zamowienie SET uwagi = ? WHERE id_zamowienia = ?";
		
		db.update(SQL_UPDATE_ORDER, new Object[] { notes, order_id });
	}

	/**
	 * Category id to name, for categories attached to warehouses of the company.
	 */
	public synchronized Map<Integer, String> getCategoriesNames(Integer company_id) throws Exception {
		Map<Integer, String> kategorie = new HashMap<Integer, String>();

		String SQL_GET_CATEGORES = "SELECT id_kategorii, kategoria_artykulu.nazwa FROM kategoria_artykulu JOIN magazyn ON (kategoria_artykulu.id_magazynu = magazyn.id_magazynu) WHERE id_firmy = ?";

		Result rs = db.query(SQL_GET_CATEGORES, new Object[] { company_id });
		for (int i = 0; i < rs.getRowCount(); i++)
		{
			kategorie.put(Integer.valueOf(rs.getRow(i).get("id_kategorii")), 
						rs.getRow(i).get("nazwa"));
		}

		return kategorie;
	}

	/**
	 * Not synchronized, unlike the other writers. It updates the price row when one already exists
	 * for the article and level, and inserts a new one otherwise.
	 */
	public void updateStockAndPrice(Integer id_artykulu, Integer id_ceny, float price, int stock) throws Exception
	{
		String SQL_GET_PRICE = "SELECT id_artykulu FROM cena_artykulu WHERE id_artykulu = ? AND id_ceny = ?";
		// Only the existence of a row matters here; the selected value itself is not read.
		Result rs = db.query(SQL_GET_PRICE, new Object[] { id_artykulu, id_ceny });
		if (rs.getRowCount() > 0)
		{
			String SQL_UPDATE_PRICE = "UPDATE cena_artykulu SET cena_brutto = ? WHERE id_artykulu = ? AND id_ceny = ?";
			// price is bound as a float into cena_brutto, and the net price column is left as it
			// was.
			db.update(SQL_UPDATE_PRICE, new Object[] { price, id_artykulu, id_ceny });
		}
		else
		{
			// The insert sets only three columns, so cena_netto gets whatever the table gives an
			// omitted column.
			String SQL_ADD_PRICE = "INSERT INTO cena_artykulu (id_artykulu, cena_brutto, id_ceny) VALUES(?, ?, ?)";
			db.update(SQL_ADD_PRICE, new Object[] { id_artykulu, price, id_ceny });
		}
		
		// Runs in both branches, after the price write, and sets the article's stock to the given
		// whole number.
		String SQL_UPDATE_STOCK = "UPDATE artykul SET stan = ? WHERE id_artykulu = ?";
		db.update(SQL_UPDATE_STOCK, new Object[] { stock, id_artykulu });
	}
}
