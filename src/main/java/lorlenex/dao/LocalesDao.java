/*
 * Stores and reads locale rows in the locales table, each mapped to a Locale whose map keys are
 * the column names. Inserts bind columns in a fixed order, updates go through the update helper
 * inherited from SystemDao keyed on locale_id, and the query methods wrap SQLException in
 * DbException. The default locale is the one with the lowest sort_order.
 */
package lorlenex.dao;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;

import lorlenex.database.DerbyDatabase;
import lorlenex.database.Result;
import lorlenex.exceptions.DbException;
import lorlenex.models.vo.Locale;
import lorlenex.utils.LogFactory;

public class LocalesDao extends SystemDao {

	private static Log log  = LogFactory.getLogger( LocalesDao.class);
	
	public static final String SQL_INSERT_LOCALE = "INSERT INTO locales (locale_id, active, locale, sort_order, currency_id) VALUES(?, ?, ?, ?, ?)";

	/**
	 * Has no ORDER BY, so getLocales returns rows in whatever order the database yields.
	 */
	public static final String SQL_GET_LOCALES = "SELECT locale_id, active, locale, sort_order, currency_id FROM locales ";

	public static final String SQL_GET_LOCALE_IDS = "SELECT locale_id FROM locales";

	public static final String SQL_GET_LOCALES_COUNT = "SELECT count(*) as cnt FROM locales";

	/**
	 * Only the first row is used, which makes the lowest sort_order the default.
	 */
	public static final String SQL_GET_DEFAULT_LOCALE_ID = "SELECT locale_id FROM locales ORDER BY sort_order ASC";

	public static final String SQL_DELETE_FROM_LOCALES = "DELETE FROM locales WHERE locale_id = ?";

	public LocalesDao(DerbyDatabase db) {
		super(db);
	}

	public void addLocale(Locale l)throws DbException {
		
		// Values are taken in the same order as the column list of SQL_INSERT_LOCALE.
		Object[] parameters = new Object[] {
				l.get("locale_id"),
				l.get("active"),
				l.get("locale"),
				l.get("sort_order"),
				l.get("currency_id")
		};

		try {
			db.update(SQL_INSERT_LOCALE, parameters);
		} catch (SQLException ex) {
			throw new DbException(ex);
		}
	}

	public void updateLocale(Locale l)throws DbException {
		// Delegates to the inherited update with the locale map, table name and locale_id as key
		// column.
		update(l.getLocale(), "locales", "locale_id");			
	}

	/**
	 * Returns an empty list when the table has no rows.
	 */
	public List<Locale> getLocales() throws DbException {
		try {
			List<Locale> list = new LinkedList<Locale>();
			Result result = db.query(SQL_GET_LOCALES, null);				
			for (int index = 0; index < result.getRowCount(); index++) {				
				Map<String, String> row = result.getRow(index);
				Locale l = new Locale();
				l.setMap(row);
				list.add(l);
			}
			return list;
		} catch (SQLException ex) {
			throw new DbException(ex);
		}					
	}

	public int getLocalesCount() throws DbException {
		try {
			// count(*) always yields one row, so row 0 is safe to read here.
			Result result = db.query(SQL_GET_LOCALES_COUNT, null);
			Map<String, String> row = result.getRow(0);
			return Integer.valueOf(row.get("cnt"));
		} catch (SQLException ex) {
			throw new DbException(ex);
		}		
	}

	/**
	 * Returns null on an empty table; with locale 7 at sort_order 3 and locale 4 at sort_order 1,
	 * it returns 4.
	 */
	public Integer getDefaultLocaleId()throws DbException {
		try {
			Result result = db.query(SQL_GET_DEFAULT_LOCALE_ID, null);
			if (result.getRowCount() == 0) {
				return null;
			}
			Map<String, String> row = result.getRow(0);
			return Integer.valueOf(row.get("locale_id"));
		} catch (SQLException ex) {
			throw new DbException(ex);
		}				
	}

}
