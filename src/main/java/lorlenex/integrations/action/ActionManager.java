/*
 * Imports products from the distributor's XML feed and keeps the prices and stocks of matching
 * local products in line with it. Each public method starts an operation, downloads the feed to
 * FEED_FILE (optional only for the import), and parses it in readFeed into maps keyed by product
 * code. Unknown codes are added by addProduct, which creates any missing category, producer or
 * unit first; known codes go to updateProduct. The writes are committed only when no stop was
 * requested, and a stop or an exception rolls them back. The three public methods are synchronized
 * on the manager instance, so two runs on it never overlap.
 */
package lorlenex.integrations.action;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.logging.Log;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import lorlenex.constants.Constants;
import lorlenex.exceptions.DbException;
import lorlenex.integrations.action.config.ActionConfig;
import lorlenex.integrations.action.config.ActionConfigBean;
import lorlenex.managers.AbstractManager;
import lorlenex.managers.OperationsManager;
import lorlenex.managers.RibbonManager;
import lorlenex.models.vo.Category;
import lorlenex.models.vo.Producer;
import lorlenex.models.vo.Product;
import lorlenex.models.vo.ProductImage;
import lorlenex.models.vo.Unit;
import lorlenex.utils.FileUtils;
import lorlenex.utils.HttpUtil;
import lorlenex.utils.LogFactory;
import lorlenex.utils.MD5;
import lorlenex.utils.PriceUtils;
import lorlenex.utils.Progress;
import lorlenex.utils.StringUtils;
import lorlenex.utils.Validator;

/**
 * Import and synchronization of products from the Action distributor's XML feed. The jobs in
 * threads/action show the dialogs; the methods here throw on failure.
 * <p>
 * Feed format (UTF-8), one product element per product, matched with local products by code:
 * <pre>
 * &lt;products&gt;
 *   &lt;product&gt;
 *     &lt;code&gt;, &lt;name&gt;, &lt;description&gt; (HTML allowed)
 *     &lt;price&gt; net price in PLN, &lt;vat&gt; VAT rate in percent, &lt;stock&gt;
 *     &lt;category&gt;, &lt;producer&gt;, &lt;unit&gt;, &lt;ean&gt;, &lt;weight&gt; (kg), &lt;image&gt; (address)
 *   &lt;/product&gt;
 * &lt;/products&gt;
 * </pre>
 */
public class ActionManager extends AbstractManager {

	private static Log log = LogFactory.getLogger(ActionManager.class);

	// the feed as last downloaded; the import reads it again when not asked to download
	public static final String FEED_FILE = Constants.getAppDir() + "/actionFeed.xml";

	/**
	 * Size limit of 32 MiB handed to HttpUtil.getHttpFile with every download.
	 */
	private static final int MAX_FEED_SIZE = 32 * 1024 * 1024;

	// OperationsManager has no code for Action yet
	private static final int ACTION_OPERATION = 14;

	/**
	 * Taken from ActionConfig when the manager is built. Later changes to this bean's fields are
	 * seen here, but a bean set later with ActionConfig.setConfigBean is not.
	 */
	private ActionConfigBean actionCfg = ActionConfig.getInstance().getConfigBean();

	// adds the feed's new products and updates prices / stocks of the existing ones
	public synchronized void importProducts(boolean shouldDownloadXmlFile) throws Exception {
		// Marks the database busy before any work; the finally block sets it back even when the
		// import fails.
		registry.setDbReady(false);
		registry.getUpdateProgress().reset();
		registry.getSecondaryProgress().reset();

		OperationsManager.startOperation(ACTION_OPERATION);

		try {
			// Without a download, the copy saved by the last download is parsed again. If no copy
			// was ever saved, parsing throws and the catch rolls back.
			if (shouldDownloadXmlFile) {
				downloadFeed();
			}
			Map<String, Map<String, String>> feed = readFeed();

			// Ids for new rows are fetched once and then stepped by hand in the loop: product ids
			// go up by one and translation ids down by one for each added product, so each added
			// product gets its own pair without another query.
			Integer productId = registry.getProductsDao().getNextId("products", "product_id");
			Integer translationId = registry.getProductsDao().getPrevId("product_translations", "translation_id");

			// Maps code to local id. If two local products share a code, the one read last wins.
			Map<String, Integer> localIds = new HashMap<String, Integer>();
			for (Product product : registry.getProductsDao().getProductsCodes()) {
				localIds.put((String) product.get("code"), Integer.valueOf((String) product.get("product_id")));
			}
			// Loaded once, so updateProduct compares without a query per product. A product
			// missing from these maps passes null, which no feed value equals, so it counts as
			// changed whenever the matching sync flag is on.
			Map<Integer, Double> prices = registry.getProductsDao().getProductsPrices();
			Map<Integer, Double> stocks = registry.getProductsDao().getProductsStocks();

			// Counts every feed item, skipped ones included, since incCurrent runs once for each.
			registry.getUpdateProgress().setMax(feed.size());

			int added = 0;
			int updated = 0;

			// Items come in the order their codes first appear in the file.
			for (Map<String, String> item : feed.values()) {
				if (OperationsManager.isStopOperation()) {
					break;
				}

				// Codes are matched as exact, trimmed text. readFeed has already dropped items
				// without a code.
				Integer localId = localIds.get(get(item, "code"));

				if (localId != null) {
					if (updateProduct(localId, item, prices.get(localId), stocks.get(localId))) {
						updated++;
					}
				} else if (getPrice(item) <= 0) {
					// products without a price are not imported
					registry.getHistoryManager().log("Pomijam produkt: " + get(item, "code"));
				} else {
					// The ids advance only after a successful add. An exception from addProduct
					// leaves the loop, and the catch rolls back the whole run.
					addProduct(productId, translationId, item);
					added++;
					productId++;
					translationId--;
				}

				registry.getUpdateProgress().incCurrent();
			}

			// After a stop request breaks the loop, everything written before it is rolled back,
			// not kept.
			if (!OperationsManager.isStopOperation()) {
				registry.getProductsDao().commit();
				registry.getHistoryManager().log("Zaimportowano " + added + " i zaktualizowano " + updated + " produktów z Action");
			} else {
				registry.getProductsDao().rollback();
				registry.getHistoryManager().log("Przerwano import produktów z Action");
			}
		} catch (Exception ex) {
			registry.getProductsDao().rollback();
			throw ex;
		} finally {
			// Runs on success, stop and failure alike, so the ribbon is reloaded and the database
			// released in every case.
			RibbonManager.reload();
			registry.setDbReady(true);
		}
	}

	// synchronizes prices and / or stocks of local products with a fresh feed
	public synchronized void synchronizeProducts() throws Exception {
		// Unlike the import, this always downloads and never adds products. Progress shows on the
		// update bar.
		registry.setDbReady(false);
		registry.getUpdateProgress().reset();
		registry.getSecondaryProgress().reset();

		OperationsManager.startOperation(ACTION_OPERATION);

		try {
			downloadFeed();
			// The result of finish is not needed here, since finish already logs both outcomes.
			finish(synchronize(registry.getUpdateProgress()).size());
		} catch (Exception ex) {
			registry.getDao().rollback();
			throw ex;
		} finally {
			RibbonManager.reload();
			registry.setDbReady(true);
		}
	}

	/**
	 * The automatic job owns the database lock; returns the ids of the changed local products.
	 */
	public synchronized List<Integer> synchronizeProductsInbackground() throws Exception {
		// Unlike the manual run, this leaves the dbReady flag alone, does not reload the ribbon,
		// and reports progress on the secondary bar.
		registry.getSecondaryProgress().reset();

		OperationsManager.startOperation(ACTION_OPERATION);

		try {
			downloadFeed();
			List<Integer> changed = synchronize(registry.getSecondaryProgress());
			// A stopped run was rolled back, so the list is emptied rather than returning ids
			// whose changes were never committed.
			if (!finish(changed.size())) {
				changed.clear();
			}
			return changed;
		} catch (Exception ex) {
			registry.getDao().rollback();
			throw ex;
		}
	}

	// commits a synchronization, or rolls it back when it was stopped; true when committed
	private boolean finish(int count) {
		// The stop flag is read again here, so a stop that arrives after the loop has ended still
		// discards the run.
		if (OperationsManager.isStopOperation()) {
			registry.getDao().rollback();
			registry.getHistoryManager().log("Przerwano synchronizację produktów");
			return false;
		}
		registry.getDao().commit();
		registry.getHistoryManager().log("Zsynchronizowano " + count + " produktów");
		return true;
	}

	/**
	 * Walks the local products, not the feed, so feed items without a local match are ignored.
	 * Returns the ids whose rows were written, with the progress maximum set to the number of
	 * local products.
	 */
	private List<Integer> synchronize(Progress progress) throws Exception {
		List<Integer> changed = new LinkedList<Integer>();

		Map<String, Map<String, String>> feed = readFeed();
		List<Product> products = registry.getProductsDao().getProductsCodes();
		Map<Integer, Double> prices = registry.getProductsDao().getProductsPrices();
		Map<Integer, Double> stocks = registry.getProductsDao().getProductsStocks();

		progress.setMax(products.size());

		for (Product product : products) {
			if (OperationsManager.isStopOperation()) {
				break;
			}

			// Null when the feed has no item with this product's code; such a product is left
			// unchanged.
			Map<String, String> item = feed.get((String) product.get("code"));
			Integer productId = Integer.valueOf((String) product.get("product_id"));

			if (item != null && updateProduct(productId, item, prices.get(productId), stocks.get(productId))) {
				changed.add(productId);
			}

			progress.incCurrent();
		}

		return changed;
	}

	// sets the feed's price and / or stock on a local product; true when something changed
	private boolean updateProduct(Integer productId, Map<String, String> item, Double price, Double stock) throws DbException {
		// Example: the local price is 100.0 and the stock 5.0, and the feed gives gross 123.0 and
		// stock 5. Only the price is set, and the method returns true. With both sync flags off,
		// nothing is written and it returns false.
		Double newPrice = getPrice(item);
		Double newStock = getStock(item);

		// The row carries only the id and the columns that changed.
		Product product = new Product();
		product.set("product_id", productId);

		boolean modified = false;

		if (actionCfg.isSyncStocks() && !newStock.equals(stock)) {
			product.set("in_stock", newStock);
			modified = true;
		}

		// a missing price in the feed never replaces the local one
		if (actionCfg.isSyncPrices() && newPrice > 0 && !newPrice.equals(price)) {
			product.set("price", newPrice);
			modified = true;
		}

		if (modified) {
			product.set("modified", 1);
			product.set("edit_date", new Date());
			registry.getProductsDao().updateProduct(product);
		}

		return modified;
	}

	/**
	 * Sets the category, producer and unit ids before the product row is added, so any missing one
	 * is created first. It then writes one translation in the session's language and, when the
	 * feed has an address, one image row.
	 */
	private void addProduct(Integer productId, Integer translationId, Map<String, String> item) throws Exception {
		String ean = get(item, "ean");

		Product product = new Product();

		product.set("product_id", productId);
		product.set("category_id", getCategoryId(get(item, "category")));
		product.set("producer_id", getProducerId(get(item, "producer")));
		product.set("code", get(item, "code"));
		product.set("pkwiu", "");
		// An EAN that fails the EAN-13 check is stored as null instead of the feed text.
		product.set("ean", Validator.isValidEan13(ean) ? ean : null);
		product.set("price", getPrice(item));
		// The VAT text is matched to a local tax by rate first, then by name; null when neither
		// matches.
		product.set("tax_id", registry.getSessionManager().getMatchingTaxId(get(item, "vat")));
		product.set("other_price", 0);
		product.set("in_stock", getStock(item));
		product.set("unit_id", getUnitId(get(item, "unit")));
		product.set("weight", PriceUtils.parseFloat(get(item, "weight")));
		product.set("add_date", new Date());
		product.set("edit_date", new Date());
		product.set("modified", 0);
		product.set("added", 1);
		product.set("gfx_modified", 0);

		registry.getProductsDao().addProduct(product);

		String description = get(item, "description");

		Product translation = new Product();

		translation.set("product_id", productId);
		// The value handed in by importProducts, which steps it down for each added product.
		translation.set("translation_id", translationId);
		translation.set("name", get(item, "name"));
		translation.set("description", description);
		translation.set("short_description", StringUtils.prepareShortDescription(description));
		translation.set("active", 1);
		translation.set("sort_order", 1);
		translation.set("main_page", 0);
		translation.set("main_page_order", 1);
		translation.set("lang_id", registry.getSessionManager().getLocaleId());
		translation.set("isdefault", 1);
		translation.set("added", 1);

		registry.getProductsDao().addProductTranslation(translation);

		String image = get(item, "image");

		if (!image.isEmpty()) {
			// kept as an address (the gallery and the shop read it from there), not downloaded
			ProductImage productImage = new ProductImage();

			// A fresh gfx id is fetched from the DAO for each image.
			productImage.set("gfx_id", registry.getGfxDao().getPrevId("products_gfx", "gfx_id"));
			productImage.set("main", 1);
			productImage.set("added", 1);
			productImage.set("name", "");
			// The name is the MD5 hash of the address, so the same address always gives the same
			// name.
			productImage.set("unic_name", MD5.getHash(image));
			productImage.set("sort_order", 1);
			productImage.set("product_id", productId);
			productImage.set("deleted", 0);
			productImage.set("modified", "0");
			productImage.set("url", image);

			registry.getGfxDao().addImage(productImage);
		}
	}

	private void downloadFeed() throws Exception {
		String login = actionCfg.getLogin();
		// Credentials are sent only when a login is set; a null or empty login downloads without
		// them.
		boolean auth = login != null && !login.isEmpty();

		byte[] bytes = HttpUtil.getHttpFile(actionCfg.getFeedUrl(), MAX_FEED_SIZE, auth ? login : null, auth ? actionCfg.getPasswordDecrypted() : null);

		// Saved before any parsing, so a later import that skips the download reads this copy.
		FileUtils.saveBytesFile(FEED_FILE, bytes);
	}

	// products of the saved feed by code, each as element name -> text
	private Map<String, Map<String, String>> readFeed() throws Exception {
		// The parser is set not to load external entities, external DTDs or XIncludes. Only
		// FEED_FILE itself is read.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setXIncludeAware(false);
		Element root = factory.newDocumentBuilder().parse(new File(FEED_FILE)).getDocumentElement();

		if (!root.getNodeName().equals("products")) {
			throw new Exception("Not an Action product feed: " + FEED_FILE);
		}

		Map<String, Map<String, String>> feed = new LinkedHashMap<String, Map<String, String>>();
		// Finds product elements at any depth, not only as direct children of the root.
		NodeList products = root.getElementsByTagName("product");

		for (int i = 0; i < products.getLength(); i++) {
			Map<String, String> item = new HashMap<String, String>();

			// Only direct child elements become entries, with getTextContent joining all the text
			// inside them; for example, <name> Lamp </name> gives name -> "Lamp". A repeated child
			// name keeps its last value.
			for (Node node = products.item(i).getFirstChild(); node != null; node = node.getNextSibling()) {
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					item.put(node.getNodeName(), node.getTextContent().trim());
				}
			}

			// Items with an empty code are dropped. A later item with a code already present
			// replaces the earlier one but keeps the earlier place in the LinkedHashMap.
			if (!get(item, "code").isEmpty()) {
				feed.put(get(item, "code"), item);
			}
		}

		return feed;
	}

	/**
	 * Absent elements read as "", so callers test isEmpty rather than null.
	 */
	private static String get(Map<String, String> item, String name) {
		String value = item.get(name);
		return value == null ? "" : value;
	}

	// gross price, as local prices are
	private static Double getPrice(Map<String, String> item) {
		// Net price times (100 + VAT) / 100, rounded to 2 places. Price "10" with VAT "23" gives
		// 10 * 123 / 100 = 12.3.
		double net = PriceUtils.parseFloat(get(item, "price"));
		return PriceUtils.round(net * (100 + PriceUtils.parseFloat(get(item, "vat"))) / 100, 2);
	}

	private static Double getStock(Map<String, String> item) {
		// Negative stock is clamped, so "-3" becomes 0.0.
		return Math.max(0.0, PriceUtils.parseFloat(get(item, "stock")));
	}

	/**
	 * An empty name gives no category. An unknown name creates a root category whose path is its
	 * own id and whose tree_order is the next free one. The same Category object carries the
	 * columns of both the category row and its translation.
	 */
	private Integer getCategoryId(String name) throws Exception {
		if (name.isEmpty()) {
			return null;
		}

		Integer categoryId = registry.getCategoriesDao().getCategoryIdByName(name);

		if (categoryId == null) {
			categoryId = registry.getCategoriesDao().getPrevId("categories", "category_id");
			Integer transId = registry.getCategoriesDao().getPrevId("category_translations", "trans_id");
			Integer treeOrder = registry.getCategoriesDao().getNextId("categories", "tree_order");

			Category category = new Category();

			category.set("category_id", categoryId);
			category.set("root", 1);
			category.set("tree_order", treeOrder);
			category.set("path", categoryId);
			category.set("added", 1);

			category.set("trans_id", transId);
			category.set("name", name);
			category.set("description", "");
			category.set("active", 1);
			category.set("items", 0);
			category.set("lang_id", registry.getSessionManager().getLocaleId());

			registry.getCategoriesDao().addCategory(category);
			registry.getCategoriesDao().addCategoryTranslation(category);
		}

		return categoryId;
	}

	private Integer getProducerId(String name) throws Exception {
		if (name.isEmpty()) {
			return null;
		}

		// After a producer is added, the session list is reloaded, so the next feed item with the
		// same producer finds this id instead of creating another.
		Integer id = registry.getSessionManager().getProducerId(name);

		if (id == null) {
			Producer producer = new Producer();

			id = registry.getProducersDao().getPrevId("producers", "producer_id");

			producer.set("producer_id", id);
			producer.set("name", name);
			producer.set("added", 1);
			producer.set("isdefault", 0);
			producer.set("gfx", "");
			producer.set("web", "");

			registry.getProducersDao().addProducer(producer);

			registry.getSessionManager().setProducers(registry.getProducersDao().getProducers());
		}

		return id;
	}

	private Integer getUnitId(String name) throws Exception {
		if (name.isEmpty()) {
			// A feed item without a unit gets the session's default unit.
			return registry.getSessionManager().getDefaultUnitId();
		}

		Integer id = registry.getSessionManager().getUnitId(name);

		if (id == null) {
			Unit unit = new Unit();

			id = registry.getUnitsDao().getPrevId("units", "unit_id");
			Integer trId = registry.getUnitsDao().getPrevId("unit_translations", "translation_id");
			Integer localeId = registry.getSessionManager().getLocaleId();

			unit.set("unit_id", id);
			// whole numbers for pieces, fractions for every other unit
			unit.set("floating_point", name.toLowerCase().contains("szt") ? 0 : 1);
			unit.set("lang_id", localeId);
			unit.set("name", name);
			unit.set("translation_id", trId);
			unit.set("added", 1);

			registry.getUnitsDao().addUnit(unit);
			registry.getUnitsDao().addUnitTranslation(unit);

			// Reloaded so the next item with the same unit name finds the new id in the session.
			registry.getSessionManager().setUnits(registry.getUnitsDao().getUnits(localeId));
		}

		return id;
	}
}
