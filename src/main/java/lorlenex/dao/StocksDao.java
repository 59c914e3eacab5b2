/*
 * Stores and reads product stock variants and their options in the products_stock, options,
 * options_values, translation and options_stock_values tables. Each method binds values, taken
 * from a map-backed value object or from plain ids, to one of the SQL constants below and runs it
 * through the inherited db handle. Every SQLException is rethrown wrapped in a DbException. Query
 * results come back as string maps from Result rows, which are copied into ProductStock or
 * OptionValue objects or parsed into Integers. Option data is written and removed one table at a
 * time, one method per table, so callers decide the order of the calls.
 */
package lorlenex.dao;

import java.sql.SQLException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;

import lorlenex.database.DerbyDatabase;
import lorlenex.database.Result;
import lorlenex.exceptions.DbException;
import lorlenex.models.vo.Option;
import lorlenex.models.vo.OptionStockValue;
import lorlenex.models.vo.OptionValue;
import lorlenex.models.vo.ProductStock;
import lorlenex.utils.LogFactory;
import lorlenex.utils.StringUtils;

/**
 * Data access for stocks and options; the update helper used by updateStock and updateOption comes
 * from SystemDao.
 */
public class StocksDao extends SystemDao {
	private static Log log = LogFactory.getLogger(StocksDao.class);
	
	/**
	 * Has eighteen placeholders in column order; addStock fills them positionally, so a column
	 * added here needs a matching entry at the same position in its params array.
	 */
	public static final String SQL_INSERT_STOCK = 
		"" +
		"INSERT INTO products_stock " +
		"(stock_id, product_id, availability_id, delivery_id, gfx_id, " +
		"extended, price, price_type, weight, weight_type, stock, stock_initial, " +
		"warn_level, sold, active, is_default, modified, deleted) VALUES" +
		"(?, ?, ?, ?, ?, " +
		"?, ?, ?, ?, ?, ?, ?, " +
		"?, ?, ?, ?, ?, ?)";
	
	public static final String SQL_INSERT_OPTION = "INSERT INTO options (option_id) VALUES(?)";
	public static final String SQL_INSERT_OPTION_TRANSLATION = "INSERT INTO options_translations (translation_id, option_id, lang_id, name) VALUES(?, ?, ?, ?)";
	public static final String SQL_INSERT_OPTION_VALUE = "INSERT INTO options_values (ovalue_id, option_id) VALUES(?, ?)";
	public static final String SQL_INSERT_OPTION_VALUE_TRANSLATION = "INSERT INTO options_values_translations (translation_id, ovalue_id, lang_id, value) VALUES(?, ?, ?, ?)";
	public static final String SQL_GET_STOCK_IDS = "SELECT stock_id FROM products_stock WHERE product_id = ? ORDER BY stock_id ASC";
	
	/**
	 * stock_relative is stock_initial minus stock; for example stock_initial 10 and stock 7 give
	 * 3.
	 */
	public static final String SQL_GET_STOCK =
		"" +
		"SELECT stock_id,product_id,availability_id,delivery_id,gfx_id,extended,price," +
		"price_type,weight,weight_type,stock,stock_initial,(stock_initial - stock) as stock_relative,warn_level,sold," +
		"active,is_default,modified,deleted FROM " +
		"products_stock WHERE stock_id = ?";
	
	/**
	 * A narrower column set than SQL_GET_STOCK; here stock_relative is stock minus stock_initial,
	 * so stock_initial 10 and stock 7 give -3.
	 */
	public static final String SQL_GET_STOCK_FOR_API =
		"" +
		"SELECT price,price_type,weight,weight_type,availability_id,delivery_id,stock," +
		"warn_level,(stock - stock_initial) as stock_relative," +
		"active FROM " +
		"products_stock WHERE stock_id = ?";
	
	public static final String SQL_UPDATE_STOCK =
		"UPDATE products_stock SET {SETS} WHERE stock_id = ?";
	
	public static final String SQL_GET_STOCKS_COUNT = "SELECT count(*) as cnt FROM products_stock";
	public static final String SQL_GET_OPTIONS_COUNT = "SELECT count(*) as cnt FROM options";
	public static final String SQL_TRUNCATE_TABLE_PRODUCTS_STOCK = "DELETE FROM products_stock";
	public static final String SQL_DELETE_FROM_PRODUCTS_STOCK = "DELETE FROM products_stock WHERE stock_id = ?";
	public static final String SQL_DELETE_FROM_OPTIONS_STOCK_VALUES = "DELETE FROM options_stock_values WHERE stock_id = ?";
	/**
	 * Links one option value to one stock; these rows are what SQL_GET_OPTION_NAMES_AND_VALUES
	 * joins from.
	 */
	public static final String SQL_INSERT_OPTION_STOCK_VALUE = "INSERT INTO options_stock_values (option_id, ovalue_id, stock_id) VALUES(?, ?, ?)";
	
	/**
	 * The first placeholder is the language for option names, the second the language for values,
	 * the third the stock. Inner joins drop any link whose option or value has no translation in
	 * the given language.
	 */
	public static final String SQL_GET_OPTION_NAMES_AND_VALUES = 
		"SELECT options_translations.name as option_name, options_values_translations.value as option_value FROM " +
		"options_stock_values JOIN options_translations " +
		"ON (options_translations.option_id = options_stock_values.option_id AND options_translations.lang_id = ?) " +
		"JOIN options_values_translations " +
		"ON (options_values_translations.ovalue_id = options_stock_values.ovalue_id AND options_values_translations.lang_id = ?) " +
		"WHERE options_stock_values.stock_id = ?";
	
	/**
	 * Finds whether any option linked to the stock has a translation in the requested language;
	 * the language is bound before the stock id.
	 */
	public static final String SQL_GET_OPTION_TRANSLATION_ID =
		"SELECT options_translations.lang_id FROM " +
		"options_stock_values JOIN options_translations " +
		"ON (options_stock_values.option_id = options_translations.option_id AND options_translations.lang_id = ?) " +
		"WHERE options_stock_values.stock_id = ? ";
	
	/**
	 * Same lookup with no language filter, used as the fallback when the requested language has no
	 * rows.
	 */
	public static final String SQL_GET_OPTION_TRANSLATION_ID_ANY =
		"SELECT options_translations.lang_id FROM " +
		"options_stock_values JOIN options_translations " +
		"ON (options_stock_values.option_id = options_translations.option_id) " +
		"WHERE options_stock_values.stock_id = ? ";
		
	public static final String SQL_REMOVE_OPTION_TRANSLATIONS = "DELETE FROM options_translations WHERE option_id = ?";
	public static final String SQL_REMOVE_OPTION_VALUES = "DELETE FROM options_values WHERE option_id = ?";
	public static final String SQL_REMOVE_OPTION_STOCK_VALUES = "DELETE FROM options_stock_values WHERE option_id = ?";
	public static final String SQL_GET_OPTION_VALUES_IDS = "SELECT ovalue_id FROM options_values WHERE option_id = ?";
	public static final String SQL_REMOVE_OPTION_VALUE_TRANSLATIONS = "DELETE FROM options_values_translations WHERE ovalue_id = ?";
	
	public static final String SQL_GET_MODIFIED_STOCKS = "SELECT modified FROM products_stock WHERE stock_id = ?";
	public static final String SQL_GET_DELETED_STOCKS = "SELECT deleted FROM products_stock WHERE stock_id = ?";
	/**
	 * Marks a stock deleted without removing the row; isStockDeleted reads this flag back.
	 */
	public static final String SQL_SET_STOCK_DELETED = "UPDATE products_stock SET deleted = '1' WHERE stock_id = ?";
	public static final String SQL_GET_PORODUCT_ID_OF_STOCK = "SELECT product_id FROM products_stock WHERE stock_id = ?";
		
	public StocksDao(DerbyDatabase db) {
		super(db);
	}
	
	/**
	 * Binds the "stock" value twice, once to stock and once to stock_initial, so a new row starts
	 * with both equal and a stock_relative of 0.
	 */
	public void addStock(ProductStock stock) throws DbException {
		Object[] params = {
			stock.get("stock_id"),
			stock.get("product_id"),
			stock.get("availability_id"),
			stock.get("delivery_id"),
			stock.get("gfx_id"),
			stock.get("extended"),
			stock.get("price"),
			stock.get("price_type"),
			stock.get("weight"),
			stock.get("weight_type"),
			stock.get("stock"),
			stock.get("stock"),
			stock.get("warn_level"),
			stock.get("sold"),
			stock.get("active"),
			stock.get("is_default"),
			stock.get("modified"),
			stock.get("deleted")
		};
		
		try {
			db.update(SQL_INSERT_STOCK, params);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	/**
	 * Inserts only the id row; names are stored separately through addOptionTranslation.
	 */
	public void addOption(Option option) throws DbException {
		Object[] params = {
			option.get("option_id")
		};
						
		try {
			db.update(SQL_INSERT_OPTION, params);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	/**
	 * One call per language; translation_id, option_id, lang_id and name all come from the same
	 * Option map.
	 */
	public void addOptionTranslation(Option option) throws DbException {
		Object[] params = {
			option.get("translation_id"),
			option.get("option_id"),
			option.get("lang_id"),
			option.get("name"),
		};
		
		try {
			db.update(SQL_INSERT_OPTION_TRANSLATION, params);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	/**
	 * Attaches a value id to its parent option; its text in each language goes in through
	 * addOptionValueTranslation.
	 */
	public void addOptionValue(OptionValue value) throws DbException {
		Object[] params = {
			value.get("ovalue_id"),
			value.get("option_id")
		};
		
		try {
			db.update(SQL_INSERT_OPTION_VALUE, params);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	public void addOptionValueTranslation(OptionValue value) throws DbException {
		Object[] params = {
			value.get("translation_id"),
			value.get("ovalue_id"),
			value.get("lang_id"),
			value.get("value")
		};
		
		try {
			db.update(SQL_INSERT_OPTION_VALUE_TRANSLATION, params);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	/**
	 * Ids come back in ascending order, as the query sorts them; a product with no stocks gives an
	 * empty list.
	 */
	public List<Integer> getStockIds(Integer productId) throws DbException {
		List<Integer> ids = new LinkedList<Integer>();
		
		try {
			Object[] params = {
				productId
			};
			
			Result result = db.query(SQL_GET_STOCK_IDS, params);
			
			for(int i = 0;i < result.getRowCount();i++) {
				ids.add(Integer.valueOf(result.getRow(i).get("stock_id")));
			}
			
			return ids;
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	/**
	 * Returns null when no row matches the id; otherwise the ProductStock holds the raw string
	 * row, including the computed stock_relative.
	 */
	public ProductStock getStock(Integer stockId) throws DbException {		
		try {
			Object[] params = {
				stockId
			};
			
			Result result = db.query(SQL_GET_STOCK, params);
			if(result.getRowCount() <= 0) {
				return null;
			}
			
			Map<String, String> row = result.getRow(0);
			
			ProductStock stock = new ProductStock();
			stock.setMap(row);
			
			return stock;
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	/**
	 * Same lookup as getStock but with the API column set and the opposite sign for
	 * stock_relative.
	 */
	public ProductStock getStockForApi(Integer stockId) throws DbException {		
		try {
			Object[] params = {
				stockId
			};
			
			Result result = db.query(SQL_GET_STOCK_FOR_API, params);
			if(result.getRowCount() <= 0) {
				return null;
			}
			
			Map<String, String> row = result.getRow(0);
			
			ProductStock stock = new ProductStock();
			stock.setMap(row);
			
			return stock;
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	/**
	 * Delegates to the inherited update, passing the stock's field map, the table name and
	 * stock_id as the key column.
	 */
	public void updateStock(ProductStock stock) throws DbException {
		update(stock.getProductStock(), "products_stock", "stock_id");
	}
	
	/**
	 * Reads row 0 with no row-count check; this is sound because count(*) always returns exactly
	 * one row.
	 */
	public int getStocksCount() throws DbException {
		try {
			Result result = db.query(SQL_GET_STOCKS_COUNT, null);
			
			Map<String, String> row = result.getRow(0);
						
			return Integer.valueOf(row.get("cnt"));
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	public int getOptionsCount() throws DbException {
		try {
			Result result = db.query(SQL_GET_OPTIONS_COUNT, null);
			
			Map<String, String> row = result.getRow(0);
						
			return Integer.valueOf(row.get("cnt"));
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	/**
	 * Deletes every products_stock row; options_stock_values rows are not touched here.
	 */
	public void removeStocks() throws DbException {
		try {
			db.update(SQL_TRUNCATE_TABLE_PRODUCTS_STOCK, null);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	/**
	 * For each id, link rows are deleted before the stock row so no options_stock_values entry is
	 * left pointing at a removed stock. An SQLException stops the loop at that id, and this method
	 * does not undo the ids already processed.
	 */
	public void removeStocks(Collection<Integer> ids) throws DbException {
		try {
			for(Integer id : ids) {
				db.update(SQL_DELETE_FROM_OPTIONS_STOCK_VALUES, new Object[]{id});
				db.update(SQL_DELETE_FROM_PRODUCTS_STOCK, new Object[]{id});
			}
			
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	/**
	 * Soft-deletes each id in turn; an empty collection issues no statements.
	 */
	public void setStocksDeleted(Collection<Integer> stocks) throws DbException {
		try {
			for(Integer stockId : stocks) {
				db.update(SQL_SET_STOCK_DELETED, new Object[]{stockId});
			}
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	/**
	 * Parameter order is option_id, ovalue_id, stock_id, matching the column list of
	 * SQL_INSERT_OPTION_STOCK_VALUE.
	 */
	public void addOptionStockValue(OptionStockValue value) throws DbException {
		Object[] params = {
			value.get("option_id"),
			value.get("ovalue_id"),
			value.get("stock_id")
		};
		
		try {
			db.update(SQL_INSERT_OPTION_STOCK_VALUE, params);
		} catch (SQLException e) {
			throw new DbException(e);
		}
		
	}
	
	// Returns langId if the stock's options are translated into it, otherwise any available translation language.
	private Integer getOptionTranslationId(Integer stockId, Integer langId) throws DbException {
		try {
			Result result = db.query(
				SQL_GET_OPTION_TRANSLATION_ID, 
				new Object[]{
					langId, stockId}, 
				1
			);
			
			// No option of this stock is translated into langId, so the lookup is repeated for any
			// language.
			if(result.getRowCount() == 0) {
				result = db.query(SQL_GET_OPTION_TRANSLATION_ID_ANY, new Object[]{stockId}, 1);
			}
			
			// The stock has no linked options with translations in any language.
			if(result.getRowCount() == 0) {
				return null;
			}
			
			return Integer.valueOf(result.getRow(0).get("lang_id"));
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	/**
	 * Resolves one language and uses it for both option names and values. For example, if langId
	 * is 1 but the stock's options exist only in language 2, both joins use 2. A stock with no
	 * translated options gives an empty list rather than null.
	 */
	public List<OptionValue> getOptionNamesAndValues(Integer stockId, Integer langId) throws DbException {
		try {				
			Integer optionTranslationId = getOptionTranslationId(stockId, langId);
			if(optionTranslationId == null) {
				return new LinkedList<OptionValue>();
			}
			// The same resolved id fills both language placeholders, so names and values always
			// come from one language.
			Object[] params = {
				optionTranslationId, optionTranslationId, stockId
			};
			
			List<OptionValue> values = new LinkedList<OptionValue>();
			
			Result result = db.query(SQL_GET_OPTION_NAMES_AND_VALUES, params);
			
			for(int i = 0;i < result.getRowCount();i++) {
				Map<String, String> row = result.getRow(i);
				OptionValue value = new OptionValue();
				value.setMap(row);
				values.add(value);
			}
			
			return values;
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
		
	/**
	 * Delegates to the inherited update with the options table and option_id as the key column.
	 */
	public void updateOption(Option option) throws DbException {
		update(option.getOption(), "options", "option_id");
	}
	
	public void removeOptionTranslations(Integer optionId) throws DbException {
		try {
			db.update(SQL_REMOVE_OPTION_TRANSLATIONS, new Object[]{optionId});
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	/**
	 * Removes only the options_values rows; their translations are keyed by ovalue_id and are
	 * removed through removeOptionValueTranslations.
	 */
	public void removeOptionValues(Integer optionId) throws DbException {
		try {
			db.update(SQL_REMOVE_OPTION_VALUES, new Object[]{optionId});
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	public void removeOptionStockValues(Integer optionId) throws DbException {
		try {
			db.update(SQL_REMOVE_OPTION_STOCK_VALUES, new Object[]{optionId});
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	/**
	 * Gives the value ids of an option, so their translations can be deleted by id before or after
	 * the values themselves.
	 */
	public List<Integer> getOptionValuesIds(Integer optionId) throws DbException {
		try {
			List<Integer> ids = new LinkedList<Integer>();
			
			Object[] params = {optionId};
			
			Result result = db.query(SQL_GET_OPTION_VALUES_IDS, params);
			
			for(int i = 0;i < result.getRowCount();i++) {
				ids.add(Integer.valueOf(result.getRow(i).get("ovalue_id")));
			}
			
			return ids;
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	/**
	 * The argument is bound to ovalue_id, so it must be a value id such as those returned by
	 * getOptionValuesIds, not an option id.
	 */
	public void removeOptionValueTranslations(Integer optionId) throws DbException {
		try {
			db.update(SQL_REMOVE_OPTION_VALUE_TRANSLATIONS, new Object[]{optionId});
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	/**
	 * Reads row 0 without a row-count check; any modified value other than 0 counts as modified.
	 */
	public boolean isStockModified(Integer stockId) throws DbException {
		try {
			Object[] params = {
				stockId
			};
			
			Result result = db.query(SQL_GET_MODIFIED_STOCKS, params);
			
			Map<String, String> row = result.getRow(0);
			
			return !StringUtils.toInteger(row.get("modified")).equals(0);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	/**
	 * Only a deleted value of exactly 1 counts as deleted, which is what SQL_SET_STOCK_DELETED
	 * writes.
	 */
	public boolean isStockDeleted(Integer stockId) throws DbException {
		try {
			Object[] params = {
				stockId
			};
			
			Result result = db.query(SQL_GET_DELETED_STOCKS, params);
			
			Map<String, String> row = result.getRow(0);
			
			return StringUtils.toInteger(row.get("deleted")).equals(1);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	/**
	 * Returns null when the stock id matches no row, unlike isStockModified and isStockDeleted,
	 * which read row 0 unchecked.
	 */
	public Integer getProductIdOfStock(Integer stockId) throws DbException {
		Result result;
		try {
			result = db.query(SQL_GET_PORODUCT_ID_OF_STOCK, new Object[]{stockId});
			
			if(result.getRowCount() <= 0) {
				return null;
			}
			
			return Integer.valueOf(result.getRow(0).get("product_id"));
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
}
