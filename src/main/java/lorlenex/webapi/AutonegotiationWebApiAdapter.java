package lorlenex.webapi;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;

import lorlenex.Registry;
import lorlenex.exceptions.WebApiException;
import lorlenex.models.vo.Availability;
import lorlenex.models.vo.Category;
import lorlenex.models.vo.Delivery;
import lorlenex.models.vo.Locale;
import lorlenex.models.vo.Option;
import lorlenex.models.vo.Order;
import lorlenex.models.vo.PaymentMethod;
import lorlenex.models.vo.Presentation;
import lorlenex.models.vo.Producer;
import lorlenex.models.vo.Product;
import lorlenex.models.vo.ProductImage;
import lorlenex.models.vo.ProductStock;
import lorlenex.models.vo.ShippingMethod;
import lorlenex.models.vo.Status;
import lorlenex.models.vo.Tax;
import lorlenex.models.vo.Unit;
import lorlenex.utils.LogFactory;

/**
 * Adapter Web API with autonegotiation commands 
 */
public class AutonegotiationWebApiAdapter {
	// Throw exception when max attempts number reached.  
	public static final int MAX_ATTEMPTS = 3;
	
	// Step used for download members ids
	public static final int DOWNLOAD_IDS_STEP = 1000;
	// Step used for download objects
	public static final int DOWNLOAD_OBJECTS_STEP = 10;
	// Step used for save objects in API (objects are split into groups of this size)
	public static final int SAVE_OBJECTS_STEP = 10;
	// Step used for delete IDs
	public static final int DELETE_OBJECTS_STEP = 10;
	
	/**
	 * Handler to work with web api
	 */
	private WebApiManager api;	
	
	@SuppressWarnings("unchecked")
	protected static Registry registry = Registry.getInstance();
	private static Log log = LogFactory.getLogger(AutonegotiationWebApiAdapter.class);
	
	/**
	 * One executor per adapter. Every batched load, save, add and delete below goes through it
	 * with this adapter's single WebApiManager.
	 */
	private AutonegotiationCommandExecutor commandExecutor = new AutonegotiationCommandExecutor();
	
	/**
	 * Constructor 
	 * @param url
	 * @param login
	 * @param password
	 * @throws WebApiException 
	 */
	public AutonegotiationWebApiAdapter(String url, String login, String password) throws WebApiException {
		// Construction is not retried. A failure here reaches the caller directly, unlike the
		// wrapped calls below.
		api = new WebApiManager(url, login, password);		
	}
	
	/**
	 * Plain pass-through with no retry. Only unchecked exceptions can escape, since none are
	 * declared.
	 */
	public boolean isOnline() {
		return api.isOnline();
	}
	
	/*
	 * Methods invoke appropriate WebApiManager methods with autonegotiation
	 */	
	public void logout() throws WebApiException {
		// Holds the latest failure. After MAX_ATTEMPTS (3) failed calls it becomes the cause of
		// the thrown WebApiException; earlier failures survive only as log lines.
		Exception exception = null;
						
		int attempts = 0;
		// Attempts follow each other with no pause. Any Exception is retried, runtime ones
		// included, so a programming error is also tried three times before it is reported.
		while (attempts < MAX_ATTEMPTS) {	
			try {
				// A retry resends the same call, so an attempt that failed after reaching the
				// server is sent again.
				api.logout();				
				return;
			} catch(Exception e) {
				// The attempt number is logged one-based, e.g. "Error [3]: ..." on the last try.
				// Only the message is logged, not the stack trace.
				log.warn("Error [" + (attempts + 1) + "]: " + e.getMessage());				
				exception = e;
			}
			
			attempts++;
		}
		
		// Reached only when all three attempts failed, since a success returns from inside the
		// loop.
		throw new WebApiException(exception);
	}
	
	/**
	 * Locks shop
	 * @throws WebApiException If exception occurred
	 */
	public void lockShop() throws WebApiException {
		// Same three-attempt retry as logout. Each retry sends the lock request again.
		Exception exception = null;
				
		int attempts = 0;
		while (attempts < MAX_ATTEMPTS) {	
			try {
				api.lockShop();				
				return;
			} catch(Exception e) {
				log.warn("Error [" + (attempts + 1) + "]: " + e.getMessage());				
				exception = e;
			}
			
			attempts++;
		}
		
		throw new WebApiException(exception);
	}
	
	/**
	 * Unlocks shop
	 */
	public void releaseShop() throws WebApiException {
		// Same retry. When all three attempts fail the caller gets a WebApiException, not a silent
		// return.
		Exception exception = null;
		
		int attempts = 0;
		while (attempts < MAX_ATTEMPTS) {	
			try {
				api.releaseShop();				
				return;
			} catch(Exception e) {
				log.warn("Error [" + (attempts + 1) + "]: " + e.getMessage());				
				exception = e;
			}
			
			attempts++;
		}

		throw new WebApiException(exception);
	}
	
	/**
	 * Download IDs from API
	 */
	public List<Integer> getIdsFromApi(Object criterias) throws WebApiException {
		// criterias is passed unchanged to every attempt.
		Exception exception = null;
		
		int attempts = 0;
		while (attempts < MAX_ATTEMPTS) {	
			try {
				// Not batched: the whole id list comes from one call.
				return api.getIds(criterias);
			} catch(Exception e) {
				log.warn("Error [" + (attempts + 1) + "]: " + e.getMessage());				
				exception = e;
			}
			
			attempts++;
		}
				
		throw new WebApiException(exception);		
	}
	
	/**
	 * Returns server time
	 * @return Server time
	 */
	public Date getServerTimeFromApi() throws WebApiException {
		Exception exception = null;
		
		int attempts = 0;
		while (attempts < MAX_ATTEMPTS) {	
			try {
				// Not retried on a wrong value, only on an exception.
				return api.getServerTime();
			} catch(Exception e) {
				log.warn("Error [" + (attempts + 1) + "]: " + e.getMessage());				
				exception = e;
			}
			
			attempts++;
		}
		
		throw new WebApiException(exception);
	}
	
	/**
	 * Returns actual license
	 * @return Actual license
	 */
	public String getLicenseFromApi() throws WebApiException {
		Exception exception = null;
		
		int attempts = 0;
		while (attempts < MAX_ATTEMPTS) {	
			try {
				return api.getLicense();
			} catch(Exception e) {
				log.warn("Error [" + (attempts + 1) + "]: " + e.getMessage());				
				exception = e;
			}
			
			attempts++;
		}
		
		throw new WebApiException(exception);		
	}
	
	/**
	 * Returns actual version of shop
	 * @return Version of shop
	 */
	public String getShopVersionFromApi() throws WebApiException {
		Exception exception = null;
		
		int attempts = 0;
		while (attempts < MAX_ATTEMPTS) {	
			try {
				return api.getShopVersion();
			} catch(Exception e) {
				log.warn("Error [" + (attempts + 1) + "]: " + e.getMessage());				
				exception = e;
			}
			
			attempts++;
		}
		
		throw new WebApiException(exception);
	}
	
	/**
	 * Insert or update image
	 * @param product_id Product ID
	 * @param imageData Image data to save
	 * @return Image ID
	 */
	public Integer saveImageInApi(Integer product_id, Map<String, Object> imageData) throws WebApiException {
		// The same product_id and imageData map are sent on every attempt.
		Exception exception = null;
		
		int attempts = 0;
		while (attempts < MAX_ATTEMPTS) {	
			try {
				return api.saveImage(product_id, imageData);
			} catch(Exception e) {
				log.warn("Error [" + (attempts + 1) + "]: " + e.getMessage());				
				exception = e;
			}
			
			attempts++;
		}
		
		throw new WebApiException(exception);
	}
	
	/**
	 * Set order for images
	 * @param product_id
	 * @param ids Images IDs
	 * @return Return state of operation
	 */
	public Integer productImagesOrderInApi(Integer product_id, List<Integer> ids) throws WebApiException {
		// The same ids list object is resent on each attempt, so it must not change meanwhile.
		Exception exception = null;
		
		int attempts = 0;
		while (attempts < MAX_ATTEMPTS) {	
			try {
				return api.productImagesOrder(product_id, ids);
			} catch(Exception e) {
				log.warn("Error [" + (attempts + 1) + "]: " + e.getMessage());				
				exception = e;
			}
			
			attempts++;
		}
		
		throw new WebApiException(exception);
	}
	
	/**
	 * Delete image
	 * @param product_id Product ID
	 * @param image_id Image ID
	 * @return Return status if successfully deleted, or throws exception, if failed
	 */
	public Integer deleteImageInApi(Integer product_id, Integer image_id) throws WebApiException {
		Exception exception = null;
		
		int attempts = 0;
		while (attempts < MAX_ATTEMPTS) {	
			try {
				return api.deleteImage(product_id, image_id);
			} catch(Exception e) {
				log.warn("Error [" + (attempts + 1) + "]: " + e.getMessage());				
				exception = e;
			}
			
			attempts++;
		}
		
		throw new WebApiException(exception);
	}
	
	/**
	 * Get product images
	 * @param product_id Product ID
	 * @return Product images info
	 */
	public List<ProductImage> getProductImagesFromApi(Integer product_id) throws WebApiException {
		Exception exception = null;
		
		int attempts = 0;
		while (attempts < MAX_ATTEMPTS) {	
			try {
				// Arrays.asList gives a fixed-size view of the array, so add or remove on the
				// result throws UnsupportedOperationException.
				return Arrays.asList(api.getProductImages(product_id));
			} catch(Exception e) {
				log.warn("Error [" + (attempts + 1) + "]: " + e.getMessage());				
				exception = e;
			}
			
			attempts++;
		}
		
		throw new WebApiException(exception);
	}	
	
	/**
	 * Return Products info
	 * @param ids Products IDs
	 * @return Products info
	 */
	public Map<Integer, Product> getProductsFromApi(List<Integer> ids) throws WebApiException {		
		// The command only turns one batch of ids into objects. It ignores params, which is always
		// empty here.
		WebApiCommand command = new WebApiCommand() {
			public List executeLoad(WebApiManager api, Object[] params, Integer[] ids) throws WebApiException {
				return Arrays.asList(api.getProducts(ids));
			}	
		};
		 
		// Splitting ids into steps of DOWNLOAD_OBJECTS_STEP (10) and building the result map are
		// done by the executor.
		return commandExecutor.executeLoadCommand(api, command, ids, new Object[] {}, DOWNLOAD_OBJECTS_STEP);
	}
	
	/**
	 * Return Order info
	 * @param ids Orders IDs
	 * @return Orders info
	 */
	public Map<Integer, Order> getOrdersFromApi(List<Integer> ids) throws WebApiException {		
		WebApiCommand command = new WebApiCommand() {
			public List executeLoad(WebApiManager api, Object[] params, Integer[] ids) throws WebApiException {
				return Arrays.asList(api.getOrders(ids));
			}	
		};
		 
		return commandExecutor.executeLoadCommand(api, command, ids, new Object[] {}, DOWNLOAD_OBJECTS_STEP);
	}
	
	/**
	 * Return new orders IDs
	 * @param order_id_start
	 * @return Orders IDs
	 */
	public List<Integer> getNewOrdersIdsFromApi(Integer order_id_start) throws WebApiException {
		Exception exception = null;
		
		int attempts = 0;
		while (attempts < MAX_ATTEMPTS) {	
			try {
				// order_id_start is sent unchanged on every attempt, without batching.
				return api.getNewOrdersIds(order_id_start);
			} catch(Exception e) {
				log.warn("Error [" + (attempts + 1) + "]: " + e.getMessage());				
				exception = e;
			}
			
			attempts++;
		}
		
		throw new WebApiException(exception);
	}
	
	/**
	 * Return simple product info
	 * @param ids Products IDs
	 * @return Products simple info
	 */
	public Map<Integer, Product> getSimpleProductsFromApi(List<Integer> ids) throws WebApiException {
		
		WebApiCommand command = new WebApiCommand() {
			public List executeLoad(WebApiManager api, Object[] params, Integer[] ids) throws WebApiException {
				return Arrays.asList(api.getSimpleProducts(ids));
			}	
		};
		 
		return commandExecutor.executeLoadCommand(api, command, ids, new Object[] {}, DOWNLOAD_OBJECTS_STEP);
		
	}
	
	/**
	 * Return product stocks info
	 * @param ids Products IDs
	 * @return Product stocks info
	 */
	public Map<Integer, ProductStock> getProductStocksFromApi(List<Integer> ids) throws WebApiException {
		
		WebApiCommand command = new WebApiCommand() {
			public List executeLoad(WebApiManager api, Object[] params, Integer[] ids) throws WebApiException {
				return Arrays.asList(api.getProductStocks(ids));
			}	
		};
		 
		return commandExecutor.executeLoadCommand(api, command, ids, new Object[] {}, DOWNLOAD_OBJECTS_STEP);
		
	}
	
	/**
	 * Delete product stocks
	 * @param ids Product stocks IDs
	 * @return List of deleted IDs
	 */
	public List<Integer> deleteProductStocksFromApi(List<Integer> ids) throws WebApiException {
		
		WebApiCommand command = new WebApiCommand() {
			@Override
			public Map executeDelete(WebApiManager api, List<Integer> ids) throws WebApiException {				
				// The executor hands each batch over as a List, while the manager takes an array,
				// so the batch is copied into Integer[].
				return api.deleteProductStocksList(ids.toArray(new Integer[0]));
			}	
		};
		 
		// Deletes are sent in steps of DELETE_OBJECTS_STEP (10) ids.
		return commandExecutor.executeDeleteCommand(api, command, ids, DELETE_OBJECTS_STEP);						
	}	
	
	/**
	 * Download producers from API by IDs
	 * @param ids Producers IDs
	 * @return Producers
	 */
	@SuppressWarnings("unchecked")
	public Map<Integer, Producer> getProducersFromApi(List<Integer> ids) throws WebApiException {
		
		WebApiCommand command = new WebApiCommand() {
			public List executeLoad(WebApiManager api, Object[] params, Integer[] ids) throws WebApiException {
				return Arrays.asList(api.getProducers(ids));
			}	
		};
		 
		return commandExecutor.executeLoadCommand(api, command, ids, new Object[] {}, DOWNLOAD_OBJECTS_STEP);		
	}
	
	/**
	 * Download shipping methods from API by IDs
	 * @param ids Shipping methods identifiers
	 * @return Shipping methods
	 */
	public Map<Integer, ShippingMethod> getShippingMethodsFromApi(List<Integer> ids) throws WebApiException {
		
		WebApiCommand command = new WebApiCommand() {
			public List executeLoad(WebApiManager api, Object[] params, Integer[] ids) throws WebApiException {
				return Arrays.asList(api.getShippingMethods(ids));
			}	
		};
		 
		return commandExecutor.executeLoadCommand(api, command, ids, new Object[] {}, DOWNLOAD_OBJECTS_STEP);				
	}
	
	/**
	 * Calculate complex path for category
	 * @param category
	 * @param categories All categories
	 * @return Complex path
	 */
	public String renderCategoryPath(Category category, List<Category> categories) {
		// A root (null "parent") ends the recursion and yields just its own id.
		if (category.get("parent") == null) {
			return String.valueOf(category.get("category_id"));
		}
		
		Category parent = null;
		// Worked example: category 12 with parent 5, where 5 has parent 1 and 1 is a root, gives
		// "1.5.12".
		Integer parent_id = (Integer) category.get("parent");
		for(Category c: categories) {
			// This relies on Integer equals. The "parent" value must be an Integer, and each entry
			// in categories must hold "category_id" as an Integer, or no parent matches.
			if (c.get("category_id").equals(parent_id)) {
				parent = c;
				break;
			}
		}

		// The recursion depth equals the category's depth. The parent must be present in
		// categories, and following parents must reach a root.
		return renderCategoryPath(parent, categories) + "." + category.get("category_id");
	}
	
	/**
	 * Retrieve categories tree from API
	 * @return Categories tree (Category objects)
	 * @throws WebApiException
	 */
	public List<Category> getCategoriesTree() throws WebApiException {		
		// The tree comes from one unbatched call, with the same three-attempt retry.
		Exception exception = null;
		
		int attempts = 0;
		while (attempts < MAX_ATTEMPTS) {	
			try {
				return api.getCategoriesTree();
			} catch (Exception e) {
				log.warn("Error [" + (attempts + 1) + "]: " + e.getMessage());				
				exception = e;
			}
			
			attempts++;
		}
		
		throw new WebApiException(exception);
	}
	
	/**
	 * Download categories from API by IDs
	 */
	public Map<Integer, Category> getCategoriesFromApi(List<Integer> ids) throws WebApiException {
		// Every failure is rewrapped in a new WebApiException at the end, including a
		// WebApiException from getCategoriesTree or the executor.
		try {
			// retrieving tree from api, and place parents info & tree order & load category with structure
			List<Category> tree = getCategoriesTree();		
			Map<Integer, Category> categories = new HashMap<Integer, Category>();
			
			Map<Integer, Integer> parents = new HashMap<Integer, Integer>();
			Map<Integer, Integer> treeOrder = new HashMap<Integer, Integer>();			
			Integer order = 0;
			
			for(Category category: tree) {
				Integer category_id = (Integer) category.get("category_id");				
				parents.put(category_id, (Integer) category.get("parent"));				
				// tree_order is the zero-based position in the tree list, e.g. the third tree
				// entry gets 2.
				treeOrder.put(category_id, order++);
				
				if (log.isDebugEnabled()) {
					log.debug("Category: " + category_id + ", parent:" + (Integer) category.get("parent"));				
				}
				
			}
			
			WebApiCommand command = new WebApiCommand() {
				public List executeLoad(WebApiManager api, Object[] params, Integer[] ids) throws WebApiException {
					return Arrays.asList(api.getCategories(ids));
				}	
			};
			 
			// Only the requested ids are loaded. Tree entries outside ids serve only as parents
			// when paths are rendered.
			categories = commandExecutor.executeLoadCommand(api, command, ids, new Object[] {}, DOWNLOAD_OBJECTS_STEP);
			
			// append tree order, parent info
			for(Category category: categories.values()) {		
				// Loaded categories hold "category_id" as a String, unlike tree entries, so it is
				// parsed before the map lookups. A non-numeric id throws NumberFormatException,
				// which is rewrapped below.
				Integer category_id = Integer.valueOf((String) category.get("category_id"));
								
				category.set("tree_order", treeOrder.get(category_id));
				// This must come before "path", because renderCategoryPath reads "parent" and
				// needs the Integer form from the tree. An id missing from the tree gets a null
				// tree_order and parent, so its path is just its own id.
				category.set("parent", parents.get(category_id));
				category.set("path", renderCategoryPath(category, tree));

				// append category ID for translation				
				for(Category translation: category.getTranslations()) {
					// Translations receive the parsed Integer id, not the String form.
					translation.set("category_id", category_id);
				}
			}
			
			return categories;
		} catch(Exception e) {
			throw new WebApiException(e);
		}
	}
	
	/**
	 * Download all categories of the categories tree from API
	 * @return Loaded categories info
	 */
	public Map<Integer, Category> getCategoriesFromApi() throws WebApiException {
		// Same merge as the id-based version, but ids are all categories of the tree, in tree
		// order.
		try {
			// retrieving tree from api, and place parents info & tree order
			List<Category> tree = getCategoriesTree();		
			Map<Integer, Category> categories = new HashMap<Integer, Category>();
			// A category that appears twice in the tree is listed twice here. It keeps the later
			// tree_order, because put overwrites.
			List<Integer> ids = new LinkedList<Integer>();
			
			Map<Integer, Integer> parents = new HashMap<Integer, Integer>();
			Map<Integer, Integer> treeOrder = new HashMap<Integer, Integer>();			
			Integer order = 0;
			
			for(Category category: tree) {
				Integer category_id = (Integer) category.get("category_id");				
				parents.put(category_id, (Integer) category.get("parent"));				
				treeOrder.put(category_id, order++);
				ids.add(category_id);
				
				if (log.isDebugEnabled()) {
					log.debug("Category: " + category_id + ", parent:" + (Integer) category.get("parent"));				
				}
				
			}
			
			WebApiCommand command = new WebApiCommand() {
				public List executeLoad(WebApiManager api, Object[] params, Integer[] ids) throws WebApiException {
					return Arrays.asList(api.getCategories(ids));
				}	
			};
			 
			categories = commandExecutor.executeLoadCommand(api, command, ids, new Object[] {}, DOWNLOAD_OBJECTS_STEP);
			
			// append tree order, parent info
			for(Category category: categories.values()) {		
				Integer category_id = Integer.valueOf((String) category.get("category_id"));
								
				category.set("tree_order", treeOrder.get(category_id));
				category.set("parent", parents.get(category_id));
				category.set("path", renderCategoryPath(category, tree));
				// append category ID for translation				
				for(Category translation: category.getTranslations()) {
					translation.set("category_id", category_id);
				}
			}

			for(Category category: categories.values()) {		
				category.set("path", renderCategoryPath(category, tree));
			}
			
			return categories;
		} catch(Exception e) {
			throw new WebApiException(e);
		}
	}		

	/**
	 * Download taxes from API by IDs
	 * @param ids Tax IDs
	 * @return Taxes
	 */
	public Map<Integer, Tax> getTaxesFromApi(List<Integer> ids) throws WebApiException {
		WebApiCommand command = new WebApiCommand() {
			public List executeLoad(WebApiManager api, Object[] params, Integer[] ids) throws WebApiException {
				return Arrays.asList(api.getTaxes(ids));
			}	
		};
		 
		return commandExecutor.executeLoadCommand(api, command, ids, new Object[] {}, DOWNLOAD_OBJECTS_STEP);			
	}
	
	/**
	 * Returns availabilities collection
	 * @param ids Availabilities IDs
	 * @return Availabilities
	 */
	public Map<Integer, Availability> getAvailabilitiesFromApi(List<Integer> ids) throws WebApiException {
		WebApiCommand command = new WebApiCommand() {
			public List executeLoad(WebApiManager api, Object[] params, Integer[] ids) throws WebApiException {
				return Arrays.asList(api.getAvailabilities(ids));
			}	
		};
		 
		return commandExecutor.executeLoadCommand(api, command, ids, new Object[] {}, DOWNLOAD_OBJECTS_STEP);	
	}
	
	/**
	 * Returns payment methods
	 * @param methodIds Payment methods
	 * @return Payment methods
	 */
	public Map<Integer, PaymentMethod> getPaymentMethodsFromApi(List<Integer> methodIds) throws WebApiException {
		WebApiCommand command = new WebApiCommand() {
			public List executeLoad(WebApiManager api, Object[] params, Integer[] ids) throws WebApiException {
				return Arrays.asList(api.getPaymentMethod(ids));
			}	
		};
		 
		return commandExecutor.executeLoadCommand(api, command, methodIds, new Object[] {}, DOWNLOAD_OBJECTS_STEP);	
	}
	
	/**
	 * Returns statuses from api
	 * @param ids
	 * @return Statuses
	 */
	public Map<Integer, Status> getStatusesFromApi(List<Integer> ids) throws WebApiException {
		WebApiCommand command = new WebApiCommand() {
			public List executeLoad(WebApiManager api, Object[] params, Integer[] ids) throws WebApiException {
				return Arrays.asList(api.getStatus(ids));
			}	
		};
		 
		return commandExecutor.executeLoadCommand(api, command, ids, new Object[] {}, DOWNLOAD_OBJECTS_STEP);	
	}
	
	/**
	 * Returns deliveries from api
	 * @param ids Deliveries IDs
	 * @return Deliveries Id => Delivery
	 */
	public Map<Integer, Delivery> getDeliveriesFromApi(List<Integer> ids) throws WebApiException {
		WebApiCommand command = new WebApiCommand() {
			public List executeLoad(WebApiManager api, Object[] params, Integer[] ids) throws WebApiException {
				return Arrays.asList(api.getDeliveries(ids));
			}	
		};
		 
		return commandExecutor.executeLoadCommand(api, command, ids, new Object[] {}, DOWNLOAD_OBJECTS_STEP);	
	}
	
	/**
	 * Returns units
	 * @param ids Units ids
	 * @return Units collection (id, unit)
	 */
	public Map<Integer, Unit> getUnitsFromApi(List<Integer> ids) throws WebApiException {
		WebApiCommand command = new WebApiCommand() {
			public List executeLoad(WebApiManager api, Object[] params, Integer[] ids) throws WebApiException {
				return Arrays.asList(api.getUnits(ids));
			}	
		};
		 
		return commandExecutor.executeLoadCommand(api, command, ids, new Object[] {}, DOWNLOAD_OBJECTS_STEP);	
	}
	
	/**
	 * Retrieve locales info from API by IDs
	 * @param ids Locales IDs
	 * @return Locales
	 */
	public Map<Integer, Locale> getLocalesFromApi(List<Integer> ids) throws WebApiException {
		WebApiCommand command = new WebApiCommand() {
			public List executeLoad(WebApiManager api, Object[] params, Integer[] ids) throws WebApiException {
				return Arrays.asList(api.getLocales(ids));
			}	
		};
		 
		return commandExecutor.executeLoadCommand(api, command, ids, new Object[] {}, DOWNLOAD_OBJECTS_STEP);
	}
	
	/**
	 * Retrieve options collection from API by IDs
	 * @param ids Options IDs
	 * @return Options
	 */
	public Map<Integer, Option> getOptionsFromApi(List<Integer> ids) throws WebApiException {
		WebApiCommand command = new WebApiCommand() {
			public List executeLoad(WebApiManager api, Object[] params, Integer[] ids) throws WebApiException {
				return Arrays.asList(api.getOptions(ids));
			}	
		};
		 
		return commandExecutor.executeLoadCommand(api, command, ids, new Object[] {}, DOWNLOAD_OBJECTS_STEP);
	}
	
	/**
	 * Returns modification times from API
	 * @param object_type Type of objects
	 * @param ids Objects ids
	 * @return Id => modification time
	 */
	public Map<Integer, Date> getModificationTimesFromApi(final Integer object_type, List<Integer> ids) throws WebApiException {
		WebApiCommand command = new WebApiCommand() {
			public List executeLoad(WebApiManager api, Object[] params, Integer[] ids) throws WebApiException {
				// object_type reaches the command through params[0], matching the array built
				// below. The cast requires an Integer there.
				return api.getObjectListModificationTime((Integer) params[0], ids);
			}	
		};
		
		// Uses DOWNLOAD_IDS_STEP (1000) rather than the objects step (10).
		return commandExecutor.executeLoadCommand(api, command, ids, new Object[] {object_type}, DOWNLOAD_IDS_STEP);
	}
	
	/**
	 * Returns additional categories for all products with autonegotiation (every iteration up to 10 products queried)
	 * @param ids Products IDs
	 * @return Categories
	 */
	public Map<Integer, List<Integer>> getProductsAdditionalCategoriesFromApi(List<Integer> ids) throws WebApiException {
		WebApiCommand command = new WebApiCommand() {
			public List executeLoad(WebApiManager api, Object[] params, Integer[] ids) throws WebApiException {
				// The manager's result is returned directly here, not wrapped by Arrays.asList.
				return api.getProductsAdditionalCategories(ids);
			}	
		};
		
		return commandExecutor.executeLoadCommand(api, command, ids, new Object[] {}, DOWNLOAD_OBJECTS_STEP);
	}

	/**
	 * Save products data in API with autonegotiation
	 * @param data Products data collection
	 * @param step Number of products saved per call
	 * @return Saved IDs
	 */
	public List<Integer> saveProductsInApi(Map<Integer, ?> data, int step) throws WebApiException {
		// step is the group size passed to the executor. The one-argument overload uses
		// SAVE_OBJECTS_STEP (10).
		WebApiCommand command = new WebApiCommand() {
			public Map executeSave(WebApiManager api, Map<Integer, Object> data) throws WebApiException {
				return api.saveProductsList(data);
			}	
		};
		
		return commandExecutor.executeSaveCommand(api, command, data, step);
	}
	
	/**
	 * Save products data in API with autonegotiation
	 * @param data Products data collection
	 * @return Saved IDs
	 */
	public List<Integer> saveProductsInApi(Map<Integer, ?> data) throws WebApiException {
		// Default group size is 10 products per call.
		return saveProductsInApi(data, SAVE_OBJECTS_STEP);
	}
	
	/**
	 * Add products to API
	 * @param data Products data
	 * @return Map of new products IDs (local, new global)
	 */
	public Map<Integer, Integer> addProductsInApi(Map<Integer, ?> data) throws WebApiException {
		WebApiCommand command = new WebApiCommand() {
			public Map executeAdd(WebApiManager api, Map<Integer, Object> data) throws WebApiException {
				return api.addProductsList(data);
			}	
		};
		
		// Per the method doc, the result maps local ids to new global ids.
		return commandExecutor.executeAddCommand(api, command, data, SAVE_OBJECTS_STEP);
	}
	
	/**
	 * Add images to API
	 * @param data Images data
	 * @return Map of new images IDs (local, new global)
	 */
	public Map<Integer, Integer> addImagesInApi(Map<Integer, ?> data) throws WebApiException {		
		WebApiCommand command = new WebApiCommand() {
			public Map executeAdd(WebApiManager api, Map<Integer, Object> data) throws WebApiException {
				return api.addImagesList(data);
			}	
		};
		
		// Unlike the other add calls, this one passes an extra false to the executor.
		return commandExecutor.executeAddCommand(api, command, data, SAVE_OBJECTS_STEP, false);
	}
	
	/**
	 * Save product stocks in API
	 * @param data Aggregated product stocks info
	 * @return Saved IDs
	 * @throws WebApiException If exception occurred
	 */
	public List<Integer> saveProductStocksInApi(Map<Integer, ?> data) throws WebApiException {
		WebApiCommand command = new WebApiCommand() {
			public Map executeSave(WebApiManager api, Map<Integer, Object> data) throws WebApiException {
				return api.saveProductStocksList(data);
			}	
		};
		
		// Same save pattern as products, with a fixed group size of 10.
		return commandExecutor.executeSaveCommand(api, command, data, SAVE_OBJECTS_STEP);
	}

	/**
	 * Save orders in API
	 * @param data Aggregated orders info
	 * @return Saved IDs
	 * @throws WebApiException If exception occurred
	 */
	public List<Integer> saveOrdersInApi(Map<Integer, ?> data) throws WebApiException {
		WebApiCommand command = new WebApiCommand() {
			public Map executeSave(WebApiManager api, Map<Integer, Object> data) throws WebApiException {
				return api.saveOrdersList(data);
			}	
		};
		
		return commandExecutor.executeSaveCommand(api, command, data, SAVE_OBJECTS_STEP);
	}	
	
	/**
	 * Add producers to API
	 * @param data Producers data
	 * @return Map of new Producers IDs (local, new global)
	 * @throws WebApiException If exception occurred
	 */
	public Map<Integer, Integer> addProducersInApi(Map<Integer, ?> data) throws WebApiException {		
		WebApiCommand command = new WebApiCommand() {
			public Map executeAdd(WebApiManager api, Map<Integer, Object> data) throws WebApiException {
				return api.addProducersList(data);
			}	
		};
		
		return commandExecutor.executeAddCommand(api, command, data, SAVE_OBJECTS_STEP);
	}
	
	/**
	 * Add units to API
	 * @param data Units data
	 * @return Map of new Units IDs (local, new global)
	 * @throws WebApiException If some error occurred
	 */
	public Map<Integer, Integer> addUnitsInApi(Map<Integer, ?> data) throws WebApiException {		
		WebApiCommand command = new WebApiCommand() {
			public Map executeAdd(WebApiManager api, Map<Integer, Object> data) throws WebApiException {
				return api.addUnitsList(data);
			}	
		};
		
		return commandExecutor.executeAddCommand(api, command, data, SAVE_OBJECTS_STEP);
	}	
	
	/**
	 * Add categories to API
	 * @param data Categories data
	 * @return Map of new categories IDs (local, new global)
	 * @throws WebApiException If some error occurred
	 */
	public Map<Integer, Integer> addCategoriesInApi(Map<Integer, ?> data) throws WebApiException {
		WebApiCommand command = new WebApiCommand() {
			public Map executeAdd(WebApiManager api, Map<Integer, Object> data) throws WebApiException {
				return api.addCategoriesList(data);
			}	
		};
		
		return commandExecutor.executeAddCommand(api, command, data, SAVE_OBJECTS_STEP);
	}	
	
	/**
	 * Download attributes presentations from API with all attach attributes
	 * @param ids Attributes presentations IDs
	 * @return Presentations
	 * @throws WebApiException If exception occurred
	 */
	public Map<Integer, Presentation> getPresentationsWithAttributesFromApi(List<Integer> ids) throws WebApiException {
		WebApiCommand command = new WebApiCommand() {
			public List executeLoad(WebApiManager api, Object[] params, Integer[] ids) throws WebApiException {
				return Arrays.asList(api.getPresentationsWithAttributes(ids));
			}	
		};
		 
		return commandExecutor.executeLoadCommand(api, command, ids, new Object[] {}, DOWNLOAD_OBJECTS_STEP);
	}
	
	/**
	 * Add attributes presentations in API
	 * @param data Presentations data
	 * @return Presentations IDs map (local => global)
	 * @throws WebApiException If any error occurred
	 */
	public Map<Integer, Integer> addPresentationsInApi(Map<Integer, ?> data) throws WebApiException {		
		WebApiCommand command = new WebApiCommand() {
			public Map executeAdd(WebApiManager api, Map<Integer, Object> data) throws WebApiException {
				return api.addPresentationsList(data);
			}	
		};
		
		return commandExecutor.executeAddCommand(api, command, data, SAVE_OBJECTS_STEP);
	}
	
	/**
	 * Add attributes in API
	 * @param data Attributes data
	 * @return Attributes IDs map (local => global)
	 * @throws WebApiException If any error occurred
	 */
	public Map<Integer, Integer> addAttributesInApi(Map<Integer, ?> data) throws WebApiException {		
		WebApiCommand command = new WebApiCommand() {
			public Map executeAdd(WebApiManager api, Map<Integer, Object> data) throws WebApiException {
				return api.addAttributesList(data);
			}	
		};
		
		return commandExecutor.executeAddCommand(api, command, data, SAVE_OBJECTS_STEP);
	}
	
	/**
	 * Get attributes for products
	 * @param productsIds Products IDs
	 * @return Products 
	 * @throws WebApiException
	 */
	public Map<Integer, Product> getProductsAttributesValuesFromApi(List<Integer> productsIds) throws WebApiException {		
		WebApiCommand command = new WebApiCommand() {
			public List executeLoad(WebApiManager api, Object[] params, Integer[] ids) throws WebApiException {
				return Arrays.asList(api.getProductsAttributesValues(ids));
			}	
		};
		 
		// productsIds is the full list. The command's ids parameter holds only one batch of it.
		return commandExecutor.executeLoadCommand(api, command, productsIds, new Object[] {}, DOWNLOAD_OBJECTS_STEP);			
	}
}
