package lorlenex.integrations.optima;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;

import lorlenex.bugtracker.BugTracker;
import lorlenex.config.Config;
import lorlenex.exceptions.OptimaException;
import lorlenex.managers.AbstractManager;
import lorlenex.managers.OperationsManager;
import lorlenex.managers.RibbonManager;
import lorlenex.models.filters.OrderFilter;
import lorlenex.models.vo.Order;
import lorlenex.models.vo.OrderProduct;
import lorlenex.models.vo.Product;
import lorlenex.utils.DialogUtils;
import lorlenex.utils.LogFactory;
import lorlenex.utils.MsgUtils;
import lorlenex.utils.PriceUtils;

/**
 * Coordinates Optima reads and writes with local products and orders; initialize must succeed
 * before synchronize or synchronizeOrders is used.
 */
public class OptimaManager extends AbstractManager {

	public static final int CONNECTION_STATUS_OK = 0;

	public static final int CONNECTION_STATUS_INVALID_LOGIN = -1;

	public static final int CONNECTION_STATUS_INVALID_HOST = -2;

	private static Log log = LogFactory.getLogger(OptimaManager.class);

	private OptimaDao optimaDao;

	/**
	 * Test connection
	 * 
	 * @param host
	 *            - host
	 * @param user
	 *            - username
	 * @param pass
	 *            - password
	 * @param ntAuth
	 * @return status [-1/-2/0]
	 */
	public int testConnection(String host, String user, String pass, boolean ntAuth) {
		try {
			// try to connect
			OptimaDao.testConnection(host, user, pass, ntAuth);
			return CONNECTION_STATUS_OK;
		} catch (Exception e) {
			// check invalid login
			if (e.getMessage().contains("Login failed for user")) {
				return CONNECTION_STATUS_INVALID_LOGIN;
			} else {
				// otherwise something went wrong
				return CONNECTION_STATUS_INVALID_HOST;
			}
		}
	}

	/**
	 * Get all databases from the Optima CDN Instance
	 * 
	 * @param host
	 *            - host
	 * @param user
	 *            - username
	 * @param pass
	 *            - password
	 * @param ntAuth
	 * @return List of names od databases
	 */
	public List<String> getDatabases(String host, String user, String pass, boolean ntAuth) throws OptimaException {
		try {
			return OptimaDao.getDatabases(host, user, pass, ntAuth);
		} catch (Exception e) {
			throw new OptimaException(e);
		}
	}

	/**
	 * Initialize manager, connect to the database etc.
	 * 
	 * @return success status [true/false]
	 */
	public boolean initialize() throws OptimaException {
		try {
			// create Optima dao
			optimaDao = new OptimaDao();
			// connect to the database
			optimaDao.connect(cfg.getOptimaDbHost(), cfg.getOptimaDbUser(), cfg.getOptimaDbPassDecrypted(),
					cfg.getOptimaDbName(), cfg.getOptimaDbNTAuth());
			return true;
		} catch (Exception e) {
			if (log.isDebugEnabled()) {
				e.printStackTrace();
			}
			// The cause is replaced by a localised message, so only debug mode shows the original
			// stack trace.
			throw new OptimaException(MsgUtils.get("error.connecting.optima"));
		}
	}

	/**
	 * Synchronize local products information with Optima.
	 */
	public void synchronize() throws Exception {

		boolean syncPrice = Config.getInstance().getConfigBean().isSyncPricesOptima();
		boolean syncStocks = Config.getInstance().getConfigBean().isSyncStocksOptima();

		// reset sec progress bar
		registry.getSecondaryProgress().reset();

		// When neither option is enabled, nothing is touched, not even the db-ready flag.
		if (syncPrice || syncStocks) {

			// count updates
			int updates = 0;

			// don't allow to do synchronization if we cannot connect to database or update process is running
			registry.setDbReady(false);

			// flag which identifies if the automatic synchronization was correct
			boolean correct = false;

			try {
				// --------------------------------------------------------------------------------------------
				// in single loop read data for all products - cause of count of warehouses etc.
				// get symbols from optima
				Map<String, String> optimaSymbols = optimaDao.getSymbols();

				// get prices from optima for the configured price level
				Map<String, Double> optimaPrices = optimaDao.getPrices(cfg.getPriceLevelOptima());

				// get our products codes
				List<Product> productsCodes = registry.getProductsDao().getProductsCodes();

				// take stocks with or without reservations, depending on config
				Map<String, Double> stocks = null;
				if (cfg.isUwzglRezerwacjaStanowOptima()) {
					stocks = optimaDao.getStocksWithReservations(cfg.getStocksIdsOptima());
				} else {
					stocks = optimaDao.getStocks(cfg.getStocksIdsOptima());
				}

				// --------------------------------------------------------------------------------------------
				// map ids to product ids
				// optima symbol may repeat in shoper data
				// main loop by our products
				registry.getSecondaryProgress().setMax(productsCodes.size());
				// Each local product is matched against every Optima id with the same code, so one
				// product can be updated several times and counted more than once; the last
				// matching id's values remain.
				for (Product product : productsCodes) {
					String productCode = (String) product.get("code");
					// check if symbol found
					if (optimaSymbols.containsValue(productCode)) {
						// repeat searching in optima symbols
						for (String optimaId : optimaSymbols.keySet()) {
							if (optimaSymbols.get(optimaId).equals(productCode)) {
								try {
									// if found, update
									Double stock = stocks.get(optimaId);
									// A product missing from the stock map is written as zero
									// stock rather than left unchanged.
									if (stock == null) {
										// clean no stock
										stock = 0.0;
									}
									// Null when the product has no price at the configured level,
									// and then the price is left unchanged.
									Double price = optimaPrices.get(optimaId);
									// update
									Product updatedProduct = new Product();
									updatedProduct.set("product_id", product.get("product_id")); // pass product
									if (syncStocks) {
										updatedProduct.set("in_stock", stock);
									}
									if (syncPrice && price != null) {
										updatedProduct.set("price", price);
									}
									updatedProduct.set("modified", 1); // set modified
									// update edit date
									updatedProduct.set("edit_date", new Date());
									registry.getProductsDao().updateProduct(updatedProduct);
									// count updates
									updates++;
								} catch (Exception e) {
									registry.getHistoryManager()
											.log("Bład synchronizacji produktu: " + productCode);
									// Rethrown so the outer handler rolls back every update made
									// so far in this run.
									throw e;
								}
							}
						}
					}
					// inc secondary progress value
					registry.getSecondaryProgress().incCurrent();
				}

				// log to the history file
				registry.getHistoryManager().log("Zsynchronizowano " + updates + " produktów");

				// commit changes
				registry.getDao().commit();

				// mark sync as correct
				correct = true;
			} catch (Exception e) {
				// rollback all implicit changes cause unhandled errors occurs
				registry.getDao().rollback();
				DialogUtils.error(MsgUtils.get("error.sync.optima"));
				BugTracker.getInstance().reportError("Error synchronizing data with Optima", getClass(), e);
			} finally {
				// reload ribbon manager, allow other threads to do their own
				RibbonManager.reload();
				// free synchronization button from locking
				registry.setDbReady(true);
				// close loading (for secondary synchronization)
				registry.closeLoading();
				// on completed inform
				if (!OperationsManager.isStopOperation() && correct) {
					// The success dialog appears only when the run committed and the user did not
					// stop the operation.
					DialogUtils.info(registry.getMainView(), MsgUtils.get("info.optima.sync.completed"));
				}
			}
		}
	}

	/**
	 * Check if order with given id has entry in optima
	 * 
	 * @param orderId
	 *            - order id in shoper
	 * @return [true/false]
	 * @throws Exception
	 *             - on db error
	 */
	private boolean orderAdded(Integer orderId) throws Exception {
		return optimaDao.isOrderAdded(orderId);
	}

	/**
	 * Add given order to optima: a document with a line for each ordered product
	 * 
	 * @param orderId
	 *            - order id
	 * @param order
	 *            - the order to send
	 */
	private void addOrder(Integer orderId, Order order) throws Exception {
		if (log.isDebugEnabled()) {
			log.debug("Add order: " + orderId);
		}
		Integer documentId = optimaDao.addOrderHeader(orderId, ((String) order.get(Order.FIELD_DATE)).substring(0, 4));
		for (OrderProduct product : registry.getOrdersDao().getOrderProducts(orderId)) {
			optimaDao.addOrderProduct(documentId, (String) product.get(OrderProduct.FIELD_CODE), PriceUtils.parseFloat((String) product.get(OrderProduct.FIELD_QUANTITY)),
					Double.valueOf((String) product.get(OrderProduct.FIELD_PRICE)));
		}
	}

	/**
	 * Synchronize all orders with optima
	 */
	public synchronized void synchronizeOrders() {

		// flag
		boolean correct = false;

		// don't allow to do synchronization if we cannot connect to database or update process is running
		registry.setDbReady(false);

		// reset progress bar
		registry.getUpdateProgress().reset();
		// reset secondary progress for loading (editing data)
		registry.getSecondaryProgress().reset();

		try {
			// check addresses
			List<Integer> noAddressesIds = registry.getOrdersDao().getOrderIdsWithNoAddresses();
			// Any order without an address aborts the whole run before anything is sent; the
			// finally block still restores the ready flag.
			if (noAddressesIds.size() > 0) {
				// show warning and exit
				registry.closeLoading();
				registry.getHistoryManager().log("Błąd wysyłania zamówień do Optimy: brak adresów w zamówieniach");
				DialogUtils.warning(registry.getMainFrame(), MsgUtils.get("error.optima.orders.addresses"));
				return;
			}
			// get ids to count
			List<Integer> ids = registry.getOrdersDao().getOrderIds(new OrderFilter());
			// count orders
			int count = 0;
			// progress bar count
			registry.getUpdateProgress().setMax(ids.size());
			// reverse the list to add orders in chronological order
			Collections.reverse(ids);
			// loop through the orders
			for (Integer id : ids) {
				// check if order has been added
				if (!orderAdded(id)) {
					// get order from database
					Order fullOrder = registry.getOrdersDao().getOrder(id);
					addOrder(id, fullOrder);
					// increment count
					count++;
				}
				// increment progress
				registry.getUpdateProgress().incCurrent();
			}
			// commit orders
			optimaDao.commit();
			// mark as complete
			correct = true;
			// inform about addition of the orders
			if (count > 0) {
				// log to the history file
				registry.getHistoryManager().log("Wysłano " + count + " zamówień do Optimy");
			}
		} catch (Exception e) {
			// rollback to the state until addition has commenced
			optimaDao.rollback();
			// error dialog
			DialogUtils.error(MsgUtils.get("error.sync.optima.orders"));
			// bug tracker
			BugTracker.getInstance().reportError("Error synchronizing orders with CDN Optima", this.getClass(), e);
			// history
			registry.getHistoryManager().log("Błąd wysyłania zamówień do Optimy");
		} finally {
			// free
			registry.setDbReady(true);
			// close loading
			registry.closeLoading();
			// jesli wszystko sie udalo, wyswietl info
			if (!OperationsManager.isStopOperation() && correct) {
				DialogUtils.info(registry.getMainView(), MsgUtils.get("info.optima.sync.orders.completed"));
			}
		}

	}

	/**
	 * Cleanup before close
	 * 
	 * @throws OptimaException
	 *             - on error
	 */
	public void cleanup() throws OptimaException {
		try {
			// disconnect from the database
			optimaDao.disconnect();
		} catch (Exception e) {
			throw new OptimaException(e);
		}
	}

	/**
	 * Get all stocks names
	 * 
	 * @return Map: optima stock id => stock name
	 */
	public Map<Integer, String> getStocksNames() throws Exception {
		return optimaDao.getStocksNames();
	}

	/**
	 * Get all price levels
	 * 
	 * @return Map: optima price level id => price level name
	 * @throws Exception
	 */
	public Map<Integer, String> getPriceLevels() throws Exception {
		return optimaDao.getPriceLevels();
	}

}
