/*
 * Reads and writes shop orders and the rows that hang off them (auction data, product lines,
 * addresses) through the shared Derby database handle inherited from SystemDao. Each method builds
 * an Object[] of bind values in the same order as the placeholders of one of the SQL constants,
 * runs it through db.query or db.update, and turns any SQLException into a DbException. Read
 * methods copy result rows into the value objects with setMap. addOrder and updateOrder clear out
 * date strings that begin with "0" before writing, and mutate the Order passed in. getOrderIds
 * builds its WHERE clause at run time from an OrderFilter through prepareConditions.
 */
package lorlenex.dao;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.time.DateUtils;
import org.apache.commons.logging.Log;

import lorlenex.database.DerbyDatabase;
import lorlenex.database.Result;
import lorlenex.exceptions.DbException;
import lorlenex.models.filters.OrderFilter;
import lorlenex.models.vo.Auction;
import lorlenex.models.vo.Order;
import lorlenex.models.vo.OrderAddress;
import lorlenex.models.vo.OrderProduct;
import lorlenex.utils.LogFactory;
import lorlenex.utils.StringUtils;

public class OrdersDao extends SystemDao {

	@SuppressWarnings("unused")
	private static Log log = LogFactory.getLogger(OrdersDao.class);

	/**
	 * Holds 23 placeholders in column order. addOrder fills its params array in exactly this
	 * order, so a column added or moved here needs the same change there.
	 */
	public final static String SQL_INSERT_ORDER = "INSERT INTO orders (order_id, name, date, status_date, confirm_date, delivery_date, value, shipping_id, confirm, status_id,payment_id, shipping_cost, email, ip_address, discount_perc,discount_client, discount_levels, discount_code, notes, notes_priv, notes_pub, shipping_vat, paid) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	public final static String SQL_INSERT_ORDER_AUCTION = "INSERT INTO orders_auctions (auction_order_id, real_auction_id, order_id, buyer_id, status_time, payment_time, payment_method, shipment_method, transaction_id, buyer_login) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	public final static String SQL_INSERT_ORDER_PRODUCT = "INSERT INTO orders_products (id, product_id, stock_id, order_id, price, quantity, name, code, pkwiu, tax, tax_value, unit, product_option, discount_perc) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	public final static String SQL_INSERT_ORDER_ADDRESS = "INSERT INTO orders_address (address_id, order_id, type, firstname, lastname, company, tax_id, city, postcode, street1, street2, state, country, phone, pesel) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	public final static String SQL_GET_ORDER_ADDRESS = "SELECT * FROM orders_address WHERE order_id = ? AND type = ?";

	/**
	 * getOrderIds replaces {CONDITIONS} as plain text with the WHERE clause from
	 * prepareConditions, or with nothing when there is no filter. The newest orders come first.
	 */
	public final static String SQL_GET_ORDER_IDS = "SELECT order_id FROM orders {CONDITIONS} ORDER BY date DESC";

	/**
	 * The left join keeps orders that have no matching address row, and the IS NULL test keeps
	 * only those orders.
	 */
	public final static String SQL_GET_ORDER_IDS_WITH_NO_ADDRESSES = "SELECT orders.order_id FROM orders LEFT JOIN orders_address ON (orders.order_id = orders_address.order_id) WHERE orders_address.order_id IS NULL";

	public final static String SQL_GET_ORDER = "SELECT order_id, name, date, status_date, confirm_date, delivery_date, value, shipping_id, confirm, status_id,payment_id, shipping_cost, email, ip_address, discount_perc,discount_client, discount_levels, discount_code, notes, notes_priv, notes_pub, shipping_vat, paid, modified FROM orders o WHERE order_id = ?";

	public final static String SQL_GET_ORDER_AUCTION = "SELECT * FROM orders_auctions WHERE order_id = ?";

	public final static String SQL_GET_SIMPLE_ORDER = "SELECT order_id, name, confirm, status_id FROM orders o WHERE order_id = ?";

	public final static String SQL_SELECT_FROM_ORDERS = "SELECT order_id,confirm,status_id FROM orders WHERE order_id = ?";

	public final static String SQL_UPDATE_ORDER = "UPDATE orders SET {SETS} WHERE order_id = ?";

	public final static String SQL_GET_ORDERS_COUNT = "SELECT count(*) as cnt FROM orders";

	public final static String SQL_GET_ORDERS_COUNT_WITH_STATUS = "SELECT count(*) as cnt FROM orders JOIN status ON (status.status_id = orders.status_id) WHERE status.type = ?";

	/**
	 * Compares modified with the text '1', so only that exact value is counted here. isModified
	 * treats any non-zero number as modified.
	 */
	public final static String SQL_GET_MODIFIED_ORDERS_COUNT = "SELECT count(*) as cnt FROM orders WHERE modified = '1'";

	public final static String SQL_TRUNCATE_TABLE_ORDERS = "DELETE FROM orders";

	public final static String SQL_DELETE_FROM_ORDERS = "DELETE FROM orders WHERE order_id = ?";

	public final static String SQL_GET_ORDER_PRODUCTS = "SELECT * FROM orders_products WHERE order_id = ?";

	/**
	 * Sorting by id in descending order puts the highest id first. getLastOrderId reads only that
	 * first row.
	 */
	public final static String SQL_GET_LAST_ORDER_ID = "SELECT order_id FROM orders ORDER BY order_id DESC";

	public final static String SQL_GET_MODIFIED = "SELECT modified FROM orders WHERE order_id = ?";

	public final static String SQL_REMOVE_ORDER_PRODUCTS = "DELETE FROM orders_products WHERE order_id = ?";

	public final static String SQL_GET_ORDERS_STATUS_ID = "SELECT status_id FROM orders WHERE order_id = ?";

	public final static String SQL_DELETE_ORDER_ADDRESSES = "DELETE FROM orders_address WHERE order_id = ?";

	/**
	 * Returns the order date split into day, month and year, so isOrderDateAfter compares calendar
	 * days only and the time of day is dropped.
	 */
	public final static String SQL_ORDER_DATE_AFTER = "SELECT DAY(date) as pday, MONTH(date) as pmonth, YEAR(date) as pyear FROM orders WHERE order_id = ?";

	/**
	 * @param db
	 */
	public OrdersDao(DerbyDatabase db) {
		super(db);
	}

	/**
	 * @param order
	 * @throws DbException
	 */
	public void addOrder(Order order) throws DbException {

		// A date string that starts with "0" is removed from the order, so the insert binds
		// whatever the order returns for a missing key instead of that text. The cast means these
		// three values must be Strings when present, or a ClassCastException is thrown. The same
		// applies to the next two checks.
		if (order.get("status_date") != null && ((String) order.get("status_date")).startsWith("0")) {
			order.remove("status_date");
		}

		if (order.get("confirm_date") != null && ((String) order.get("confirm_date")).startsWith("0")) {
			order.remove("confirm_date");
		}

		if (order.get("delivery_date") != null && ((String) order.get("delivery_date")).startsWith("0")) {
			order.remove("delivery_date");
		}

		// A missing discount defaults to 0.0, and the default is written into the caller's Order
		// object.
		if (order.get("discount_perc") == null) {
			order.set("discount_perc", (double) 0);
		}

		// Must stay in the column order of SQL_INSERT_ORDER: 23 values for 23 placeholders.
		Object[] params = {order.get("order_id"), order.get("name"), order.get("date"),
				order.get("status_date"), order.get("confirm_date"), order.get("delivery_date"),
				order.get("value"), order.get("shipping_id"), order.get("confirm"),
				order.get("status_id"), order.get("payment_id"), order.get("shipping_cost"),
				order.get("email"), order.get("ip_address"), order.get("discount_perc"),
				order.get("discount_client"), order.get("discount_levels"),
				order.get("discount_code"), order.get("notes"), order.get("notes_priv"),
				order.get("notes_pub"), order.get("shipping_vat"), order.get("paid")};
		try {
			db.update(SQL_INSERT_ORDER, params);
		} catch (SQLException e) {
			throw new DbException(e);
		}

		// The order row is already inserted by this point. If the auction insert then fails, the
		// order stays stored without its auction row and the caller gets no exception.
		if (order.getAuction() != null) {
			Object[] auctionParams = {order.getAuction().get("auction_order_id"),
					order.getAuction().get("real_auction_id"), order.getAuction().get("order_id"),
					order.getAuction().get("buyer_id"), order.getAuction().get("status_time"),
					order.getAuction().get("payment_time"),
					order.getAuction().get("payment_method"),
					order.getAuction().get("shipment_method"),
					order.getAuction().get("transaction_id"),
					order.getAuction().get("buyer_login")};
			try {
				db.update(SQL_INSERT_ORDER_AUCTION, auctionParams);
			} catch (SQLException e) {
				// bledy zapisu danych aukcji sa ignorowane
			}
		}

	}

	/**
	 * @param orderProduct
	 * @throws DbException
	 */
	public void addOrderProduct(OrderProduct orderProduct) throws DbException {
		Object[] params = {orderProduct.get("id"), orderProduct.get("product_id"),
				orderProduct.get("stock_id"), orderProduct.get("order_id"),
				orderProduct.get("price"), orderProduct.get("quantity"), orderProduct.get("name"),
				orderProduct.get("code"), orderProduct.get("pkwiu"), orderProduct.get("tax"),
				orderProduct.get("tax_value"), orderProduct.get("unit"),
				orderProduct.get("product_option"), orderProduct.get("discount_perc")};
		try {
			db.update(SQL_INSERT_ORDER_PRODUCT, params);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public void removeOrderAddresses(Integer orderId) throws DbException {
		try {
			db.update(SQL_DELETE_ORDER_ADDRESSES, new Object[]{orderId});
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/**
	 * @param orderAddress
	 * @throws DbException
	 */
	public void addOrderAddress(OrderAddress orderAddress) throws DbException {

		// A null pesel is replaced by an empty string on the caller's object before the insert, so
		// the column never receives null from this method.
		if (orderAddress.get("pesel") == null) {
			orderAddress.set("pesel", "");
		}

		Object[] params = {orderAddress.get("address_id"), orderAddress.get("order_id"),
				orderAddress.get("type"), orderAddress.get("firstname"),
				orderAddress.get("lastname"), orderAddress.get("company"),
				orderAddress.get("tax_id"), orderAddress.get("city"),
				orderAddress.get("postcode"), orderAddress.get("street1"),
				orderAddress.get("street2"), orderAddress.get("state"),
				orderAddress.get("country"), orderAddress.get("phone"), orderAddress.get("pesel")};
		try {
			db.update(SQL_INSERT_ORDER_ADDRESS, params);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/**
	 * @param orderId
	 * @param addressType
	 * @return
	 * @throws DbException
	 */
	public OrderAddress getOrderAddress(Integer orderId, String addressType)
			throws DbException {
		try {
			// The address object is created before the query, so the caller never gets null; when
			// no row matches it is returned without data. setMap is called once per matching row,
			// in result order, so the last row is applied last.
			OrderAddress address = new OrderAddress();
			Result rs = db
					.query(SQL_GET_ORDER_ADDRESS, new Object[]{orderId, addressType});
			for (int i = 0; i < rs.getRowCount(); i++) {
				address.setMap(rs.getRow(i));
			}
			return address;
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/**
	 * Appends a WHERE clause to sb and returns the bind values in the same order as the
	 * placeholders it writes. For a null or empty filter it returns null and leaves sb untouched.
	 * Example: client "Abc" plus status 3 gives "WHERE LOWER(orders.name) LIKE ? AND
	 * orders.status_id = ?" with params {"%abc%", 3}.
	 */
	private Object[] prepareConditions(OrderFilter filter, StringBuffer sb) {

		if (filter == null || filter.size() == 0) {
			return null;
		}

		// The array is sized from filter.size(). index moves forward once per condition written,
		// which keeps the values aligned with the "?" marks.
		Object[] params = new Object[filter.size()];
		int index = 0;
		sb.append("WHERE ");

		if (filter.getId() != null) {
			// index > 0 means a condition has already been written, so AND is placed only between
			// conditions and never after WHERE.
			if (index > 0) {
				sb.append(" AND ");
			}
			sb.append("orders.order_id = ?");
			params[index++] = filter.getId();
		}

		if (filter.getClient() != null) {
			if (index > 0) {
				sb.append(" AND ");
			}
			sb.append("LOWER(orders.name) LIKE ?");
			// Both the column and the search text are lowercased, which makes this a
			// case-insensitive substring match; "Abc" becomes "%abc%".
			params[index++] = "%" + (filter.getClient().toLowerCase()) + "%";
		}

		if (filter.getDateFrom() != null) {
			if (index > 0) {
				sb.append(" AND ");
			}
			sb.append("orders.date >= ?");
			params[index++] = filter.getDateFrom();
		}

		if (filter.getDateTo() != null) {
			if (index > 0) {
				sb.append(" AND ");
			}
			sb.append("orders.date <= ?");
			// The end date is a day picked without a time: the whole day counts.
			params[index++] = DateUtils.addMilliseconds(DateUtils.addDays(filter.getDateTo(), 1), -1);
		}

		if (filter.getConfirmed() != null) {
			if (index > 0) {
				sb.append(" AND ");
			}
			// Both branches bind the same Boolean. For false, the OR also matches orders whose
			// confirm column is NULL.
			if (filter.getConfirmed() == true) {
				sb.append("orders.confirm = ?");
			} else {
				sb.append("(orders.confirm = ? OR orders.confirm IS NULL)");
			}
			params[index++] = filter.getConfirmed();
		}

		if (filter.getStatusId() != null) {
			if (index > 0) {
				sb.append(" AND ");
			}
			sb.append("orders.status_id = ?");
			params[index++] = filter.getStatusId();
		}

		return params;
	}

	/**
	 * @param filter
	 * @return
	 * @throws DbException
	 */
	public List<Integer> getOrderIds(OrderFilter filter) throws DbException {
		try {
			List<Integer> orderIds = new LinkedList<Integer>();
			StringBuffer sb = new StringBuffer();
			// With no filter, params is null and sb is empty, so the query runs without a WHERE
			// clause and returns every order id.
			Object[] params = prepareConditions(filter, sb);
			String sql = SQL_GET_ORDER_IDS.replace("{CONDITIONS}", sb.toString());
			Result rs = db.query(sql, params);

			for (int i = 0; i < rs.getRowCount(); i++) {
				Map<String, String> row = rs.getRow(i);
				// Ids come back as strings and are parsed with Integer.valueOf. The list keeps the
				// query's newest-first order.
				orderIds.add(Integer.valueOf((String) row.get("order_id")));
			}

			return orderIds;
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public List<Integer> getOrderIdsWithNoAddresses() throws DbException {
		try {
			List<Integer> orderIds = new LinkedList<Integer>();
			Result rs = db.query(SQL_GET_ORDER_IDS_WITH_NO_ADDRESSES);
			for (int i = 0; i < rs.getRowCount(); i++) {
				Map<String, String> row = rs.getRow(i);
				orderIds.add(Integer.valueOf((String) row.get("order_id")));
			}
			return orderIds;
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/**
	 * @param orderId
	 * @return
	 * @throws DbException
	 */
	public Order getOrder(Integer orderId) throws DbException {
		try {
			Object[] params = new Object[]{orderId};
			Result rs = db.query(SQL_GET_ORDER, params);
			// Returns null when no order has this id; otherwise only the first row is used.
			if (rs.getRowCount() <= 0) {
				return null;
			}
			Map<String, String> row = rs.getRow(0);
			Order order = new Order();
			order.setMap(row);
			return order;
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/**
	 * @param orderId
	 * @return
	 * @throws DbException
	 */
	public Auction getOrderAuction(Integer orderId) throws DbException {
		try {
			Object[] params = new Object[]{orderId};
			Result rs = db.query(SQL_GET_ORDER_AUCTION, params);
			if (rs.getRowCount() <= 0) {
				return null;
			}
			Map<String, String> row = rs.getRow(0);
			Auction auction = new Auction();
			auction.setMap(row);
			return auction;
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/**
	 * @param orderId
	 * @return
	 * @throws DbException
	 */
	public Order getSimpleOrder(Integer orderId) throws DbException {
		try {
			Object[] params = new Object[]{orderId};
			// Loads only id, name, confirm and status_id, so the other fields of the returned
			// Order are never filled.
			Result rs = db.query(SQL_GET_SIMPLE_ORDER, params);
			if (rs.getRowCount() <= 0) {
				return null;
			}
			Map<String, String> row = rs.getRow(0);
			Order order = new Order();
			order.setMap(row);
			return order;
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/**
	 * @param orderId
	 * @return
	 * @throws DbException
	 */
	public Order getOrderForApi(Integer orderId) throws DbException {
		try {
			// Loads only id, confirm and status_id. It returns null for an unknown id, the same
			// way getOrder does.
			Result rs = db.query(SQL_SELECT_FROM_ORDERS, new Object[]{orderId});
			if (rs.getRowCount() <= 0) {
				return null;
			}
			Map<String, String> row = rs.getRow(0);
			Order order = new Order();
			order.setMap(row);
			return order;
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/**
	 * @param orderId
	 * @return lista produktow zamowienia; pusta, jesli zamowienie nie ma produktow
	 * @throws DbException
	 */
	public List<OrderProduct> getOrderProducts(Integer orderId)
			throws DbException {
		try {
			// Returns an empty list, not null, when the order has no product lines.
			List<OrderProduct> orderProducts = new LinkedList<OrderProduct>();
			Result rs = db.query(SQL_GET_ORDER_PRODUCTS, new Object[]{orderId});
			for (int i = 0; i < rs.getRowCount(); i++) {
				Map<String, String> row = rs.getRow(i);
				OrderProduct orderProduct = new OrderProduct();
				orderProduct.setMap(row);
				orderProducts.add(orderProduct);
			}
			return orderProducts;
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/**
	 * @param order
	 * @throws DbException
	 */
	public void updateOrder(Order order) throws DbException {

		// Applies the same zero-date cleanup as addOrder before the fields are written, and
		// changes the caller's object in the same way.
		if (order.get("status_date") != null && ((String) order.get("status_date")).startsWith("0")) {
			order.remove("status_date");
		}

		if (order.get("confirm_date") != null && ((String) order.get("confirm_date")).startsWith("0")) {
			order.remove("confirm_date");
		}

		if (order.get("delivery_date") != null && ((String) order.get("delivery_date")).startsWith("0")) {
			order.remove("delivery_date");
		}

		// Hands off to the generic update inherited from SystemDao, giving it the table name and
		// the key column.
		update(order.getOrder(), "orders", "order_id");
	}

	/**
	 * @return
	 * @throws DbException
	 */
	public int getOrdersCount() throws DbException {
		try {
			// The count query always returns a single row; its cnt column is read as a string and
			// parsed.
			return Integer.valueOf((String) db.query(SQL_GET_ORDERS_COUNT, null).getRow(0).get("cnt"));
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/**
	 * @param type
	 * @return
	 * @throws DbException
	 */
	public int getOrdersCount(String type) throws DbException {
		try {
			// The inner join with status counts only orders whose status_id has a status row of
			// the given type.
			return Integer.valueOf((String) db.query(SQL_GET_ORDERS_COUNT_WITH_STATUS, new String[]{type}).getRow(0).get("cnt"));
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/**
	 * @return
	 * @throws DbException
	 */
	public int getModifiedOrdersCount() throws DbException {
		try {
			return Integer.valueOf((String) db.query(SQL_GET_MODIFIED_ORDERS_COUNT, null).getRow(0).get("cnt"));
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/**
	 * @param orderId
	 * @return
	 * @throws DbException
	 */
	public String getOrderStatusId(Integer orderId) throws DbException {
		try {
			Result rs = db.query(SQL_GET_ORDERS_STATUS_ID, new Object[]{orderId});
			// Reads the status of the first returned row.
			return rs.getRow(0).get("status_id");
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/**
	 * Usuwa wszystkie rekordy z tabeli `orders` 
	 * 
	 * @throws DbException
	 */
	public void removeOrders() throws DbException {
		try {
			// Deletes every row in orders only. Products, addresses and auction rows are left
			// alone.
			db.update(SQL_TRUNCATE_TABLE_ORDERS, null);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/**
	 * @param orderIds
	 * @throws DbException
	 */
	public void removeOrders(Collection<Integer> orderIds) throws DbException {
		try {
			// Runs one delete per id. The first SQLException ends the loop, so the ids after it
			// are not tried. An empty collection does nothing.
			for (Integer orderId : orderIds) {
				db.update(SQL_DELETE_FROM_ORDERS, new Object[]{orderId});
			}
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/**
	 * Zwraca najwyzsze id zamowienia
	 * @return
	 * @throws DbException
	 */
	public int getLastOrderId() throws DbException {
		try {
			// Reads the first row of the descending query, which is the highest id. An empty table
			// gives 0.
			Result rs = db.query(SQL_GET_LAST_ORDER_ID, null, 1);

			if (rs.getRowCount() == 0) {
				return 0;
			}
			
			return Integer.valueOf(rs.getRow(0).get("order_id"));
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/**
	 * @param orderId
	 * @return
	 * @throws DbException
	 */
	public boolean isModified(Integer orderId) throws DbException {
		try {
			Result rs = db.query(SQL_GET_MODIFIED, new Object[]{orderId});
			// Any value that converts to an integer other than 0 means the order is modified.
			return !StringUtils.toInteger(rs.getRow(0).get("modified")).equals(0);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/**
	 * @param orderId
	 * @throws DbException
	 */
	public void removeOrderProducts(Integer orderId) throws DbException {
		try {
			// Deletes every product line of the order; the order row itself is kept.
			db.update(SQL_REMOVE_ORDER_PRODUCTS, new Object[]{orderId});
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/**
	 * Zwraca true jeśli data zamówienia jest równa dacie porównania (date) lub późniejsza,
	 * false w przeciwnym wypadku
	 * @param date
	 * @param orderId
	 * @return
	 * @throws DbException
	 * @throws ParseException
	 */
	public boolean isOrderDateAfter(Date date, Integer orderId)
			throws DbException, ParseException {
		try {

			Map<String, String> row = db.query(SQL_ORDER_DATE_AFTER,
					new Object[]{orderId}).getRow(0);

			String day = row.get("pday");
			String month = row.get("pmonth");
			String year = row.get("pyear");

			// Joins the parts as day-month-year and parses them to midnight of that day in the
			// default time zone. Single-digit values such as day 5 and month 3 still parse under
			// dd-MM-yyyy.
			SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy");
			Date orderDate = f.parse(day + "-" + month + "-" + year);

			// True when the order's midnight is after date or exactly equal to it. If date falls
			// on the same day but carries a later time, for example 10:00, the order's midnight is
			// earlier and the result is false.
			return orderDate.after(date) ? true : orderDate.equals(date)
					? true
					: false;
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}
}
