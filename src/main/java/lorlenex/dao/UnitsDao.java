/*
 * Data access for units and their per-language names in unit_translations, built on SystemDao.
 * Units carry an added column, and the added-unit methods select, list or delete only the rows
 * where it is '1'. getUnits joins units with translations and, for each unit, prefers rows in the
 * requested locale, falling back to whatever row the join gives. Each SQLException becomes a
 * DbException.
 */
package lorlenex.dao;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;

import lorlenex.database.DerbyDatabase;
import lorlenex.database.Result;
import lorlenex.exceptions.DbException;
import lorlenex.models.vo.Unit;
import lorlenex.utils.LogFactory;

public class UnitsDao extends SystemDao {

	private static Log log = LogFactory.getLogger(UnitsDao.class);
	
	public static final String SQL_INSERT_UNIT = "INSERT INTO units (unit_id, floating_point, added) VALUES(?, ?, ?)";

	public static final String SQL_INSERT_UNIT_TRANSLATION = "INSERT INTO unit_translations (translation_id, unit_id, name, lang_id) VALUES(?, ?, ?, ?)";

	public static final String SQL_GET_UNITS = "SELECT units.unit_id, name, lang_id, floating_point FROM units JOIN unit_translations ON(units.unit_id = unit_translations.unit_id)";

	public static final String SQL_GET_UNITS_COUNT = "SELECT count(*) as cnt FROM units";

	public static final String SQL_REMOVE_UNIT_TRANSLATIONS = "DELETE FROM unit_translations WHERE unit_id = ?";

	public static final String SQL_DELETE_ADDED = "DELETE FROM units WHERE added = '1'";

	public static final String SQL_GET_UNITS_ADDED_IDS = "SELECT unit_id FROM units WHERE added = '1'";

	public static final String SQL_GET_UNITS_ADDED = "SELECT unit_id, floating_point FROM units WHERE added = '1'";

	public static final String SQL_GET_UNIT_TRANSLATIONS = "SELECT name, lang_id FROM unit_translations WHERE unit_id = ?";

	public static final String SQL_DELETE_UNUSED_ADDED = "DELETE FROM units u1 WHERE added = '1' AND (SELECT count(*) FROM products p2 WHERE u1.unit_id = p2.unit_id) = 0";

	public UnitsDao(DerbyDatabase db) {
		super(db);
	}

	/**
	 * unit_id and the added flag come from the caller; no translation rows are written here.
	 */
	public void addUnit(Unit unit) throws DbException {
		Object[] params = { unit.get("unit_id"), unit.get("floating_point"), unit.get("added") };
		try {
			db.update(SQL_INSERT_UNIT, params);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public void updateUnit(Unit unit) throws DbException {
		update(unit.getUnit(), "units", "unit_id");
	}

	/**
	 * translation_id is supplied by the caller, as is the lang_id the name belongs to.
	 */
	public void addUnitTranslation(Unit unit) throws DbException {
		Object[] params = { unit.get("translation_id"), unit.get("unit_id"), unit.get("name"), unit.get("lang_id") };
		try {
			db.update(SQL_INSERT_UNIT_TRANSLATION, params);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public void removeTranslations(Integer unitId) throws DbException {
		try {
			db.update(SQL_REMOVE_UNIT_TRANSLATIONS, new Object[] { unitId });
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/**
	 * Two passes over one join result. The first keeps every row in localeId, and the second adds,
	 * for each unit still missing, the first row met in any language. For example, with unit 1 in
	 * pl and en, unit 2 only in en and localeId pl, the result is [1 (pl), 2 (en)].
	 * Requested-locale units come first, and units with no translation are absent because of the
	 * inner join.
	 */
	public List<Unit> getUnits(Integer localeId) throws DbException {
		try {
			List<Unit> units = new LinkedList<Unit>();
			Set<Integer> usedIds = new HashSet<Integer>();
			Result r = db.query(SQL_GET_UNITS, null);
			if (log.isDebugEnabled())
				log.debug("Units count: " + r.getRowCount());
			for (int i = 0; i < r.getRowCount(); i++) {
				Map row = r.getRow(i);
				Integer unitId = Integer.valueOf((String) row.get("unit_id"));
				Integer locId = Integer.valueOf((String) row.get("lang_id"));
				// lang_id arrives as a string and is parsed before the comparison.
				if (localeId.equals(locId)) {
					Unit unit = new Unit();
					unit.setMap(row);
					units.add(unit);
					usedIds.add(unitId);
				}
			}
			// Also marks each fallback id, so a unit with several other-language rows is added
			// only once.
			for (int i = 0; i < r.getRowCount(); i++) {
				Map row = r.getRow(i);
				Integer unitId = Integer.valueOf((String) row.get("unit_id"));
				if (!usedIds.contains(unitId)) {
					Unit unit = new Unit();
					unit.setMap(row);
					units.add(unit);
					usedIds.add(unitId);
				}
			}
			return units;
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public int getUnitsCount() throws DbException {
		try {
			Result r = db.query(SQL_GET_UNITS_COUNT, null);
			return Integer.valueOf(r.getRow(0).get("cnt"));
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/**
	 * Rows hold only unit_id and floating_point, without names.
	 */
	public List<Unit> getNewUnits() throws DbException {
		try {
			List<Unit> units = new LinkedList<Unit>();
			Result r = db.query(SQL_GET_UNITS_ADDED, null);
			for (int i = 0; i < r.getRowCount(); i++) {
				Map row = r.getRow(i);
				Unit unit = new Unit();
				unit.setMap(row);
				units.add(unit);
			}
			return units;
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/**
	 * Rows hold only name and lang_id, not the unit_id.
	 */
	public List<Unit> getUnitTranslations(Integer unitId) throws DbException {
		try {
			List<Unit> units = new LinkedList<Unit>();
			Result r = db.query(SQL_GET_UNIT_TRANSLATIONS, new Object[] { unitId });
			for (int i = 0; i < r.getRowCount(); i++) {
				Map row = r.getRow(i);
				Unit unit = new Unit();
				unit.setMap(row);
				units.add(unit);
			}
			return units;
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/**
	 * Deletes every added unit whether or not products use it; translation rows are not touched
	 * here.
	 */
	public void removeAdded() throws DbException {
		try {
			db.update(SQL_DELETE_ADDED);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public List<Integer> getAddedIds() throws DbException {
		try {
			List<Integer> ids = new LinkedList<Integer>();
			Result r = db.query(SQL_GET_UNITS_ADDED_IDS, null);
			for (int i = 0; i < r.getRowCount(); i++) {
				ids.add(Integer.valueOf(r.getRow(i).get("unit_id")));
			}
			return ids;
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/**
	 * The correlated subquery counts products per unit, so only added units that no product
	 * references are deleted.
	 */
	public void removeUnusedAdded() throws DbException {
		try {
			db.update(SQL_DELETE_UNUSED_ADDED);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

}
