/*
 * Inserts, updates, lists and counts rows of the shipping_method table through the inherited
 * database handle, and rewraps each SQLException as DbException. Each result row map becomes a new
 * ShippingMethod.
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
import lorlenex.models.vo.ShippingMethod;
import lorlenex.utils.LogFactory;

public class ShippingMethodDao extends SystemDao {

	private static Log log = LogFactory.getLogger(ShippingMethodDao.class);

	/*
	 * Queries:
	 */
	public static final String SQL_INSERT_SHIPPING_METHOD = "INSERT INTO shipping_method (shipping_id, name)"
			+ " VALUES(?, ?)";
	/**
	 * There is no ORDER BY, so the order of the list depends on the database.
	 */
	public static final String SQL_GET_SHIPPING_METHOD = "SELECT * FROM shipping_method";
	public static final String SQL_GET_SHIPPING_METHODS_COUNT = "SELECT count(*) as cnt FROM shipping_method";

	public ShippingMethodDao(DerbyDatabase database) {
		super(database);
	}

	public void addShippingMethod(ShippingMethod method) throws DbException {
		// Only shipping_id and name are bound, in placeholder order; other entries in the method's
		// map are not written by this insert.
		Object[] params = { method.get("shipping_id"), method.get("name") };
		try {
			db.update(SQL_INSERT_SHIPPING_METHOD, params);
		} catch (SQLException ex) {
			throw new DbException(ex);
		}
	}

	public void updateShippingMethod(ShippingMethod method) throws DbException {
		// Goes through the inherited generic update, with shipping_id as the key column that
		// selects the row.
		this.update(method.getShippingMethod(), "shipping_method", "shipping_id");
	}

	public List<ShippingMethod> getShippingMethods() throws DbException {
		try {
			List<ShippingMethod> methods = new LinkedList<ShippingMethod>();
			Result result = db.query(SQL_GET_SHIPPING_METHOD, null);

			for (int i = 0; i < result.getRowCount(); i++) {
				Map<String, String> pr = result.getRow(i);

				ShippingMethod method = new ShippingMethod();
				method.setMap(pr);
				methods.add(method);
			}

			return methods;
		} catch (SQLException ex) {
			throw new DbException(ex);
		}
	}

	public int getShippingMethodsCount() throws DbException {
		try {
			Result result = db.query(SQL_GET_SHIPPING_METHODS_COUNT, null);
			// The single count row is read by the alias cnt as a string and parsed to an int.
			return Integer.valueOf(result.getRow(0).get("cnt"));
		} catch (SQLException ex) {
			throw new DbException(ex);
		}
	}
}
