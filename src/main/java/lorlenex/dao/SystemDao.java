/*
 * Shared base for data access on a Derby database: it fills table and column names into SQL
 * templates, runs them through the held DerbyDatabase, and turns each SQLException into a
 * DbException. Subclasses reuse the generic update, delete, id lookup and commit/rollback helpers
 * and call db directly for their own queries. The schema routines create missing tables from
 * bundled SQL resources, build indexes once and record that in the config bean, rebuild indexes in
 * optimize, drop tables in clearDb and apply per-version update scripts. These routines all report
 * progress through the registry's secondary progress counter, and all split scripts into
 * statements with parseSql.
 */
package lorlenex.dao;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.logging.Log;

import lorlenex.Registry;
import lorlenex.bugtracker.BugTracker;
import lorlenex.config.Config;
import lorlenex.config.ConfigBean;
import lorlenex.constants.Constants;
import lorlenex.database.DerbyDatabase;
import lorlenex.database.Result;
import lorlenex.exceptions.DbException;
import lorlenex.models.vo.AbstractVo;
import lorlenex.utils.LogFactory;
import lorlenex.utils.PriceUtils;
import lorlenex.utils.ResourceLoader;
import lorlenex.utils.VersionUtils;

public class SystemDao {

	public static final String SQL_DELIMITER = ";";

	/**
	 * applyUpdates replaces {VERSION} with VersionUtils.getVersion of each step version.
	 */
	public static final String UPDATE_PATH = "lorlenex/resources/sql/updates/{VERSION}.sql";

	private static Log log = LogFactory.getLogger(SystemDao.class);
	
	private static Registry registry = Registry.getInstance();
	
	private static ConfigBean cfg = Config.getInstance().getConfigBean();
	
	/**
	 * Shared with subclasses, which run their own queries and updates on it.
	 */
	protected DerbyDatabase db;
	
	public static final String SQL_GET_TABLES = "SELECT tablename FROM SYS.SYSTABLES";

	public static final String SQL_DROP_TABLE = "DROP TABLE ";

	/**
	 * Brace placeholders in these templates are filled by String.replace with table and column
	 * names; only the ? markers are bound as parameters.
	 */
	public static final String SQL_UPDATE = "UPDATE {TABLE} SET {SETS} WHERE {ID} = ?";

	public static final String SQL_GET_IDS = "SELECT {ID} FROM {TABLE}";

	public static final String SQL_DELETE = "DELETE FROM {TABLE} WHERE {ID} = ?";

	/**
	 * MAX over an empty table gives NULL, which getNextId turns into 1.
	 */
	public static final String SQL_GET_NEXT_ID = "SELECT (MAX({FIELD_ID}) + 1) as {FIELD_ID} FROM {TABLE}";

	public static final String SQL_GET_PREV_ID = "SELECT (MIN({FIELD_ID}) - 1) as {FIELD_ID} FROM {TABLE}";

	/**
	 * The same field appears in SET and WHERE, so every row holding the old value is moved to the
	 * new one.
	 */
	public static final String SQL_UPDATE_FIELD = "UPDATE {TABLE} SET {FIELD} = ? WHERE {FIELD} = ?";

	public SystemDao(DerbyDatabase db) {
		this.db = db;
	}

	/**
	 * A failure is only logged, so callers cannot tell whether the commit took place.
	 */
	public void commit() {
		try {
			log.debug("COMMIT");
			db.commit();
		} catch (Exception e) {
			log.error("commit failed");
		}
	}

	public void rollback() {
		try {
			log.debug("ROLLBACK");
			db.rollback();
		} catch (Exception e) {
			log.error("rollback failed");
		}
	}

	/**
	 * Builds "UPDATE table SET a = ?,b = ? WHERE id = ?" from every map key except the id column,
	 * in the map's iteration order. For example, {tax_id=3, name=VAT, value=23} keyed on tax_id
	 * gives SET name = ?,value = ? with values [VAT, 23, 3]. The array is sized to the whole map,
	 * so the id key is expected among the keys to leave one slot for the WHERE value.
	 */
	public void update(AbstractVo vo, String table, String id) throws DbException {
		String query = SQL_UPDATE.replace("{TABLE}", table).replace("{ID}", id);
		Object[] values = new Object[vo.getMap().size()];
		int i = 0;
		StringBuffer sets = new StringBuffer();
		for (String key : vo.getMap().keySet()) {
			if (!key.equals(id)) {
				if (sets.length() != 0)
					sets.append(",");
				sets.append(key).append(" = ?");
				values[i++] = vo.getMap().get(key);
			}
		}
		// The id value goes last to match the final ? in the WHERE clause.
		values[i] = vo.get(id);
		query = query.replace("{SETS}", sets);
		try {
			// If the map held only the id, SET would be empty and the SQL invalid, so no statement
			// runs.
			if (sets.length() > 0)
				db.update(query, values);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public void delete(String table, String idField, Integer id) throws DbException {
		try {
			String query = SQL_DELETE.replace("{TABLE}", table).replace("{ID}", idField);
			db.update(query, new Object[] { id });
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/**
	 * Returns every value of the id column parsed as Integer, in whatever order the query yields,
	 * since there is no ORDER BY.
	 */
	public List<Integer> getIds(String table, String id) throws DbException {
		try {
			String query = SQL_GET_IDS.replace("{TABLE}", table).replace("{ID}", id);
			List<Integer> ids = new LinkedList<Integer>();
			Result r;
			r = db.query(query);
			for (int i = 0; i < r.getRowCount(); i++) {
				ids.add(Integer.valueOf(r.getRow(i).get(id)));
			}
			return ids;
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/**
	 * Takes MAX + 1 of the column, for example 8 for ids 1, 2, 7; an empty table gives NULL and so
	 * 1.
	 */
	public Integer getNextId(String table, String fieldId) throws DbException {
		try {
			String query = SQL_GET_NEXT_ID.replace("{TABLE}", table).replace("{FIELD_ID}", fieldId);
			Result r = db.query(query);
			String id = (r.getRow(0).get(fieldId));
			if (id == null)
				return 1;
			return Integer.valueOf(id);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/**
	 * Takes MIN - 1 of the column, for example 0 for ids 1..5 or -4 when the smallest id is -3; an
	 * empty table also gives 0.
	 */
	public Integer getPrevId(String table, String idField) throws DbException {
		try {
			String query = SQL_GET_PREV_ID.replace("{TABLE}", table).replace("{FIELD_ID}", idField);
			Result r = db.query(query);
			String id = r.getRow(0).get(idField);
			if (id == null)
				return 0;
			return Integer.valueOf(id);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public void updateField(String table, String field, Integer oldId, Integer newId) throws DbException {
		try {
			String query = SQL_UPDATE_FIELD.replace("{TABLE}", table).replace("{FIELD}", field);
			// newId binds to SET and oldId to WHERE, matching the order of the ? markers.
			db.update(query, new Object[] { newId, oldId });
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/**
	 * Runs the whole resource as a single statement and commits it at once, only when the name is
	 * absent from the table list; progress advances either way.
	 */
	private void createTable(String table, Result tables, String path) throws SQLException {
		if (!tables.containsValue(table)) {
			db.update(ResourceLoader.getTextResource(path));
			commit();
		}
		registry.getSecondaryProgress().incCurrent();
	}

	/**
	 * The table list is read once at entry, so every existence check reflects the schema as it was
	 * before this call; tables are then created in the order listed.
	 */
	public void createTables() throws DbException {
		registry.getSecondaryProgress().reset();
		registry.getSecondaryProgress().setMax(28);
		try {
			Result tables = db.query(SQL_GET_TABLES);

			createTable("products", tables, "lorlenex/resources/sql/tables/create_table_products.sql");
			createTable("product_translations", tables,
				"lorlenex/resources/sql/tables/create_table_product_translations.sql");
			createTable("producers", tables, "lorlenex/resources/sql/tables/create_table_producers.sql");
			createTable("categories", tables, "lorlenex/resources/sql/tables/create_table_categories.sql");
			createTable("category_translations", tables,
				"lorlenex/resources/sql/tables/create_table_category_translations.sql");
			createTable("taxes", tables, "lorlenex/resources/sql/tables/create_table_taxes.sql");
			createTable("availabilities", tables, "lorlenex/resources/sql/tables/create_table_availabilities.sql");
			createTable("availability_translations", tables,
				"lorlenex/resources/sql/tables/create_table_availability_translations.sql");
			createTable("units", tables, "lorlenex/resources/sql/tables/create_table_units.sql");
			createTable("unit_translations", tables,
				"lorlenex/resources/sql/tables/create_table_unit_translations.sql");
			createTable("locales", tables, "lorlenex/resources/sql/tables/create_table_locales.sql");

			createTable("status", tables, "lorlenex/resources/sql/tables/create_table_status.sql");
			createTable("status_translations", tables,
				"lorlenex/resources/sql/tables/create_table_status_translations.sql");
			createTable("orders", tables, "lorlenex/resources/sql/tables/create_table_orders.sql");
			createTable("orders_products", tables,
				"lorlenex/resources/sql/tables/create_table_orders_products.sql");
			createTable("orders_address", tables, "lorlenex/resources/sql/tables/create_table_orders_address.sql");
			createTable("orders_auctions", tables, "lorlenex/resources/sql/tables/create_table_orders_auctions.sql");
			createTable("shipping_method", tables, "lorlenex/resources/sql/tables/create_table_shipping_method.sql");
			createTable("payment_method", tables, "lorlenex/resources/sql/tables/create_table_payment_method.sql");
			createTable("payment_method_translations", tables,
				"lorlenex/resources/sql/tables/create_table_payment_method_translations.sql");

			createTable("options", tables, "lorlenex/resources/sql/tables/create_table_options.sql");
			createTable("options_translations", tables,
				"lorlenex/resources/sql/tables/create_table_options_translations.sql");
			createTable("options_values", tables, "lorlenex/resources/sql/tables/create_table_options_values.sql");
			createTable("options_values_translations", tables,
				"lorlenex/resources/sql/tables/create_table_options_values_translations.sql");
			createTable("categories_options", tables,
				"lorlenex/resources/sql/tables/create_table_categories_options.sql");
			createTable("products_stock", tables, "lorlenex/resources/sql/tables/create_table_products_stock.sql");
			createTable("options_stock_values", tables,
				"lorlenex/resources/sql/tables/create_table_options_stock_values.sql");

			createTable("products_deliveries", tables,
				"lorlenex/resources/sql/tables/create_table_products_deliveries.sql");
			createTable("products_deliveries_translations", tables,
				"lorlenex/resources/sql/tables/create_table_products_deliveries_translations.sql");

			createTable("products_gfx", tables, "lorlenex/resources/sql/tables/create_table_products_gfx.sql");
			createTable("presentations", tables, "lorlenex/resources/sql/tables/create_table_presentations.sql");

			createTable("attributes", tables, "lorlenex/resources/sql/tables/create_table_attributes.sql");
			createTable("attributes_values", tables, "lorlenex/resources/sql/tables/create_table_attributes_values.sql");
			createTable("attributes_select_options", tables, "lorlenex/resources/sql/tables/create_table_attributes_select_options.sql");

			// Indexes are built only while the config flag is unset. A failing index statement is
			// reported to BugTracker and skipped, and the loop continues. Afterwards the version,
			// the flag and the database's optimized marker are set and the config is saved, so
			// later runs skip this block.
			if (!cfg.isIndicesCreated()) {

				String script = ResourceLoader.getTextResource("lorlenex/resources/sql/create_indices.sql");

				String[] statements = parseSql(script);

				// Replaces the progress maximum with the number of index statements for this
				// phase.
				registry.getSecondaryProgress().setMax(statements.length);
				for (String stmt : statements) {

					try {
						db.update(stmt);
						registry.getSecondaryProgress().incCurrent();
					} catch (SQLException e) {
						BugTracker.getInstance().reportError("Error creating indices: " + stmt, getClass(), e);
					}

				}

				commit();

				cfg.setVersion(Constants.VERSION);
				cfg.setIndicesCreated(true);

				db.setOptimized();
				Config.getInstance().save();

			}
			registry.getSecondaryProgress().incCurrent();
		} catch (SQLException e) {
			// Tables created before the failure were already committed by createTable, so the
			// rollback reaches only uncommitted work.
			rollback();
			throw new DbException(e);
		}
	}

	/**
	 * Runs only while the database is not marked optimized. It drops all indexes, ignoring each
	 * failing drop (its trace is printed only in debug), then recreates them all. A failing create
	 * rolls back and throws, and the optimized marker then stays unset.
	 */
	public void optimize() throws DbException {
		if (!db.isOptimized())
			try {

				String scriptDrop = ResourceLoader.getTextResource("lorlenex/resources/sql/drop_indices.sql");
				String scriptCreate = ResourceLoader.getTextResource("lorlenex/resources/sql/create_indices.sql");

				String[] dropStatements = parseSql(scriptDrop);
				String[] createStatements = parseSql(scriptCreate);

				registry.getSecondaryProgress().reset();
				// One tick per statement across both scripts.
				registry.getSecondaryProgress().setMax(dropStatements.length + createStatements.length);

				for (String stmt : dropStatements) {

					try {
						db.update(stmt);
						registry.getSecondaryProgress().incCurrent();
					}
					catch (SQLException e) {
						if (log.isDebugEnabled()) e.printStackTrace();
					}
				}

				for (String stmt : createStatements) {
					db.update(stmt);
					registry.getSecondaryProgress().incCurrent();
				}
				commit();

				db.setOptimized();
			} catch (SQLException e) {
				rollback();
				throw new DbException(e);
			}
	}

	/**
	 * Drops the table only if its name is in the pre-read list, commits each drop on its own and
	 * removes the name from the config's initialized tables.
	 */
	public void dropTable(String tableName, Result tables) throws DbException {
		try {
			if (tables.containsValue(tableName)) {
				if (log.isDebugEnabled())
					log.debug(SQL_DROP_TABLE + tableName);
				db.update(SQL_DROP_TABLE + tableName);
				commit();
				cfg.getInitializedTables().remove(tableName);
			}
		} catch (SQLException e) {
			rollback();
			throw new DbException(e);
		}
	}

	public Result getTables() throws SQLException {
		return db.query(SQL_GET_TABLES);
	}

	/**
	 * Drops each listed table that is present in the list read once at the start, then clears the
	 * indices flag so the next createTables rebuilds indexes; the config is not saved here.
	 */
	public void clearDb() throws DbException {
		log.warn("CLEAR DATABASE!!!");
		try {
			Result tables = getTables();

			dropTable("attributes_select_options", tables);
			dropTable("attributes_values", tables);
			dropTable("attributes", tables);
			dropTable("presentations", tables);
			dropTable("products_gfx", tables);
			dropTable("categories_options", tables);
			dropTable("options_stock_values", tables);
			dropTable("products_stock", tables);
			dropTable("options_values_translations", tables);
			dropTable("options_values", tables);
			dropTable("options_translations", tables);
			dropTable("options", tables);
			dropTable("product_translations", tables);
			dropTable("products", tables);
			dropTable("availability_translations", tables);
			dropTable("availabilities", tables);
			dropTable("products_deliveries_translations", tables);
			dropTable("products_deliveries", tables);
			dropTable("category_translations", tables);
			dropTable("categories", tables);
			dropTable("producers", tables);
			dropTable("unit_translations", tables);
			dropTable("units", tables);
			dropTable("orders_address", tables);
			dropTable("orders_products", tables);
			dropTable("orders_auctions", tables);
			dropTable("orders", tables);
			dropTable("status_translations", tables);
			dropTable("status", tables);
			dropTable("payment_method_translations", tables);
			dropTable("payment_method", tables);
			dropTable("shipping_method", tables);
			dropTable("taxes", tables);
			dropTable("locales", tables);

			cfg.setIndicesCreated(false);

		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/**
	 * The commit failure is swallowed so that close still runs.
	 */
	public void closeConnection() {
		try {
			db.commit();
		} catch (Exception e) {
			if (log.isDebugEnabled()) e.printStackTrace();
		}
		db.close();
	}

	/**
	 * Every ';' ends a statement, including one inside a quoted literal. Each piece is split into
	 * lines, and lines are trimmed; lines starting with '#' and blank lines are dropped, and the
	 * rest are joined with spaces. For example, "# idx\nCREATE INDEX a\n ON t(c);\n" gives
	 * ["CREATE INDEX a ON t(c)"], and the empty tail is discarded.
	 */
	private String[] parseSql(String script) {
		String[] statements = script.split(SQL_DELIMITER);
		List<String> stmts = new LinkedList<String>();
		for (int i = 0; i < statements.length; i++) {
			String[] lines = statements[i].split("\n");
			String stmt = "";
			for (int j = 0; j < lines.length; j++) {
				lines[j] = lines[j].trim();
				if (lines[j].startsWith("#") || lines[j].isEmpty())
					continue;
				stmt += " " + lines[j];
			}
			if (!stmt.trim().isEmpty()) {
				stmts.add(stmt.trim());
			}
		}
		return stmts.toArray(new String[0]);
	}

	/**
	 * Returns true once any update statement has run. A fromVersion of 0.0 returns false at once,
	 * with no scripts applied and no progress touched.
	 */
	public boolean applyUpdates(Double fromVersion, Double toVersion) throws DbException {
		boolean updated = false;
		
		double step = 0.01;
		
		if (fromVersion == 0.0) {
			return updated;
		}
		
		registry.getSecondaryProgress().reset();
		// The progress maximum is the number of hundredths between the two versions, truncated to
		// int.
		registry.getSecondaryProgress().setMax((int)((toVersion - fromVersion) * 100));
		
		// Steps by 0.01 from the version after fromVersion up to and including toVersion, rounding
		// to two decimals each time so that double error does not skip or repeat a step. For
		// example, 1.05 to 1.08 visits 1.06, 1.07 and 1.08.
		for (double ver = PriceUtils.round(fromVersion + step, 2); ver <= toVersion; ver = PriceUtils.round(ver + step, 2) ) {

			ver = PriceUtils.round(ver, 2);
			String path = UPDATE_PATH.replace("{VERSION}", VersionUtils.getVersion(ver));
			log.debug(path);
			String script = ResourceLoader.getTextResource(path);

			// A script that is empty, or whose text equals its own path, is skipped, and only
			// progress advances for that version.
			if (!script.isEmpty() && !script.equals(path)) {

				String[] statements = parseSql(script);
	
				for (String stmt : statements) {
					try {
						log.debug("db.update(" + stmt + ")");
						db.update(stmt);
						updated = true;
					} catch (SQLException e) {
						// The first failing statement aborts the whole run; this method neither
						// rolls back nor commits.
						throw new DbException(e);
					}
				}
			}
			
			registry.getSecondaryProgress().incCurrent();
		}
		
		// Reached only when every script succeeded.
		registry.getSecondaryProgress().reset();

		return updated;
	}

	public int getUpdateOperationCount() {
		return db.getUpdateOperationCount();
	}
}
