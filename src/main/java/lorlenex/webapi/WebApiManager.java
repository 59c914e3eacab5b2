/*
 * Wraps a shop's SOAP web API in typed Java calls, using Apache Axis to send each request and
 * turning the loosely typed replies (arrays of HashMaps, int arrays, nested maps) into model
 * objects. The constructor must run first: it builds one Axis Service and six prepared Call
 * objects, then logs in and stores the session string that every later request sends as its first
 * argument. Most reads and writes go through the single generic "call" operation, passing the
 * session, a dotted method name and an argument array. Reply entries that carry an "error" key
 * come back as null slots, so result arrays keep the same indexes as the reply. The session and
 * the online flag are static, so all instances share them.
 */
package lorlenex.webapi;

import java.net.URL;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.commons.logging.Log;

import lorlenex.constants.ApiCodes;
import lorlenex.exceptions.WebApiException;
import lorlenex.models.vo.Attribute;
import lorlenex.models.vo.AttributeOption;
import lorlenex.models.vo.AttributeValue;
import lorlenex.models.vo.Auction;
import lorlenex.models.vo.Availability;
import lorlenex.models.vo.Category;
import lorlenex.models.vo.Delivery;
import lorlenex.models.vo.Locale;
import lorlenex.models.vo.Option;
import lorlenex.models.vo.OptionValue;
import lorlenex.models.vo.Order;
import lorlenex.models.vo.OrderAddress;
import lorlenex.models.vo.OrderProduct;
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
import lorlenex.utils.CollectionsUtils;
import lorlenex.utils.LogFactory;
import lorlenex.utils.MsgUtils;
import lorlenex.utils.PriceUtils;
import lorlenex.utils.StringUtils;

/**
 * Create one instance per shop URL and login; its constructor fails with WebApiException when the
 * shop can't be reached or the login is rejected.
 */
public class WebApiManager {

	// soap version
	public static final String SOAP_VERSION = "1.2";
	
	// endpoints
	public static final String ENDPOINT_POSTFIX = "/webapi/soap/";
	/**
	 * Also used as the namespace of every operation QName in initialize, not only as a place to
	 * fetch the WSDL from.
	 */
	public static final String WSDL_POSTFIX = "/webapi/soap/?wsdl";
	
	// operations
	public static final String OPERATION_CALL = "call";
	/**
	 * Dedicated SOAP operations with their own Call objects; everything else goes through
	 * OPERATION_CALL with a method name from the list below.
	 */
	public static final String OPERATION_LOGIN = "login";
	public static final String OPERATION_LOGOUT = "logout";
	public static final String OPERATION_CHECK_OBJECT_LIST_MODIFICATION_TIME = "checkObjectListModificationTime";
	public static final String OPERATION_LOCK_SHOP = "aquireApplicationLock";
	public static final String OPERATION_RELEASE_SHOP = "releaseApplicationLock";
	
	// methods
	public static final String METHOD_PRODUCT_LIST = "product.list";
	/**
	 * Dotted method names passed as the second argument to the generic call operation; each reader
	 * or writer below picks one of them.
	 */
	public static final String METHOD_PRODUCT_INFO = "product.info";
	public static final String METHOD_PRODUCT_TRANSLATION = "product.translation";
	public static final String METHOD_CATEGORY_LIST = "category.list";
	public static final String METHOD_CATEGORY_INFO = "category.info";
	public static final String METHOD_CATEGORY_TRANSLATION = "category.translation";
	public static final String METHOD_CATEGORY_TREE = "category.tree";
	public static final String METHOD_PRODUCT_CATEGORIES_LIST = "product.categories.list";
	public static final String METHOD_PRODUCT_CATEGORIES_ATTACH = "product.categories.attach";
	public static final String METHOD_PRODUCT_CATEGORIES_DETACH = "product.categories.detach";
	public static final String METHOD_PRODUCER_LIST = "producer.list";
	public static final String METHOD_TAX_LIST = "tax.list";
	public static final String METHOD_AVAILABILITY_LIST = "availability.list";
	public static final String METHOD_AVAILABILITY_TRANSLATION = "availability.translation";
	public static final String METHOD_DELIVERY_LIST = "delivery.list";
	public static final String METHOD_UNIT_LIST = "unit.list";
	public static final String METHOD_UNIT_TRANSLATION = "unit.translation";
	public static final String METHOD_LOCALE_LIST = "locale.list";
	public static final String METHOD_PRODUCT_OPTIONS = "product.options";
	public static final String METHOD_OPTION_LIST = "option.list";
	public static final String METHOD_PRODUCT_IMAGES = "product.images";
	public static final String METHOD_STATUS_LIST = "status.list";
	public static final String METHOD_ORDER_LIST = "order.list";
	public static final String METHOD_NEW_ORDER_LIST = "order.new.list";
	public static final String METHOD_SHIPPING_LIST = "shipping.list";
	public static final String METHOD_PAYMENT_LIST = "payment.list";
	public static final String METHOD_INTERNALS_TIME = "internals.time";
	public static final String METHOD_INTERNALS_LICENSE = "internals.license";
	public static final String METHOD_INTERNALS_VERSION = "internals.version";
	public static final String METHOD_INTERNALS_VALIDATION_ERRORS = "internals.validation.errors";
	public static final String METHOD_PRODUCT_SAVE = "product.save";
	public static final String METHOD_PRODUCT_LIST_SAVE="product.list.save";
	public static final String METHOD_PRODUCT_LIST_CREATE="product.list.create";
	public static final String METHOD_PRODUCT_IMAGE_LIST_SAVE = "product.image.list.save";
	public static final String METHOD_PRODUCER_LIST_CREATE = "producer.list.create";
	public static final String METHOD_UNIT_LIST_CREATE = "unit.list.create";
	public static final String METHOD_CATEGORY_CREATE = "category.create";
	public static final String METHOD_CATEGORY_LIST_CREATE = "category.list.create";
	public static final String METHOD_PRODUCT_OPTION_LIST_SAVE = "product.option.list.save"; 
	public static final String METHOD_ORDER_LIST_SAVE = "order.list.save"; 
	public static final String METHOD_IMAGE_SAVE = "product.image.save";
	public static final String METHOD_IMAGE_DELETE = "product.image.delete";
	public static final String METHOD_PRODUCT_IMAGES_ORDER = "product.images.order";
	public static final String METHOD_PRODUCT_OPTION_LIST = "product.option.list";
	public static final String METHOD_PRODUCT_OPTION_LIST_DELETE = "product.option.list.delete";
	public static final String METHOD_PRODUCT_LIST_FILTER = "product.list.filter";
	public static final String METHOD_ATTRIBUTE_GROUP_LIST_CREATE = "attribute.group.list.create";
	public static final String METHOD_ATTRIBUTE_LIST_CREATE = "attribute.list.create";
	public static final String METHOD_ATTRIBUTE_GROUP_LIST = "attribute.group.list";
	
	// error codes
	public static final String ERROR_404 = "404";
	/**
	 * Text fragments for recognising failure messages; none of them is read inside this class.
	 */
	public static final String ERROR_500 = "500";
	public static final String ERROR_NETWORK_UNREACHABLE = "Network is unreachable";
	public static final String ERROR_UNKNOWN_HOST = "UnknownHostException";
	public static final String ERROR_LOGIN = "nieprawidłowy login lub hasło";
	public static final String ERROR_CREDENTIALS = "credential";
	public static final String ERROR_ITEM_DOES_NOT_EXIST = "does not exist";
	public static final String ERROR_NO_ROUTE_TO_HOST = "No route to host";
	public static final String ERROR_CONNECTION_TIMED_OUT = "Connection timed out";
	public static final String ERROR_CONNECTION_REFUSSED = "Connection refused";
	public static final String ERROR_CONNECT_TIMED_OUT = "connect timed out";
	public static final String ERROR_READ_TIMED_OUT = "Read timed out";
	public static final String ERROR_NULL = "(0)null";
	public static final String ERROR_CONNECTION_RESET = "Connection reset";
	public static final String ERROR_INVALID_IP = "Failure due to invalid IP being used";
	public static final String ERROR_ACCESS_DENIED = "Access denied";
	/**
	 * Unlike the other error texts, this one contains the regular-expression token \d+ for a
	 * numeric id.
	 */
	public static final String ERROR_ADMIN_DOES_NOT_EXIST = "Admin identified as id: \\d+ does not exist";
	public static final String ERROR_CONNECTION_ABORT = "Software caused connection abort";
	public static final String ERROR_SESSION_EMPTY = "WebAPI session is empty";
	public static final String ERROR_APPLICATION_LOCKED = "Application locked";
	public static final String ERROR_API_DISABLED = "Webapi module is disabled";
	
	/**
	 * Shared by all instances; most debug output is guarded by isDebugEnabled so that string
	 * building is skipped when debug is off.
	 */
	private static Log log = LogFactory.getLogger(WebApiManager.class);

	/**
	 * Built by appending the fixed postfixes to the shop URL given to the constructor; for a URL
	 * value u, endpoint is u + "/webapi/soap/" and wsdl is u + "/webapi/soap/?wsdl".
	 */
	private String endpoint = null;
	private String wsdl = null;
	
	/**
	 * A single Axis Service creates all six Call objects, so they share its engine options and its
	 * session handling.
	 */
	private Service service;
	
	/**
	 * Prepared once in initialize with a fixed endpoint and operation name; each public method
	 * reuses one of them and supplies only the arguments.
	 */
	private Call functionCall;
	private Call functionLogin;
	private Call functionLogout;
	private Call functionCheckObjectListModificationTime;
	private Call functionLockShop;
	private Call functionReleaseShop;
	
	/**
	 * Static, so logging in through any instance replaces the session that every other instance
	 * sends; null means no session was established or login failed.
	 */
	private static String session = null;

	/**
	 * Static like session; set only by the constructor and logout, and read through isOnline.
	 */
	private static boolean online = false; 


	/**
	 * The order of steps matters: initialize must build the Call objects before authenticate can
	 * use functionLogin. online becomes true only after both succeed; if either throws, it stays
	 * false and the exception propagates out of the constructor.
	 */
	public WebApiManager(String url, String login, String password) throws WebApiException {
		this.endpoint = url + ENDPOINT_POSTFIX;
		this.wsdl = url + WSDL_POSTFIX;
		this.online = false;
		
		this.initialize();
		this.authenticate(login, password);
		
		this.online = true;
	}
	
	/**
	 * Configures the Axis Service and creates the six Calls; a malformed URL or any creation
	 * failure is rethrown as WebApiException.
	 */
	private void initialize() throws WebApiException {
		service = new Service();
		// Caches the WSDL and asks Axis to keep the HTTP session across calls, so the server-side
		// session tied to the login stays valid for later requests.
		service.setCacheWSDL(true);
		service.setMaintainSession(true);
		service.setTypeMappingVersion(SOAP_VERSION);
		// Engine-wide serialisation options; they apply to every Call created from this service
		// afterwards.
		service.getEngine().setOption("enableNamespacePrefixOptimization", true);
		service.getEngine().setOption("sendXsiTypes", false);
		service.getEngine().setOption("sendMultiRefs", false);
		service.getEngine().setOption("sendXMLDeclaration", false);
		
		// Dumping the engine's global options is diagnostic only; a failure here is printed and
		// does not stop initialisation.
		if (log.isDebugEnabled()) {
			try {
				log.debug(service.getEngine().getConfig().getGlobalOptions());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		try {
			// call 
			functionCall = (Call) service.createCall();
			// Each Call targets the same endpoint URL; the operation QName uses the wsdl string as
			// its namespace and the operation name as its local part.
			functionCall.setTargetEndpointAddress(new URL(endpoint));
			functionCall.setOperationName(new QName(wsdl, OPERATION_CALL));
			
			// login
			functionLogin = (Call) service.createCall();
			functionLogin.setTargetEndpointAddress(new URL(endpoint));
			functionLogin.setOperationName(new QName(wsdl, OPERATION_LOGIN));
			
			// logout
			functionLogout = (Call) service.createCall();
			functionLogout.setTargetEndpointAddress(new URL(endpoint));
			functionLogout.setOperationName(new QName(wsdl, OPERATION_LOGOUT));
			
			// checkObjectListModificationTime
			functionCheckObjectListModificationTime = (Call) service.createCall();
			functionCheckObjectListModificationTime.setTargetEndpointAddress(new URL(endpoint));
			functionCheckObjectListModificationTime.setOperationName(new QName(wsdl, OPERATION_CHECK_OBJECT_LIST_MODIFICATION_TIME));
			
			// lockShop
			functionLockShop = (Call) service.createCall();
			functionLockShop.setTargetEndpointAddress(new URL(endpoint));
			functionLockShop.setOperationName(new QName(wsdl, OPERATION_LOCK_SHOP));
			
			// functionReleaseShop
			functionReleaseShop = (Call) service.createCall();
			functionReleaseShop.setTargetEndpointAddress(new URL(endpoint));
			functionReleaseShop.setOperationName(new QName(wsdl, OPERATION_RELEASE_SHOP));
		} catch (Exception e) {
			throw new WebApiException(e);
		}
	}
	
	/**
	 * True only between a successful constructor and the next logout.
	 */
	public boolean isOnline() {
		return online;
	}
	
	/**
	 * The login call returns the session string. A null or empty reply throws inside the try, so
	 * it reaches the same catch as a network failure: in every failure case session is reset to
	 * null and the cause is wrapped in a WebApiException.
	 */
	private void authenticate(String login, String password) throws WebApiException {
		try {
			// Login takes only the login and password, without a session argument.
			session = (String) functionLogin.invoke(new Object[]{login, password});
			
			if (log.isDebugEnabled()) log.debug("Session: " + (session == null || session.isEmpty() ? "none" : "established"));
			if (session == null || session.isEmpty()) {
				throw new WebApiException("WebAPI session is empty!");
			}
		} catch (Exception e) {
			// Clearing the shared session keeps later calls from sending a stale value from an
			// earlier login.
			session = null;
			
			throw new WebApiException(e);
		}
	}
	
	/**
	 * Sends logout only when a non-empty session exists and the manager is online; otherwise it
	 * does nothing.
	 */
	public void logout() throws WebApiException {
		// Errors from the logout call are swallowed (printed only in debug mode), and the finally
		// block sets online to false whether or not the call succeeded. The session string itself
		// is not cleared.
		if (session != null && !session.isEmpty() && isOnline()) 
			try {
				functionLogout.invoke(new Object[]{session});
			} catch (Exception e) {
				if (log.isDebugEnabled()) e.printStackTrace();
			} finally {
				this.online = false;
			}
	}
	
	// METHODS
	
	// internals
	
	public Date getServerTime() throws WebApiException {
		try {
			// The server replies with a timestamp in seconds.
			Integer time = (Integer) functionCall.invoke(new Object[]{session, METHOD_INTERNALS_TIME});
			
			if (log.isDebugEnabled()) log.debug("Server time: " + time);
			
			// Multiplying by 1000 converts seconds to the milliseconds that Date expects; for
			// example 1500000 seconds becomes 1500000000 ms. longValue() is taken before
			// multiplying so the product does not overflow int.
			return new Date(time.longValue()*1000);
		} catch (Exception e) {
			throw new WebApiException(e);
		}
	}
	
	/**
	 * Returns the raw license string from internals.license; it is logged in full when debug is
	 * on.
	 */
	public String getLicense() throws WebApiException {
		try {
			String license = (String) functionCall.invoke(new Object[]{session, METHOD_INTERNALS_LICENSE});
			
			if (log.isDebugEnabled()) log.debug("License: " + license);
			
			return license;
		} catch (Exception e) {
			throw new WebApiException(e);
		}
	}

	/**
	 * Returns the raw version string from internals.version.
	 */
	public String getShopVersion() throws WebApiException {
		try {
			String version = (String) functionCall.invoke(new Object[]{session, METHOD_INTERNALS_VERSION});
			
			if (log.isDebugEnabled()) log.debug("Shop version: " + version);
			
			return version;
		} catch (Exception e) {
			throw new WebApiException(e);
		}
	}
	
	// product.save($product_id, $data, <$create>)
	public Integer saveProduct(Integer productId, Map<String,Object> data) throws WebApiException {
		try {
			// Arguments are the product id, the field map and a trailing true; the reply is cast
			// straight to Integer, so a reply of any other type fails with ClassCastException,
			// wrapped as WebApiException.
			return (Integer) functionCall.invoke(new Object[]{session, METHOD_PRODUCT_SAVE, new Object[]{productId, data, true}});
		} catch (Exception e) {
			throw new WebApiException(e);
		}
	}
	
	// product.list.save(hashmap(productId   => hashmap(data)), <$create>)
	public Map saveProductsList(Map<Integer,Object> productsData) throws WebApiException {
		try {
			// Sends the id-to-data map as is and returns the server's reply map unchanged; a reply
			// that is not a HashMap fails the cast and is wrapped as WebApiException.
			return ((HashMap)functionCall.invoke(new Object[]{session, METHOD_PRODUCT_LIST_SAVE, new Object[]{productsData, true}}));
		} catch (Exception e) {
			throw new WebApiException(e);
		}
	}
	
	// product.list.create
	public Map addProductsList(Map<Integer,Object> productsData) throws WebApiException {
		try {
			// The map values are sent as a plain array, so the server sees only positions, not the
			// caller's keys.
			Object[] objects = CollectionsUtils.mapToArray(productsData);
			
			// The reply is converted to a Map indexed by position and then re-keyed below.
			Map ret = CollectionsUtils.objectToMap(functionCall.invoke(new Object[] {session, METHOD_PRODUCT_LIST_CREATE, new Object[]{objects, true} }));
			
			Map convertedRet = new HashMap();
			
			// Pairs the c-th reply entry with the c-th key in keySet order, so the mapping holds
			// only if mapToArray lists the values in that same order. For example, keys 7 and 9
			// with reply {0: 101, 1: 102} give {7: 101, 9: 102}; a missing position maps its key
			// to null.
			int c = 0;
			for (Integer k : productsData.keySet()) {
				convertedRet.put(k, ret.get(c++));
			}
			
			return convertedRet;
		} catch (Exception e) {
			throw new WebApiException(e);
		}
	}
	
	// producer.list.create
	public Map addProducersList(Map<Integer,Object> producersData) throws WebApiException {
		// Same positional create-and-rekey pattern as addProductsList, using producer.list.create.
		try {
			Object[] objects = CollectionsUtils.mapToArray(producersData);
			
			Map ret = CollectionsUtils.objectToMap(functionCall.invoke(new Object[] {session, METHOD_PRODUCER_LIST_CREATE, new Object[]{objects, true} }));
			
			Map convertedRet = new HashMap();
			
			int c = 0;
			for (Integer k : producersData.keySet()) {
				convertedRet.put(k, ret.get(c++));
			}
			
			return convertedRet;
		} catch (Exception e) {
			throw new WebApiException(e);
		}
	}
	
	// unit.list.create
	public Map addUnitsList(Map<Integer,Object> unitsData) throws WebApiException {
		// Same positional create-and-rekey pattern as addProductsList, using unit.list.create.
		try {
			Object[] objects = CollectionsUtils.mapToArray(unitsData);
			
			Map ret = CollectionsUtils.objectToMap(functionCall.invoke(new Object[] {session, METHOD_UNIT_LIST_CREATE, new Object[]{objects, true} }));
			
			Map convertedRet = new HashMap();
			
			int c = 0;
			for (Integer k : unitsData.keySet()) {
				convertedRet.put(k, ret.get(c++));
			}
			
			return convertedRet;
		} catch (Exception e) {
			throw new WebApiException(e);
		}
	}
	
	// category.list.create
	public Map addCategoriesList(Map<Integer,Object> categoriesData) throws WebApiException {
		// Same positional create-and-rekey pattern as addProductsList, using category.list.create.
		try {
			Object[] objects = CollectionsUtils.mapToArray(categoriesData);
			
			Map ret = CollectionsUtils.objectToMap(functionCall.invoke(new Object[] {session, METHOD_CATEGORY_LIST_CREATE, new Object[]{objects, true} }));
			
			Map convertedRet = new HashMap();
			
			int c = 0;
			for (Integer k : categoriesData.keySet()) {
				convertedRet.put(k, ret.get(c++));
			}
			
			return convertedRet;
		} catch (Exception e) {
			throw new WebApiException(e);
		}
	}
	
	// product.image.list.save
	public Map addImagesList(Map<Integer,Object> imagesData) throws WebApiException {
		// Same positional pattern as addProductsList, but sent to product.image.list.save.
		try {
			Object[] objects = CollectionsUtils.mapToArray(imagesData);
			
			Map ret = CollectionsUtils.objectToMap(functionCall.invoke(new Object[] {session, METHOD_PRODUCT_IMAGE_LIST_SAVE, new Object[]{objects, true} }));
			
			Map convertedRet = new HashMap();
			
			int c = 0;
			for (Integer k : imagesData.keySet()) {
				convertedRet.put(k, ret.get(c++));
			}
			
			return convertedRet;
		} catch (Exception e) {
			throw new WebApiException(e);
		}
	}
	
	// category.create
	public Integer addCategory(Map<String,Object> categoryData) throws WebApiException {
		// Creates one category from a field map and returns the server's reply cast to Integer;
		// unlike the other writers, no trailing true is sent.
		try {
			Object ret = functionCall.invoke(new Object[] {session, METHOD_CATEGORY_CREATE, new Object[]{categoryData} });
			
			return (Integer)ret;
		} catch (Exception e) {
			throw new WebApiException(e);
		}
	}
	
	// product.option.list.save
	public Map saveProductStocksList(Map<Integer,Object> optionsData) throws WebApiException {
		// Sends the map of stock data to product.option.list.save and returns the reply map
		// unchanged.
		try {
			return ((HashMap)functionCall.invoke(new Object[]{session, METHOD_PRODUCT_OPTION_LIST_SAVE, new Object[]{optionsData, true}}));
		} catch (Exception e) {
			throw new WebApiException(e);
		}
	}
	
	// product.option.list.delete
	public Map deleteProductStocksList(Integer[] optionsIds) throws WebApiException {
		// Maps each requested id to the server's result for it by position: optionsIds {4, 6} with
		// reply int[] {1, 0} gives {4: 1, 6: 0}.
		try {
			Object ret = functionCall.invoke(new Object[]{session, METHOD_PRODUCT_OPTION_LIST_DELETE, new Object[]{optionsIds, true}});
			
			Map result = new HashMap();
			
			// Any reply that is not an int array is rejected. A null reply fails while building
			// the message, on getClass(); both cases end as WebApiException.
			if (! (ret instanceof int[])) {
				throw new Exception("Unknown type: " + ret.getClass().getCanonicalName());
			} else {
				// Indexes optionsIds in step with the reply, so a reply longer than the id array
				// throws ArrayIndexOutOfBoundsException, which is wrapped like any other failure.
				int i = 0;
				for (Integer t : (int[]) ret) {
					result.put(optionsIds[i], t);
					i++;
				}
			}
			
			return result;
		} catch (Exception e) {
			throw new WebApiException(e);
		}
	}
	
	// order.list.save
	public Map saveOrdersList(Map<Integer,Object> ordersData) throws WebApiException {
		// Sends the map of order data to order.list.save and returns the server's reply map
		// unchanged.
		try {
			return ((HashMap)functionCall.invoke(new Object[]{session, METHOD_ORDER_LIST_SAVE, new Object[]{ordersData, true}}));
		} catch (Exception e) {
			throw new WebApiException(e);
		}
	}
	
	// image
	
	// product.image.save($product_id, $data, <$create>) 
	public Integer saveImage(Integer productId, Map<String,Object> data) throws WebApiException {
		try {
			// Unlike the other writers, the reply goes through StringUtils.toInteger instead of a
			// direct cast.
			return StringUtils.toInteger(functionCall.invoke(new Object[]{session, METHOD_IMAGE_SAVE, new Object[]{productId, data, true}}));
		} catch (Exception e) {
			throw new WebApiException(e);
		}
	}
	
	// product.images.order($productId, $imagesOrder, $default_arguments
	public Integer productImagesOrder(Integer productId, List<Integer> order) throws WebApiException {
		// Sends the product id and the list of image ids in their new order, and returns the reply
		// cast to Integer.
		try {
			return (Integer)functionCall.invoke(new Object[]{session, METHOD_PRODUCT_IMAGES_ORDER, new Object[]{productId, order, true}});
		} catch (Exception e) {
			throw new WebApiException(e);
		}
	}
	
	// product.image.delete($product_id, $image_id, $default_arguments
	public Integer deleteImage(Integer productId, Integer imageId) throws WebApiException {
		// Removes one image of a product and returns the server's reply cast to Integer.
		try {
			return (Integer) functionCall.invoke(new Object[]{session, METHOD_IMAGE_DELETE, new Object[]{productId, imageId, true}});
		} catch (Exception e) {
			throw new WebApiException(e);
		}
	}

	// checkObjectListModificationTime($objectType
	public List<Date> getObjectListModificationTime(Integer objectType, Integer[] ids) throws WebApiException {
		List<Date> ret = new LinkedList<Date>();			
		try {
			// Uses the dedicated operation, whose arguments are the session, the object type code
			// and the ids, without a method name; the reply is one timestamp in seconds per id.
			int[] t = (int[])functionCheckObjectListModificationTime.invoke(new Object[]{session, objectType, ids});
				
			for (Integer i : t) {
				// Each seconds value is scaled to milliseconds, as in getServerTime; the list
				// keeps the reply order.
				ret.add(new Date(i.longValue()*1000));
			}
			
			return ret;
		} catch (Exception e) {
			throw new WebApiException(e);
		}
	}
	
	// lockShop(MsgUtils.get("info.admin.panel.locked")); 
	public void lockShop() throws WebApiException { 
		try {
			// The lock message comes from the message bundle key info.admin.panel.locked and is
			// sent with a trailing true; the debug line is logged only after the call returns.
			functionLockShop.invoke(new Object[]{session, MsgUtils.get("info.admin.panel.locked"), true});
			if(log.isDebugEnabled()) log.debug("Locking shop");
		} catch (Exception e) {
			throw new WebApiException(e);
		}
	}

	// releaseShop(); 
	public void releaseShop() throws WebApiException {
		try {
			// Sends only the session and true; the lock message is not needed to release.
			functionReleaseShop.invoke(new Object[]{session, true});
			if(log.isDebugEnabled()) log.debug("Releasing shop lock");
		} catch (Exception e) {
			throw new WebApiException(e);
		}
	}

	// getIds
	public List<Integer> getIds(Object object) throws WebApiException {
		// Picks the list method by the runtime type of the argument, then returns every id the
		// server lists for that type. The argument is used only for its type.
		try {
			String method = "";			
			
			// The instanceof checks run in order and the first match wins, so a subclass of one of
			// these types takes its parent's branch.
			if (object instanceof Product) {
				method = METHOD_PRODUCT_LIST;
			} else if (object instanceof ProductStock) {
				method = METHOD_PRODUCT_OPTION_LIST;
			} else if (object instanceof Availability) {
				method = METHOD_AVAILABILITY_LIST;
			} else if (object instanceof Category) {
				method = METHOD_CATEGORY_LIST;
			} else if (object instanceof Delivery) {
				method = METHOD_DELIVERY_LIST;
			} else if (object instanceof Locale) {
				method = METHOD_LOCALE_LIST;
			} else if (object instanceof Option) {
				method = METHOD_OPTION_LIST;
			} else if (object instanceof Order) {
				method = METHOD_ORDER_LIST;
			} else if (object instanceof PaymentMethod) {
				method = METHOD_PAYMENT_LIST;
			} else if (object instanceof Producer) {
				method = METHOD_PRODUCER_LIST;
			} else if (object instanceof ShippingMethod) {
				method = METHOD_SHIPPING_LIST;
			} else if (object instanceof Status) {
				method = METHOD_STATUS_LIST;
			} else if (object instanceof Tax) {
				method = METHOD_TAX_LIST;
			} else if (object instanceof Presentation) {
				method = METHOD_ATTRIBUTE_GROUP_LIST;
			} else if (object instanceof Unit) {
				method = METHOD_UNIT_LIST;
			} else {
				// This exception is raised inside the try, so the catch below wraps it in a second
				// WebApiException. A null argument also lands here and fails on getClass(), which
				// ends as a WebApiException too.
				throw new WebApiException("Invalid object " + object.getClass().getName());
			}
			
			// List methods are called with no argument array, so the server returns all ids of
			// that kind.
			int[] t = (int[]) functionCall.invoke(new Object[]{session, method});
			
			// A null reply gives an empty list rather than an error.
			if (t == null) {
				if (log.isDebugEnabled())
					log.debug("No ids for: " + object.getClass().getCanonicalName());
				
				return new LinkedList<Integer>();
			}

			List<Integer> ret = new LinkedList<Integer>();
			
			for (int i=0; i<t.length; i++) {
				ret.add(Integer.valueOf(t[i]));
			}
			
			return ret;
		} catch (Exception e) {
			throw new WebApiException(e);
		}
	}
	
	/**
	 * Fetches full product records for the given ids and flattens each reply map into a Product,
	 * with special handling for translations, stock, options, images and attributes; every other
	 * key is copied as is.
	 */
	@SuppressWarnings({ "unchecked", "unchecked" })
	public Product[] getProducts(Integer[] productsIds) throws WebApiException {
		HashMap[] t = null;
		try {
			// The five true flags and the id array are passed positionally to product.list;
			// getProductsAttributesValues and getSimpleProducts call the same method with other
			// flag patterns.
			t = (HashMap[])functionCall.invoke(new Object[]{session, METHOD_PRODUCT_LIST, new Object[]{true, true, true, true, true, productsIds}});
			
			
			// A null reply returns an empty array, not null.
			if (t == null) {
				if (log.isDebugEnabled()) log.debug("No products.");
				
				return new Product[0];
			}
			
			// The result is exactly as long as the reply, and an entry with an "error" key becomes
			// a null slot, so callers must null-check each element.
			Product[] ret = new Product[t.length];
			
			HashMap<String,Object> h;
			
			for (int i=0; i<t.length; i++) {
				Product p;
				
				h = (HashMap<String,Object>)t[i];
				
				// Entries are checked for an "error" key; only error-free entries become Product
				// objects.
				if (h.containsKey("error")) {
					ret[i] = null;
				} else {
					p = new Product();
					
					for (String key : h.keySet()) {
						// translations maps a language key to a field map; each language becomes
						// its own Product holding only those fields, and the language key itself
						// is not stored on it.
						if (key.equals("translations")) {
							HashMap<String,HashMap<String,Object>> translations = (HashMap<String,HashMap<String,Object>>) h.get(key);
							
							List<Product> translationsList = new LinkedList<Product>();
							
							for (String lang : translations.keySet()) {
								Product translation = new Product();
								Set<String> keySet = translations.get(lang).keySet();
								for (String tL : keySet) {
									translation.set(tL, translations.get(lang).get(tL));
								}
								
								// Copies the server's "order" into "sort_order" on each
								// translation; if order is absent, sort_order is set to whatever
								// get returns for a missing key.
								translation.set("sort_order", translation.get("order"));
								
								translationsList.add(translation);
							}
							
							p.setTranslations(translationsList);
						} else if (key.equals("stock")) {
							// handle stock
							HashMap<String,Object> stockMap = (HashMap<String,Object>)h.get(key);
							
							// The stock sub-map is flattened onto the product itself rather than
							// kept as a nested object.
							Set<String> keySet = stockMap.keySet();
							for (String sM : keySet)
							{
								// Two stock keys are renamed: "stock" becomes "in_stock" and
								// "stock_id" becomes "default_stock_id". For example {stock: 5,
								// stock_id: 12, price: 9} sets in_stock=5, default_stock_id=12 and
								// price=9.
								if (sM.equals("stock"))
								{
									p.set("in_stock" , stockMap.get(sM));
								} else if (sM.equals("stock_id")) {
									p.set("default_stock_id", stockMap.get(sM));
								}
								else {
									p.set(sM, stockMap.get(sM));							
								}
							} 
						} else if (key.equals("options")) {
							Object opt = h.get(key);
							
							List<Integer> opts = new LinkedList<Integer>();
							
							// An options value of any other type, including null, leaves an empty
							// id list, so setStocksIds always receives a list.
							if (opt instanceof int[])
							{
								for (Integer o : (int[])opt) {
									opts.add(o);
								}
							}
							p.setStocksIds(opts);
						} else if (key.equals("images")) {
							Object imgs = h.get(key);
							
							List<ProductImage> images = new LinkedList<ProductImage>();
							
							// Images are read only when the value is an array of maps; image
							// entries carrying "error" are skipped, so this list can be shorter
							// than the reply.
							if (imgs instanceof HashMap[])
							{
								for (HashMap tim : (HashMap[])imgs) {
									ProductImage pi = new ProductImage();
									
									if (!tim.containsKey("error"))
									{
										pi = new ProductImage();
										
										Set<String> kS = tim.keySet();
										
										for (String it : kS)
										{
											pi.set(it, tim.get(it));
											
											// This runs after every key is copied, so once the
											// loop ends sort_order equals the image's order value.
											pi.set("sort_order",pi.get("order"));
										}
										
										images.add(pi);
									}
								}
							}  
							
							p.setImages(images);
						} else if (key.equals("attributes")) {
							Object attrs = h.get(key);
				
							List<AttributeValue> attributesValues = new LinkedList<AttributeValue>();
							
							// attributes is a map of maps. The outer key is only used to reach the
							// inner map; each inner key becomes attribute_id and its value becomes
							// value. For example {3: {12: "red", 15: "S"}} yields two
							// AttributeValues: (12, "red") and (15, "S").
							if (attrs instanceof HashMap)
							{
								HashMap<Integer,Object> ats = (HashMap<Integer,Object>)attrs;
								
								for (Integer attr : ats.keySet())
								{
									if (ats.get(attr) instanceof HashMap)
									{
										HashMap<Integer,Object> os = (HashMap<Integer,Object>)ats.get(attr);
										
										
										
										// Outer entries whose value is not a HashMap are skipped
										// without an error.
										for (Integer order : os.keySet())
										{
											AttributeValue attributeValue = new AttributeValue();
											
											attributeValue.set("attribute_id", order);
						
											attributeValue.set("value", os.get(order));
											
											attributesValues.add(attributeValue);
										}
									}
								}
							}
							p.setAttributesValues(attributesValues);
							
							
						} 
						else {
							// All remaining reply fields are copied under their server names.
							p.set(key, h.get(key));
						}
					}
					
					ret[i] = p;
				}
			}
			
			return ret;
		} catch (Exception e) {
			// On failure the requested ids are joined as "1, 2, " and included in the exception
			// message, so the batch can be found in logs.
			String ids = "";
			
			for (int i=0; i<productsIds.length; i++)
				ids += productsIds[i] + ", ";
			
			if (log.isDebugEnabled()) log.debug(ids);
			
			throw new WebApiException("Error downloading products: " + ids, e);
		}
	}
	
	
	/**
	 * Same shape as getProducts but with the flags true, false, false, false, true, and only the
	 * attributes key is converted; every other key, including stock, options and images, is copied
	 * raw.
	 */
	public Product[] getProductsAttributesValues(Integer[] productsIds) throws WebApiException {
		HashMap[] t = null;
		try {
			// The flag pattern differs from getProducts; the positions are read by the server, so
			// the order of the booleans matters.
			t = (HashMap[])functionCall.invoke(new Object[]{session, METHOD_PRODUCT_LIST, new Object[]{true, false, false, false, true, productsIds}});
			
			
			if (t == null) {
				if (log.isDebugEnabled()) log.debug("No products.");
				
				return new Product[0];
			}
			
			Product[] ret = new Product[t.length];
			
			HashMap<String,Object> h;
			
			for (int i=0; i<t.length; i++) {
				Product p;
				
				h = (HashMap<String,Object>)t[i];
				
				if (h.containsKey("error")) {
					ret[i] = null;
				} else {
					p = new Product();
					
					for (String key : h.keySet()) {

						// Same attribute flattening as in getProducts: each inner key becomes
						// attribute_id and its value becomes value.
						if (key.equals("attributes")) {
							Object attrs = h.get(key);
				
							List<AttributeValue> attributesValues = new LinkedList<AttributeValue>();
							
							if (attrs instanceof HashMap)
							{
								HashMap<Integer,Object> ats = (HashMap<Integer,Object>)attrs;
								
								for (Integer attr : ats.keySet())
								{
									if (ats.get(attr) instanceof HashMap)
									{
										HashMap<Integer,Object> os = (HashMap<Integer,Object>)ats.get(attr);
										
										
										
										// Map key order decides the order of the resulting
										// AttributeValue list.
										for (Integer order : os.keySet())
										{
											AttributeValue attributeValue = new AttributeValue();
											
											attributeValue.set("attribute_id", order);
						
											attributeValue.set("value", os.get(order));
											
											attributesValues.add(attributeValue);
										}
									}
								}
							}
							p.setAttributesValues(attributesValues);
							
							
						} 
						else {
							p.set(key, h.get(key));
						}
					}
					
					ret[i] = p;
				}
			}
			
			return ret;
		} catch (Exception e) {
			throw new WebApiException(e);
		}
	}
	
	
	/**
	 * Fetches products with four flags instead of five and converts only the stock sub-map; all
	 * other fields are copied raw.
	 */
	@SuppressWarnings({ "unchecked", "unchecked" })
	public Product[] getSimpleProducts(Integer[] productsIds) throws WebApiException {
		HashMap[] t = null;
		try {
			// The id array here is the fifth argument, not the sixth as in getProducts, because
			// one flag fewer is sent.
			t = (HashMap[])functionCall.invoke(new Object[]{session, METHOD_PRODUCT_LIST, new Object[]{true, false, false, false, productsIds}});
			
			if (t == null) {
				if (log.isDebugEnabled()) log.debug("No simple products.");
				
				return new Product[0];
			}
			
			Product[] ret = new Product[t.length];
			
			HashMap<String,Object> h;
			
			for (int i=0; i<t.length; i++) {
				Product p;
				
				h = (HashMap<String,Object>)t[i];
				
				if (h.containsKey("error")) {
					ret[i] = null;
				} else {
					p = new Product();
					
					for (String key : h.keySet()) {
						if (key.equals("stock")) {
							// handle stock
							HashMap<String,Object> stockMap = (HashMap<String,Object>)h.get(key);
							
							Set<String> keySet = stockMap.keySet();
							for (String sM : keySet)
							{
								// Only "stock" is renamed to in_stock here; stock_id keeps its
								// server name, unlike in getProducts.
								if (sM.equals("stock"))
								{
									p.set("in_stock" , stockMap.get(sM));
								} else {
									p.set(sM, stockMap.get(sM));							
								}
							} 
						} else {
							p.set(key, h.get(key));
						}
					}
					
					ret[i] = p;
				}
			}
			
			return ret;
		} catch (Exception e) {
			throw new WebApiException(e);
		}
	}

	// getProductStocks
	@SuppressWarnings({ "unchecked", "unchecked" })
	public ProductStock[] getProductStocks(Integer stockId) throws WebApiException {
		// Reads the stock entries of one product through product.options.
		HashMap[] t = null;
		try {
			// The single id is wrapped in an argument array, with no flags.
			t = (HashMap[])functionCall.invoke(new Object[]{session, METHOD_PRODUCT_OPTIONS, new Object[]{stockId}});
			
			if (t == null) {
				if (log.isDebugEnabled()) log.debug("No stocks for product: " + stockId);
				
				return new ProductStock[0];
			}
			
			ProductStock[] ret = new ProductStock[t.length];
			
			for (int i=0; i<t.length; i++) {
				ProductStock p;
				
					p = new ProductStock();
					
					// Unlike the array overload, entries are not checked for an "error" key, so
					// every reply element becomes a ProductStock.
					for (String key : ((HashMap<String,Object>)t[i]).keySet()) {
						if (key.equals("options")) {
							// options is cast to HashMap without a type check; any other non-null
							// type fails the whole call with a WebApiException.
							HashMap options = (HashMap)t[i].get(key);
							
							p.setOptions(options);
						} else {
							p.set(key, t[i].get(key));
						}
					}					
					
					ret[i] = p;
			}
			
			return ret;
		} catch (Exception e) {
			throw new WebApiException(e);
		}
	}
	
	// getProductStocks
	@SuppressWarnings({ "unchecked", "unchecked" })
	public ProductStock[] getProductStocks(Integer[] stocksIds) throws WebApiException {
		// Batch reader for stock entries; error entries become null slots, as in the other
		// readers.
		HashMap[] t = null;
		try {
			// Uses product.option.list with one true flag followed by the ids.
			t = (HashMap[])functionCall.invoke(new Object[]{session, METHOD_PRODUCT_OPTION_LIST, new Object[]{true, stocksIds}});
			
			if (t == null) {
				if (log.isDebugEnabled()) log.debug("No options.");
				
				return new ProductStock[0];
			}
			
			ProductStock[] ret = new ProductStock[t.length];
			
			for (int i=0; i<t.length; i++) {
				ProductStock p;
				 
				// Error entries leave a null slot at the same index as the reply.
				if (t[i].containsKey("error")) {
					ret[i] = null;
				} else {
					p = new ProductStock();
					
					for (String key : ((HashMap<String,Object>)t[i]).keySet()) {
						// options is treated as a map only when it is one; any other value, such
						// as an empty array, is copied raw under "options".
						if (key.equals("options") && t[i].get(key) instanceof java.util.Map) {
							HashMap options = (HashMap)t[i].get(key);
							
							p.setOptions(options);
						} else {
							p.set(key, t[i].get(key));
						}
					}					
					
					ret[i] = p;
				}
			}
			
			return ret;
		} catch (Exception e) {
			throw new WebApiException(e);
		}
	}
	
	// getCategories
	@SuppressWarnings({ "unchecked", "unchecked" })
	public Category[] getCategories(Integer[] categoriesIds) throws WebApiException {
		// Reads categories with translations; each translation keeps at most one presentation id,
		// and every category is marked with added = 0.
		HashMap[] t = null;
		try {
			// Two true flags followed by the ids are passed to category.list.
			t = (HashMap[])functionCall.invoke(new Object[]{session, METHOD_CATEGORY_LIST, new Object[]{true, true, categoriesIds}});
			
			if (t == null) {
				if (log.isDebugEnabled()) log.debug("No categories.");
				
				return new Category[0];
			}
			
			Category[] ret = new Category[t.length];
			
			HashMap<String,Object> h;
			
			for (int i=0; i<t.length; i++) {
				Category p;
				
				h = (HashMap<String,Object>)t[i];
				
				if (h.containsKey("error")) {
					ret[i] = null;
				} else {
					p = new Category();
					
					for (String key : h.keySet()) {
						if (key.equals("translations")) {
							HashMap<String,HashMap<String,Object>> translations = (HashMap<String,HashMap<String,Object>>) h.get(key);
							
							List<Category> translationsList = new LinkedList<Category>();
							
							for (String lang : translations.keySet()) {
								Category translation = new Category();
								HashMap<String, Object> keys = translations.get(lang);
								// Reset for each language, so one translation never inherits
								// another's presentation id.
								Integer presId = null;
								Set<String> keySet = keys.keySet();
								for (String tL : keySet) {
									// only the first presentation id is kept, as pres_id
									if (tL.equals("presentations") && keys.get(tL) instanceof int[]) {
										// Only an int array is read here; a presentations value of
										// another type is neither stored nor used for pres_id.
										int[] presentations = (int[])keys.get(tL);
										
										if (presentations.length > 0)
											presId = presentations[0];
									}
									else
									{
										translation.set(tL, keys.get(tL));
									}
								}
								// pres_id is set only when the array had at least one element, so
								// a translation with an empty or missing list has no pres_id.
								if (presId != null)
								{
									translation.set("pres_id", presId);
								}
								translationsList.add(translation);								
							}
							
							p.setTranslations(translationsList);
						} else {
							p.set(key, h.get(key));
						}
					}
					
					// Every returned category gets added = 0, overwriting any "added" value the
					// server sent.
					p.set("added", Integer.valueOf(0));
					
					ret[i] = p;
				}
			}
			
			return ret;
		} catch (Exception e) {
			throw new WebApiException(e);
		}
	}

	/**
	 * Flattens a nested category tree into a depth-first, pre-ordered list. Each node records its
	 * id, its depth and its parent id; roots have level 0 and parent null. For example [{id 1,
	 * children [{id 2}]}] adds (1, 0, null) and then (2, 1, 1).
	 */
	@SuppressWarnings("unchecked")
	private void parseCategories(Object[] reCategories, List<Category> categories, int level, Integer parent) throws WebApiException {
		try {
			// A null or empty array ends the recursion.
			if (reCategories == null || reCategories.length == 0) return;
			
			for (Object re : reCategories) {
				// Each node must be a Map with an Integer "id"; anything else throws and is
				// wrapped as WebApiException.
				Integer orig_id = (Integer)((Map)re).get("id");
				
				Category c = new Category();
				
				c.set("category_id", orig_id);
				// Only the id, level and parent are kept; other node fields in the reply are
				// dropped.
				c.set("level", Integer.valueOf(level));
				c.set("parent", parent);
				
				categories.add(c);
				
				// Children are visited only when they arrive as a Map array; any other type is
				// treated as a leaf.
				if (((Map)re).get("children") instanceof Map[])
					parseCategories((Object[])((Map)re).get("children"), categories, level + 1, orig_id);
				
			}
		} catch (Exception e) {
			throw new WebApiException(e);
		}
	}
	
	// getCategoriesTree

	@SuppressWarnings({ "unchecked", "unchecked" })
	public List<Category> getCategoriesTree() throws WebApiException {
		// Fetches the whole category tree in one call, with no arguments, and flattens it through
		// parseCategories.
		Object[] t = null;
		try {
			t = (Object[])functionCall.invoke(new Object[]{session, METHOD_CATEGORY_TREE});
			
			if (t == null) {
				if (log.isDebugEnabled()) log.debug("No categories tree.");
				
				return new LinkedList<Category>();
			}
			
			List<Category> ret = new LinkedList<Category>();
			
			// Starts at level 0 with no parent; recursion fills ret in place.
			parseCategories(t, ret, 0, null);
			
			return ret;
		} catch (Exception e) {
			throw new WebApiException(e);
		}
	}
	
	// getProducers
	@SuppressWarnings({ "unchecked", "unchecked" })
	public Producer[] getProducers(Integer[] producersIds) throws WebApiException {
		// Reads producers; all fields are copied unchanged and each producer is marked with added
		// = 0.
		HashMap[] t = null;
		try {
			t = (HashMap[])functionCall.invoke(new Object[]{session, METHOD_PRODUCER_LIST, new Object[]{true, producersIds}});
			
			if (t == null) {
				if (log.isDebugEnabled()) log.debug("No producers.");
				
				return new Producer[0];
			}
			
			Producer[] ret = new Producer[t.length];
			
			HashMap<String,Object> h;
			
			for (int i=0; i<t.length; i++) {
				Producer p;
				
				h = (HashMap<String,Object>)t[i];
				
				if (h.containsKey("error")) {
					ret[i] = null;
				} else {
					p = new Producer();
					
					for (String key : h.keySet()) {
						p.set(key, h.get(key));
					}
					
					// Set after copying, so it replaces any "added" the server returned.
					p.set("added", Integer.valueOf(0));
					
					ret[i] = p;
				}
			}
			
			return ret;
		} catch (Exception e) {
			throw new WebApiException(e);
		}
	}
	
	// getTaxes
	@SuppressWarnings({ "unchecked", "unchecked" })
	public Tax[] getTaxes(Integer[] taxesIds) throws WebApiException {
		// Reads taxes; the reply maps are treated as String-valued and the "value" field is
		// reformatted.
		HashMap[] t = null;
		try {
			t = (HashMap[])functionCall.invoke(new Object[]{session, METHOD_TAX_LIST, new Object[]{true, taxesIds}});
			
			if (t == null) {
				if (log.isDebugEnabled()) log.debug("No taxes.");
				
				return new Tax[0];
			}
			
			Tax[] ret = new Tax[t.length];
			
			// The values are typed as String; a non-string field value fails with
			// ClassCastException when read, which is wrapped as WebApiException.
			HashMap<String,String> h;
			
			for (int i=0; i<t.length; i++) {
				Tax c;
				
				h = (HashMap<String,String>)t[i];
				
				if (h.containsKey("error")) {
					ret[i] = null;
				} else {
					c = new Tax();
					
					for (String key : h.keySet()) {
						String val = h.get(key);
						
						// Only the "value" field is passed through PriceUtils.formatInteger before
						// it is stored; every other field is stored as received.
						if (key.equals("value")) val = PriceUtils.formatInteger(val);
						
						c.set(key, val);
					}
					
					ret[i] = c;
				}
			}
			
			return ret;
		} catch (Exception e) {
			throw new WebApiException(e);
		}
	}
	
	// getAvailabilities
	@SuppressWarnings({ "unchecked", "unchecked" })
	public Availability[] getAvailabilities(Integer[] availabilitiesIds) throws WebApiException {
		// Reads availabilities with translations and adds a range_from field derived from "from".
		HashMap[] t = null;
		try {
			t = (HashMap[])functionCall.invoke(new Object[]{session, METHOD_AVAILABILITY_LIST, new Object[]{true, true, availabilitiesIds}});
			
			if (t == null) {
				if (log.isDebugEnabled()) log.debug("No availabilities.");
				
				return new Availability[0];
			}
			
			Availability[] ret = new Availability[t.length];
			
			for (int i=0; i<t.length; i++) {
				Availability a;
				
				if (t[i].containsKey("error")) {
					ret[i] = null;
				} else {
					a = new Availability();
					
					for (String key : ((HashMap<String,Object>)t[i]).keySet()) {
						if (key.equals("translations")) {
							HashMap<String,HashMap<String,Object>> translations = (HashMap<String,HashMap<String,Object>>) t[i].get(key);
							
							List<Availability> translationsList = new LinkedList<Availability>();
							
							for (String lang : translations.keySet()) {
								Availability translation = new Availability();
								HashMap<String, Object> keys = translations.get(lang);
								
								Set<String> keySet = keys.keySet();
								for (String tL : keySet) {
									translation.set(tL, keys.get(tL));
								}
								
								translationsList.add(translation);								
							}
							
							a.setTranslations(translationsList);
						} else {
							a.set(key, t[i].get(key));
							
							// The original "from" key is kept, and range_from is added beside it.
							// A null from becomes 0.0f, so range_from is never null once a from
							// key is present.
							if (key.equals("from"))
								if (t[i].get(key) != null)
									a.set("range_from", t[i].get(key));
								else
									a.set("range_from", new Float(0));
						}
					}
					
					ret[i] = a;
				}
			}
			
			return ret;
		} catch (Exception e) {
			throw new WebApiException(e);
		}
	}
	
	
	// getDeliveries
	@SuppressWarnings({ "unchecked", "unchecked" })
	public Delivery[] getDeliveries(Integer[] deliveriesIds) throws WebApiException {
		// Reads deliveries; translations become Delivery objects and all other fields are copied
		// unchanged.
		HashMap[] t = null;
		try {
			t = (HashMap[])functionCall.invoke(new Object[]{session, METHOD_DELIVERY_LIST, new Object[]{true, true, deliveriesIds}});
			
			if (t == null) {
				if (log.isDebugEnabled()) log.debug("No deliveries.");
				
				return new Delivery[0];
			}
			
			Delivery[] ret = new Delivery[t.length];
			
			for (int i=0; i<t.length; i++) {
				Delivery d;
				
				if (t[i].containsKey("error")) {
					ret[i] = null;
				} else {
					d = new Delivery();
					
					for (String key : ((HashMap<String,Object>)t[i]).keySet()) {
						if (key.equals("translations")) {
							HashMap<String,HashMap<String,Object>> translations = (HashMap<String,HashMap<String,Object>>) t[i].get(key);
							
							List<Delivery> translationsList = new LinkedList<Delivery>();
							
							for (String lang : translations.keySet()) {
								Delivery translation = new Delivery();
								HashMap<String, Object> keys = translations.get(lang);
								Set<String> keySet = keys.keySet();
								for (String tL : keySet) {
									translation.set(tL, keys.get(tL));
								}
								
								translationsList.add(translation);								
							}
							
							d.setTranslations(translationsList);
						} else {
							d.set(key, t[i].get(key));
						}
					}
					
					ret[i] = d;
				}
			}
			
			return ret;
		} catch (Exception e) {
			throw new WebApiException(e);
		}
		
	}
	
	// getUnits
	@SuppressWarnings({ "unchecked", "unchecked" })
	public Unit[] getUnits(Integer[] unitsIds) throws WebApiException {
		// Reads units with translations; every unit is marked with added = 0, as producers and
		// categories are.
		HashMap[] t = null;
		try {
			t = (HashMap[])functionCall.invoke(new Object[]{session, METHOD_UNIT_LIST, new Object[]{true, true, unitsIds}});
			
			if (t == null) {
				if (log.isDebugEnabled()) log.debug("No units.");
				
				return new Unit[0];
			}
			
			Unit[] ret = new Unit[t.length];
			
			HashMap<String,Object> h;
			
			for (int i=0; i<t.length; i++) {
				Unit u;
				
				h = (HashMap<String,Object>)t[i];
				
				if (h.containsKey("error")) {
					ret[i] = null;
				} else {
					u = new Unit();
					
					for (String key : h.keySet()) {
						if (key.equals("translations")) {
							HashMap<String,HashMap<String,Object>> translations = (HashMap<String,HashMap<String,Object>>) h.get(key);
							
							List<Unit> translationsList = new LinkedList<Unit>();
							
							for (String lang : translations.keySet()) {
								Unit translation = new Unit();
								HashMap<String, Object> keys = translations.get(lang);
								Set<String> keySet = keys.keySet();
								for (String tL : keySet) {
									translation.set(tL, keys.get(tL));
								}
								
								translationsList.add(translation);								
							}
							
							u.setTranslations(translationsList);
						} else {
							u.set(key, h.get(key));
						}
					}
					
					// Overwrites any server-sent "added" value.
					u.set("added", Integer.valueOf(0));
					
					ret[i] = u;
				}
			}
			
			return ret;
		} catch (Exception e) {
			throw new WebApiException(e);
		}
	}

	// getLocales
	@SuppressWarnings({ "unchecked", "unchecked" })
	public Locale[] getLocales(Integer[] localesIds) throws WebApiException {
		// Reads locales; fields are copied unchanged and "order" is copied into sort_order.
		HashMap[] t = null;
		try {
			t = (HashMap[])functionCall.invoke(new Object[]{session, METHOD_LOCALE_LIST, new Object[]{true, localesIds}});
			
			if (t == null) {
				if (log.isDebugEnabled()) log.debug("No locales.");
				
				return new Locale[0];
			}
			
			Locale[] ret = new Locale[t.length];
			
			HashMap<String,Object> h;
			
			for (int i=0; i<t.length; i++) {
				Locale l;
				
				h = (HashMap<String,Object>)t[i];
				
				if (h.containsKey("error")) {
					ret[i] = null;
				} else {
					l = new Locale();
					
					for (String key : h.keySet()) {
						l.set(key, h.get(key));
					}
					
					// Done once after all keys are copied, so sort_order always equals the
					// locale's order field.
					l.set("sort_order", l.get("order"));
					
					ret[i] = l;
				}
			}
			
			return ret;
		} catch (Exception e) {
			throw new WebApiException(e);
		}
	}
	
	/**
	 * Converts an array of option-value maps into OptionValue objects; a translations key becomes
	 * per-language OptionValues and every other key is copied.
	 */
	private List<OptionValue> parseOptionValues(HashMap<String, Object>[] h) {
		OptionValue[] attributeValue = new OptionValue[h.length];
		
		for (int i=0; i<h.length; i++) {
			attributeValue[i] = new OptionValue();
			
			for (String key : h[i].keySet()) {
				if (key.equals("translations")) {
					HashMap<String,HashMap<String,Object>> translations = (HashMap<String,HashMap<String,Object>>) h[i].get(key);
					
					List<OptionValue> translationsList = new LinkedList<OptionValue>();
					
					for (String lang : translations.keySet()) {
						OptionValue translation = new OptionValue();
						HashMap<String, Object> keys = translations.get(lang);
						Set<String> translKeySet = keys.keySet();
						for (String tL : translKeySet) {
							translation.set(tL, keys.get(tL));
						}
						
						translationsList.add(translation);								
					}
					
					attributeValue[i].setTranslations(translationsList);
				} else {
					attributeValue[i].set(key, h[i].get(key));
				} 
			}
		}
		
		// Arrays.asList returns a fixed-size list backed by the array, so callers cannot add to or
		// remove from it.
		return Arrays.asList(attributeValue);
	}
	
	// getOptions
	@SuppressWarnings({ "unchecked", "unchecked" })
	public Option[] getOptions(Integer[] optionsIds) throws WebApiException {
		// Reads options with their translations and values; the three true flags precede the ids.
		HashMap[] t = null;
		try {
			t = (HashMap[])functionCall.invoke(new Object[]{session, METHOD_OPTION_LIST, new Object[]{true, true, true, optionsIds}});
			
			if (t == null) {
				if (log.isDebugEnabled()) log.debug("No options.");
				
				return new Option[0];
			}
			
			Option[] ret = new Option[t.length];
			
			HashMap<String,Object> h;
			
			for (int i=0; i<t.length; i++) {
				Option o;
				
				h = (HashMap<String,Object>)t[i];
				
				if (h.containsKey("error")) {
					ret[i] = null;
				} else {
					o = new Option();
					
					for (String key : h.keySet()) {
						if (key.equals("translations")) {
							HashMap<String,HashMap<String,Object>> translations = (HashMap<String,HashMap<String,Object>>) h.get(key);
							
							List<Option> translationsList = new LinkedList<Option>();
							
							for (String lang : translations.keySet()) {
								Option translation = new Option();
								HashMap<String, Object> keys = translations.get(lang);
								Set<String> optKeySet = keys.keySet();
								for (String tL : optKeySet) {
									translation.set(tL, keys.get(tL));
								}
								
								translationsList.add(translation);								
							}
							
							o.setTranslations(translationsList);
						} else if (key.equals("values")) {
							// values is parsed only when it arrives as a map array; otherwise an
							// empty list is set, so getValues never sees a missing list from this
							// path.
							if (h.get(key) instanceof HashMap[])
							{
								HashMap<String,Object>[] b = (HashMap<String,Object>[])h.get(key);
								
								o.setValues(parseOptionValues(b));							
							} else {
								o.setValues(new LinkedList<OptionValue>());
							}
						}
						else {
							o.set(key, h.get(key));
						}
					}
					
					ret[i] = o;
				}
			}
			
			return ret;
		} catch (Exception e) {
			// On failure, the requested ids are logged at debug level only, and the original cause
			// is wrapped.
			String ids = "";
			
			for (int i=0; i<optionsIds.length; i++)
				ids += optionsIds[i] + ", ";
			
			if (log.isDebugEnabled()) log.debug(ids);
			
			throw new WebApiException(e);
		}
	}
	
	// getProductImages
	@SuppressWarnings({ "unchecked", "unchecked" })
	public ProductImage[] getProductImages(Integer productId) throws WebApiException {
		// Reads all images of one product, copying every field and deriving sort_order from order.
		HashMap[] t = null;
		try {
			// The product id is passed directly as the third argument instead of inside an
			// argument array, unlike the other calls.
			t = (HashMap[])functionCall.invoke(new Object[]{session, METHOD_PRODUCT_IMAGES, productId});
			
			if (t == null) {
				if (log.isDebugEnabled()) log.debug("No images for product " + productId);
				
				return new ProductImage[0];
			}
			
			ProductImage[] ret = new ProductImage[t.length];
			
			HashMap<String,Object> h;
			
			for (int i=0; i<t.length; i++) {
				ProductImage a;
				
				h = (HashMap<String,Object>)t[i];
				
				if (h.containsKey("error")) {
					ret[i] = null;
				} else {
					a = new ProductImage();
					
					for (String key : h.keySet()) {
						a.set(key, h.get(key));
						
						// Repeated after every key, so the final sort_order always equals the
						// image's order value.
						a.set("sort_order", a.get("order"));
					}
					
					ret[i] = a;
				}
			}
			
			return ret;
		} catch (Exception e) {
			
			throw new WebApiException(e);
		}
	}
	
	// getStatus
	@SuppressWarnings({ "unchecked", "unchecked" })
	public Status[] getStatus(Integer[] ids) throws WebApiException {
		// Reads order statuses with translations, and exposes the server's "default" field also as
		// is_default.
		HashMap[] t = null;
		try {
			t = (HashMap[])functionCall.invoke(new Object[]{session, METHOD_STATUS_LIST, new Object[]{true, true, ids}});
			
			if (t == null) {
				if (log.isDebugEnabled()) log.debug("No statuses.");
				
				return new Status[0];
			}
			
			Status[] ret = new Status[t.length];
			
			HashMap<String,Object> h;
			
			for (int i=0; i<t.length; i++) {
				Status a;
				
				h = (HashMap<String,Object>)t[i];
				
				if (h.containsKey("error")) {
					ret[i] = null;
				} else {
					a = new Status();
					
					for (String key : h.keySet()) {
						if (key.equals("translations")) {
							HashMap<String,HashMap<String,Object>> translations = (HashMap<String,HashMap<String,Object>>) h.get(key);
							
							List<Status> translationsList = new LinkedList<Status>();
							
							for (String lang : translations.keySet()) {
								Status translation = new Status();
								HashMap<String, Object> keys = translations.get(lang);
								Set<String> translKeySet = keys.keySet();
								for (String tL : translKeySet) {
									translation.set(tL, keys.get(tL));
								}
								
								translationsList.add(translation);								
							}
							
							a.setTranslations(translationsList);
						} else {
							a.set(key, h.get(key));
						}
					}
					
					// Done after all keys are copied, so is_default mirrors default while both
					// keys stay present.
					a.set("is_default", a.get("default"));
					
					ret[i] = a;
				}
			}
			
			return ret;
		} catch (Exception e) {
			
			throw new WebApiException(e);
		}
	}

	// getOrders
	@SuppressWarnings({ "unchecked", "unchecked" })
	public Order[] getOrders(Integer[] ids) throws WebApiException {
		// Builds Order objects with their product lines, a de-duplicated address list, an optional
		// auction and a value field copied from sum.
		HashMap[] t = null;
		try {
			t = (HashMap[])functionCall.invoke(new Object[]{session, METHOD_ORDER_LIST, new Object[]{true, true, ids}});
			
			if (t == null) {
				if (log.isDebugEnabled()) log.debug("No orders.");
				
				return new Order[0];
			}
			
			Order[] ret = new Order[t.length];
			
			HashMap<String,Object> h;
			
			for (int i=0; i<t.length; i++) {
				Order a;
				
				h = (HashMap<String,Object>)t[i];
				
				if (h.containsKey("error")) {
					ret[i] = null;
				} else {
					// Fresh per order, so address de-duplication never spans two orders.
					List<OrderAddress> addresses = new LinkedList<OrderAddress>();
					Set<String> addrIds = new HashSet<String>();
					
					a = new Order();
					
					for (String key : h.keySet()) {

						if (key.equals("products")) {
							List<OrderProduct> products = new LinkedList<OrderProduct>();

							if (h.get(key) instanceof HashMap[]) {
								for (HashMap<String,Object> p : (HashMap[])h.get(key)) {
									OrderProduct op = new OrderProduct();
									
									for (String k2 : p.keySet()) {
										op.set(k2, p.get(k2));
									}
									
									// Each product line keeps its "option" field and also exposes
									// it as product_option.
									op.set("product_option", op.get("option"));
									
									products.add(op);
								}
							}
							
							a.setProducts(products);
							
						} else if (key.equals("billingAddress")) {
							HashMap<String,Object> track = (HashMap<String,Object>)h.get(key);

							// String concatenation turns a missing first or last name into the
							// text "null".
							String name = track.get("firstname") + " " + track.get("lastname");  

							a.set("name", name);
							
							OrderAddress addr = new OrderAddress();
							
							for (String k2 : track.keySet()) {
								addr.set(k2, track.get(k2));
							}
								
							// Billing and delivery addresses with the same address_id are stored
							// once; whichever key the loop meets first is kept. The id must be a
							// String or null, otherwise the cast throws and the whole call fails.
							if (!addrIds.contains((String)addr.get("address_id")))
							{
								addresses.add(addr);
								addrIds.add((String)addr.get("address_id"));
							}
							
						} else if (key.equals("deliveryAddress")) {
							HashMap<String,Object> track = (HashMap<String,Object>)h.get(key);

							OrderAddress addr = new OrderAddress();
							
							for (String k2 : track.keySet()) {
								addr.set(k2, track.get(k2));
							}
								
							// Same de-duplication as for the billing address, so a delivery
							// address identical to the billing one is not listed twice.
							if (!addrIds.contains((String)addr.get("address_id")))
							{
								addresses.add(addr);
								addrIds.add((String)addr.get("address_id"));
							}
						} else if (key.equals("auction")) {
							HashMap<String,Object> localAuction = (HashMap<String,Object>)h.get(key);
							
							Auction auction = new Auction();
							
							for (String k2 : localAuction.keySet()) {
								auction.set(k2, localAuction.get(k2));
							}
							
							a.setAuction(auction);
							
						} else {
							a.set(key, h.get(key));
						}
					}

					// Set after the loop so it holds both addresses in the order the keys were
					// met, or an empty list when neither key was present.
					a.setAddresses(addresses);
					
					// value mirrors the order's sum field.
					a.set("value", a.get("sum"));
					
					ret[i] = a;
				}
			}
			
			return ret;
		} catch (Exception e) {
			// On failure, each requested id is logged on its own line at debug level.
			if (log.isDebugEnabled()) {
				for (int i=0; i<ids.length;i++) {
					log.debug(ids[i]);
				}
			}
			
			throw new WebApiException(e);
		}
	}
	
	/**
	 * Returns ids of orders newer than the given id; the two leading false flags and the id go to
	 * order.new.list, and a null reply becomes an empty list.
	 */
	public List<Integer> getNewOrdersIds(Integer lastOrderId) throws WebApiException {
		try {
			// The reply must be an int array; any other type fails the cast and is wrapped as
			// WebApiException.
			int[] t = (int[])functionCall.invoke(new Object[]{session, METHOD_NEW_ORDER_LIST, new Object[]{false, false, lastOrderId}});
			
			if (t == null) {
				if (log.isDebugEnabled()) log.debug("No new orders.");
				
				return new LinkedList<Integer>();
			}
			
			List<Integer> ret = new LinkedList<Integer>();
			
			for (int i=0; i<t.length; i++)
				ret.add(Integer.valueOf(t[i]));
			
			return ret;
		} catch (Exception e) {
			throw new WebApiException(e);
		}
		
	}

	// getOrdersAddresses
	@SuppressWarnings({ "unchecked", "unchecked" })
	public OrderAddress[] getOrdersAddresses(Integer[] orderIds) throws WebApiException {
		// Returns one address per order, in reply order, with null slots for error entries.
		HashMap[] t = null;
		try {
			// The flags differ from getOrders (true, false instead of true, true).
			t = (HashMap[])functionCall.invoke(new Object[]{session, METHOD_ORDER_LIST, new Object[]{true, false, orderIds}});
			
			if (t == null) {
				if (log.isDebugEnabled()) log.debug("No orders addresses.");
				
				return new OrderAddress[0];
			}
			
			OrderAddress[] ret = new OrderAddress[t.length];
			
			HashMap<String,Object> h;
			
			for (int i=0; i<t.length; i++) {
				OrderAddress a;
				
				h = (HashMap<String,Object>)t[i];
				
				if (h.containsKey("error")) {
					ret[i] = null;
				} else {
					a = new OrderAddress();
					
					// An empty placeholder stays in place for an order that has neither address
					// key.
					ret[i] = a;
					
					for (String key : h.keySet()) {

						if (key.equals("billingAddress")) {
							HashMap<String,Object> track = (HashMap<String,Object>)h.get(key);
							
							OrderAddress addr = new OrderAddress();
							
							for (String k2 : track.keySet()) {
								addr.set(k2, track.get(k2));
							}
								
							// Each address key overwrites the slot, so when both are present the
							// one met later in key iteration is returned.
							ret[i] = addr;
												
						} else if (key.equals("deliveryAddress")) {
							
							HashMap<String,Object> track = (HashMap<String,Object>)h.get(key);							
							
							OrderAddress addr = new OrderAddress();
							
							for (String k2 : track.keySet()) {
								addr.set(k2, track.get(k2));
							}
								
							// Same overwrite as the billing branch; the other address of the order
							// is discarded.
							ret[i] = addr;
						} 
					}
				}
			}
			
			return ret;
		} catch (Exception e) {
			
			throw new WebApiException(e);
		}
	}
	
	
	// getShippingMethods
	@SuppressWarnings({ "unchecked", "unchecked" })
	public ShippingMethod[] getShippingMethods(Integer[] methodsIds) throws WebApiException {
		// Reads shipping methods; every field is copied unchanged.
		HashMap[] t = null;
		try {
			// The three flags true, false, false precede the ids.
			t = (HashMap[])functionCall.invoke(new Object[]{session, METHOD_SHIPPING_LIST, new Object[]{true, false, false, methodsIds}});
			
			if (t == null) {
				if (log.isDebugEnabled()) log.debug("No shipping methods.");
				
				return new ShippingMethod[0];
			}
			
			ShippingMethod[] ret = new ShippingMethod[t.length];
			
			HashMap<String,Object> h;
			
			for (int i=0; i<t.length; i++) {
				ShippingMethod a;
				
				h = (HashMap<String,Object>)t[i];
				
				if (h.containsKey("error")) {
					ret[i] = null;
				} else {
					a = new ShippingMethod();
					
					for (String key : h.keySet()) {
						a.set(key, h.get(key));
					}
					
					ret[i] = a;
				}
			}
			
			return ret;
		} catch (Exception e) {
			throw new WebApiException(e);
		}
	}
	
	// getPaymentMethod
	@SuppressWarnings({ "unchecked", "unchecked" })
	public PaymentMethod[] getPaymentMethod(Integer[] methodsIds) throws WebApiException {
		// Reads payment methods with translations; the flags true, true, false precede the ids.
		HashMap[] t = null;
		try {
			t = (HashMap[])functionCall.invoke(new Object[]{session, METHOD_PAYMENT_LIST, new Object[]{true, true, false, methodsIds}});
			
			if (t == null) {
				if (log.isDebugEnabled()) log.debug("No payment methods.");
				
				return new PaymentMethod[0];
			}
			
			PaymentMethod[] ret = new PaymentMethod[t.length];
			
			HashMap<String,Object> h;
			
			for (int i=0; i<t.length; i++) {
				PaymentMethod a;
				
				h = (HashMap<String,Object>)t[i];
				
				if (h.containsKey("error")) {
					ret[i] = null;
				} else {
					a = new PaymentMethod();
					
					for (String key : h.keySet()) {
						if (key.equals("translations")) {
							HashMap<String,HashMap<String,Object>> translations = (HashMap<String,HashMap<String,Object>>) h.get(key);
							
							List<PaymentMethod> translationsList = new LinkedList<PaymentMethod>();
							
							for (String lang : translations.keySet()) {
								PaymentMethod translation = new PaymentMethod();
								HashMap<String, Object> keys = translations.get(lang);
								Set<String> keySet = keys.keySet();
								for (String tL : keySet) {
									translation.set(tL, keys.get(tL));
								}
								
								translationsList.add(translation);								
							}
							
							a.setTranslations(translationsList);
						} else {
							a.set(key, h.get(key));
						}
					}
					
					ret[i] = a;
				}
			}
			
			return ret;
		} catch (Exception e) {
			throw new WebApiException(e);
		}
	}
	
	/**
	 * Sends a product.list.filter request with a fixed filter of product.code = "11" and the extra
	 * arguments "" and "1", logs the size and first element of the returned id array, and returns
	 * nothing.
	 */
	public void productListFilter() throws WebApiException {
		HashMap<String,Object> filter = null;
		try {
			filter = new HashMap<String,Object>();
			
			// The filter key uses dotted field notation; the value is a fixed string.
			filter.put("product.code", "11");
			
			int[] t = null;
			
			// A null reply makes the t.length below throw, and an empty one makes t[0] throw; both
			// end as WebApiException.
			t = (int[])functionCall.invoke(new Object[]{session, METHOD_PRODUCT_LIST_FILTER, new Object[]{filter, "", "1"}});
			
			// These debug calls are not guarded by isDebugEnabled, unlike the rest of the class.
			log.debug("length: " + t.length);
			
			log.debug(t[0]);

		} catch (Exception e) {
			throw new WebApiException(e);
		}
	}

	// the first element of each entry tells whether the product was found, the rest are category ids
	public List<List<Integer>> getProductsAdditionalCategories(Integer[] productIds) throws WebApiException {
		// Each reply element is an array: a value of 0 or less in position 0 gives a null entry,
		// otherwise positions 1 onward are the category ids. For example [1, 4, 8] gives [4, 8]
		// and [0] gives null.
		Object[] t = null;
		try {
			t = (Object[])functionCall.invoke(new Object[]{session, METHOD_PRODUCT_CATEGORIES_LIST, new Object[]{productIds}});
			
			if (t == null) {
				return new LinkedList<List<Integer>>();
			}
			
			List<List<Integer>> retParents = new LinkedList<List<Integer>>();
			
			for (int i=0; i<t.length; i++) {
				List<Integer> categories = new LinkedList<Integer>();
				
				// The flag is compared as an Integer; a non-Integer or a missing first element
				// throws and fails the whole batch.
				if (((Integer)((Object[])t[i])[0]) <= 0)
					categories = null;
				else
					for (int p=1; p<((Object[])t[i]).length; p++) {
						// Starting at index 1 skips the flag, so only category ids are collected.
						categories.add((Integer)((Object[])t[i])[p]);
					}
				
				retParents.add(categories);
			}
			
			return retParents;
		} catch (Exception e) {
			throw new WebApiException(e);
		}
	}

	// categoriesAttach(<category_id>, $products
	public void categoriesAttach(Integer category_id, Integer[] products) throws WebApiException {
		try {
			// A null reply fails on unboxing to int, which is wrapped like any other error.
			int ret = (Integer)functionCall.invoke(new Object[]{session, METHOD_PRODUCT_CATEGORIES_ATTACH, new Object[]{category_id, products, true}});
			
			// Any code other than ApiCodes.OPERATION_COMPLETED is turned into an exception that
			// includes the code.
			if (ret != ApiCodes.OPERATION_COMPLETED) throw new Exception("Operation failed: " + ret);
		} catch (Exception e) {
			throw new WebApiException(e);
		}
	}
	
	// categoriesDetach(<category_id>, $products, <$default_arguments>)
	public void categoriesDetach(Integer category_id, Integer[] products) throws WebApiException {
		try {
			// Same reply rule as categoriesAttach: only OPERATION_COMPLETED counts as success.
			int ret = (Integer)functionCall.invoke(new Object[]{session, METHOD_PRODUCT_CATEGORIES_DETACH, new Object[]{category_id, products, true}});
			
			if (ret != ApiCodes.OPERATION_COMPLETED) throw new Exception("Operation failed: " + ret);
		} catch (Exception e) {
			throw new WebApiException(e);
		}
	}

	
	/**
	 * Reads attribute groups, building each group's attributes and their options, and its category
	 * id list.
	 */
	@SuppressWarnings("unchecked")
	public Presentation[] getPresentationsWithAttributes(Integer[] presentationsIds)
			throws WebApiException {
		HashMap[] t = null;
		try {
			// Sent to attribute.group.list with two true flags before the ids.
			t = (HashMap[])functionCall.invoke(new Object[]{session, METHOD_ATTRIBUTE_GROUP_LIST, new Object[]{true, true, presentationsIds}});
			
			if (t == null) {
				if (log.isDebugEnabled()) log.debug("No presentations.");
				
				return new Presentation[0];
			}
			
			Presentation[] ret = new Presentation[t.length];
			
			HashMap<String,Object> h;
			
			for (int i=0; i<t.length; i++) {
				Presentation a;
				
				h = (HashMap<String,Object>)t[i];
				
				if (h.containsKey("error")) {
					ret[i] = null;
				} else {
					a = new Presentation();
					
					for (String key : h.keySet()) {
						if (key.equals("attributes")) {
							Object attrs = h.get(key);
				
							// An attributes value of another type is dropped, and setAttributes is
							// not called for that group.
							if (attrs instanceof HashMap[])
							{
								HashMap<String,Object>[] ats = (HashMap<String,Object>[])attrs;
								
								List<Attribute> attributes = new LinkedList<Attribute>();
								
								for (HashMap<String,Object> attr : ats)
								{
									Attribute attribute = new Attribute();
									
									for (String aKey : attr.keySet())
									{
										// Options are built only from a map array; otherwise,
										// including when options is absent, "options" falls to the
										// else branch and is copied raw. In that branch "order" is
										// stored as sort_order and "default" as default_value, and
										// other keys keep their names.
										if (aKey.equals("options") && attr.get(aKey) instanceof HashMap[])
										{
											List<AttributeOption> attributeOptions = new LinkedList<AttributeOption>();
											
											for(HashMap<String,Object> o : (HashMap<String,Object>[])attr.get(aKey))
											{
												AttributeOption attributeOption = new AttributeOption();
												
												for (String okey : o.keySet())
												{
													attributeOption.set(okey, o.get(okey));
												}
												attributeOptions.add(attributeOption);
											}
											attribute.setOptions(attributeOptions);
										} else {
											// Handling order, default, sort_order
											if (aKey.equals("order"))
												attribute.set("sort_order", attr.get(aKey));
											else if (aKey.equals("default"))
												attribute.set("default_value", attr.get(aKey));
											else
												attribute.set(aKey, attr.get(aKey));
										}
									}
									attributes.add(attribute);
								}
								
								a.setAttributes(attributes);
							}
							
						} else if (key.equals("categories")) {
							Object cats = h.get(key);
							
							// Categories are kept only when they arrive as an int array; other
							// types are ignored and setCategories is not called.
							if (cats instanceof int[]) {
								List<Integer> categories = new LinkedList<Integer>();
								
								int[] c = (int[])cats;
								
								for (int cat : c)
								{
									categories.add(cat);
								}
								
								a.setCategories(categories);
							}
						}
						else {
							a.set(key, h.get(key));
						}
					}
					
					ret[i] = a;
				}
			}
			return ret;
		} catch (Exception e) {
			throw new WebApiException(e);
		}
	}

	/**
	 * Same positional create-and-rekey pattern as addProductsList, using
	 * attribute.group.list.create.
	 */
	public Map addPresentationsList(Map<Integer, Object> presentationsData) throws WebApiException {
		try {
			Object[] objects = CollectionsUtils.mapToArray(presentationsData);
			
			Map ret = CollectionsUtils.objectToMap(functionCall.invoke(new Object[] {session, METHOD_ATTRIBUTE_GROUP_LIST_CREATE, new Object[]{objects, true} }));
			
			Map convertedRet = new HashMap();
			
			// Relies on mapToArray listing the values in keySet order, so that reply position c
			// belongs to the c-th key.
			int c = 0;
			for (Integer k : presentationsData.keySet()) {
				convertedRet.put(k, ret.get(c++));
			}
			
			return convertedRet;
		} catch (Exception e) {
			throw new WebApiException(e);
		}
	}

	/**
	 * Same positional create-and-rekey pattern as addProductsList, using attribute.list.create.
	 */
	public Map addAttributesList(Map<Integer, Object> attributesData) throws WebApiException {
		try {
			Object[] objects = CollectionsUtils.mapToArray(attributesData);
			
			Map ret = CollectionsUtils.objectToMap(functionCall.invoke(new Object[] {session, METHOD_ATTRIBUTE_LIST_CREATE, new Object[]{objects, true} }));
			
			Map convertedRet = new HashMap();
			
			int c = 0;
			for (Integer k : attributesData.keySet()) {
				convertedRet.put(k, ret.get(c++));
			}
			
			return convertedRet;
		} catch (Exception e) {
			throw new WebApiException(e);
		}
	}

	// internals.validation.errors
	public String[] getValidationErrors() throws WebApiException {
		// Fetches the server's validation error messages, sending an empty argument array.
		try {
			// A null reply becomes an empty array, so callers can loop without a null check.
			String[] ret = (String[])functionCall.invoke(new Object[]{session, METHOD_INTERNALS_VALIDATION_ERRORS, new Object[]{}});
			if (ret == null)				
			{
				if (log.isDebugEnabled()) log.debug("No validation errors.");
				
				return new String[0];
			}
			return ret;
		} catch (Exception e) {
			throw new WebApiException(e);
		}
	}
	
}
