/*
 * Reads and writes product rows, their per-language translations, stock rows and change flags in
 * the embedded database, and returns rows as Product or ProductStock maps keyed by column name.
 * Every statement is a constant SQL string with `?` placeholders, run through the inherited `db`
 * handle, and every SQLException comes back wrapped in a DbException. Reads for a language first
 * resolve which translation to use through getProductTranslationLocaleId, which falls back to
 * another language and records that choice in TranslationsManager. Writes for a language first
 * call createTranslationIfNotExists, which copies the fallback translation into the requested
 * language so that the later UPDATE finds a row. getProduct adds a filter-built WHERE fragment
 * from prepareConditions to its fixed arguments.
 */
package lorlenex.dao;

import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;

import lorlenex.database.DerbyDatabase;
import lorlenex.database.Result;
import lorlenex.exceptions.DbException;
import lorlenex.managers.TranslationsManager;
import lorlenex.models.filters.ProductFilter;
import lorlenex.models.vo.Product;
import lorlenex.models.vo.ProductStock;
import lorlenex.utils.LogFactory;
import lorlenex.utils.Progress;
import lorlenex.utils.StringUtils;

public class ProductsDao extends SystemDao {

	private static Log log = LogFactory.getLogger(ProductsDao.class);
	/**
	 * Twenty-two placeholders, bound in column order by addProduct; in_stock and in_stock_initial
	 * get the same value there.
	 */
	public static final String SQL_INSERT_PRODUCT =
			"INSERT INTO products (product_id, category_id, producer_id, default_stock_id, code, pkwiu, ean, price, tax_id, other_price, " +
			"in_stock, in_stock_initial, warn_level, unit_id," +
			"availability_id, delivery_id, weight, add_date, edit_date, modified, gfx_modified, added) " +
			"VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	public static final String SQL_INSERT_PRODUCT_TRANSLATION =
			"INSERT INTO product_translations (translation_id, " +
			"product_id, name, description, truncated_description, short_description, truncated_short_description, " +
			"active, " +
			"sort_order, main_page, main_page_order, " +
			"lang_id, isdefault, added, description_modified) " +
			"VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	/**
	 * Returns every product id, with no WHERE clause: rows with added '0' come first ('0' sorts
	 * before '1'), then within each group rows with higher modified values first, then ascending
	 * id.
	 */
	public static final String SQL_SELECT_PRODUCTS_IDS_BY_STATUS =
			"SELECT product_id " +
			"FROM products " +
			"ORDER BY added ASC, modified DESC, product_id ASC";
	public static final String SQL_SELECT_MODIFIED_PRODUCTS_IDS =
			"SELECT product_id " +
			"FROM products " +
			"WHERE modified = '1'";
	public static final String SQL_SELECT_PRODUCTS_IDS_TO_ADD =
			"SELECT product_id " +
			"FROM products " +
			"WHERE added = '1'";
	/**
	 * Inner join on translations for one lang_id (first placeholder), then product_id (second
	 * placeholder). {CONDITIONS} is replaced by prepareConditions' fragment, which starts with
	 * "AND ", or by an empty string. The inner join on taxes drops products with no matching tax;
	 * the left join keeps products without a producer, and producer_name is then null.
	 */
	public static final String SQL_GET_PRODUCT =
			"SELECT products.product_id," +
			"product_translations.name," +
			"product_translations.truncated_description," +
			"product_translations.truncated_short_description," +
			"producers.name as producer_name," +
			"category_id," +
			"code," +
			"pkwiu," +
			"ean," +
			"price," +
			"taxes.name as tax_name," +
			"other_price," +
			"in_stock," +
			"warn_level," +
			"availability_id," +
			"delivery_id," +
			"unit_id," +
			"product_translations.active," +
			"weight," +
			"sort_order," +
			"main_page," +
			"main_page_order," +
			"add_date," +
			"edit_date," +
			"modified," +
			"products.added," +
			"product_translations.lang_id " +

			"FROM products " +

			// locale of translation
			"JOIN product_translations ON (products.product_id = product_translations.product_id AND product_translations.lang_id = ?) " +

			"JOIN taxes ON (products.tax_id = taxes.tax_id) " +
			"LEFT JOIN producers ON (products.producer_id = producers.producer_id) " +
			"WHERE " +
			"products.product_id = ? " +
			"{CONDITIONS}";

	public static final String SQL_GET_SIMPLE_PRODUCT =
			"SELECT " +
			"products.product_id," +
			"product_translations.name," +
			"code " +
			"FROM products " +
			"JOIN product_translations ON (products.product_id = product_translations.product_id AND product_translations.lang_id = ?) " +
			"WHERE " +
			"products.product_id = ?";
	public static final String SQL_GET_PRODUCT_NAME_AND_DESCRIPTION =
			"SELECT " +
			"products.product_id," +
			"product_translations.name," +
			"product_translations.description," +
			"product_translations.short_description " +
			"FROM products " +
			"JOIN product_translations ON (products.product_id = product_translations.product_id AND product_translations.lang_id = ?) " +
			"WHERE " +
			"products.product_id = ?";
	public static final String SQL_SELECT_FROM_PRODUCTS =
			"SELECT product_id,category_id,producer_id,default_stock_id," +
			"tax_id,weight,warn_level," +
			"other_price,code,pkwiu,ean,unit_id,attributes_modified " +
			"FROM products " +
			"WHERE product_id = ?";
	/**
	 * The alias is quoted because ORDER is an SQL keyword, so the map key for sort_order becomes
	 * "order".
	 */
	public static final String SQL_SELECT_FROM_PRODUCT_TRANSLATIONS =
			"SELECT name,description,short_description,active," +
			"sort_order as \"order\",main_page,main_page_order," +
			"description_modified," +
			"lang_id " +
			"FROM product_translations " +
			"WHERE product_id = ?";
	public static final String SQL_SELECT_FROM_PRODUCTS_STOCK =
			"SELECT stock_id,product_id,gfx_id," +
			"extended,availability_id,delivery_id,price," +
			"price_type,weight,weight_type," +
			"stock,warn_level,sold," +
			"active,is_default " +
			"FROM products_stock " +
			"WHERE product_id = ?";
	/**
	 * stock_relative is the change since insert: addProduct stores the same value in both columns,
	 * so a product inserted with 10 in stock and now at 7 yields -3.
	 */
	public static final String SQL_GET_DEFAULT_STOCK =
			"SELECT price,weight,availability_id,delivery_id,in_stock as stock," +
			"(in_stock - in_stock_initial) as stock_relative, warn_level " +
			"FROM products " +
			"WHERE product_id = ?";
	/**
	 * {SETS} is filled with a "col = ?" list. In this class only the translation variant below is
	 * filled, by updateProductTranslation.
	 */
	public static final String SQL_UPDATE_PRODUCT =
			"UPDATE products SET {SETS} WHERE product_id = ?";
	public static final String SQL_UPDATE_PRODUCT_TRANSLATION =
			"UPDATE product_translations SET {SETS} WHERE product_id = ? AND lang_id = ?";
	public static final String SQL_GET_PRODUCTS_COUNT =
			"SELECT count(*) as cnt FROM products";
	public static final String SQL_GET_MODIFIED_PRODUCTS_COUNT =
			"SELECT count(*) as cnt FROM products WHERE modified = '1'";
	public static final String SQL_GET_ADDED_PRODUCTS_COUNT =
			"SELECT count(*) as cnt FROM products WHERE added = '1'";
	public static final String SQL_TRUNCATE_TABLE_PRODUCTS =
			"DELETE FROM products";
	public static final String SQL_TRUNCATE_TABLE_PRODUCT_TRANSLATIONS =
			"DELETE FROM product_translations";
	public static final String SQL_GET_PRODUCT_DESCRIPTION =
			"SELECT description FROM product_translations WHERE product_id = ? AND lang_id = ?";
	public static final String SQL_SAVE_PRODUCT_DESCRIPTION =
			"UPDATE product_translations SET description = ?, truncated_description = ? WHERE product_id = ? AND lang_id = ?";
	public static final String SQL_GET_PRODUCT_SHORT_DESCRIPTION =
			"SELECT short_description FROM product_translations WHERE product_id = ? AND lang_id = ?";
	public static final String SQL_SAVE_PRODUCT_SHORT_DESCRIPTION =
			"UPDATE product_translations SET short_description = ?, truncated_short_description = ? WHERE product_id = ? AND lang_id = ?";
	public static final String SQL_SET_PRODUCT_MODIFIED =
			"UPDATE products SET modified = ? WHERE product_id = ?";
	public static final String SQL_SET_PRODUCT_DESCRIPTION_MODIFIED =
			"UPDATE product_translations SET description_modified = ? WHERE product_id = ? AND lang_id = ?";
	public static final String SQL_SET_PRODUCT_DESCRIPTION_MODIFIED_ALL =
			"UPDATE product_translations SET description_modified = ? WHERE product_id = ?";
	public static final String SQL_SET_PRODUCT_ATTRIBUTES_MODIFIED =
			"UPDATE products SET attributes_modified = ? WHERE product_id = ?";
	public static final String SQL_DELETE_FROM_PRODUCT_TRANSLATIONS =
			"DELETE FROM product_translations WHERE product_id = ?";
	public static final String SQL_REMOVE_PRODUCT_TRANSLATIONS =
			"DELETE FROM product_translations WHERE product_id = ?";
	public static final String SQL_REMOVE_ATTRIBUTES_VALUES =
			"DELETE FROM attributes_values WHERE product_id = ?";
	public static final String SQL_DELETE_FROM_PRODUCTS =
			"DELETE FROM products WHERE product_id = ?";
	public static final String SQL_TRUNCATE_TABLE_PRODUCTS_STOCK =
			"DELETE FROM products_stock";
	public static final String SQL_TRUNCATE_TABLE_OPTIONS_STOCK_VALUES =
			"DELETE FROM options_stock_values";
	public static final String SQL_TRUNCATE_TABLE_PRODUCTS_GFX =
			"DELETE FROM products_gfx";
	public static final String SQL_GET_PRODUCT_WITH_CODE =
			"SELECT product_id FROM products WHERE code = ?";
	public static final String SQL_GET_PRODUCT_TRANSLATION =
			"SELECT * FROM product_translations WHERE product_id = ? AND lang_id = ?";
	/**
	 * MAX over an empty table is NULL, which getNextTranslationId turns into 1.
	 */
	public static final String SQL_GET_NEXT_TRANSLATION_ID =
			"SELECT (MAX(translation_id) + 1) as translation_id FROM product_translations";
	public static final String SQL_GET_PRODUCT_TRANSLATION_ID =
			"SELECT lang_id FROM product_translations WHERE " +
			"product_id = ? AND lang_id = ?";
	
	/**
	 * Used when the requested language has no translation: the locale with the lowest
	 * locales.sort_order that does have one is taken first.
	 */
	public static final String SQL_GET_PRODUCT_TRANSLATION_ID_ANY =
			"SELECT lang_id FROM product_translations JOIN locales ON (product_translations.lang_id = locales.locale_id) WHERE " +
			"product_id = ? ORDER BY locales.sort_order ASC";
	public static final String SQL_GET_MODIFIED =
			"SELECT modified FROM products WHERE product_id = ?";
	public static final String SQL_GET_GFX_MODIFIED =
			"SELECT gfx_modified FROM products WHERE product_id = ?";
	public static final String SQL_REMOVE_PRODUCT_STOCKS =
			"DELETE FROM products_stock WHERE product_id = ?";
	public static final String SQL_GET_GFX_CHANGED =
			"SELECT gfx_changed FROM product_changes WHERE product_id = ? AND gfx_changed = '1'";
	public static final String SQL_GET_DEFAULT_STOCK_ID =
			"SELECT default_stock_id FROM products WHERE product_id = ?";
	public static final String SQL_GET_PORODUCT_ID_OF_DEFAULT_STOCK =
			"SELECT product_id FROM products WHERE default_stock_id = ?";
	public static final String SQL_GET_PRODUCTS_CODES =
			"SELECT product_id, code FROM products";
	/**
	 * Renumbers whichever row holds a translation id so that id can be reused for a new insert.
	 */
	public static final String SQL_MAKE_ID_AVAILABLE =
			"UPDATE product_translations SET translation_id = ? WHERE translation_id = ?";
	public static final String SQL_GET_PRODUCT_VAT =
			"SELECT value FROM products " +
			"JOIN taxes ON (products.tax_id = taxes.tax_id) " +
			"WHERE product_id = ?";
	
	public static final String SQL_GET_PRODUCTS_PRICES = "SELECT product_id, price FROM products";
	public static final String SQL_GET_PRODUCTS_STOCKS = "SELECT product_id, in_stock FROM products";
	/**
	 * Only rows with added '0'; getProductsIdsByStocksIds inverts these pairs into a stock id to
	 * product id map.
	 */
	public static final String SQL_GET_PRODUCTS_IDS_WITH_DEFAULT_STOCKS_IDS = "SELECT product_id, default_stock_id FROM products WHERE added = '0'";
	
	public ProductsDao(DerbyDatabase derbyDatabase) {
		super(derbyDatabase);
	}
	
	/**
	 * Values are read from the Product map by column name and bound unconverted. Binding
	 * "in_stock" twice sets in_stock_initial equal to the starting stock, so stock_relative in
	 * SQL_GET_DEFAULT_STOCK starts at 0.
	 */
	public void addProduct(Product product) throws DbException {
		Object[] values = new Object[] {
				product.get("product_id"),
				product.get("category_id"),
				product.get("producer_id"),
				product.get("default_stock_id"),
				product.get("code"),
				product.get("pkwiu"),
				product.get("ean"),
				product.get("price"),
				product.get("tax_id"),
				product.get("other_price"),
				product.get("in_stock"),
				product.get("in_stock"),
				product.get("warn_level"),
				product.get("unit_id"),
				product.get("availability_id"),
				product.get("delivery_id"),
				product.get("weight"),
				product.get("add_date"),
				product.get("edit_date"),
				product.get("modified"),
				product.get("gfx_modified"),
				product.get("added")};
		try {
			db.update(SQL_INSERT_PRODUCT, values);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/**
	 * Inserts a translation row under the id in "translation_id". Before the insert, any row
	 * already holding that id is moved to MAX+1. Example: ids 1..7 exist and the product asks for
	 * 3, so the old row 3 becomes 8 and the new row takes 3. If no row holds the id, the move
	 * matches nothing. description_modified is always inserted as 0.
	 */
	public void addProductTranslation(Product product) throws DbException {
		// Writes the truncated copies back into the caller's Product, so it is changed as a side
		// effect.
		product.set("truncated_description", StringUtils.truncateDescription((String) product.get("description")));
		product.set("truncated_short_description", StringUtils.truncateDescription((String) product.get("short_description")));
		
		Object[] values = new Object[] {
				product.get("translation_id"),
				product.get("product_id"),
				product.get("name"),
				product.get("description"),
				product.get("truncated_description"),
				product.get("short_description"),
				product.get("truncated_short_description"),
				product.get("active"),
				product.get("sort_order"),
				product.get("main_page"),
				product.get("main_page_order"),
				product.get("lang_id"),
				product.get("isdefault"),
				product.get("added"),
				0};
		try {
			// The next id must be computed before the move, while the old row still holds the
			// requested id.
			Integer newId = getNextTranslationId();
			db.update(SQL_MAKE_ID_AVAILABLE, new Object[] {newId, product.get("translation_id")});
			db.update(SQL_INSERT_PRODUCT_TRANSLATION, values);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	/**
	 * Produces a comma-prefixed list for the IN clause in prepareConditions: ["7","9"] gives
	 * ",7,9", and an empty list gives "".
	 */
	private String parseCategoryChildren(List<String> children) throws DbException {
		String s = "";
		for (String sId : children) {
			s += "," + sId;
		}
		return s;
	}
	
	/**
	 * Appends a WHERE fragment to `conditions` and returns the arguments for its placeholders, in
	 * the same order as the placeholders were appended. For a null or empty filter it appends
	 * nothing and returns an empty array, so getProduct's query ends at the product_id test.
	 */
	private Object[] prepareConditions(ProductFilter filter, StringBuffer conditions, List<String> categoryChildren) throws DbException {
		if ((filter == null) || (filter.size() == 0)) {
			return new Object[] {};
		} else {
			// The array is sized from filter.size() plus extra slots: one for code's second
			// placeholder and three less one for the name-or-description search.
			int filterSize = filter.size();
			if (filter.getCode() != null) {
				filterSize += 1;
			}
			if ((filter.getName() != null) && (filter.getSearchInDesc() != null)) {
				filterSize += 2;
			}
			Object[] args = new Object[filterSize];
			int cnt = 0;
			// Leading AND joins the fragment to the "products.product_id = ?" test already in
			// SQL_GET_PRODUCT.
			conditions.append("AND ");
			if ((filter.getName() != null) && (filter.getSearchInDesc() == null)) {
				if (cnt > 0) {
					conditions.append(" AND ");
				}
				conditions.append("LOWER(product_translations.name) LIKE ?");
				// Case-insensitive substring match: name "Lamp" binds "%lamp%".
				args[cnt++] = "%" + filter.getName().toLowerCase() + "%";
			}
			// With the description search on, the same pattern is bound three times, for name,
			// description and short_description, all inside one parenthesised OR group.
			if ((filter.getName() != null) && (filter.getSearchInDesc() != null)) {
				if (cnt > 0) {
					conditions.append(" AND ");
				}
				conditions.append(" (");
				conditions.append("LOWER(product_translations.name) LIKE ?");
				args[cnt++] = "%" + filter.getName().toLowerCase() + "%";
				conditions.append(" OR ");
				conditions.append("LOWER(product_translations.description) LIKE ?");
				conditions.append(" OR ");
				conditions.append("LOWER(product_translations.short_description) LIKE ?");
				conditions.append(") ");
				args[cnt++] = "%" + filter.getName().toLowerCase() + "%";
				args[cnt++] = "%" + filter.getName().toLowerCase() + "%";
			}
			if (filter.getCode() != null) {
				if (cnt > 0) {
					conditions.append(" AND ");
				}
				conditions.append("(");
				conditions.append("LOWER(products.code) LIKE ?");
				// Code matches as a case-insensitive prefix ("AB" binds "ab%"), or the same text
				// matches the product id exactly.
				args[cnt++] = filter.getCode().toLowerCase() + "%";
				conditions.append(" OR ");
				conditions.append("products.product_id = ?");
				// a non-numeric code matches no product id
				try {
					args[cnt] = Integer.valueOf(filter.getCode());
				} catch (Exception e) {
					args[cnt] = 0;
				}
				cnt++;
				conditions.append(")");
			}
			if (filter.getCategoryId() != null) {
				if (cnt > 0) {
					conditions.append(" AND ");
				}
				// The category id appears twice, once bound and once as text, followed by the
				// children. Category 5 with children ["7","9"] yields "products.category_id IN (?,
				// 5,7,9) " with ? bound to 5.
				conditions
						.append("products").append(".")
						.append("category_id")
						.append(" IN (?, ")
						.append(filter.getCategoryId())
						.append(parseCategoryChildren(categoryChildren))
						.append(") ");
				args[cnt++] = filter.getCategoryId();
			}
			if (filter.getProducerId() != null) {
				if (cnt > 0) {
					conditions.append(" AND ");
				}
				conditions.append("products.producer_id = ?");
				args[cnt++] = filter.getProducerId();
			}
			if (filter.getPriceFrom() != null) {
				if (cnt > 0) {
					conditions.append(" AND ");
				}
				conditions.append("products.price >= ?");
				args[cnt++] = filter.getPriceFrom();
			}
			if (filter.getPriceTo() != null) {
				if (cnt > 0) {
					conditions.append(" AND ");
				}
				conditions.append("products.price <= ?");
				args[cnt++] = filter.getPriceTo();
			}
			if (filter.getStateFrom() != null) {
				if (cnt > 0) {
					conditions.append(" AND ");
				}
				conditions.append("products.in_stock >= ?");
				args[cnt++] = filter.getStateFrom();
			}
			if (filter.getStateTo() != null) {
				if (cnt > 0) {
					conditions.append(" AND ");
				}
				conditions.append("products.in_stock <= ?");
				args[cnt++] = filter.getStateTo();
			}
			if (filter.getActive() != null) {
				if (cnt > 0) {
					conditions.append(" AND ");
				}
				conditions.append("product_translations.active = ?");
				args[cnt++] = filter.getActive();
			}
			if (filter.getMainPage() != null) {
				if (cnt > 0) {
					conditions.append(" AND ");
				}
				conditions.append("product_translations.main_page = ?");
				args[cnt++] = filter.getMainPage();
			}
			if (filter.getAdded() != null) {
				if (cnt > 0) {
					conditions.append(" AND ");
				}
				conditions.append("products.added = ?");
				// Stored flags are the strings '1' and '0', so the Boolean is mapped to those
				// strings rather than bound directly.
				args[cnt++] = filter.getAdded() ? "1" : "0";
			}
			return args;
		}
	}
	
	public List<Integer> getProductIds() throws DbException {
		return getIds("products", "product_id");
	}
	
	
	/**
	 * Ids in the order set by SQL_SELECT_PRODUCTS_IDS_BY_STATUS, parsed from the string values in
	 * the Result.
	 */
	public List<Integer> getProductIdsByStatus() throws DbException {
		try {
			List<Integer> ids = new LinkedList<Integer>();
			Result rs = db.query(SQL_SELECT_PRODUCTS_IDS_BY_STATUS, new Object[] {});
			for (int i = 0; i < rs.getRowCount(); i++) {
				ids.add(Integer.valueOf(rs.getRow(i).get("product_id")));
			}
			return ids;
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	public List<Integer> getModifiedProductIds() throws DbException {
		try {
			List<Integer> ids = new LinkedList<Integer>();
			Result rs = db.query(SQL_SELECT_MODIFIED_PRODUCTS_IDS, new Object[] {});
			for (int i = 0; i < rs.getRowCount(); i++) {
				ids.add(Integer.valueOf(rs.getRow(i).get("product_id")));
			}
			return ids;
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	/**
	 * Ids of rows whose added flag is '1'.
	 */
	public List<Integer> getProductIdsToAdd() throws DbException {
		try {
			List<Integer> ids = new LinkedList<Integer>();
			Result rs = db.query(SQL_SELECT_PRODUCTS_IDS_TO_ADD, new Object[] {});
			for (int i = 0; i < rs.getRowCount(); i++) {
				ids.add(Integer.valueOf(rs.getRow(i).get("product_id")));
			}
			return ids;
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	public List<Integer> getDefaultStocksIds() throws DbException {
		return getIds("products", "default_stock_id");
	}
	
	/**
	 * Picks the language whose translation will be read. It uses the requested id if that
	 * translation exists, otherwise the first translation by locale sort order. If the product has
	 * no translation at all, it returns the requested id unchanged. Example: translations exist
	 * for langs 2 and 3 only, and 1 is requested, so the lang of 2 or 3 with the lower
	 * locales.sort_order is returned.
	 */
	private Integer getProductTranslationLocaleId(Integer productId, Integer id) throws DbException {
		try {
			Result rs = db.query(SQL_GET_PRODUCT_TRANSLATION_ID, new Object[] {productId, id});
			if (rs.getRowCount() == 0) {
				rs = db.query(SQL_GET_PRODUCT_TRANSLATION_ID_ANY, new Object[] {productId}, 1);
			}
			if (rs.getRowCount() == 0) {
				return id;
			}
			Integer locale = Integer.valueOf(rs.getRow(0).get("lang_id"));
			// Each found locale, even one equal to the request, is recorded as the product's
			// current locale in TranslationsManager's map.
			TranslationsManager.getInstance().getProductLocales().put(productId, locale);
			return locale;
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	/**
	 * The arguments are assembled as resolved locale, then product id, then the filter arguments,
	 * matching the placeholder order of SQL_GET_PRODUCT after {CONDITIONS} is replaced. Returns
	 * null when the product is missing or the filter excludes it; only the first row is used.
	 */
	public Product getProduct(Integer productId, ProductFilter filter, Integer lang,
			List<String> children) throws DbException {
		try {
			Object[] args = new Object[] {
				getProductTranslationLocaleId(productId, lang),
				productId
			};
			StringBuffer conditions = new StringBuffer();
			Object[] condArray = prepareConditions(filter, conditions, children);
			Object[] arguments = new Object[args.length + condArray.length];
			System.arraycopy(args, 0, arguments, 0, args.length);
			System.arraycopy(condArray, 0, arguments, args.length, condArray.length);
			String query = SQL_GET_PRODUCT.replace("{CONDITIONS}", conditions.toString());
			
			Result rs = db.query(query, arguments);
			if (rs.getRowCount() > 0) {
				Map<String, String> map = rs.getRow(0);
				Product p = new Product();
				p.setMap(map);
				return p;
			}
			return null;
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	/**
	 * Id, name and code in the resolved language; null when no row matches.
	 */
	public Product getSimpleProduct(Integer productId, Integer langId) throws DbException {
		try {
			Object[] args = new Object[] {
				getProductTranslationLocaleId(productId, langId),
				productId
			};
			Result rs = db.query(SQL_GET_SIMPLE_PRODUCT, args);
			
			if (rs.getRowCount() > 0) {
				Map<String, String> map = rs.getRow(0);
				Product p = new Product();
				p.setMap(map);
				return p;
			}
			return null;
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	/**
	 * Full description and short description in the resolved language, not the truncated copies;
	 * null when no row matches.
	 */
	public Product getProductNameAndDescription(Integer productId, Integer langId) throws DbException {
		try {
			Object[] args = new Object[] {
				getProductTranslationLocaleId(productId, langId),
				productId
			};
			Result rs = db.query(SQL_GET_PRODUCT_NAME_AND_DESCRIPTION, args);
			
			if (rs.getRowCount() > 0) {
				Map<String, String> map = rs.getRow(0);
				Product p = new Product();
				p.setMap(map);
				return p;
			}
			return null;
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	/**
	 * Raw products columns for one id, with no translation join; null when no row matches.
	 */
	public Product getProductForApi(Integer id) throws DbException {
		try {
			Result rs = db.query(SQL_SELECT_FROM_PRODUCTS, new Object[] {id});
			if (rs.getRowCount() > 0) {
				Map<String, String> map = rs.getRow(0);
				Product p = new Product();
				p.setMap(map);
				return p;
			}
			return null;
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/**
	 * Stock values kept on the products row itself, including the computed stock_relative; null
	 * when the product is missing.
	 */
	public ProductStock getDefaultStockForApi(Integer id) throws DbException {
		try {
			Result rs = db.query(SQL_GET_DEFAULT_STOCK, new Object[] {id});
			if (rs.getRowCount() > 0) {
				Map<String, String> map = rs.getRow(0);
				ProductStock s = new ProductStock();
				s.setMap(map);
				return s;
			}
			return null;
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	/**
	 * One Product per translation row of the product, any language; empty list when none exist.
	 */
	public List<Product> getProductTranslationsForApi(Integer id) throws DbException {
		try {
			List<Product> list = new LinkedList<Product>();
			Result rs = db.query(SQL_SELECT_FROM_PRODUCT_TRANSLATIONS, new Object[] {id});
			for (int i = 0; i < rs.getRowCount(); i++) {
				Map<String, String> map = rs.getRow(i);
				Product p = new Product();
				p.setMap(map);
				list.add(p);
			}
			return list;
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	/**
	 * Rows from products_stock for the product; empty list when none exist.
	 */
	public List<ProductStock> getProductStocksForApi(Integer id) throws DbException {
		try {
			List<ProductStock> list = new LinkedList<ProductStock>();
			Result rs = db.query(SQL_SELECT_FROM_PRODUCTS_STOCK, new Object[] {id});
			for (int i = 0; i < rs.getRowCount(); i++) {
				Map<String, String> map = rs.getRow(i);
				ProductStock s = new ProductStock();
				s.setMap(map);
				list.add(s);
			}
			return list;
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/**
	 * All translation columns for an exact product and language pair, with no fallback; null when
	 * that pair has no row.
	 */
	public Product getProductTranslation(Integer productId, Integer langId) throws DbException {
		try {
			Object[] args = new Object[] {
				productId,
				langId
			};
			Result rs = db.query(SQL_GET_PRODUCT_TRANSLATION, args);
			
			if (rs.getRowCount() > 0) {
				Map<String, String> map = rs.getRow(0);
				Product p = new Product();
				p.setMap(map);
				return p;
			}
			return null;
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	public void updateProduct(Product product) throws DbException {
		update(product.getProduct(), "products", "product_id");
	}
	
	/**
	 * Returns MAX(translation_id)+1, or 1 when the table is empty. The value is only a snapshot:
	 * two inserts must not compute it before either one writes.
	 */
	private Integer getNextTranslationId() throws DbException {
		try {
			Result rs =	db.query(SQL_GET_NEXT_TRANSLATION_ID, null);
			String id = rs.getRow(0).get("translation_id");
			if (id == null) {
				return 1;
			} else {
				return Integer.valueOf(id);
			}
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	/**
	 * Resolves the language that would be read. If it differs from langId, the fallback
	 * translation is copied into langId with a new id and added=1, and langId becomes the recorded
	 * locale. When the product has no translation at all, the resolver returns langId itself, so
	 * nothing is created.
	 */
	private void createTranslationIfNotExists(Integer productId, Integer langId) throws DbException {
		Integer name = getProductTranslationLocaleId(productId, langId);
		if (!langId.equals(name)) {
			try {
				// The copy keeps the fallback's text and flags; addProductTranslation recomputes
				// the truncated fields from it.
				Product product = getProductTranslation(productId, name);
				product.set("translation_id", getNextTranslationId());
				product.set("lang_id", langId);
				product.set("added", Integer.valueOf(1));
				addProductTranslation(product);
				TranslationsManager.getInstance().getProductLocales().put(productId, langId);
			} catch (DbException e) {
				throw new DbException(e);
			}
		}
	}
	
	/**
	 * Updates one translation using every map entry except product_id and lang_id as a "column =
	 * ?" pair. The translation row is created first when missing, so the UPDATE has a row to
	 * change. If the map holds only those two keys, no statement runs.
	 */
	public void updateProductTranslation(Product product) throws DbException {	
		String sql = SQL_UPDATE_PRODUCT_TRANSLATION;
		Object[] args = new Object[product.getMap().size()];
		int cnt = 0;
		StringBuffer sets = new StringBuffer();
		Integer productId = (Integer) product.get("product_id");
		Integer lang = null;
		// lang_id may arrive as a String (rows read from the database) or as an Integer (values
		// set in code).
		if (product.get("lang_id") instanceof String) {
			lang = Integer.valueOf((String) product.get("lang_id"));
		} else if (product.get("lang_id") instanceof Integer) {
			lang = (Integer) product.get("lang_id");
		}
		
		createTranslationIfNotExists(productId, lang);
		
		// SET text and arguments are built in the same keySet pass, so each placeholder lines up
		// with its value.
		for (String fieldName : product.getMap().keySet()) {
			if (!fieldName.equals("product_id")
					&& !fieldName.equals("lang_id")) {
				String set = fieldName;
				if (sets.length() != 0) {
					sets.append(",");
				}
				sets.append(set).append(" = ?");
				args[cnt++] = product.getMap().get(fieldName);
			}
		}
		// The key arguments take the last two slots; the array is map-sized, so there is room as
		// long as the map contains both keys.
		args[cnt++] = product.get("product_id");
		args[cnt++] = product.get("lang_id");
		sql = sql.replace("{SETS}", sets);
		try {
			if (sets.length() > 0) {
				db.update(sql, args);
			}
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	/**
	 * COUNT(*) always returns one row, so row 0 is read without checking.
	 */
	public int getProductsCount() throws DbException {
		try {
			Result rs = db.query(SQL_GET_PRODUCTS_COUNT, null);
			return Integer.valueOf(rs.getRow(0).get("cnt"));
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	public int getModifiedProductsCount() throws DbException {
		try {
			Result rs = db.query(SQL_GET_MODIFIED_PRODUCTS_COUNT, null);
			return Integer.valueOf(rs.getRow(0).get("cnt"));
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	public int getAddedProductsCount() throws DbException {
		try {
			Result rs = db.query(SQL_GET_ADDED_PRODUCTS_COUNT, null);
			return Integer.valueOf(rs.getRow(0).get("cnt"));
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	/**
	 * Exact product and language, no fallback; row 0 is read without checking the row count.
	 */
	public String getProductDescription(Integer productId, Integer langId) throws DbException {
		try {
			Result rs =	db.query(SQL_GET_PRODUCT_DESCRIPTION, new Object[] {productId, langId});
			return (rs.getRow(0).get("description"));
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	/**
	 * Order matters: the translation is created first so the UPDATE has a row, then
	 * products.modified takes the caller's value, then only this language's description_modified
	 * is set to 1.
	 */
	public void saveProductDescription(Integer productId, String description, Integer langId, Integer modified) throws DbException {
		try {
			String truncated = StringUtils.truncateDescription(description);
			createTranslationIfNotExists(productId, langId);
			db.update(SQL_SAVE_PRODUCT_DESCRIPTION, new Object[] {description, truncated, productId, langId});
			db.update(SQL_SET_PRODUCT_MODIFIED, new Object[] {modified, productId});
			db.update(SQL_SET_PRODUCT_DESCRIPTION_MODIFIED, new Object[] {1, productId, langId});
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	public String getProductShortDescription(Integer productId, Integer langId) throws DbException {
		try {
			Result rs =	db.query(SQL_GET_PRODUCT_SHORT_DESCRIPTION, new Object[] {productId, langId});
			return (rs.getRow(0).get("short_description"));
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	/**
	 * Same sequence as saveProductDescription, applied to the short description columns.
	 */
	public void saveProductShortDescription(Integer productId, String shortDescription, Integer langId, Integer modified) throws DbException {
		try {
			String truncated = StringUtils.truncateDescription(shortDescription);
			createTranslationIfNotExists(productId, langId);
			db.update(SQL_SAVE_PRODUCT_SHORT_DESCRIPTION, new Object[] {shortDescription, truncated, productId, langId});
			db.update(SQL_SET_PRODUCT_MODIFIED, new Object[] {modified, productId});
			db.update(SQL_SET_PRODUCT_DESCRIPTION_MODIFIED, new Object[] {1, productId, langId});
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	/**
	 * Sets description_modified on every language row of the product at once.
	 */
	public void setProductDescriptionModified(Integer productId, int modified) throws DbException {
		try {
			db.update(SQL_SET_PRODUCT_DESCRIPTION_MODIFIED_ALL, new Object[] {modified, productId});
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	/**
	 * Writes the same value to attributes_modified and to the product-level modified flag.
	 */
	public void setProductAttributesModified(Integer productId, int modified) throws DbException {
		try {
			db.update(SQL_SET_PRODUCT_ATTRIBUTES_MODIFIED, new Object[] {modified, productId});
			db.update(SQL_SET_PRODUCT_MODIFIED, new Object[] {modified, productId});
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	/**
	 * Empties all five tables, products_gfx, options_stock_values, products_stock, translations,
	 * then products, in that order, with no commit here.
	 */
	public void removeProducts() throws DbException {
		try {
			db.update(SQL_TRUNCATE_TABLE_PRODUCTS_GFX, null);
			db.update(SQL_TRUNCATE_TABLE_OPTIONS_STOCK_VALUES, null);
			db.update(SQL_TRUNCATE_TABLE_PRODUCTS_STOCK, null);
			db.update(SQL_TRUNCATE_TABLE_PRODUCT_TRANSLATIONS, null);
			db.update(SQL_TRUNCATE_TABLE_PRODUCTS, null);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	/**
	 * For each id, deletes translations before the products row. Stock and graphics rows are left
	 * in place, and no commit is made here.
	 */
	public void removeProducts(Collection<Integer> ids) throws DbException {
		try {
			for (Integer id : ids) {
				db.update(SQL_DELETE_FROM_PRODUCT_TRANSLATIONS, new Object[] {id});
				db.update(SQL_DELETE_FROM_PRODUCTS, new Object[] {id});
			}
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	/**
	 * Deletes products rows with their translations, committing after each id so progress matches
	 * stored state. A failure leaves the earlier deletions committed. Progress is reset and sized
	 * to ids before the loop starts.
	 */
	public void removeProducts(Collection<Integer> ids, Progress progress) throws DbException {
		try {
			progress.reset();
			progress.setMax(ids.size());
			
			for (Integer id : ids) {
				db.update(SQL_DELETE_FROM_PRODUCT_TRANSLATIONS, new Object[] {id});
				db.update(SQL_DELETE_FROM_PRODUCTS, new Object[] {id});
				progress.incCurrent();
				commit();
			}
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	/**
	 * True when at least one product has exactly this code.
	 */
	public boolean productExists(String code) throws DbException {
		try {
			Result rs =	db.query(SQL_GET_PRODUCT_WITH_CODE, new Object[] {code});
			return rs.getRowCount() > 0;
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	public void removeTranslations(Integer productId) throws DbException {
		try {
			db.update(SQL_REMOVE_PRODUCT_TRANSLATIONS, new Object[] {productId});
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	public void removeAttributesValues(Integer productId) throws DbException {
		try {
			db.update(SQL_REMOVE_ATTRIBUTES_VALUES, new Object[] {productId});
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	public void removeStocks(Integer productId) throws DbException {
		try {
			db.update(SQL_REMOVE_PRODUCT_STOCKS, new Object[] {productId});
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	/**
	 * Any non-zero modified value counts as modified; the row is read without checking that it
	 * exists.
	 */
	public boolean isModified(Integer productId) throws DbException {
		try {
			Result rs =	db.query(SQL_GET_MODIFIED, new Object[] {productId});
			return !StringUtils.toInteger(rs.getRow(0).get("modified")).equals(0);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	public boolean isGfxModified(Integer productId) throws DbException {
		try {
			Result rs =	db.query(SQL_GET_GFX_MODIFIED, new Object[] {productId});
			return !StringUtils.toInteger(rs.getRow(0).get("gfx_modified")).equals(0);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	/**
	 * Returned as the raw string from the Result, without parsing.
	 */
	public String getDefaultStockId(Integer productId) throws DbException {
		try {
			Result rs =	db.query(SQL_GET_DEFAULT_STOCK_ID, new Object[] {productId});
			return rs.getRow(0).get("default_stock_id");
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	/**
	 * Null when no product points at this stock id; if several do, the first row's id is returned.
	 */
	public Integer getProductIdOfDefaultStock(Integer defaultStockId) throws DbException {
		try {
			Result rs =	db.query(SQL_GET_PORODUCT_ID_OF_DEFAULT_STOCK, new Object[] {defaultStockId});
			if (rs.getRowCount() > 0) {
				String id = rs.getRow(0).get("product_id");
				return Integer.valueOf(id);
			} else {
				return null;
			}
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	public List<Product> getProductsCodes() throws DbException {
		try {
			List<Product> list = new LinkedList<Product>();
			Result rs = db.query(SQL_GET_PRODUCTS_CODES, null);
			for (int i = 0; i < rs.getRowCount(); i++) {
				Map<String, String> map = rs.getRow(i);
				Product p = new Product();
				p.setMap(map);
				list.add(p);
			}
			return list;
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	/**
	 * Tax value as a Float; null when the product is missing or its tax_id matches no tax row.
	 */
	public Float getProductVat(Integer productId) throws DbException {
		try {
			Result rs =	db.query(SQL_GET_PRODUCT_VAT, new Object[] {productId});
			if (rs.getRowCount() > 0) {
				String vat = rs.getRow(0).get("value");
				return Float.valueOf(vat);
			} else {
				return null;
			}
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	/**
	 * Map of product id to price, parsed from the Result's strings.
	 */
	public Map<Integer, Double> getProductsPrices() throws DbException {
		try {
			Map<Integer, Double> productIdsByStockId = new HashMap<Integer, Double>();
			Result rs = db.query(SQL_GET_PRODUCTS_PRICES, null);
			for (int i = 0; i < rs.getRowCount(); i++) {
				Map<String, String> map = rs.getRow(i);
				String productId = (String) map.get("product_id");
				String price = (String) map.get("price");
				productIdsByStockId.put(Integer.valueOf(productId), Double.valueOf(price));
			}
			return productIdsByStockId;
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	/**
	 * Map of product id to in_stock, parsed as a Double.
	 */
	public Map<Integer, Double> getProductsStocks() throws DbException {
		try {
			Map<Integer, Double> stocks = new HashMap<Integer, Double>();
			Result rs = db.query(SQL_GET_PRODUCTS_STOCKS, null);
			for (int i = 0; i < rs.getRowCount(); i++) {
				Map<String, String> map = rs.getRow(i);
				String productId = (String) map.get("product_id");
				String inStock = (String) map.get("in_stock");
				stocks.put(Integer.valueOf(productId), Double.valueOf(inStock));
			}
			return stocks;
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
	/**
	 * Keys are default stock ids and values are product ids. If two products share a stock id, the
	 * later row overwrites the earlier one.
	 */
	public Map<Integer, Integer> getProductsIdsByStocksIds() throws DbException {
		try {
			Map<Integer, Integer> productIdsByStockId = new HashMap<Integer, Integer>();
			Result rs = db.query(SQL_GET_PRODUCTS_IDS_WITH_DEFAULT_STOCKS_IDS, null);
			for (int i = 0; i < rs.getRowCount(); i++) {
				Map<String, String> map = rs.getRow(i);
				String productId = (String) map.get("product_id");
				String stockId = (String) map.get("default_stock_id");
				productIdsByStockId.put(Integer.valueOf(stockId), Integer.valueOf(productId));
			}
			return productIdsByStockId;
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
	
}
