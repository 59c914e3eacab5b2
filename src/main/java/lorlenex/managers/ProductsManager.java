/*
 * Copies catalogue data from the web API into the local DAOs, edits prices and descriptions shown
 * in the Swing products table, and tracks which product ids were added or modified in this
 * session. Most download methods ask the adapter for all ids of one record kind, fetch those
 * records, then insert each record, its translations and its child rows through the DAOs held by
 * the shared registry, often moving the shared secondary progress counter. Editing methods read
 * the selected view rows, write through the table or its model, and keep the local database and
 * the row's "Zmodyfikowany" and "Aktualizacja" cells in step. Two maps hold the per-session added
 * and modified flags that the status getters read back. Full downloads, filtering and removal of
 * added products run on new threads, so those calls return before the work is done.
 */
package lorlenex.managers;

import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JTable;

import org.apache.commons.logging.Log;

import lorlenex.bugtracker.BugTracker;
import lorlenex.config.Config;
import lorlenex.constants.Constants;
import lorlenex.exceptions.DbException;
import lorlenex.exceptions.ManagerException;
import lorlenex.models.filters.ProductFilter;
import lorlenex.models.tablemodels.GalleryTableModel;
import lorlenex.models.tablemodels.ProductStocksTableModel;
import lorlenex.models.tablemodels.ProductsTableModel;
import lorlenex.models.vo.Attribute;
import lorlenex.models.vo.AttributeOption;
import lorlenex.models.vo.AttributeValue;
import lorlenex.models.vo.Availability;
import lorlenex.models.vo.Category;
import lorlenex.models.vo.Delivery;
import lorlenex.models.vo.Locale;
import lorlenex.models.vo.Option;
import lorlenex.models.vo.OptionStockValue;
import lorlenex.models.vo.OptionValue;
import lorlenex.models.vo.Presentation;
import lorlenex.models.vo.Producer;
import lorlenex.models.vo.Product;
import lorlenex.models.vo.ProductImage;
import lorlenex.models.vo.ProductStock;
import lorlenex.models.vo.Tax;
import lorlenex.models.vo.Unit;
import lorlenex.threads.DownloadAllThread;
import lorlenex.threads.LoadProductsThread;
import lorlenex.utils.DialogUtils;
import lorlenex.utils.LogFactory;
import lorlenex.utils.MsgUtils;
import lorlenex.utils.PriceUtils;
import lorlenex.utils.StringUtils;
import lorlenex.views.DescriptionEditor;
import lorlenex.webapi.AutonegotiationWebApiAdapter;

/**
 * Products manager, used to get and manipulate products
 */
public class ProductsManager extends AbstractManager {
    
    /**
     * Shared logger; many catch blocks log only the exception message here before wrapping it in
     * ManagerException.
     */
    private static Log log = LogFactory.getLogger(ProductsManager.class);
    
    /**
     * Modified products
     */
    protected Map<Integer, Integer> modified = new HashMap<Integer, Integer>();
    
    /**
     * Added products
     */
    protected Map<Integer, Integer> added = new HashMap<Integer, Integer>();
    
    /**
     * Downloads products with ids from api
     * @param api api adapter
     * @throws ManagerException
     */
    public void downloadProducts(AutonegotiationWebApiAdapter api) throws ManagerException {
        try {
            // The counter is cleared before the id request, and the overload called below clears
            // it again once the product records have arrived.
            registry.getSecondaryProgress().reset();
            // The new Product is only passed to pick the kind of ids requested; none of its fields
            // are set here.
            List<Integer> productIds = api.getIdsFromApi(
                    new Product());
            downloadProducts(api, productIds);
        } catch (Exception e) {
            // Only the message is logged; the original exception travels on as the cause of the
            // ManagerException.
            log.error(e.getMessage());
            throw new ManagerException(e);
        }
    }
    
    /**
     * Overload for an explicit id list, so a caller can download a chosen subset instead of every
     * product the API reports.
     */
    public void downloadProducts(AutonegotiationWebApiAdapter api,
            List<Integer> productIds) throws ManagerException {
        try {
            // All requested products come back in one map keyed by id; only its values are used
            // below.
            Map<Integer, Product> products = api.getProductsFromApi(productIds);
            registry.getSecondaryProgress().reset();
            Collection<Product> productsData = products.values();
            // The maximum equals the number of products, and each pass of the loop adds one step,
            // so the counter reaches the maximum when the loop ends.
            registry.getSecondaryProgress().setMax(productsData.size());
            registry.showLoading(MsgUtils.get("info.downloading.products.images"));
            for (Product product : productsData) {
                // product_id arrives as a String and is parsed once for stamping the attribute
                // values below; a non-numeric id throws, which the catch wraps.
                Integer productId = Integer
                        .valueOf((String) product.get("product_id"));
                // Records fresh from the server start with every change flag at 0, unlike local
                // changes, which setModified and saveImages mark with 1.
                product.set("modified", 0);
                product.set("added", 0);
                product.set("gfx_modified", 0);
                // The product row is inserted before its translations, images and attribute
                // values, which all refer to it.
                registry.getProductsDao().addProduct(product);
                // Add product translations
                List<Product> translations = product.getTranslations();
                // Each translation is also stored with added set to 0, so it does not count as a
                // local addition.
                for (Product translation : translations) {
                    translation.set("added", 0);
                    registry.getProductsDao().addProductTranslation(translation);
                }
                // Add product images
                List<ProductImage> images = product.getImages();
                for (ProductImage pi : images) {
                    // Downloaded images are stored as not deleted, not added and not modified, so
                    // later image changes can be told apart from server data.
                    pi.set("deleted", "0");
                    pi.set("added", "0");
                    pi.set("modified", "0");
                    registry.getGfxDao().addImage(pi);
                }
                List<AttributeValue> attributes = product.getAttributesValues();
                // The next free id is read once per product and then raised in memory; for
                // example, if it returns 40 and the product has three values, they get ids 40, 41
                // and 42.
                Integer id = registry.getAttributesDao().getNextId("attributes_values", "value_id");
                for (AttributeValue attr : attributes) {
                    attr.set("value_id", id++);
                    // Each value is tied to the parsed id of the product being processed, whatever
                    // product id the API record held.
                    attr.set("product_id", productId);
                    registry.getAttributesDao().addAttributeValue(attr);
                }
                // One progress step per product, taken after all of its rows are inserted.
                registry.getSecondaryProgress().incCurrent();
            }
        } catch (Exception e) {
            // No logging here; the caller receives the failure as the cause of ManagerException.
            throw new ManagerException(e);
        }
    }
    
    /**
     * Download products stocks
     * @param api
     * @throws ManagerException
     */
    public void downloadStocks(AutonegotiationWebApiAdapter api) throws ManagerException {
        try {
            // Download stocks except the default ones
            List<Integer> stocksIds = api.getIdsFromApi(
                    new ProductStock());
            // Ids that the local products DAO reports as default stocks are dropped from the
            // request, so those stocks are neither fetched nor inserted again.
            List<Integer> defaultIds = registry.getProductsDao().getDefaultStocksIds();
            for (Integer id : defaultIds) {
                if (stocksIds.contains(id)) {
                    // Because id is an Integer, this calls List.remove(Object) and drops the
                    // matching element, not the element at that index.
                    stocksIds.remove(id);
                }
            }
            // Only the remaining, non-default ids are requested.
            Map<Integer, ProductStock> stocks = api.getProductStocksFromApi(stocksIds);
            Collection<ProductStock> stocksData = stocks.values();
            registry.getSecondaryProgress().reset();
            registry.getSecondaryProgress().setMax(stocksData.size());
            for (ProductStock stock : stocksData) {
                String extended = (String) stock.get("extended");
                // Only stocks whose extended field is the string "1" are stored; all others are
                // skipped.
                if (extended.equals("1")) {
                    // Stored stocks start as unmodified and not deleted, matching the server
                    // state.
                    stock.set("modified", 0);
                    stock.set("deleted", "0");
                    registry.getStocksDao().addStock(stock);
                    // The parsed stock id links each option/value row created below to this stock.
                    Integer stockId = Integer.valueOf((String) stock.get("stock_id"));
                    
                    // Add options/stock values connections
                    Map<Integer, Integer> options = stock.getOptions();
                    // A stock without an options map gets only its own row and a debug message.
                    if (options == null) {
                        log.debug("No options for stock " + stockId);
                    } else {
                        // Each map entry pairs an option id with its chosen value id; for example,
                        // {3=12, 5=20} creates two OptionStockValue rows that share this stock id.
                        Iterator<Integer> iter = options.keySet().iterator();
                        while (iter.hasNext()) {
                            Integer optionId = iter.next();
                            OptionStockValue option = new OptionStockValue();
                            option.set("option_id", optionId);
                            option.set("ovalue_id", options.get(optionId));
                            option.set("stock_id", stockId);
                            registry.getStocksDao().addOptionStockValue(option);
                        }
                    }
                }
                // The step is taken for skipped stocks as well, so the counter still reaches the
                // maximum set from the full record count.
                registry.getSecondaryProgress().incCurrent();
            }
        } catch (Exception e) {
            throw new ManagerException(e);
        }
    }
    
    /**
     * Downloads producers with ids from api
     * @param api
     * @throws ManagerException
     */
    public void downloadProducers(AutonegotiationWebApiAdapter api) throws ManagerException {
        try {
            List<Integer> producersIds = api.getIdsFromApi(
                    new Producer());
            // The ids are handed over as a new LinkedList copy, so the adapter works on a separate
            // list from the one getIdsFromApi returned.
            Map<Integer, Producer> producers = api.getProducersFromApi(
                    new LinkedList<Integer>(producersIds));
            Collection<Producer> data = producers.values();
            for (Producer producer : data) {
                // Producers have no translations or child rows in this method; each one is a
                // single insert.
                registry.getProducersDao().addProducer(producer);
            }
        } catch (Exception e) {
            throw new ManagerException(e);
        }
    }
    
    /**
     * Downoloads categories
     * @param api
     * @throws ManagerException
     */
    public void downloadCategories(AutonegotiationWebApiAdapter api) throws ManagerException {
        try {
            // Categories are fetched in one call without a prior id request.
            Map<Integer, Category> categories = api.getCategoriesFromApi();
            Collection<Category> data = categories.values();
            for (Category category : data) {
                registry.getCategoriesDao().addCategory(category);
                // A category's translations are inserted right after the category itself.
                List<Category> translations = category.getTranslations();
                for (Category translation : translations) {
                    registry.getCategoriesDao().addCategoryTranslation(translation);
                }
            }
        } catch (Exception e) {
            throw new ManagerException(e);
        } finally {
            // Runs on success and on failure alike, leaving the counter at zero for the next step.
            registry.getSecondaryProgress().reset();
        }
    }
    
    /**
     * Downloads taxes
     * @param api
     * @throws ManagerException
     */
    public void downloadTaxes(AutonegotiationWebApiAdapter api) throws ManagerException {
        try {
            // Same pattern as the other lookup downloads: request all ids, fetch the records for
            // them, insert each one.
            List<Integer> taxesIds = api.getIdsFromApi(
                    new Tax());
            Map<Integer, Tax> taxes = api.getTaxesFromApi(
                    new LinkedList<Integer>(taxesIds));
            Collection<Tax> data = taxes.values();
            for (Tax tax : data) {
                // A failed insert ends the loop; the exception is logged and rethrown as
                // ManagerException.
                registry.getTaxesDao().addTax(tax);
            }
        } catch (Exception e) {
            log.error(e.getMessage());
            throw new ManagerException(e);
        }
    }
    
    /**
     * Downloads availabilities
     * @param api
     * @throws ManagerException
     */
    public void downloadAvailabilities(AutonegotiationWebApiAdapter api) throws ManagerException {
        try {
            List<Integer> availabilitiesIds = api.getIdsFromApi(
                    new Availability());
            // The id list is copied before the records are requested.
            Map<Integer, Availability> availabilities = api
                    .getAvailabilitiesFromApi(
                    new LinkedList<Integer>(availabilitiesIds));
            Collection<Availability> data = availabilities.values();
            for (Availability availability : data) {
                // Each availability is inserted before its translations.
                registry.getAvailabilitiesDao().addAvailability(availability);
                List<Availability> translations = availability.getTranslations();
                for (Availability translation : translations) {
                    registry.getAvailabilitiesDao().addAvailabilityTranslation(translation);
                }
            }
        } catch (Exception e) {
            log.error(e.getMessage());
            throw new ManagerException(e);
        }
    }
    
    /**
     * Downloads deliveries
     * @param api
     * @throws ManagerException
     */
    public void downloadDeliveries(AutonegotiationWebApiAdapter api) throws ManagerException {
        try {
            List<Integer> deliveriesIds = api.getIdsFromApi(
                    new Delivery());
            // Deliveries follow the same path as availabilities: copy the ids, fetch the records,
            // insert each parent and then its translations.
            Map<Integer, Delivery> deliveries = api.getDeliveriesFromApi(
                    new LinkedList<Integer>(deliveriesIds));
            Collection<Delivery> data = deliveries.values();
            for (Delivery deliver : data) {
                registry.getDeliveriesDao().addDelivery(deliver);
                List<Delivery> translations = deliver.getTranslations();
                for (Delivery translation : translations) {
                    registry.getDeliveriesDao().addDeliveryTranslation(translation);
                }
            }
        } catch (Exception e) {
            log.error(e.getMessage());
            throw new ManagerException(e);
        }
    }
    
    /**
     * Downloads units
     * @param api api adapter instance
     * @throws ManagerException
     */
    public void downloadUnits(AutonegotiationWebApiAdapter api) throws ManagerException {
        try {
            List<Integer> unitsIds = api.getIdsFromApi(
                    new Unit());
            // Units are inserted with their translations in the same order as deliveries.
            Map<Integer, Unit> units = api.getUnitsFromApi(
                    new LinkedList<Integer>(unitsIds));
            Collection<Unit> data = units.values();
            for (Unit unit : data) {
                registry.getUnitsDao().addUnit(unit);
                List<Unit> translations = unit.getTranslations();
                for (Unit translation : translations) {
                    registry.getUnitsDao().addUnitTranslation(translation);
                }
            }
        } catch (Exception e) {
            log.error(e.getMessage());
            throw new ManagerException(e);
        }
    }
    
    /**
     * Downloads locales
     * @param api api adapter instance
     * @throws ManagerException
     */
    public void downloadLocales(AutonegotiationWebApiAdapter api) throws ManagerException {
        try {
            List<Integer> localesIds = api.getIdsFromApi(
                    new Locale());
            // Locales are stored without translations, one insert per record.
            Map<Integer, Locale> locales = api.getLocalesFromApi(
                    new LinkedList<Integer>(localesIds));
            Collection<Locale> data = locales.values();
            for (Locale locale : data) {
                registry.getLocalesDao().addLocale(locale);
            }
        } catch (Exception e) {
            log.error(e.getMessage());
            throw new ManagerException(e);
        }
    }
    
    /**
     * Download all options
     * @param api api adapter instance
     * @throws ManagerException
     */
    public void downloadOptions(AutonegotiationWebApiAdapter api) throws ManagerException {
        try {
            List<Integer> optionsIds = api.getIdsFromApi(
                    new Option());
            // Unlike most downloads here, the id list is passed on without copying.
            Map<Integer, Option> options = api.getOptionsFromApi(
                    optionsIds);
            Collection<Option> data = options.values();
            for (Option option : data) {
                registry.getStocksDao().addOption(option);
                // option_id is read from the option record as a String and parsed for the
                // translations below.
                Integer optionId = Integer.valueOf((String) option.get(
                        "option_id"));
                // Add option translations
                List<Option> translations = option.getTranslations();
                for (Option translation : translations) {
                    // The parent's id is written into every translation before insert, replacing
                    // whatever option_id the translation held.
                    translation.set("option_id", optionId);
                    registry.getStocksDao().addOptionTranslation(translation);
                }
                // Add option values
                List<OptionValue> values = option.getValues();
                // Option values keep the ids the API gave them; each is inserted before its own
                // translations.
                for (OptionValue optionValue : values) {
                    registry.getStocksDao().addOptionValue(optionValue);
                    List<OptionValue> valueTranslations = optionValue.getTranslations();
                    for (OptionValue translation : valueTranslations) {
                        registry.getStocksDao().addOptionValueTranslation(translation);
                    }
                }
            }
        } catch (Exception e) {
            log.error(e.getMessage());
            throw new ManagerException(e);
        } finally {
            // As in downloadCategories, the counter is cleared whether or not the download
            // succeeded.
            registry.getSecondaryProgress().reset();
        }
    }
    
    /**
     * Download presentations with attributes
     * @param api api adapter instance
     * @throws ManagerException
     */
    public void downloadPresentationsWithAttributes(AutonegotiationWebApiAdapter api) throws ManagerException {
        try {
            List<Integer> presentationsIds = api.getIdsFromApi(
                    new Presentation());
            Map<Integer, Presentation> presentations = api
                    .getPresentationsWithAttributesFromApi(
                    new LinkedList<Integer>(presentationsIds));
            Collection<Presentation> data = presentations.values();
            for (Presentation presentation : data) {
                // Presentations and their attributes are stored as not added locally, since they
                // come from the server.
                presentation.set("added", 0);
                registry.getAttributesDao().addPresentation(presentation);
                // A presentation whose attribute list is null is stored with no attributes.
                if (presentation.getAttributes() != null) {
                    for (Attribute attribute : presentation.getAttributes()) {
                        attribute.set("added", 0);
                        registry.getAttributesDao().addAttribute(attribute);
                        // Options are stored only when the list is non-empty and the attribute's
                        // type is the string "2"; options of other types are not stored.
                        if (attribute.getOptions() != null 
                                && !attribute.getOptions().isEmpty()) {
                            String type = (String) attribute.get("type");
                            if (type.equals("2")) {
                                for (AttributeOption option : attribute.getOptions()) {
                                    registry.getAttributesDao().addAttributeOption(
                                        option);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            log.error(e.getMessage());
            throw new ManagerException(e);
        }
    }
    
    /**
     * Downloads all products in a separate thread
     * @param table
     */
    public void getAllProducts(JTable table) {
        // Returns at once; all downloading happens on the new thread.
        DownloadAllThread thread = new DownloadAllThread();
        new Thread(thread).start();
    }
    
    /**
     * Return list of products ids by status
     * @return
     * @throws ManagerException
     */
    public List<Integer> getProductIdsByStatus() throws ManagerException {
        try {
            // Thin wrapper that logs and wraps any DAO failure.
            return registry.getProductsDao().getProductIdsByStatus();
        } catch (Exception e) {
            log.error(e.getMessage());
            throw new ManagerException(e);
        }
    }
    
    /**
     * Return product with given id
     * @param id
     * @param filter
     * @param fields
     * @return
     * @throws ManagerException
     */
    public Product getProduct(Integer id, ProductFilter filter, List<String> fields) throws ManagerException {
        try {
            // The product is read in the locale last set on the session, for example by
            // reloadSession.
            Integer localeId = registry.getSessionManager().getLocaleId();
            return registry.getProductsDao().getProduct(id, filter, localeId, fields);
        } catch (Exception e) {
            log.error(e.getMessage());
            throw new ManagerException(e);
        }
    }
    
    /**
     * Changes price for selected products
     * @param table
     * @param amount
     * @param percent
     */
    public void changePrices(JTable table, Double amount, boolean percent) {
        // The model position of the "Cena" column is turned into its view index; Swing returns -1
        // when the column is not in view, which the check below catches.
        int position = ProductsTableModel.getColumnPosition("Cena");
        int column = table.convertColumnIndexToView(position);
        // Selected rows are captured before the selection is cleared, since getSelectedRows would
        // return an empty array afterward.
        int[] rows = table.getSelectedRows();
        double price;
        if (column < 0) {
            DialogUtils.error(registry.getMainFrame(), 
                    MsgUtils.get("error.price.column.not.visible"));
            return;
        }
        table.getSelectionModel().clearSelection();
        // All writes of the batch happen between lock() and unlock() of UndoManager.
        UndoManager.lock();
        for (int i = 0; i < rows.length; i++) {
            // rows[i] are view indices, and JTable.getValueAt and setValueAt take view indices, so
            // no model conversion is needed here.
            price = PriceUtils.parseFloat(
                    (String) table.getValueAt(rows[i], column));
            
            // The change is a percentage or a fixed amount depending on the flag, both computed by
            // PriceUtils.
            if (percent) {
                price = PriceUtils.changeByPercent(price, amount);
            } else {
                price = PriceUtils.changeByValue(price, amount);
            }
            // A result below zero is stored as 0.0, so this batch never writes a negative price.
            if (price < 0.0) {
                price = 0.0;
            }
            // The price is written back as formatted text, the same form in which it was read.
            table.setValueAt(PriceUtils.formatPrice(price), rows[i], 
                    column);
        }
        UndoManager.unlock();
    }
    
    /**
     * Return price od product selected in products table
     * @return
     */
    private double getSelectedProductPrice() {
        // Reads from the main products table, not from the table passed to changePricesStocks.
        JTable table = registry.getMainView().getProductsTable();
        // Model position is converted to the view index because JTable.getValueAt takes view
        // coordinates.
        int col = ProductsTableModel.getColumnPosition("Cena");
        col = table.convertColumnIndexToView(col);
        int selRow = table.getSelectedRow();
        String sPrice = (String) table.getValueAt(selRow, col);
        double price = PriceUtils.parseFloat(sPrice);
        return price;
    }
    
    /**
     * Change price of selected stocks
     * @param table
     * @param amount
     * @param percent
     */
    public void changePricesStocks(JTable table, Double amount,
            boolean percent) {
        // Stock prices are offsets from the product price, shown with an optional leading sign.
        int position = ProductStocksTableModel.getColumnPosition("Cena (+/-)");
        int column = table.convertColumnIndexToView(position);
        int[] rows = table.getSelectedRows();
        String sPrice;
        double price;
        if (column < 0) {
            DialogUtils.error(registry.getMainFrame(), 
                    MsgUtils.get("error.price.column.not.visible"));
            return;
        }
        table.getSelectionModel().clearSelection();
        for (int i = 0; i < rows.length; i++) {
            sPrice = (String) table.getValueAt(rows[i], column);
            // An empty offset cell falls back to the price of the product selected in the main
            // table, so the change is applied to that price.
            if (sPrice.isEmpty()) {
                // Price is empty, use product price
                price = getSelectedProductPrice();
                sPrice = String.valueOf(price);
            }
            // The sign is kept aside, the number is changed as a magnitude, and the sign is put
            // back; for example, "-5.00" gives sign "-", magnitude 5, and the new value is written
            // with "-" in front.
            String sign = "";
            if (sPrice.startsWith("+")) {
                sign = "+";
            } else if (sPrice.startsWith("-")) {
                sign = "-";
            }
            price = PriceUtils.parseFloat(sPrice);
            // Works on the magnitude only; the sign kept above restores the direction at write
            // time.
            if (price < 0.0) {
                price = -price;
            }
            if (percent) {
                price = PriceUtils.changeByPercent(price, amount);
            } else {
                price = PriceUtils.changeByValue(price, amount);
            }
            // A change that would go below zero leaves a magnitude of 0.0, written with the
            // original sign.
            if (price < 0.0) {
                price = 0.0;
            }
            // A value taken from the product price carries no sign, so it is written back without
            // one.
            table.setValueAt(sign + PriceUtils.formatPrice(price), rows[i],
                    column);
        }
    }
    
    /**
     * Changes other price for selected products
     * @param table
     * @param amount
     * @param percent
     */
    public void changeOtherPrices(JTable table, Double amount, boolean percent) {
        // Same flow as changePrices, applied to the "Cena w in. skl." column with its own error
        // message.
        int position = ProductsTableModel.getColumnPosition("Cena w in. skl.");
        int column = table.convertColumnIndexToView(position);
        int[] rows = table.getSelectedRows();
        double price;
        if (column < 0) {
            DialogUtils.error(registry.getMainFrame(), 
                    MsgUtils.get("error.other.price.column.not.visible"));
            return;
        }
        table.getSelectionModel().clearSelection();
        // Writes of this batch also sit between lock() and unlock() of UndoManager.
        UndoManager.lock();
        for (int i = 0; i < rows.length; i++) {
            price = PriceUtils.parseFloat(
                    (String) table.getValueAt(rows[i], column));
            if (percent) {
                price = PriceUtils.changeByPercent(price, amount);
            } else {
                price = PriceUtils.changeByValue(price, amount);
            }
            if (price < 0.0) {
                price = 0.0;
            }
            // Negative results were already clamped to 0.0 above.
            table.setValueAt(PriceUtils.formatPrice(price), rows[i], column);
        }
        UndoManager.unlock();
    }
    
    /**
     * Changes other price for selected products relative to current product price
     * @param table
     * @param amount
     * @param percent
     */
    public void changeOtherPricesRelative(JTable table, Double amount, boolean percent) {
        // Here the new value of "Cena w in. skl." is computed from each row's "Cena", not from the
        // cell's current value.
        int position = ProductsTableModel.getColumnPosition("Cena w in. skl.");
        int column = table.convertColumnIndexToView(position);
        // Kept as a model index and read through table.getModel() with a converted row, so it
        // works even if "Cena" is hidden or moved in the view.
        int productPriceColumn = ProductsTableModel.getColumnPosition("Cena");
        int[] rows = table.getSelectedRows();
        if (column < 0) {
            DialogUtils.error(registry.getMainFrame(), 
                    MsgUtils.get("error.other.price.column.not.visible"));
            return;
        }
        table.getSelectionModel().clearSelection();
        UndoManager.lock();
        double productPrice;
        for (int i = 0; i < rows.length; i++) {
            productPrice = PriceUtils.parseFloat(
                    (String) table.getModel().getValueAt(table.convertRowIndexToModel(rows[i]), productPriceColumn));
            double newPrice = 0d;
            if (percent) {
                // For example, with the percent flag set the other price becomes the product price
                // changed by that percentage, whatever it held before.
                newPrice = PriceUtils.changeByPercent(productPrice, amount);
            } else {
                newPrice = PriceUtils.changeByValue(productPrice, amount);
            }
            // Negative results are stored as 0.0, as in the other price methods.
            if (newPrice < 0.0) {
                newPrice = 0.0;
            }
            // The target cell is written through the JTable in view coordinates, unlike the model
            // read above.
            table.setValueAt(PriceUtils.formatPrice(newPrice), rows[i], column);
        }
        UndoManager.unlock();
    }
    
    /**
     * Return count of products
     * @return
     * @throws ManagerException
     */
    public int getProductsCount() throws ManagerException {
        try {
            // Each count method here wraps DAO failures in ManagerException; among them only
            // getTaxesCount also logs the message.
            return registry.getProductsDao().getProductsCount();
        } catch (Exception e) {
            throw new ManagerException(e);
        }
    }
    
    /**
     * Return count of producers
     * @return
     * @throws ManagerException
     */
    public int getProducersCount() throws ManagerException {
        try {
            return registry.getProducersDao().getProducersCount();
        } catch (Exception e) {
            throw new ManagerException(e);
        }
    }
    
    /**
     * Return count of categories
     * @return
     * @throws ManagerException
     */
    public int getCategoriesCount() throws ManagerException {
        try {
            return registry.getCategoriesDao().getCategoriesCount();
        } catch (Exception e) {
            throw new ManagerException(e);
        }
    }
    
    /**
     * Return count of taxes
     * @return
     * @throws ManagerException
     */
    public int getTaxesCount() throws ManagerException {
        try {
            return registry.getTaxesDao().getTaxesCount();
        } catch (Exception e) {
            log.error(e.getMessage());
            throw new ManagerException(e);
        }
    }
    
    /**
     * Return count of units
     * @return
     * @throws ManagerException
     */
    public int getUnitsCount() throws ManagerException {
        try {
            return registry.getUnitsDao().getUnitsCount();
        } catch (Exception e) {
            throw new ManagerException(e);
        }
    }
    
    /**
     * Return count of locales
     * @return
     * @throws ManagerException
     */
    public int getLocalesCount() throws ManagerException {
        try {
            return registry.getLocalesDao().getLocalesCount();
        } catch (Exception e) {
            throw new ManagerException(e);
        }
    }
    
    /**
     * Return count of availabilities
     * @return
     * @throws ManagerException
     */
    public int getAvailabilitiesCount() throws ManagerException {
        try {
            return registry.getAvailabilitiesDao().getAvailabilitiesCount();
        } catch (Exception e) {
            throw new ManagerException(e);
        }
    }
    
    /**
     * Return count of deliveries
     * @return
     * @throws ManagerException
     */
    public int getDeliveriesCount() throws ManagerException {
        try {
            return registry.getDeliveriesDao().getDeliveriesCount();
        } catch (Exception e) {
            throw new ManagerException(e);
        }
    }
    
    /**
     * Return count of options
     * @return
     * @throws ManagerException
     */
    public int getOptionsCount() throws ManagerException {
        try {
            // The options count comes from the stocks DAO, which also stores options in
            // downloadOptions.
            return registry.getStocksDao().getOptionsCount();
        } catch (Exception e) {
            throw new ManagerException(e);
        }
    }
    
    /**
     * Filters products using filter object
     * @param filter
     */
    public void filter(ProductFilter filter, JTable table) {
        // Loading runs on a new thread with the given table and filter; this method returns before
        // any rows are loaded.
        LoadProductsThread thread = new LoadProductsThread(table);
        thread.setTable(table);
        thread.setFilter(filter);
        new Thread(thread).start();
    }
    
    /**
     * Removes all products
     * @throws ManagerException
     */
    public void removeProducts() throws ManagerException {
        try {
            // Removes every product through the DAO; compare the overload below, which takes a set
            // of ids.
            registry.getProductsDao().removeProducts();
        } catch (Exception e) {
            throw new ManagerException(e);
        }
    }
    
    /**
     * Removes progucts with given ids
     * @param ids
     * @throws ManagerException
     */
    public void removeProducts(Set<Integer> ids) throws ManagerException {
        try {
            // Removes only the products whose ids are in the set.
            registry.getProductsDao().removeProducts(ids);
        } catch (Exception e) {
            throw new ManagerException(e);
        }
    }
    
    /**
     * Updates product
     * @param product
     */
    public void updateProduct(Product product) {
        // Nothing is written here; the product is handed to the shared product updater, and
        // setProductModified passes it partial products holding only the id and the changed
        // fields.
        registry.getProductUpdater().addProduct(product);
    }
    
    /**
     * Updates product translation
     * @param product
     */
    public void updateProductTranslation(Product product) {
        // Translations go through the same updater as products.
        registry.getProductUpdater().addProductTranslation(product);
    }
    
    /**
     * Reloads session
     * @param localeId
     * @throws ManagerException
     */
    public void reloadSession(Integer localeId) throws ManagerException {
        // A null locale leaves the session untouched.
        if (localeId == null) {
            return;
        }
        // The locale is stored before the lists are loaded, so it is already changed even if one
        // of the loads below fails.
        registry.getSessionManager().setLocaleId(localeId);
        try {
            // Lists that take localeId are loaded in that language; producers, taxes, locales and
            // shipping methods are loaded without one.
            registry.getSessionManager().setProducers(
                    registry.getProducersDao().getProducers());
            registry.getSessionManager().setCategories(
                    registry.getCategoriesDao().getCategories(localeId));
            registry.getSessionManager().setTaxes(
                    registry.getTaxesDao().getTaxes());
            // Manual and custom availabilities are kept in separate session lists.
            registry.getSessionManager().setAvailabilities(
                    registry.getAvailabilitiesDao().getManualAvailabilities(
                    localeId));
            registry.getSessionManager().setCustomAvailabilities(
                    registry.getAvailabilitiesDao().getCustomAvailabilities(
                    localeId));
            registry.getSessionManager().setDeliveries(
                    registry.getDeliveriesDao().getDeliveries(
                    localeId));
            registry.getSessionManager().setUnits(
                    registry.getUnitsDao().getUnits(localeId));
            registry.getSessionManager().setStatuses(
                    registry.getStatusDao().getStatus(localeId));
            registry.getSessionManager().setLocales(
                    registry.getLocalesDao().getLocales());
            registry.getSessionManager().setShippingMethods(
                    registry.getShippingMethodDao().getShippingMethods());
            registry.getSessionManager().setPaymentMethods(
                    registry.getPaymentMethodDao().getPaymentMethods(localeId));
            
        } catch (Exception e) {
            throw new ManagerException(e);
        }
    }
    
    /**
     * Returns product description
     * @param id
     * @param localeId
     * @return
     * @throws ManagerException
     */
    public String getProductDescription(Integer id, Integer localeId) throws ManagerException {
        try {
            // The caller picks the locale directly here, unlike the single-argument overload
            // further down.
            return registry.getProductsDao().getProductDescription(id, localeId);
        } catch (Exception e) {
            throw new ManagerException(e);
        }
    }
    
    /**
     * Returns default locale id
     * @return
     * @throws ManagerException
     */
    public Integer getDefaultLocaleId() throws ManagerException {
        try {
            // The configured locale is used only when it is non-null and greater than zero; for
            // example, a configured 0 falls back to the database default.
            if (Config.getInstance().getConfigBean().getSelectedLocaleId()
                    != null 
                    && Config.getInstance().getConfigBean().getSelectedLocaleId() > 0) {
                return Config.getInstance().getConfigBean().getSelectedLocaleId();
            }
            return registry.getLocalesDao().getDefaultLocaleId();
        } catch (Exception e) {
            throw new ManagerException(e);
        }
    }
    
    /**
     * Saves product description
     * @param id
     * @param description
     * @throws ManagerException
     */
    public void saveProductDescription(Integer id, String description) throws ManagerException {
        try {
            // Stored in the session's current locale; the save is committed at once.
            registry.getProductsDao().saveProductDescription(id, description, 
                    registry.getSessionManager().getLocaleId(),
                    1);
            registry.getProductsDao().commit();
        } catch (DbException e) {
            // On failure the uncommitted save is rolled back before the exception is rethrown.
            registry.getProductsDao().rollback();
            throw new ManagerException(e);
        }
    }
    
    /**
     * Return product description
     * @param id
     * @return
     * @throws ManagerException
     */
    public String getProductDescription(Integer id) throws ManagerException {
        try {
            // The locale comes from the per-product map in TranslationsManager; a product with no
            // entry gives a null locale, which is passed to the DAO as is.
            Map<Integer, Integer> locales = TranslationsManager.getInstance().getProductLocales();
            Integer localeId = locales.get(id);
            return registry.getProductsDao().getProductDescription(id,
                    localeId);
        } catch (DbException e) {
            throw new ManagerException(e);
        }
    }
    
    /**
     * Saves product short description
     * @param id
     * @param description
     * @throws ManagerException
     */
    public void saveProductShortDescription(Integer id, String description) throws ManagerException {
        try {
            // Same commit and rollback rules as saveProductDescription, for the short text.
            registry.getProductsDao().saveProductShortDescription(id, 
                    description,
                    registry.getSessionManager().getLocaleId(),
                    1);
            registry.getProductsDao().commit();
        } catch (DbException e) {
            registry.getProductsDao().rollback();
            throw new ManagerException(e);
        }
    }
    
    /**
     * Gets product short description
     * @param id
     * @return
     * @throws ManagerException
     */
    public String getProductShortDescription(Integer id) throws ManagerException {
        try {
            // Uses the same per-product locale lookup as getProductDescription(Integer).
            Map<Integer, Integer> locales = TranslationsManager.getInstance().getProductLocales();
            Integer localeId = locales.get(id);
            return registry.getProductsDao().getProductShortDescription(id,
                    localeId);
        } catch (DbException e) {
            throw new ManagerException(e);
        }
    }
    
    /**
     * Sets product id modified
     * @param id
     */
    public void setModified(Integer id) {
        // Marks the id with 1; getProductStatus then reports 1 for it until removeModified or
        // resetModified.
        modified.put(id, 1);
    }
    
    /**
     * Returns true if product id added
     * @param id
     * @return
     */
    public boolean isAdded(Integer id) {
        // containsKey is checked first because get returns null for an unknown id, and unboxing
        // null for the == 1 comparison would throw.
        return added.containsKey(id) && added.get(id) == 1;
    }
    
    /**
     * Sets product as added
     * @param id
     */
    public void setAdded(Integer id) {
        // Added ids are kept for the session; isSelectedAddedOnly relies on them.
        added.put(id, 1);
    }
    
    /**
     * Removes modified status
     * @param id
     */
    public void removeModified(Integer id) {
        modified.remove(id);
    }
    
    /**
     * Removes added status
     * @param id
     */
    public void removeAdded(Integer id) {
        added.remove(id);
    }
    
    /**
     * Resets modified statuses
     */
    public void resetModified() {
        // Clears every modified flag at once, so every id reports status 0 again.
        modified.clear();
    }
    
    /**
     * Resets added status
     */
    public void resetAdded() {
        added.clear();
    }
    
    /**
     * Returns product status using id
     * @param id
     * @return
     */
    public Integer getProductStatus(Integer id) {
        // Ids never marked report 0, so callers get 0 or 1 and never null.
        if (!modified.containsKey(id)) {
            return 0;
        }
        return modified.get(id);
    }
    
    /**
     * Returns product added status using id
     * @param id
     * @return
     */
    public Integer getProductAdded(Integer id) {
        // Same default of 0 for ids never marked as added.
        if (!added.containsKey(id)) {
            return 0;
        }
        return added.get(id);
    }
    
    /**
     * Saves product images to db
     * @param id
     * @param files
     * @return
     * @throws ManagerException
     */
    public List<ProductImage> saveImages(Integer id, ProductImage[] files) throws ManagerException {
        try {
            List<ProductImage> list = new LinkedList<ProductImage>();
            for (ProductImage pi : files) {
                // An image whose unic_name already exists for this product is skipped and left out
                // of the returned list, so saving the same file twice adds one row.
                if (registry.getGfxDao().imageExists(id, (String)pi.get("unic_name"))) {
                    continue;
                }
                // A new id is read for each image, after the previous image was committed.
                pi.set("gfx_id", String.valueOf(registry.getGfxDao().getPrevId("products_gfx", "gfx_id")));
                // New images start at sort position 0, not main, and flagged as added 1 with
                // deleted and modified cleared.
                pi.set("sort_order", 0);
                pi.set("main", 0);
                pi.set("product_id", id);
                pi.set("added", 1);
                pi.set("deleted", 0);
                pi.set("modified", "0");
                pi.set("unic_name", pi.get("unic_name"));
                registry.getGfxDao().addImage(pi);
                // Each image is committed on its own, so images saved before a failure stay stored
                // while the method throws.
                registry.getGfxDao().commit();
                
                // Add image to new images list
                list.add(pi);
            }
            // Holds only the images inserted by this call; empty if every file already existed.
            return list;
        } catch (DbException e) {
            throw new ManagerException(e);
        }
    }
    
    /**
     * Sets image as deleted
     * @param id
     * @throws ManagerException
     */
    public void setGfxDeleted(Integer id) throws ManagerException {
        try {
            String unic = registry.getGfxDao().getGfxUnicName(id);
            // The file is removed only when at most one row uses this name; for example, two rows
            // sharing one file give a count of 2 and the file is kept.
            if (registry.getGfxDao().getUnicNameCount(unic) <= 1) {
                // This image is not used again
                try {
                    File file = new File(Constants.TMP_DIR + 
                            "/" + unic);
                    file.delete();
                } catch (Exception e) {
                    // A failure while deleting the file is only reported, so the row is still
                    // marked deleted below.
                    BugTracker.getInstance().reportError("Error deleting image: " + Constants.TMP_DIR + 
                            "/" + unic, getClass(), e);
                }
            }
            // The row is marked deleted rather than removed, and committed.
            registry.getGfxDao().setGfxDeleted(id);
            registry.getGfxDao().commit();
        } catch (DbException e) {
            throw new ManagerException(e);
        }
    }
    
    /**
     * Removes gfx from db and returns unic name
     * @param id
     * @return
     * @throws ManagerException
     */
    public String deleteGfx(Integer id) throws ManagerException {
        try {
            // The name is read before removal, since the row is gone afterward.
            String name = registry.getGfxDao().getGfxUnicName(id);
            registry.getGfxDao().removeGfx(id);
            return name;
        } catch (DbException e) {
            throw new ManagerException(e);
        }
    }
    
    /**
     * Updates image sort order
     * @param id
     * @param order
     * @throws ManagerException
     */
    public void updateGfxOrder(Integer id, Integer order) throws ManagerException {
        try {
            // Thin wrapper; reorderGfx calls it once per row and commits after all of them.
            registry.getGfxDao().updateGfxOrder(id, order);
        } catch (DbException e) {
            throw new ManagerException(e);
        }
    }
    
    /**
     * Rerders gfxs in gallery table
     * @param gmodel gallery table model
     * @param productId product id
     */
    public void reorderGfx(GalleryTableModel gmodel, Integer productId) {
        int rowCount = gmodel.getRowCount();
        Object val;
        Integer gfxId;
        // With zero or one image there is nothing to reorder and nothing is written.
        if (rowCount > 1) {
            try {
                for (int i = 0; i < rowCount; i++) {
                    // Order follows row position plus one; for example, rows with IDs "17" then
                    // "9" give image 17 order 1 and image 9 order 2.
                    val = gmodel.getValueAt(i, "ID");
                    gfxId = Integer.valueOf((String) val);
                    updateGfxOrder(gfxId, i + 1);
                }
                // After the orders are updated, the product's gfx_modified is set, the selected
                // main-table row is marked modified, and one commit stores it all.
                setImagesChanged(productId, 1);
                setProductModified();
                registry.getDao().commit();
            } catch (ManagerException e) {
                // A failure is shown and reported but not rethrown, so callers are not told of it.
                DialogUtils.error(MsgUtils.get("error.reorder.gfx"));
                BugTracker.getInstance().reportError("Error reordering gfx", 
                        getClass(), e);
            }
        }
    }
    
    /**
     * Sets informattion about images changed
     * @param productId product id
     * @param changed
     * @throws ManagerException
     */    
    public void setImagesChanged(Integer productId, Integer changed) throws ManagerException {
        try {
            // The product holds only product_id and gfx_modified for this update, and no commit is
            // made here.
            Product product = new Product();
            product.set("product_id", productId);
            product.set("gfx_modified", changed);
            registry.getProductsDao().update(product.getProduct(), "products", 
                "product_id");
        } catch (DbException e) {
            throw new ManagerException(e);
        }
    }
    
    /**
     * Sets product as modified
     */
    public void setProductModified() {
        // Acts on the row selected in the main products table, not on an id passed in.
        JTable table = registry.getMainView().getProductsTable();
        int selectedRow = table.getSelectedRow();
        int row = table.convertRowIndexToModel(selectedRow);
        // Skips the update when no model row is found.
        if (row >= 0) {
            ProductsTableModel model = (ProductsTableModel) table.getModel();
            Object obj = model.getValueAt(row, ProductsTableModel.getColumnPosition("ID"));
            Integer id;
            // The ID cell may hold an Integer or a String, and both are handled.
            if (obj instanceof Integer) {
                id = (Integer) obj;
            } else {
                id = Integer.valueOf((String)obj);
            }
            registry.getProductsManager().setModified(id);
            // The model gets flag 1 and the current time as text; these same cell values are read
            // back into the partial product below, so table and stored row agree.
            model.setValueAt(1, row, "Zmodyfikowany");
            model.setValueAt(new Date().toLocaleString(), row, "Aktualizacja");
            Product updateProduct = new Product();
            updateProduct.set("product_id", id);
            updateProduct.set("edit_date", model.getValueAt(row, "Aktualizacja"));
            updateProduct.set("modified", model.getValueAt(row, "Zmodyfikowany"));
            // Goes through updateProduct, which hands the change to the product updater.
            registry.getProductsManager().updateProduct(updateProduct);
        }
    }
    
    /**
     * Edit product description
     * @param id
     * @param column
     * @param table
     */
    public void editDescription(int id, int column, JTable table) {
        try {
            // id is used as a view row index and converted to a model row whenever the model is
            // read.
            ProductsTableModel model = (ProductsTableModel) table.getModel();
            Object obj = model.getValueAt(table.convertRowIndexToModel(id), 
                    ProductsTableModel.getColumnPosition("ID"));
            Integer productId;
            if (obj instanceof Integer) {
                productId = (Integer) obj;
            } else {
                productId = Integer.valueOf((String) obj);
            }
            DescriptionEditor editor = new DescriptionEditor(registry.getMainFrame(), 
                    true);
            editor.initialize();
            // The editor is filled with the full stored description, not the truncated text in the
            // cell.
            editor.setDescription(getProductDescription(productId));
            editor.setVisible(true);
            // Nothing is written unless the editor reports isSave after it closes.
            if (editor.isSave()) {
                String description = editor.getDescription();
                Integer productId2 = (Integer) model.getValueAt(table.convertRowIndexToModel(id), "ID");
                // The table shows a truncated form, while the full text is saved to the database.
                table.setValueAt(StringUtils.truncateDescription(description), 
                        id, column);
                registry.getProductsManager().saveProductDescription(productId,
                        description);
                // The modified map and the row's "Zmodyfikowany" and "Aktualizacja" cells are
                // updated after the save.
                registry.getProductsManager().setModified(productId2);
                model.setValueAt(1, table.convertRowIndexToModel(id), 
                        "Zmodyfikowany");
                model.setValueAt(new Date().toLocaleString(), table.convertRowIndexToModel(id), 
                        "Aktualizacja");
            }
        } catch (ManagerException e) {
            // A read or save failure shows a dialog and is reported; it does not reach the caller.
            DialogUtils.error(MsgUtils.get("error.save.description"));
            BugTracker.getInstance().reportError("Error saving product description", getClass(), e);
        }
    }
    
    /**
     * Edit product short description
     * @param id
     * @param column
     * @param table
     */
    public void editShortDescription(int id, int column, JTable table) {
        try {
            // Same flow as editDescription, using the short description getters and savers.
            ProductsTableModel model = (ProductsTableModel) table.getModel();
            Object obj = model.getValueAt(table.convertRowIndexToModel(id), 
                    ProductsTableModel.getColumnPosition("ID"));
            Integer productId;
            if (obj instanceof Integer) {
                productId = (Integer) obj;
            } else {
                productId = Integer.valueOf((String) obj);
            }
            DescriptionEditor editor = new DescriptionEditor(registry.getMainFrame(), 
                    true);
            editor.initialize();
            editor.setDescription(getProductShortDescription(productId));
            editor.setVisible(true);
            if (editor.isSave()) {
                String description = editor.getDescription();
                Integer productId2 = (Integer) model.getValueAt(table.convertRowIndexToModel(id), "ID");
                table.setValueAt(StringUtils.truncateDescription(description), 
                        id, column);
                // The full short description is saved and committed, while the cell shows the
                // truncated form.
                registry.getProductsManager().saveProductShortDescription(productId,
                        description);
                registry.getProductsManager().setModified(productId2);
                model.setValueAt(1, table.convertRowIndexToModel(id), 
                        "Zmodyfikowany");
                model.setValueAt(new Date().toLocaleString(), table.convertRowIndexToModel(id), 
                        "Aktualizacja");
            }
        } catch (ManagerException e) {
            DialogUtils.error(MsgUtils.get("error.save.description"));
            BugTracker.getInstance().reportError("Error saving product short description", getClass(), e);
        }
    }
    
    /**
     * Replaces string in textual fields
     * @param string string to replace
     * @param replacement replacement value
     * @param productsTable products table
     */
    public void replaceString(String string, String replacement, JTable productsTable) {
        // The column is picked by its header text; only "Nazwa", "Opis" and "Krótki opis" are
        // handled, and other columns only advance progress.
        int col = productsTable.getSelectedColumn();
        String colname = productsTable.getColumnName(col);
        ProductsTableModel model = (ProductsTableModel) productsTable.getModel();
        registry.getUpdateProgress().reset();
        registry.getSecondaryProgress().reset();
        // One progress step per selected row.
        registry.getUpdateProgress().setMax(productsTable.getSelectedRowCount());
        registry.showLoading(MsgUtils.get("info.replacing.text"));
        UndoManager.lock();
        // Selected rows are view indices; they are converted wherever the model is read.
        for (int i : productsTable.getSelectedRows()) {
            if (colname.equals("Nazwa")) {
                String name = (String) productsTable.getValueAt(i, col);
                // String.replace swaps every literal occurrence, not a pattern; for example, "abc
                // abc" with "b" to "x" gives "axc axc".
                String newName = name.replace(string, replacement);
                // Cells are written only when the text really changed.
                if (!newName.equals(name)) {
                    productsTable.setValueAt(newName, i, col);
                }
            } else if (colname.equals("Opis")) {
                try {
                    // The full description is read from the database, not from the truncated cell.
                    Integer productId = (Integer) model.getValueAt(productsTable.convertRowIndexToModel(i), "ID");
                    String description = registry.getProductsManager().getProductDescription(productId);
                    String newDescription = description.replace(string, replacement);
                    if (!newDescription.equals(description)) {
                        productsTable.setValueAt(StringUtils.truncateDescription(newDescription), 
                                i, col);
                        // The full new text is saved and committed, while the cell gets the
                        // truncated form.
                        registry.getProductsManager().saveProductDescription(productId, newDescription);
                        registry.getProductsManager().setModified(productId);
                        model.setValueAt(1, productsTable.convertRowIndexToModel(i), "Zmodyfikowany");
                    }
                } catch (Exception e) {
                    // A failure on one row shows an error and the loop goes on with the next row.
                    DialogUtils.error(MsgUtils.get("error.replace"));
                    BugTracker.getInstance().reportError("Error replacing text", getClass(), e);
                }
            } else if (colname.equals("Krótki opis")) {
                try {
                    Integer productId = (Integer) model.getValueAt(productsTable.convertRowIndexToModel(i), "ID");
                    // Short descriptions follow the same read, replace, save and mark steps.
                    String description = registry.getProductsManager().getProductShortDescription(productId);
                    String newDescription = description.replace(string, replacement);
                    if (!newDescription.equals(description)) {
                        productsTable.setValueAt(StringUtils.truncateDescription(newDescription), 
                                i, col);
                        registry.getProductsManager().saveProductShortDescription(productId, newDescription);
                        registry.getProductsManager().setModified(productId);
                        model.setValueAt(1, productsTable.convertRowIndexToModel(i), "Zmodyfikowany");
                    }
                } catch (Exception e) {
                    DialogUtils.error(MsgUtils.get("error.replace"));
                    BugTracker.getInstance().reportError("Error replacing text", getClass(), e);
                }
            }
            registry.getUpdateProgress().incCurrent();
        }
        // Unlock and closing the loading view run after the loop, since errors inside it are
        // caught per row.
        UndoManager.unlock();
        registry.closeLoading();
    }
    
    /**
     * Return true if every product in selection was added in this session
     * @param productsTable
     * @return
     */
    public boolean isSelectedAddedOnly(JTable productsTable) {
        ProductsTableModel model = (ProductsTableModel) productsTable.getModel();
        int[] rows = productsTable.getSelectedRows();
        // An empty selection gives false, not true.
        if (rows.length == 0) {
            return false;
        }
        for (int i : rows) {
            Integer id = (Integer) model.getValueAt(productsTable.convertRowIndexToModel(i), 
                    "ID");
            // Stops at the first selected product not added this session.
            if (!isAdded(id)) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Returns list of products ids in selection
     * @param productsTable
     * @return
     */
    public List<Integer> getSelectedProductsIds(JTable productsTable) {
        ProductsTableModel model = (ProductsTableModel) productsTable.getModel();
        int[] rows = productsTable.getSelectedRows();
        List<Integer> ids = new LinkedList<Integer>();
        // No selection gives an empty list, never null.
        if (rows.length == 0) {
            return ids;
        }
        for (int i : rows) {
            Integer id = (Integer) model.getValueAt(productsTable.convertRowIndexToModel(i), 
                    "ID");
            // Ids follow the order of the selected view rows.
            ids.add(id);
        }
        return ids;
    }
    
    /* Remove added products in selection */
    public void removeAddedProducts(final List<Integer> ids) {
        // Removal runs on its own thread. Images (rows, and files no other row uses) are deleted
        // first, while their ids and names can still be read from the database, and the product
        // rows are removed after.
        Runnable runnable = new Runnable() {
            
            public void run() {
                try {
                    registry.getUpdateProgress().reset();
                    registry.getSecondaryProgress().reset();
                    registry.showLoading("Usuwanie dodanych produktów...");
                    for (Integer id : ids) {
                        // Image ids are read per product before any product rows are removed.
                        List<Integer> images = registry.getGfxDao().getImagesIds(id);
                        for (Integer imgId : images) {
                            try {
                                String name = registry.getGfxDao().getGfxUnicName(imgId);
                                if (registry.getGfxDao().getUnicNameCount(name) <= 1) {
                                    File file = new File(Constants.TMP_DIR + "/" + name);
                                    file.delete();
                                }
                                registry.getGfxDao().removeGfx(imgId);
                            } catch (Exception e) {
                                if (log.isDebugEnabled()) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // One secondary progress step per product, after its images are handled.
                        registry.getSecondaryProgress().incCurrent();
                    }
                    // Product removal reports its own progress on the update counter.
                    registry.getProductsDao().removeProducts(ids, registry.getUpdateProgress());
                    // Each step is committed on its own before the next cleanup runs.
                    registry.getDao().commit();
                    // Producers, categories and units are then cleaned with removeUnusedAdded, one
                    // commit after each.
                    registry.getProducersDao().removeUnusedAdded();
                    registry.getDao().commit();
                    registry.getCategoriesDao().removeUnusedAdded();
                    registry.getDao().commit();
                    registry.getUnitsDao().removeUnusedAdded();
                    registry.getDao().commit();
                    registry.closeLoading();
                    
                    // Reload table
                    registry.getMainView().reload();
                } catch (Exception e) {
                    // Any failure in the steps above is reported and shown; later steps are not
                    // run.
                    BugTracker.getInstance().reportError("Error removing added products", getClass(), e);
                    DialogUtils.error(MsgUtils.get("error.removing.added.products"));
                }
            }
        };
        // Returns at once; the removal and the table reload happen on the new thread.
        new Thread(runnable).start();
    }
    
}
