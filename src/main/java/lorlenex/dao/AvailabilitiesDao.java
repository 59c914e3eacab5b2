/*
 * Stores availabilities and reads them back for one language. Each availability is a row in
 * availabilities with can_buy, photo and range settings, and has one name per language in
 * availability_translations. The three list methods share one pattern. They fetch every joined
 * translation row and first keep the rows whose lang_id equals the requested language. Then, for
 * each availability still missing, they add its first row in any language, so an availability
 * translated only into another language still appears. Writes and deletes go through the inherited
 * db handle or update helper and wrap SQLException in DbException.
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
import lorlenex.models.vo.Availability;
import lorlenex.utils.LogFactory;

public class AvailabilitiesDao extends SystemDao {

	private static Log log = LogFactory.getLogger(AvailabilitiesDao.class);
	
	public static final String SQL_INSERT_AVAILABILITY = "INSERT INTO availabilities (availability_id, can_buy, "
			+ "photo, ranges, range_from) VALUES(?, ?, ?, ?, ?)";
	
	public static final String SQL_INSERT_AVAILABILITY_TRANSLATION = "INSERT INTO availability_translations (translation_id, "
			+ "availability_id, name, lang_id) VALUES(?, ?, ?, ?)";
	
	public static final String SQL_GET_AVAILABILITIES = "SELECT availabilities.availability_id, "
			+
			"name, lang_id FROM availabilities "
			+
			"JOIN availability_translations ON(availabilities.availability_id = availability_translations.availability_id)";

	/**
	 * ranges = '0' selects availabilities that are not range based; the custom query below takes
	 * ranges = '1', largest range_from first.
	 */
	public static final String SQL_GET_MANUAL_AVAILABILITIES = "SELECT availabilities.availability_id, "
			+ "name, lang_id FROM availabilities "
			+ "JOIN availability_translations ON"
			+ "(availabilities.availability_id = availability_translations.availability_id) "
			+ "WHERE ranges = '0'";

	public static final String SQL_GET_CUSTOM_AVAILABILITIES = "SELECT availabilities.availability_id, "
			+ "name, lang_id, range_from FROM availabilities "
			+ "JOIN availability_translations ON"
			+ "(availabilities.availability_id = availability_translations.availability_id) "
			+ "WHERE ranges = '1'"
			+ "ORDER BY range_from DESC";

	public static final String SQL_GET_AVAILABILITIES_COUNT = "SELECT count(*) as cnt FROM availabilities";
	
	/**
	 * Removes every translation of one availability in a single statement, leaving the
	 * availability row itself.
	 */
	public static final String SQL_REMOVE_AVAILABILITY_TRANSLATIONS = "DELETE FROM availability_translations WHERE availability_id = ?";
	
	public AvailabilitiesDao(DerbyDatabase input) {
		super(input);
	}
	
	/**
	 * Parameters are bound by position, so the array follows the column order of
	 * SQL_INSERT_AVAILABILITY.
	 */
	public void addAvailability(Availability av) throws Exception {
		Object[] data = new Object[] {av.get("availability_id"), av.get("can_buy"), av.get("photo"),
				av.get("ranges"), av.get("range_from")};
		try {
			db.update(SQL_INSERT_AVAILABILITY, data);
		} catch(SQLException e) {
			throw new DbException(e);
		}
	}
	
	/**
	 * Hands the availability's field map to the inherited update helper, keyed by availability_id;
	 * translations use translation_id.
	 */
	public void updateAvailability(Availability a) throws DbException {
		update(a.getAvailability(), "availabilities", "availability_id");
	}
	
	public void addAvailabilityTranslation(Availability av) throws DbException {
		Object[] data = new Object[] {av.get("translation_id"), av.get("availability_id"), av.get("name"), av.get("lang_id")};
		try {
			db.update(SQL_INSERT_AVAILABILITY_TRANSLATION, data);
		} catch(SQLException e) {
			throw new DbException(e);
		}
	}
	
	public void removeTranslations(Integer availabilityId) throws DbException {
		try {
			db.update(SQL_REMOVE_AVAILABILITY_TRANSLATIONS, new Object[] {availabilityId});
		} catch(SQLException e) {
			throw new DbException(e);
		}
	}
	
	public void updateAvailabilityTranslation(Availability a) throws DbException {
		update(a.getAvailabilityTranslation(), "availability_translations", "translation_id");
	}
	
	/**
	 * For example, availability 1 has rows in languages 1 and 2 and availability 2 only in
	 * language 2; with langId 1 the result is availability 1 in language 1, then availability 2 in
	 * language 2.
	 */
	public List<Availability> getAvailabilities(Integer langId) throws DbException {
		try {
			List<Availability> result = new LinkedList<Availability>();
			Set<Integer> ids = new HashSet<Integer>();
			Result dbResult = db.query(SQL_GET_AVAILABILITIES, null);
			if (log.isDebugEnabled()) {
				log.debug("Availabilities count: " + dbResult.getRowCount());
			}
			// First pass: rows in the requested language, in query order, with ids recording which
			// availabilities are covered; ids is not checked here, so two same-language rows of
			// one availability would both be added.
			for (int i = 0; i < dbResult.getRowCount(); i++) {
				Map<String, String> row = dbResult.getRow(i);
				Integer id = Integer.valueOf(row.get("availability_id"));
				String lang = row.get("lang_id");
				if (langId.equals(Integer.valueOf(lang))) {
					Availability a = new Availability();
					a.setMap(row);
					result.add(a);
					ids.add(id);
				}
			}
			// Second pass: the first row of each availability not yet covered is added as a
			// fallback and recorded, so later rows of the same availability are skipped.
			for (int i = 0; i < dbResult.getRowCount(); i++) {
				Map<String, String> row = dbResult.getRow(i);
				Integer id = Integer.valueOf(row.get("availability_id"));
				if (!ids.contains(id)) {
					Availability a = new Availability();
					a.setMap(row);
					result.add(a);
					ids.add(id);
				}
			}
			return result;
		} catch(SQLException e) {
			throw new DbException(e);
		}
	}

	/**
	 * Same two-pass selection as getAvailabilities, applied only to availabilities with ranges =
	 * '0'.
	 */
	public List<Availability> getManualAvailabilities(Integer langId) throws DbException {
		try {
			List<Availability> result = new LinkedList<Availability>();
			Set<Integer> ids = new HashSet<Integer>();
			Result dbResult = db.query(SQL_GET_MANUAL_AVAILABILITIES, null);
			if (log.isDebugEnabled()) {
				log.debug("Availabilities count: " + dbResult.getRowCount());
			}
			for (int i = 0; i < dbResult.getRowCount(); i++) {
				Map<String, String> row = dbResult.getRow(i);
				Integer id = Integer.valueOf(row.get("availability_id"));
				String lang = row.get("lang_id");
				if (langId.equals(Integer.valueOf(lang))) {
					Availability a = new Availability();
					a.setMap(row);
					result.add(a);
					ids.add(id);
				}
			}
			for (int i = 0; i < dbResult.getRowCount(); i++) {
				Map<String, String> row = dbResult.getRow(i);
				Integer id = Integer.valueOf(row.get("availability_id"));
				if (!ids.contains(id)) {
					Availability a = new Availability();
					a.setMap(row);
					result.add(a);
					ids.add(id);
				}
			}
			return result;
		} catch(SQLException e) {
			throw new DbException(e);
		}
	}

	/**
	 * Matched rows come first, in descending range_from order, and fallbacks follow in the same
	 * order. For example, with range_from 30 and 10 translated into language 1 and 20 only into
	 * language 2, langId 1 gives 30, 10, 20.
	 */
	public List<Availability> getCustomAvailabilities(Integer langId) throws DbException {
		try {
			List<Availability> result = new LinkedList<Availability>();
			Set<Integer> ids = new HashSet<Integer>();
			Result dbResult = db.query(SQL_GET_CUSTOM_AVAILABILITIES, null);
			if (log.isDebugEnabled()) {
				log.debug("Custom availabilities count: " + dbResult.getRowCount());
			}
			for (int i = 0; i < dbResult.getRowCount(); i++) {
				Map<String, String> row = dbResult.getRow(i);
				Integer id = Integer.valueOf(row.get("availability_id"));
				String lang = row.get("lang_id");
				if (langId.equals(Integer.valueOf(lang))) {
					Availability a = new Availability();
					a.setMap(row);
					result.add(a);
					ids.add(id);
				}
			}
			for (int i = 0; i < dbResult.getRowCount(); i++) {
				Map<String, String> row = dbResult.getRow(i);
				Integer id = Integer.valueOf(row.get("availability_id"));
				if (!ids.contains(id)) {
					Availability a = new Availability();
					a.setMap(row);
					result.add(a);
					ids.add(id);
				}
			}
			return result;
		} catch(SQLException e) {
			throw new DbException(e);
		}
	}
	
	public int getAvailabilitiesCount() throws DbException {
		try {
			Result r = db.query(SQL_GET_AVAILABILITIES_COUNT, null);
			// The count query returns one row, whose cnt string is parsed to an int.
			return Integer.valueOf(r.getRow(0).get("cnt"));
		} catch(SQLException e) {
			throw new DbException(e);
		}
	}
	
}
