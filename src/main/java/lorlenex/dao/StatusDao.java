/*
 * Manages statuses, each stored as a status row plus translation rows in status_translations,
 * joined on status_id when read. Inserting the status row and each translation are separate calls,
 * and removeTranslations clears all translations of one status by id. getStatus prefers rows in
 * the caller's language and falls back to another language's row for statuses that lack one.
 * SQLException is rewrapped as DbException throughout.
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
import lorlenex.models.vo.Status;
import lorlenex.utils.LogFactory;

public class StatusDao extends SystemDao {

	private static Log log = LogFactory.getLogger(StatusDao.class);

	/*
	 * Queries:
	 */
	public static final String SQL_INSERT_STATUS = "INSERT INTO status (status_id, active, is_default, type)"
			+ " VALUES(?, ?, ?, ?)";
	public static final String SQL_INSERT_STATUS_TRANSLATION = "INSERT INTO status_translations (trans_id, status_id, name, lang_id)"
			+ " VALUES(?, ?, ?, ?)";
	/**
	 * The inner join drops statuses that have no translation at all; ordering by type fixes the
	 * order within each pass of getStatus.
	 */
	public static final String SQL_GET_STATUS = "SELECT status.status_id, name, lang_id, is_default, type FROM status "
			+ "JOIN status_translations ON(status.status_id = status_translations.status_id) ORDER BY type ASC";
	public static final String SQL_GET_STATUS_COUNT = "SELECT count(*) as cnt FROM status";
	public static final String SQL_REMOVE_STATUS_TRANSLATIONS = "DELETE FROM status_translations "
			+ "WHERE status_id = ?";

	public StatusDao(DerbyDatabase database) {
		super(database);
	}

	public void addStatus(Status status) throws DbException {
		Object[] params = { status.get("status_id"), status.get("active"), status.get("is_default"),
				status.get("type") };
		try {
			db.update(SQL_INSERT_STATUS, params);
		} catch (SQLException ex) {
			throw new DbException(ex);
		}
	}

	public void addStatusTranslation(Status status) throws DbException {
		// status_id ties the translation to its status, and lang_id gives the language of name.
		Object[] params = { status.get("trans_id"), status.get("status_id"), status.get("name"), status.get("lang_id") };
		try {
			db.update(SQL_INSERT_STATUS_TRANSLATION, params);
		} catch (SQLException ex) {
			throw new DbException(ex);
		}
	}

	public void updateStatus(Status status) throws DbException {
		// Only the status table is updated, through the inherited generic update; translation
		// names are not changed here.
		this.update(status.getStatus(), "status", "status_id");
	}

	/**
	 * langId must be non-null, because equals is called on it for every row.
	 */
	public List<Status> getStatus(Integer langId) throws DbException {
		try {
			List<Status> statuses = new LinkedList<Status>();
			Set<Integer> added = new HashSet<Integer>();
			Result result = db.query(SQL_GET_STATUS, null);

			if (log.isDebugEnabled()) {
				log.debug("Status count: " + result.getRowCount());
			}

			// The first pass keeps only rows in the requested language and records their status
			// ids.
			for (int i = 0; i < result.getRowCount(); i++) {
				Map<String, String> pr = result.getRow(i);

				Integer id = Integer.valueOf(pr.get("status_id"));
				if (!langId.equals(Integer.valueOf(pr.get("lang_id")))) {
					continue;
				}

				Status status = new Status();
				status.setMap(pr);
				statuses.add(status);
				added.add(id);
			}

			// For each status with no row in the requested language, the second pass adds the
			// first of its rows in query order, and recording the id skips its later rows. With
			// langId 2, status 3 having rows for languages 1 and 2 gets its language 2 row in pass
			// one, while status 4, with only a language 1 row, is added here.
			for (int i = 0; i < result.getRowCount(); i++) {
				Map<String, String> pr = result.getRow(i);
				Integer id = Integer.valueOf(pr.get("status_id"));
				if (added.contains(id)) {
					continue;
				}
				Status status = new Status();
				status.setMap(pr);
				statuses.add(status);
				added.add(id);
			}

			return statuses;
		} catch (SQLException ex) {
			throw new DbException(ex);
		}
	}

	public void removeTranslations(Integer id) throws DbException {
		try {
			// Deletes every translation of the given status in one statement and leaves the status
			// row in place.
			db.update(SQL_REMOVE_STATUS_TRANSLATIONS, new Object[] { id });
		} catch (SQLException ex) {
			throw new DbException(ex);
		}
	}

	public int getStatusCount() throws DbException {
		try {
			Result result = db.query(SQL_GET_STATUS_COUNT, null);
			// Counts status rows rather than translations, so statuses without any translation are
			// included.
			return Integer.valueOf(result.getRow(0).get("cnt"));
		} catch (SQLException ex) {
			throw new DbException(ex);
		}
	}
}
