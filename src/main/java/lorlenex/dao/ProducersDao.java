/*
 * Reads and writes rows of the producers table through the database handle inherited from
 * SystemDao, and rewraps every SQLException as DbException. The insert binds the producer's map
 * values in the column order of the INSERT, and each read wraps a result row map in a new
 * Producer. Rows whose added column is '1' form their own group, which can be listed, listed by
 * id, deleted as a whole, or deleted only where no product row still refers to them.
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
import lorlenex.models.vo.Producer;
import lorlenex.utils.LogFactory;

public class ProducersDao extends SystemDao {

	private static Log log = LogFactory.getLogger(ProducersDao.class);

	/*
	 * Queries:
	 */
	public static final String SQL_INSERT_PRODUCER = "INSERT INTO "
			+ "producers (producer_id, isdefault, name, gfx, web, added) VALUES(?, ?, ?, ?, ?, ?)";
	/**
	 * Sorted by name, so callers get producers alphabetically; the columns match those the insert
	 * writes.
	 */
	public static final String SQL_GET_PRODUCERS = "SELECT producer_id, isdefault, name, gfx, web, added FROM producers "
			+ "ORDER BY name";
	public static final String SQL_GET_PRODUCERS_ADDED = "SELECT producer_id, name, web FROM producers "
			+ "WHERE added = '1'";
	public static final String SQL_GET_PRODUCERS_ADDED_IDS = "SELECT producer_id  FROM producers "
			+ "WHERE added = '1'";
	public static final String SQL_GET_PRODUCERS_COUNT = "SELECT count(*) as cnt FROM producers";
	public static final String SQL_DELETE_ADDED = "DELETE FROM producers WHERE added = '1'";
	/**
	 * The correlated subquery counts products per producer, so only added producers with a count
	 * of zero are deleted and any that products still reference remain.
	 */
	public static final String SQL_DELETE_UNUSED_ADDED = "DELETE FROM producers p1 "
			+ "WHERE added = '1' AND (SELECT count(*) FROM products p2 WHERE p1.producer_id = p2.producer_id) = 0";

	public ProducersDao(DerbyDatabase database) {
		super(database);
	}

	public void addProducer(Producer producer) throws DbException {
		// The array order must match the placeholder order in SQL_INSERT_PRODUCER; each value is
		// taken from the producer's map as it is.
		Object[] params = { producer.get("producer_id"), producer.get("isdefault"), producer.get("name"), producer.get("gfx"),
				producer.get("web"), producer.get("added") };
		try {
			db.update(SQL_INSERT_PRODUCER, params);
		} catch (SQLException ex) {
			throw new DbException(ex);
		}
	}

	public void updateProducer(Producer producer) throws DbException {
		// Delegates to the inherited generic update, naming the producers table and producer_id as
		// the key column.
		this.update(producer.getProducer(), "producers", "producer_id");
	}

	public List<Producer> getProducers() throws DbException {
		try {
			List<Producer> producers = new LinkedList<Producer>();
			Result result = db.query(SQL_GET_PRODUCERS, null);

			for (int i = 0; i < result.getRowCount(); i++) {
				Map<String, String> pr = result.getRow(i);

				Producer producer = new Producer();
				producer.setMap(pr);
				producers.add(producer);
			}

			return producers;
		} catch (SQLException ex) {
			throw new DbException(ex);
		}
	}

	/**
	 * Maps rows the same way as getProducers but only over added rows, so each Producer's map
	 * holds just producer_id, name and web.
	 */
	public List<Producer> getNewProducers() throws DbException {
		try {
			List<Producer> producers = new LinkedList<Producer>();
			Result result = db.query(SQL_GET_PRODUCERS_ADDED, null);

			for (int i = 0; i < result.getRowCount(); i++) {
				Map<String, String> pr = result.getRow(i);

				Producer producer = new Producer();
				producer.setMap(pr);
				producers.add(producer);
			}

			return producers;
		} catch (SQLException ex) {
			throw new DbException(ex);
		}
	}

	public List<Integer> getAddedIds() throws DbException {
		try {
			List<Integer> ids = new LinkedList<Integer>();
			Result result = db.query(SQL_GET_PRODUCERS_ADDED_IDS, null);

			for (int i = 0; i < result.getRowCount(); i++) {
				Map<String, String> pr = result.getRow(i);
				// Result values arrive as strings, so the id is parsed; a non-numeric value raises
				// NumberFormatException, not DbException.
				ids.add(Integer.valueOf(pr.get("producer_id")));
			}

			return ids;
		} catch (SQLException ex) {
			throw new DbException(ex);
		}
	}

	public int getProducersCount() throws DbException {
		try {
			Result result = db.query(SQL_GET_PRODUCERS_COUNT, null);
			// A count query yields exactly one row, so row 0 is read; the alias cnt comes back as
			// a string and is parsed, e.g. "42" becomes 42.
			return Integer.valueOf(result.getRow(0).get("cnt"));
		} catch (SQLException ex) {
			throw new DbException(ex);
		}
	}

	/**
	 * Removes every added producer whether or not products refer to it, unlike removeUnusedAdded.
	 */
	public void removeAdded() throws DbException {
		try {
			db.update(SQL_DELETE_ADDED);
		} catch (SQLException ex) {
			throw new DbException(ex);
		}
	}
	
	public void removeUnusedAdded() throws DbException {
		try {
			db.update(SQL_DELETE_UNUSED_ADDED);
		} catch (SQLException ex) {
			throw new DbException(ex);
		}
	}
}
