package lorlenex.managers;

import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;

import lorlenex.bugtracker.BugTracker;
import lorlenex.config.Config;
import lorlenex.constants.Constants;
import lorlenex.constants.Logic;
import lorlenex.exceptions.DbException;
import lorlenex.exceptions.ManagerException;
import lorlenex.exceptions.WebApiException;
import lorlenex.integrations.wfmag.config.WfmagConfig;
import lorlenex.managers.synchronization.SynchronizationManagerHelper;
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
import lorlenex.threads.subiekt.SubiektOrdersAutoSynchronizationThread;
import lorlenex.threads.wfmag.WfmagOrdersAutoSynchronizationThread;
import lorlenex.utils.Base64;
import lorlenex.utils.DialogUtils;
import lorlenex.utils.FileUtils;
import lorlenex.utils.LogFactory;
import lorlenex.utils.MD5;
import lorlenex.utils.MsgUtils;
import lorlenex.utils.MyExceptionHandler;
import lorlenex.utils.PriceUtils;
import lorlenex.utils.ResourceLoader;
import lorlenex.utils.StringUtils;
import lorlenex.views.SynchronizationErrorsDialog;
import lorlenex.webapi.AutonegotiationWebApiAdapter;

/**
 * The fields carry state between the steps of one run: delete queues, error lists and
 * local-to-shop id maps. synchronize() clears the three error lists and addedProductsIds at its
 * start, deleteObjects drains and clears the queues it processes, and each new*Map is cleared by
 * the add step that fills it.
 */
public class SynchronizationManager extends AbstractManager {

	private static Log log = LogFactory.getLogger(SynchronizationManager.class);

	/**
	 * Conflict policy passed to the product, stock, order and image steps. EDITOR sends the local
	 * record to the shop and SHOP overwrites the local record with shop data. In the product,
	 * stock and order steps any other value leaves conflicted records as they are. The
	 * synchronize* methods pick one of the two from cfg.isSyncUseManagerForConflicts().
	 */
	public static final int CONFLICT_SOLVE_EDITOR = 1;
	public static final int CONFLICT_SOLVE_SHOP = 2;

	// id's which will be deleted from database
	private List<Integer> deleteIdsLocales = new LinkedList<Integer>();
	/**
	 * The update and updateAdded*Ids steps fill these queues with local ids the shop no longer
	 * has. They are applied only in deleteObjects near the end of synchronize(), after every step
	 * has had a chance to read them; a failure before then goes to the rollback in synchronize()
	 * instead.
	 */
	private List<Integer> deleteIdsAvailabilities = new LinkedList<Integer>();
	private List<Integer> deleteIdsUnits = new LinkedList<Integer>();
	private List<Integer> deleteIdsProducers = new LinkedList<Integer>();
	private List<Integer> deleteIdsProducts = new LinkedList<Integer>();
	private List<Integer> deleteIdsCategories = new LinkedList<Integer>();
	private List<Integer> deleteIdsTaxes = new LinkedList<Integer>();
	private List<Integer> deleteIdsOptions = new LinkedList<Integer>();
	private List<Integer> deleteIdsDeliveries = new LinkedList<Integer>();
	private List<Integer> deleteIdsOptionsValues = new LinkedList<Integer>();
	private List<Integer> deleteIdsShippingMethods = new LinkedList<Integer>();
	private List<Integer> deleteIdsPaymentMethods = new LinkedList<Integer>();
	private List<Integer> deleteIdsStatuses = new LinkedList<Integer>();
	private List<Integer> deleteIdsOrdersProducts = new LinkedList<Integer>();
	private List<Integer> deleteIdsOrders = new LinkedList<Integer>();
	private List<Integer> deleteIdsPresentations = new LinkedList<Integer>();
	/**
	 * Also read by updateProductsRemote, which leaves out the values of attributes queued here, so
	 * updateAttributes has to run before products are sent.
	 */
	private List<Integer> deleteIdsAttributes = new LinkedList<Integer>();
	/**
	 * Temp file names of images uploaded by updateGfx; deleteObjects deletes these files under
	 * Constants.TMP_DIR but leaves the list itself as it is.
	 */
	private List<String> deleteGfx = new LinkedList<String>();

	// ids of products with conflict
	private List<Integer> productsErrors = new LinkedList<Integer>();
	// ids of orders with conflict
	private List<Integer> ordersErrors = new LinkedList<Integer>();
	// ids of stocks with conflict
	private List<Integer> stocksErrors = new LinkedList<Integer>();

	// maps of new ids for objects added to shop
	// (local id => shop id)
	private Map<Integer, Integer> newProductsMap = new HashMap<Integer, Integer>();
	/**
	 * Pairs local producer id with shop id. addNewProducers fills it from the shop reply, or from
	 * syncManagerHelper when an interrupted run already sent that producer.
	 * updateAddedProducersIds then re-points products: {5→12} turns products.producer_id 5 into 12
	 * and queues producer 5 for deletion.
	 */
	private Map<Integer, Integer> newProducersMap = new HashMap<Integer, Integer>();
	/**
	 * Same local-to-shop pairing for units, applied by updateAddedUnitsIds to products.unit_id.
	 */
	private Map<Integer, Integer> newUnitsMap = new HashMap<Integer, Integer>();
	/**
	 * Local-to-shop category ids. Besides products.category_id, addNewCategories reads this map to
	 * give subcategories their parent's shop id, and getCategoriesForPresentation reads it for
	 * presentation links, so categories are pushed before attributes.
	 */
	private Map<Integer, Integer> newCategoriesMap = new HashMap<Integer, Integer>();
	/**
	 * Local-to-shop presentation ids. addNewAttributes uses it to put the shop pres_id into each
	 * new attribute it sends, which is why presentations are sent before attributes.
	 */
	private Map<Integer, Integer> newPresentationsMap = new HashMap<Integer, Integer>();
	/**
	 * Local-to-shop attribute ids, applied by updateAddedAttributesIds to
	 * attributes_values.attribute_id.
	 */
	private Map<Integer, Integer> newAttributesMap = new HashMap<Integer, Integer>();

	// ids of new products added to shop (new shop id)
	private List<Integer> addedProductsIds = new LinkedList<Integer>();

	// history of synchronization used in case of restarting synchronization
	// after unexpected error
	private SynchronizationManagerHelper syncManagerHelper = new SynchronizationManagerHelper();

	/**
	 * Static, so messages from any instance land in one list. addSyncError appends while holding
	 * the list's monitor; synchronize() clears the list at the start of each run and hands it to
	 * the errors dialog at the end.
	 */
	private static List<String> syncErrors = new LinkedList<String>();

	public SynchronizationManager() {
	}

	/**
	 * Builds a new adapter from the configured shop URL, login and decrypted password. A
	 * WebApiException is given to MyExceptionHandler together with the dialog. If the handler
	 * reports it as handled, null is returned, so callers test for null before use; otherwise the
	 * exception is wrapped in ManagerException.
	 */
	public AutonegotiationWebApiAdapter getApiManager(JDialog parentDialog)
			throws ManagerException {
		try {
			return new AutonegotiationWebApiAdapter(cfg.getShopUrl(), cfg
					.getApiLogin(), cfg.getApiPassDecrypted());
		} catch (WebApiException e) {
			if (MyExceptionHandler.handleWebApiException(e, parentDialog))
				return null;
			else
				throw new ManagerException(e);
		}
	}

	/**
	 * Same as above with no parent dialog, so the exception handler receives null for it.
	 */
	public AutonegotiationWebApiAdapter getApiManager()
			throws ManagerException {
		return getApiManager(null);
	}

	/**
	 * Reconciliation used by most dictionary steps: local ids the shop lacks are queued for
	 * deletion, shop ids missing locally are fetched and inserted, and shared ids are fetched and
	 * overwritten. Example: local [1,2], shop [2,3] → 1 queued, 3 inserted, 2 overwritten. Locales
	 * have no translations, so each is a single row.
	 */
	private void updateLocales(AutonegotiationWebApiAdapter apiManager)
			throws ManagerException {
		try {
			List<Integer> idsFromApi = apiManager.getIdsFromApi(new Locale());

			List<Integer> ids = registry.getLocalesDao().getIds("locales",
					"locale_id");

			List<Integer> idsToAdd = new LinkedList<Integer>();
			List<Integer> idsToUpdate = new LinkedList<Integer>();

			if (log.isDebugEnabled()) {
				log.debug("Locales remote: " + idsFromApi);
				log.debug("Locales local: " + ids);
			}

			// Local ids absent from the shop are only queued here; the rows are deleted later in
			// deleteObjects.
			for (Integer id : ids) {
				if (!idsFromApi.contains(id))
					deleteIdsLocales.add(id);
			}
			for (Integer id : idsFromApi) {
				if (!ids.contains(id))
					idsToAdd.add(id);
				else
					idsToUpdate.add(id);
			}

			Collection<Locale> localesToAdd = apiManager.getLocalesFromApi(
					idsToAdd).values();
			for (Locale locale : localesToAdd) {
				registry.getLocalesDao().addLocale(locale);
			}
			Collection<Locale> localesToUpdate = apiManager.getLocalesFromApi(
					idsToUpdate).values();
			for (Locale locale : localesToUpdate) {
				registry.getLocalesDao().updateLocale(locale);
			}

			if (localesToAdd.size() > 0)
				registry.getHistoryManager().log("Pobrano "
						+ localesToAdd.size() + " języków");
			// Empty statement: updates are not written to the history log, here or in the other
			// dictionary steps.
			if (localesToUpdate.size() > 0)
				; // history
			if (deleteIdsLocales.size() > 0)
				registry.getHistoryManager().log(
						"Usunięto " + deleteIdsLocales.size()
								+ " języków");
		} catch (Exception e) {
			// Logs a history entry and rethrows wrapped. synchronize() catches this, rolls back
			// and reports, so one failing step ends the whole run.
			registry.getHistoryManager().log(
					"Błąd synchronizacji jęzków");
			throw new ManagerException(e);
		}
	}

	/* Availabilities */

	private void updateAvailabilities(AutonegotiationWebApiAdapter apiManager)
			throws ManagerException {
		// Same reconciliation as updateLocales, but each availability also has translation rows,
		// written after the parent row.
		try {
			List<Integer> idsFromApi = apiManager
					.getIdsFromApi(new Availability());

			List<Integer> ids = registry.getDao().getIds("availabilities",
					"availability_id");

			List<Integer> idsToAdd = new LinkedList<Integer>();
			List<Integer> idsToUpdate = new LinkedList<Integer>();

			if (log.isDebugEnabled()) {
				log.debug("Availabilities remote: " + idsFromApi);
				log.debug("Availabilities local: " + ids);
			}

			for (Integer id : ids) {
				if (!idsFromApi.contains(id))
					deleteIdsAvailabilities.add(id);
			}
			for (Integer id : idsFromApi) {
				if (!ids.contains(id))
					idsToAdd.add(id);
				else
					idsToUpdate.add(id);
			}

			Collection<Availability> availabilitiesToAdd = apiManager
					.getAvailabilitiesFromApi(idsToAdd).values();
			for (Availability availability : availabilitiesToAdd) {
				// Read before the insert because each translation is then stamped with this id.
				// The cast expects the adapter to return ids as strings, and a non-numeric value
				// throws NumberFormatException, which ends the step.
				Integer availabilityId = Integer.valueOf((String) availability
						.get("availability_id"));
				registry.getAvailabilitiesDao().addAvailability(availability);
				for (Availability translation : availability.getTranslations()) {
					translation.set("availability_id", availabilityId);
					registry.getAvailabilitiesDao().addAvailabilityTranslation(
							translation);
				}
			}
			Collection<Availability> availabilitiesToUpdate = apiManager
					.getAvailabilitiesFromApi(idsToUpdate).values();
			for (Availability availability : availabilitiesToUpdate) {
				Integer availabilityId = Integer.valueOf((String) availability
						.get("availability_id"));
				registry.getAvailabilitiesDao()
						.updateAvailability(availability);
				// Translations of an existing availability are deleted and re-inserted rather than
				// compared, so a translation dropped in the shop also disappears locally.
				registry.getAvailabilitiesDao().removeTranslations(
						availabilityId);
				for (Availability translation : availability.getTranslations()) {
					translation.set("availability_id", availabilityId);
					registry.getAvailabilitiesDao().addAvailabilityTranslation(
							translation);
				}

				log.debug("Updating availability: " + availabilityId);
			}

			if (availabilitiesToAdd.size() > 0)
				registry.getHistoryManager().log(
						"Pobrano " + availabilitiesToAdd.size()
								+ " stanów dostępności");
			if (availabilitiesToUpdate.size() > 0)
				; // history
			if (deleteIdsAvailabilities.size() > 0)
				registry.getHistoryManager().log(
						"Usunięto " + deleteIdsAvailabilities.size()
								+ " stanów dostępności");
		} catch (Exception e) {
			registry.getHistoryManager().log(
					"Błąd synchronizacji stanów dostępności");
			throw new ManagerException(e);
		}
	}

	/* Measure units */

	private void addNewUnits(AutonegotiationWebApiAdapter apiManager)
			throws ManagerException {
		// Pushes units created locally to the shop and fills newUnitsMap with local → shop ids.
		// Units already recorded in syncManagerHelper are not sent again; their recorded shop id
		// is reused, so a run restarted after a failure does not create duplicates in the shop.
		try {
			List<Unit> newUnits = registry.getUnitsDao().getNewUnits();
			Map<Integer, Map<String, Object>> unitsToAdd = new HashMap<Integer, Map<String, Object>>();
			// Cleared on each call, so the map only holds pairs from this run's reply or from the
			// helper's history.
			newUnitsMap.clear();

			for (Unit unit : newUnits) {
				Integer unitId = Integer.valueOf((String) unit.get("unit_id"));

				// Translations are regrouped into a map keyed by the locale name the session
				// manager gives for each lang_id. Each value is that translation row's field map.
				List<Unit> tmpTranslations = registry.getUnitsDao()
						.getUnitTranslations(unitId);
				Map<String, Object> translations = new HashMap<String, Object>();

				for (Unit tmpTranslation : tmpTranslations) {
					Integer tmpLangId = StringUtils.toInteger(tmpTranslation
							.get("lang_id"));
					translations.put(registry.getSessionManager()
							.getLocaleName(tmpLangId), tmpTranslation.getMap());
				}

				unit.set("translations", translations);
				// The local id is removed from the payload but stays as the key of unitsToAdd, and
				// the code reads the keys of the shop's reply as those same local ids.
				unit.remove("unit_id");

				// A unit with a helper record was sent by an earlier interrupted run; its stored
				// shop id goes straight into newUnitsMap.
				if (syncManagerHelper.getUnit(unitId) == null) {
					unitsToAdd.put(unitId, unit.getMap());
				} else {
					newUnitsMap.put(unitId, syncManagerHelper.getUnit(unitId));
				}
			}

			Map<Integer, Integer> addedUnits = apiManager
					.addUnitsInApi(unitsToAdd);
			// Positive shop ids are recorded in the helper before the next loop can throw. Units
			// the shop did create therefore keep their ids for a restarted run, since
			// synchronize() saves the helper in its finally block.
			for (Integer key : addedUnits.keySet()) {
				Integer id = addedUnits.get(key);
				if (id > 0) {
					syncManagerHelper.addUnit(key, id);
				}
			}
			// The second pass fills newUnitsMap and throws on the first zero or negative id, which
			// marks a unit the shop rejected. Example: reply {3→20, 4→0} leaves 3→20 in the helper
			// from the pass above, then this pass throws and the step fails.
			for (Integer key : addedUnits.keySet()) {
				Integer id = addedUnits.get(key);
				if (id > 0) {
					newUnitsMap.put(key, id);
				} else {
					throw new Exception("Error adding units to shop.");
				}
			}

			// Counts every new local unit, including those only reused from the helper.
			if (newUnits.size() > 0)
				registry.getHistoryManager().log(
						"Dodano do sklepu " + newUnits.size()
								+ " jednostek");
		} catch (Exception e) {
			throw new ManagerException(e);
		}
	}

	/**
	 * Pulls shop units and their translations into local tables; in synchronizeProducts it runs
	 * after addNewUnits and before updateAddedUnitsIds.
	 */
	private void updateUnits(AutonegotiationWebApiAdapter apiManager)
			throws ManagerException {
		try {
			List<Integer> idsFromApi = apiManager.getIdsFromApi(new Unit());

			List<Integer> ids = registry.getDao().getIds("units", "unit_id");
			List<Integer> addedUnitIds = registry.getUnitsDao().getAddedIds();

			List<Integer> idsToAdd = new LinkedList<Integer>();
			List<Integer> idsToUpdate = new LinkedList<Integer>();

			if (log.isDebugEnabled()) {
				log.debug("Unit remote: " + idsFromApi);
				log.debug("Unit local: " + ids);
			}

			for (Integer id : ids) {
				// Units returned by getAddedIds are kept even when the shop lacks their id;
				// updateAddedUnitsIds decides about them from newUnitsMap instead.
				if (!idsFromApi.contains(id) && !addedUnitIds.contains(id))
					deleteIdsUnits.add(id);
			}
			for (Integer id : idsFromApi) {
				if (!ids.contains(id))
					idsToAdd.add(id);
				else
					idsToUpdate.add(id);
			}

			Collection<Unit> unitsToAdd = apiManager.getUnitsFromApi(idsToAdd)
					.values();
			for (Unit unit : unitsToAdd) {
				Integer unitId = StringUtils
						.toInteger(unit.get("unit_id"));
				registry.getUnitsDao().addUnit(unit);
				for (Unit translation : unit.getTranslations()) {
					translation.set("unit_id", unitId);
					registry.getUnitsDao().addUnitTranslation(translation);
				}
			}
			Collection<Unit> unitsToUpdate = apiManager.getUnitsFromApi(
					idsToUpdate).values();
			for (Unit unit : unitsToUpdate) {
				Integer unitId = StringUtils
						.toInteger(unit.get("unit_id"));
				registry.getUnitsDao().updateUnit(unit);
				registry.getUnitsDao().removeTranslations(unitId);
				for (Unit translation : unit.getTranslations()) {
					translation.set("unit_id", unitId);
					registry.getUnitsDao().addUnitTranslation(translation);
				}

				log.debug("Updating unit: " + unitId);
			}

			if (unitsToAdd.size() > 0)
				registry.getHistoryManager().log(
						"Pobrano " + unitsToAdd.size()
								+ " jednostek");
			if (unitsToUpdate.size() > 0)
				; // history
			if (deleteIdsUnits.size() > 0)
				registry.getHistoryManager().log(
						"Usunięto " + deleteIdsUnits.size()
								+ " jednostek");
		} catch (Exception e) {
			registry.getHistoryManager().log(
					"Błąd synchronizacji jednostek");
			throw new ManagerException(e);
		}
	}

	/**
	 * Applies newUnitsMap after updateUnits has pulled shop rows. When the shop id differs,
	 * products using the local id are moved to the shop id and the local unit is queued for
	 * deletion. When the ids are equal, only the added flag is cleared. Example: {7→15} →
	 * products.unit_id 7 becomes 15 and unit 7 is queued; {9→9} → unit 9 gets added=0.
	 */
	private void updateAddedUnitsIds() throws ManagerException {
		try {
			Integer oldId;
			Integer newId;
			for (Integer key : newUnitsMap.keySet()) {
				oldId = key;
				newId = newUnitsMap.get(oldId);

				if (!newId.equals(oldId)) {
					registry.getProductsDao().updateField("products",
							"unit_id", oldId, newId);
					// If another entry's shop id equals this local id, updateUnits has already
					// overwritten that local row with the shop's unit, so the row is not queued.
					if (!newUnitsMap.containsValue(oldId)) {
						deleteIdsUnits.add(oldId);
					}
				} else {
					// Ids equal: the shop kept the local number, so only the added flag on the
					// local row is cleared.
					Unit unit = new Unit();
					unit.set("unit_id", oldId);
					unit.set("added", 0);
					registry.getUnitsDao().updateUnit(unit);
				}
			}
		} catch (Exception e) {
			throw new ManagerException(e);
		}
	}

	/* Deliveries */

	private void updateProductDeliveries(AutonegotiationWebApiAdapter apiManager)
			throws ManagerException {
		// Deliveries follow the same reconciliation as availabilities, with translations replaced
		// wholesale when a delivery is updated.
		try {
			List<Integer> idsFromApi = apiManager
					.getIdsFromApi(new Delivery());

			List<Integer> ids = registry.getDao().getIds(
					"products_deliveries", "delivery_id");

			List<Integer> idsToAdd = new LinkedList<Integer>();
			List<Integer> idsToUpdate = new LinkedList<Integer>();

			if (log.isDebugEnabled()) {
				log.debug("Delivery remote: " + idsFromApi);
				log.debug("Delivery local: " + ids);
			}

			for (Integer id : ids) {
				if (!idsFromApi.contains(id))
					deleteIdsDeliveries.add(id);
			}
			for (Integer id : idsFromApi) {
				if (!ids.contains(id))
					idsToAdd.add(id);
				else
					idsToUpdate.add(id);
			}

			Collection<Delivery> deliveriesToAdd = apiManager
					.getDeliveriesFromApi(idsToAdd).values();
			for (Delivery delivery : deliveriesToAdd) {
				Integer deliveryId = StringUtils
						.toInteger(delivery.get("delivery_id"));
				registry.getDeliveriesDao().addDelivery(delivery);
				for (Delivery translation : delivery.getTranslations()) {
					translation.set("delivery_id", deliveryId);
					registry.getDeliveriesDao().addDeliveryTranslation(
							translation);
				}
			}
			Collection<Delivery> deliveriesToUpdate = apiManager
					.getDeliveriesFromApi(idsToUpdate).values();
			for (Delivery delivery : deliveriesToUpdate) {
				Integer deliveryId = StringUtils
						.toInteger(delivery.get("delivery_id"));
				registry.getDeliveriesDao().updateDelivery(delivery);
				registry.getDeliveriesDao().removeTranslations(deliveryId);
				for (Delivery translation : delivery.getTranslations()) {
					translation.set("delivery_id", deliveryId);
					registry.getDeliveriesDao().addDeliveryTranslation(
							translation);
				}

				log.debug("Updating delivery: " + deliveryId);
			}

			if (deliveriesToAdd.size() > 0)
				registry.getHistoryManager().log(
						"Pobrano " + deliveriesToAdd.size()
								+ " dostaw");
			if (deliveriesToUpdate.size() > 0)
				; // history
			if (deleteIdsDeliveries.size() > 0)
				registry.getHistoryManager().log(
						"Usunięto " + deleteIdsDeliveries.size()
								+ " dostaw");
		} catch (Exception e) {
			registry.getHistoryManager()
					.log("Błąd synchronizacji dostaw");
			throw new ManagerException(e);
		}
	}

	/* Options */

	private void updateOptionsValues(Integer optionId,
			List<OptionValue> optionValues) throws ManagerException {
		// Reconciles the values of one option against the list the shop returned for it. Values
		// only known locally are queued in deleteIdsOptionsValues. New values are inserted with
		// their translations. For values both sides know, only the translations are replaced, and
		// the value row itself is left as it was.
		try {
			List<Integer> ids = registry.getStocksDao().getOptionValuesIds(
					optionId);
			List<Integer> idsFromApi = new LinkedList<Integer>();

			for (OptionValue optionValue : optionValues) {
				idsFromApi.add(Integer.valueOf((String) optionValue
						.get("ovalue_id")));
			}

			List<Integer> idsToAdd = new LinkedList<Integer>();
			List<Integer> idsToUpdate = new LinkedList<Integer>();

			for (Integer id : ids) {
				if (!idsFromApi.contains(id))
					deleteIdsOptionsValues.add(id);
			}
			for (Integer id : idsFromApi) {
				if (!ids.contains(id))
					idsToAdd.add(id);
				else
					idsToUpdate.add(id);
			}

			// The loop walks the shop values in their returned order and looks each id up in the
			// two lists built above to choose insert or translation replacement.
			for (OptionValue optionValue : optionValues) {
				Integer valueId = Integer.valueOf((String) optionValue
						.get("ovalue_id"));
				if (idsToAdd.contains(valueId)) {
					registry.getStocksDao().addOptionValue(optionValue);
					for (OptionValue translation : optionValue.getTranslations()) {
						registry.getStocksDao().addOptionValueTranslation(
								translation);
					}
				} else if (idsToUpdate.contains(valueId)) {
					registry.getStocksDao().removeOptionValueTranslations(
							valueId);
					for (OptionValue translation : optionValue.getTranslations()) {
						translation.set("ovalue_id", valueId);
						registry.getStocksDao().addOptionValueTranslation(
								translation);
					}
				}
			}
		} catch (Exception e) {
			throw new ManagerException(e);
		}
	}

	private void updateOptions(AutonegotiationWebApiAdapter apiManager)
			throws ManagerException {
		// New options are inserted together with all their values and value translations. Existing
		// options are updated, their translations replaced, and their values diffed through
		// updateOptionsValues.
		try {
			List<Integer> idsFromApi = apiManager.getIdsFromApi(new Option());

			List<Integer> ids = registry.getDao().getIds("options", "option_id");

			List<Integer> idsToAdd = new LinkedList<Integer>();
			List<Integer> idsToUpdate = new LinkedList<Integer>();

			if (log.isDebugEnabled()) {
				log.debug("Options remote: " + idsFromApi);
				log.debug("Options local: " + ids);
			}

			for (Integer id : ids) {
				if (!idsFromApi.contains(id))
					deleteIdsOptions.add(id);
			}
			for (Integer id : idsFromApi) {
				if (!ids.contains(id))
					idsToAdd.add(id);
				else
					idsToUpdate.add(id);
			}

			Collection<Option> optionsToAdd = apiManager.getOptionsFromApi(
					idsToAdd).values();
			for (Option option : optionsToAdd) {
				Integer optionId = StringUtils.toInteger(option
						.get("option_id"));
				registry.getStocksDao().addOption(option);
				for (Option translation : option.getTranslations()) {
					translation.set("option_id", optionId);
					registry.getStocksDao().addOptionTranslation(translation);
				}
				for (OptionValue optionValue : option.getValues()) {
					registry.getStocksDao().addOptionValue(optionValue);
					for (OptionValue translation : optionValue.getTranslations()) {
						registry.getStocksDao().addOptionValueTranslation(
								translation);
					}
				}
			}
			Collection<Option> optionsToUpdate = apiManager.getOptionsFromApi(
					idsToUpdate).values();
			for (Option option : optionsToUpdate) {
				Integer optionId = StringUtils.toInteger(option
						.get("option_id"));
				registry.getStocksDao().updateOption(option);
				registry.getStocksDao().removeOptionTranslations(optionId);
				for (Option translation : option.getTranslations()) {
					translation.set("option_id", optionId);
					registry.getStocksDao().addOptionTranslation(translation);
				}
				updateOptionsValues(optionId, option.getValues());

				log.debug("Updating option: " + optionId);
			}

			if (optionsToAdd.size() > 0)
				registry.getHistoryManager().log(
						"Pobrano " + idsToAdd.size()
								+ " opcji");
			if (optionsToUpdate.size() > 0)
				; // history
			if (deleteIdsOptions.size() > 0)
				registry.getHistoryManager().log(
						"Usunięto " + deleteIdsOptions.size()
								+ " opcji");
		} catch (Exception e) {
			registry.getHistoryManager().log(
					"Błąd synchronizacji opcji");
			throw new ManagerException(e);
		}
	}

	/* Producers */

	private void addNewProducers(AutonegotiationWebApiAdapter apiManager)
			throws ManagerException {
		// Pushes locally created producers to the shop with the addNewUnits pattern, but without
		// translations and with the producer's full field map as payload. Helper-recorded
		// producers are reused, positive reply ids are recorded before a rejection throws, and
		// newProducersMap ends up holding local → shop pairs for updateAddedProducersIds.
		try {
			List<Producer> newProducers = registry.getProducersDao()
					.getNewProducers();
			Map<Integer, Map<String, Object>> producersToAdd = new HashMap<Integer, Map<String, Object>>();
			newProducersMap.clear();

			for (Producer producer : newProducers) {
				Integer producerId = Integer.valueOf((String) producer
						.get("producer_id"));

				if (syncManagerHelper.getProducer(producerId) == null) {
					producersToAdd.put(producerId, producer.getMap());
				} else {
					newProducersMap.put(producerId, syncManagerHelper
							.getProducer(producerId));
				}
			}

			Map<Integer, Integer> addedProducers = apiManager
					.addProducersInApi(producersToAdd);
			for (Integer key : addedProducers.keySet()) {
				Integer id = addedProducers.get(key);
				if (id > 0) {
					syncManagerHelper.addProducer(key, id);
				}
			}

			for (Integer key : addedProducers.keySet()) {
				Integer id = addedProducers.get(key);
				if (id > 0) {
					newProducersMap.put(key, id);
				} else {
					throw new Exception("Error adding producer to shop.");
				}
			}

			if (newProducers.size() > 0)
				registry.getHistoryManager().log(
						"Dodano do sklepu " + newProducers.size()
								+ " producentów");
		} catch (Exception e) {
			registry.getHistoryManager().log(
					"Błąd dodawania producentów do sklepu");
			throw new ManagerException(e);
		}
	}

	/**
	 * Pulls shop producers into the local table. Local ids the shop lacks are queued for deletion
	 * unless getAddedIds lists them; those are handled by updateAddedProducersIds.
	 */
	private void updateProducers(AutonegotiationWebApiAdapter apiManager)
			throws ManagerException {
		try {
			List<Integer> idsFromApi = apiManager.getIdsFromApi(new Producer());

			List<Integer> ids = registry.getProducersDao().getIds("producers",
					"producer_id");

			List<Integer> addedProducersIds = registry.getProducersDao()
					.getAddedIds();

			List<Integer> idsToAdd = new LinkedList<Integer>();
			List<Integer> idsToUpdate = new LinkedList<Integer>();

			if (log.isDebugEnabled()) {
				log.debug("Producer remote: " + idsFromApi);
				log.debug("Producer local: " + ids);
			}

			for (Integer id : ids) {
				if (!idsFromApi.contains(id) && !addedProducersIds.contains(id))
					deleteIdsProducers.add(id);
			}
			for (Integer id : idsFromApi) {
				if (!ids.contains(id))
					idsToAdd.add(id);
				else
					idsToUpdate.add(id);
			}

			Collection<Producer> producersToAdd = apiManager
					.getProducersFromApi(idsToAdd).values();
			for (Producer producer : producersToAdd) {
				registry.getProducersDao().addProducer(producer);
			}
			Collection<Producer> producersToUpdate = apiManager
					.getProducersFromApi(idsToUpdate).values();
			for (Producer producer : producersToUpdate) {
				registry.getProducersDao().updateProducer(producer);
			}

			if (producersToAdd.size() > 0)
				registry.getHistoryManager().log(
						"Pobrano " + idsToAdd.size()
								+ " producentów");
			if (producersToUpdate.size() > 0)
				; // history
			if (deleteIdsProducers.size() > 0)
				registry.getHistoryManager().log(
						"Usunięto " + deleteIdsProducers.size()
								+ " producentów");
		} catch (Exception e) {
			registry.getHistoryManager().log(
					"Błąd synchronizacji producentów");
			throw new ManagerException(e);
		}
	}

	/**
	 * Same as updateAddedUnitsIds for producers. Differing ids re-point products.producer_id and
	 * queue the local row unless that id is also some entry's shop id. Equal ids only clear the
	 * added flag.
	 */
	private void updateAddedProducersIds() throws ManagerException {
		try {
			Integer oldId;
			Integer newId;
			for (Integer key : newProducersMap.keySet()) {
				oldId = key;
				newId = newProducersMap.get(oldId);
				log.debug("Producer oldId=" + oldId + ", newId=" + newId);

				if (!newId.equals(oldId)) {
					registry.getProductsDao().updateField("products",
							"producer_id", oldId, newId);
					if (!newProducersMap.containsValue(oldId)) {
						deleteIdsProducers.add(oldId);
					}
				} else {
					Producer producer = new Producer();
					producer.set("producer_id", oldId);
					producer.set("added", 0);
					registry.getProducersDao().updateProducer(producer);
				}
			}
		} catch (Exception e) {
			throw new ManagerException(e);
		}
	}

	/* Attributes */

	private List<Integer> getCategoriesForPresentation(Integer presentationId)
			throws Exception {
		// Returns the presentation's linked categories with shop ids. A category pushed in this
		// run is replaced by its shop id from newCategoriesMap, and the others keep their ids.
		// Example: links [3,8] with newCategoriesMap {8→21} give [3,21].
		List<Integer> categoriesIds = registry.getAttributesDao()
				.getCategoriesIdsForPresentation(presentationId);
		List<Integer> categories = new LinkedList<Integer>();
		for (Integer categoryId : categoriesIds) {
			if (newCategoriesMap.containsKey(categoryId)) {
				categories.add(newCategoriesMap.get(categoryId));
			} else {
				categories.add(categoryId);
			}
		}
		return categories;
	}

	/**
	 * Pushes local presentations first, then local attributes, to the shop. Attributes are sent
	 * with the shop pres_id of presentations created in this run, which is why presentations go
	 * first. Both phases use the helper-reuse and two-pass id handling of addNewUnits, and they
	 * fill newPresentationsMap and newAttributesMap for updateAddedAttributesIds.
	 */
	private void addNewAttributes(AutonegotiationWebApiAdapter apiManager)
			throws ManagerException {
		try {
			List<Presentation> newPresentations = registry
					.getAttributesDao().getNewPresentations();
			Map<Integer, Map<String, Object>> presentationsToAdd = new HashMap<Integer, Map<String, Object>>();
			newPresentationsMap.clear();
			newAttributesMap.clear();

			for (Presentation presentation : newPresentations) {
				Integer presentationId = Integer.valueOf((String) presentation
						.get("pres_id"));

				// Category links are sent with shop ids taken from newCategoriesMap, so
				// addNewCategories has to have run earlier in the same run.
				presentation.set("categories",
						getCategoriesForPresentation(presentationId));

				if (syncManagerHelper.getPresentation(presentationId) == null) {
					presentationsToAdd
							.put(presentationId, presentation.getMap());
				} else {
					newPresentationsMap.put(presentationId, syncManagerHelper
							.getPresentation(presentationId));
				}
			}

			Map<Integer, Integer> addedPresentations = apiManager
					.addPresentationsInApi(presentationsToAdd);
			for (Integer key : addedPresentations.keySet()) {
				Integer id = addedPresentations.get(key);
				if (id > 0) {
					syncManagerHelper.addPresentation(key, id);
				}
			}

			for (Integer key : addedPresentations.keySet()) {
				Integer id = addedPresentations.get(key);
				if (id > 0) {
					newPresentationsMap.put(key, id);
				} else {
					throw new Exception("Error adding presentation to shop.");
				}
			}

			List<Attribute> newAttributes = registry.getAttributesDao()
					.getNewAttributes();
			Map<Integer, Map<String, Object>> attributesToAdd = new HashMap<Integer, Map<String, Object>>();
			for (Attribute attribute : newAttributes) {
				Integer attributeId = Integer.valueOf((String) attribute
						.get("attribute_id"));
				Integer presentationId = Integer.valueOf((String) attribute
						.get("pres_id"));
				// Attributes of presentations created in this run point at that presentation's
				// shop id; all others keep the pres_id they have.
				if (newPresentationsMap.containsKey(presentationId)) {
					attribute.set("pres_id", newPresentationsMap
							.get(presentationId));
				}

				// The local column sort_order is sent under the key order.
				attribute.set("order", attribute.get("sort_order"));
				attribute.remove("sort_order");
				if (syncManagerHelper.getAttribute(attributeId) == null) {
					attributesToAdd.put(attributeId, attribute.getMap());
				} else {
					newAttributesMap.put(attributeId, syncManagerHelper
							.getAttribute(attributeId));
				}
			}

			Map<Integer, Integer> addedAttributes = apiManager
					.addAttributesInApi(attributesToAdd);
			for (Integer key : addedAttributes.keySet()) {
				Integer id = addedAttributes.get(key);
				if (id > 0) {
					syncManagerHelper.addAttribute(key, id);
				}
			}

			for (Integer key : addedAttributes.keySet()) {
				Integer id = addedAttributes.get(key);
				if (id > 0) {
					newAttributesMap.put(key, id);
				} else {
					throw new Exception("Error adding attribute to shop.");
				}
			}

			// The history entry counts presentations only; attributes are not logged.
			if (newPresentations.size() > 0)
				registry.getHistoryManager().log(
						"Dodano do sklepu " + newPresentations.size()
								+ " grup atrybutów");
		} catch (Exception e) {
			registry.getHistoryManager().log(
					"Błąd dodawania grup atrybutów do sklepu");
			throw new ManagerException(e);
		}
	}

	/**
	 * Links each category to the presentation for one language. A null list from the shop means
	 * there is nothing to link, and existing links are not removed here.
	 */
	private void updatePresentationCategories(Integer presentationId,
			Integer langId, List<Integer> categoriesIds) throws Exception {
		if (categoriesIds == null)
			return;

		for (Integer categoryId : categoriesIds) {
			registry.getCategoriesDao().updateCategoryPresentation(presentationId, categoryId, langId);
		}
	}

	/**
	 * Pulls shop presentations with their attributes. New presentations are inserted with all
	 * attributes; existing ones are updated and each of their attributes is inserted or updated.
	 * Type "2" attributes also get their options stored. At the end, every local attribute the
	 * shop did not return is queued for deletion.
	 */
	private void updateAttributes(AutonegotiationWebApiAdapter apiManager)
			throws ManagerException {
		try {
			List<Integer> idsFromApi = apiManager
					.getIdsFromApi(new Presentation());

			List<Integer> ids = registry.getAttributesDao().getIds(
					"presentations", "pres_id");

			List<Integer> addedPresentationsIds = registry.getAttributesDao()
					.getAddedPresentationsIds();

			List<Integer> idsToAdd = new LinkedList<Integer>();
			List<Integer> idsToUpdate = new LinkedList<Integer>();

			List<Integer> updatedAttributesIds = new LinkedList<Integer>();

			if (log.isDebugEnabled()) {
				log.debug("Presentations remote: " + idsFromApi);
				log.debug("Presentations local: " + ids);
			}

			for (Integer id : ids) {
				// Presentations listed by getAddedPresentationsIds are kept here;
				// updateAddedAttributesIds decides whether to queue them.
				if (!idsFromApi.contains(id)
						&& !addedPresentationsIds.contains(id))
					deleteIdsPresentations.add(id);
			}
			for (Integer id : idsFromApi) {
				if (!ids.contains(id))
					idsToAdd.add(id);
				else
					idsToUpdate.add(id);
			}

			Collection<Presentation> presentationsToAdd = apiManager
					.getPresentationsWithAttributesFromApi(idsToAdd).values();
			for (Presentation presentation : presentationsToAdd) {
				presentation.set("added", 0);
				registry.getAttributesDao().addPresentation(presentation);
				// The casts expect pres_id and lang_id to arrive as strings.
				updatePresentationCategories(Integer.valueOf((String) presentation.get("pres_id")), Integer.valueOf((String) presentation.get("lang_id")), presentation.getCategories());
				if (presentation.getAttributes() == null)
					continue;
				for (Attribute attribute : presentation.getAttributes()) {
					// Each attribute seen in the shop reply is recorded so the sweep at the end
					// keeps it.
					updatedAttributesIds.add(Integer.valueOf((String) attribute
							.get("attribute_id")));
					attribute.set("added", 0);
					registry.getAttributesDao().addAttribute(attribute);
					if (attribute.getOptions() != null
							&& !attribute.getOptions().isEmpty()) {
						// Only attributes of type "2" get option rows; other types store no
						// options.
						if (((String) attribute.get("type"))
								.equals("2")) {
							for (AttributeOption option : attribute.getOptions()) {
								registry.getAttributesDao()
										.addAttributeOption(option);
							}
						}
					}
				}
			}

			Collection<Presentation> presentationsToUpdate = apiManager
					.getPresentationsWithAttributesFromApi(idsToUpdate)
					.values();
			// Read after the inserts above, so it already holds the attributes just added. They
			// escape the final sweep because their ids are in updatedAttributesIds.
			List<Integer> attributesIds = registry.getAttributesDao().getIds(
					"attributes", "attribute_id");

			for (Presentation presentation : presentationsToUpdate) {
				registry.getAttributesDao().update(
						presentation.getPresentation(), "presentations",
						"pres_id");
				updatePresentationCategories(Integer.valueOf((String) presentation.get("pres_id")), Integer.valueOf((String) presentation.get("lang_id")), presentation.getCategories());

				if (presentation.getAttributes() == null)
					continue;
				for (Attribute attribute : presentation.getAttributes()) {
					Integer attrId = Integer.valueOf((String) attribute
							.get("attribute_id"));
					updatedAttributesIds.add(attrId);

					// Known attribute: the row is updated. Its select options are replaced when it
					// is of type "2" with options; otherwise any select options it had are
					// deleted.
					if (attributesIds.contains(attrId)) {
						registry.getAttributesDao().update(
								attribute.getAttribute(), "attributes",
								"attribute_id");

						if (attribute.getOptions() != null
								&& !attribute.getOptions().isEmpty()
								&& ((String) attribute.get("type"))
										.equals("2")) {
							registry.getAttributesDao()
									.deleteAttributeSelectOptions(attrId);
							for (AttributeOption option : attribute.getOptions()) {
								registry.getAttributesDao()
										.addAttributeOption(option);
							}
						} else {
							registry.getAttributesDao()
									.deleteAttributeSelectOptions(attrId);
						}
					} else {
						// Attribute new to a presentation the editor already had: inserted the
						// same way as in the add branch.
						attribute.set("added", 0);
						registry.getAttributesDao().addAttribute(attribute);

						if (attribute.getOptions() != null
								&& !attribute.getOptions().isEmpty()) {
							if (((String) attribute.get("type"))
									.equals("2")) {
								for (AttributeOption option : attribute.getOptions()) {
									registry.getAttributesDao()
											.addAttributeOption(option);
								}
							}
						}
					}
				}
			}

			// Sweep: any local attribute not returned under an added or updated presentation is
			// queued. Example: local [1,2,3] and shop returned [1,3] → 2 is queued, and
			// updateProductsRemote then stops sending values of attribute 2.
			for (Integer id : attributesIds) {
				if (!updatedAttributesIds.contains(id))
					this.deleteIdsAttributes.add(id);
			}

			if (presentationsToAdd.size() > 0)
				registry.getHistoryManager().log(
						"Pobrano " + idsToAdd.size()
								+ " grup atrybutów");
			if (presentationsToUpdate.size() > 0)
				; // history
			if (deleteIdsPresentations.size() > 0)
				registry.getHistoryManager().log(
						"Usunięto " + deleteIdsPresentations.size()
								+ " grup atrybutów");
		} catch (Exception e) {
			registry.getHistoryManager().log(
					"Błąd synchronizacji atrybutów");
			throw new ManagerException(e);
		}
	}

	/**
	 * Applies newPresentationsMap and newAttributesMap after updateAttributes has pulled shop
	 * rows. Equal ids only clear the added flag. For differing ids, a presentation is only queued,
	 * while an attribute also has its product values moved to the shop id. As with units, a local
	 * id that is also some entry's shop id is not queued.
	 */
	private void updateAddedAttributesIds() throws ManagerException {
		try {
			Integer oldId;
			Integer newId;
			for (Integer key : newPresentationsMap.keySet()) {
				oldId = key;
				newId = newPresentationsMap.get(oldId);
				log.debug("Presentation oldId=" + oldId + ", newId=" + newId);

				if (!newId.equals(oldId)) {
					// For presentations nothing local is re-pointed; the attributes sent by
					// addNewAttributes already carried the shop pres_id.
					if (!newPresentationsMap.containsValue(oldId)) {
						deleteIdsPresentations.add(oldId);
					}
				} else {
					Presentation presentation = new Presentation();
					presentation.set("pres_id", oldId);
					presentation.set("added", 0);
					registry.getAttributesDao().update(presentation,
							"presentations", "pres_id");
				}
			}

			// The secondary progress bar counts attribute pairs only.
			registry.getSecondaryProgress().reset();
			registry.getSecondaryProgress().setMax(newAttributesMap.size());

			for (Integer key : newAttributesMap.keySet()) {
				oldId = key;
				newId = newAttributesMap.get(oldId);
				log.debug("Attribute oldId=" + oldId + ", newId=" + newId);

				// Differing id: attributes_values rows move from the local attribute id to the
				// shop id. Example: {11→40} turns every attribute_id 11 value into 40.
				if (!newId.equals(oldId)) {
					registry.getAttributesDao().updateField(
							"attributes_values", "attribute_id", oldId, newId);
					if (!newAttributesMap.containsValue(oldId)) {
						deleteIdsAttributes.add(oldId);
					}
				} else {
					Attribute attribute = new Attribute();
					attribute.set("attribute_id", oldId);
					attribute.set("added", 0);
					registry.getAttributesDao().update(attribute, "attributes",
							"attribute_id");
				}
				registry.getSecondaryProgress().incCurrent();
			}
		} catch (Exception e) {
			throw new ManagerException(e);
		}
	}

	/* Taxes */

	private void updateTaxes(AutonegotiationWebApiAdapter apiManager)
			throws ManagerException {
		// Taxes use the same reconciliation without translations; unlike producers or units, no
		// added-id exception keeps a local tax the shop lacks.
		try {
			List<Integer> idsFromApi = apiManager.getIdsFromApi(new Tax());

			List<Integer> ids = registry.getTaxesDao().getIds("taxes",
					"tax_id");

			List<Integer> idsToAdd = new LinkedList<Integer>();
			List<Integer> idsToUpdate = new LinkedList<Integer>();

			if (log.isDebugEnabled()) {
				log.debug("Tax remote: " + idsFromApi);
				log.debug("Tax local: " + ids);
			}

			for (Integer id : ids) {
				if (!idsFromApi.contains(id))
					deleteIdsTaxes.add(id);
			}
			for (Integer id : idsFromApi) {
				if (!ids.contains(id))
					idsToAdd.add(id);
				else
					idsToUpdate.add(id);
			}

			Collection<Tax> taxesToAdd = apiManager.getTaxesFromApi(idsToAdd)
					.values();
			for (Tax tax : taxesToAdd) {
				registry.getTaxesDao().addTax(tax);
			}
			Collection<Tax> taxesToUpdate = apiManager.getTaxesFromApi(
					idsToUpdate).values();
			for (Tax tax : taxesToUpdate) {
				registry.getTaxesDao().updateTax(tax);
			}

			if (taxesToAdd.size() > 0)
				registry.getHistoryManager().log(
						"Pobrano " + idsToAdd.size()
								+ " stawek podatkowych");
			if (taxesToUpdate.size() > 0)
				; // history
			if (deleteIdsTaxes.size() > 0)
				registry.getHistoryManager().log(
						"Usunięto " + deleteIdsTaxes.size()
								+ " stawek podatkowych");
		} catch (Exception e) {
			registry.getHistoryManager().log(
					"Błąd synchronizacji stawek podatkowych");
			throw new ManagerException(e);
		}
	}

	/* Categories */

	private List<Category> getCategoriesAtLevel(int level,
			List<Category> allCategories) {
		// The level is the number of parts StringUtils.split returns for the path on "."; a null
		// path or one without a dot counts as level 1. Example: path "4.17.30" splits into three
		// parts, so that category is at level 3.
		List<Category> atLevelCategories = new LinkedList<Category>();
		for (Category category : allCategories) {
			String path = (String) category.get("path");
			int l = 1;
			if (path != null && path.contains(".")) {
				l = StringUtils.split(path, ".").length;
			}
			if (l == level) {
				atLevelCategories.add(category);
			}
		}
		return atLevelCategories;
	}

	/**
	 * Pushes local categories to the shop from the top down. Main categories go first as roots,
	 * then subcategories one depth at a time, so each child is sent with its parent's shop id.
	 * Helper reuse and two-pass id recording follow addNewUnits, and newCategoriesMap collects
	 * every local → shop pair for updateAddedCategoriesIds and for attribute links.
	 */
	private void addNewCategories(AutonegotiationWebApiAdapter apiManager)
			throws ManagerException {
		try {
			List<Category> newMainCategories = registry.getCategoriesDao()
					.getNewMainCategories();
			Map<Integer, Map<String, Object>> categoriesToAdd = new HashMap<Integer, Map<String, Object>>();
			newCategoriesMap.clear();

			// main categories
			for (Category category : newMainCategories) {
				Integer categoryId = Integer.valueOf((String) category
						.get("category_id"));

				List<Category> tmpTranslations = registry.getCategoriesDao()
						.getCategoryTranslations(categoryId);
				Map<String, Object> translations = new HashMap<String, Object>();
				for (Category tmpTranslation : tmpTranslations) {
					Integer tmpLangId = StringUtils.toInteger(tmpTranslation
							.get("lang_id"));
					String localeName = registry.getSessionManager()
							.getLocaleName(tmpLangId);
					// lang_id is dropped because the locale name already keys the translation.
					tmpTranslation.remove("lang_id");
					translations.put(localeName, tmpTranslation.getMap());
				}

				category.set("translations", translations);
				category.set("order", category.get("tree_order"));
				// Main categories go to the shop as roots with parent_id "0"; tree_order is sent
				// as order, and the local category_id is not sent.
				category.set("parent_id", "0");
				category.remove("tree_order");
				category.remove("category_id");

				if (syncManagerHelper.getCategory(categoryId) == null) {
					categoriesToAdd.put(categoryId, category.getMap());
				} else {
					newCategoriesMap.put(categoryId, syncManagerHelper
							.getCategory(categoryId));
				}
			}

			Map<Integer, Integer> addedCategories = apiManager
					.addCategoriesInApi(categoriesToAdd);

			// Same two passes as for units: positive ids go into the helper first, then into
			// newCategoriesMap, and a rejected category makes the step throw.
			for (Integer key : addedCategories.keySet()) {
				Integer id = addedCategories.get(key);
				if (id > 0) {
					syncManagerHelper.addCategory(key, id);
				}
			}

			for (Integer key : addedCategories.keySet()) {
				Integer id = addedCategories.get(key);
				if (id > 0) {
					newCategoriesMap.put(key, id);
				} else {
					throw new Exception("Error adding category to shop.");
				}
			}

			// Subcategories are sent by depth starting at level 2, so each parent's shop id is
			// already in newCategoriesMap when its children are built.
			List<Category> newSubCategories = registry.getCategoriesDao()
					.getNewSubCategories();
			List<Category> newLevelsCategories = null;
			int l = 2;
			// Runs the body for levels 2 through 9 at least, then continues past 9 only while the
			// level just processed had categories. Trace: after level 9, l is 10 and l < 10 is
			// false, so a non-empty level 9 leads on to level 10 and an empty one ends the loop.
			do {
				newLevelsCategories = getCategoriesAtLevel(l, newSubCategories);
				categoriesToAdd.clear();

				for (Category category : newLevelsCategories) {
					Integer categoryId = Integer.valueOf((String) category
							.get("category_id"));

					List<Category> tmpTranslations = registry
							.getCategoriesDao().getCategoryTranslations(
									categoryId);
					Map<String, Object> translations = new HashMap<String, Object>();
					for (Category tmpTranslation : tmpTranslations) {
						Integer tmpLangId = StringUtils
								.toInteger(tmpTranslation.get("lang_id"));
						String localeName = registry.getSessionManager()
								.getLocaleName(tmpLangId);
						tmpTranslation.remove("lang_id");
						translations.put(localeName, tmpTranslation.getMap());
					}

					category.set("translations", translations);
					category.set("order", category.get("tree_order"));

					Integer parentId = Integer.valueOf((String) category
							.get("parent_id"));
					// A parent created in this run gets its shop id, and any other parent id is
					// sent unchanged. Example: parent 14 sent earlier as 33 → the child goes out
					// with parent_id 33.
					Integer newParentId = newCategoriesMap.get(parentId);
					if (newParentId != null) {
						category.set("parent_id", newParentId);
					} else {
						category.set("parent_id", parentId);
					}

					category.remove("tree_order");
					category.remove("category_id");
					// path is only needed to compute the level and is not sent.
					category.remove("path");

					if (syncManagerHelper.getCategory(categoryId) == null) {
						categoriesToAdd.put(categoryId, category.getMap());
					} else {
						newCategoriesMap.put(categoryId, syncManagerHelper
								.getCategory(categoryId));
					}
				}

				addedCategories = apiManager.addCategoriesInApi(categoriesToAdd);

				for (Integer key : addedCategories.keySet()) {
					Integer id = addedCategories.get(key);
					if (id > 0) {
						syncManagerHelper.addCategory(key, id);
					}
				}

				for (Integer key : addedCategories.keySet()) {
					Integer id = addedCategories.get(key);
					if (id > 0) {
						newCategoriesMap.put(key, id);
					} else {
						throw new Exception("Error adding category to shop.");
					}
				}

				l++;
			} while (!newLevelsCategories.isEmpty() || l < 10);

			// The history entry counts main categories only.
			if (newMainCategories.size() > 0)
				registry.getHistoryManager().log(
						"Dodano do sklepu " + newMainCategories.size()
								+ " kategorii");
		} catch (Exception e) {
			registry.getHistoryManager().log(
					"Błąd dodawania kategorii do sklepu");
			throw new ManagerException(e);
		}
	}

	/**
	 * Pulls shop categories and their translations into local tables. Shop ids come from the full
	 * tree returned by getCategoriesTree rather than from getIdsFromApi. Local ids absent from it
	 * are queued unless getAddedIds lists them.
	 */
	private void updateCategories(AutonegotiationWebApiAdapter apiManager)
			throws ManagerException {
		try {
			List<Category> categoriesTree = apiManager.getCategoriesTree();

			List<Integer> ids = registry.getCategoriesDao().getIds(
					"categories", "category_id");

			List<Integer> idsFromApi = new LinkedList<Integer>();
			List<Integer> addedCategoriesIds = registry.getCategoriesDao()
					.getAddedIds();

			List<Integer> idsToAdd = new LinkedList<Integer>();
			List<Integer> idsToUpdate = new LinkedList<Integer>();

			for (Category category : categoriesTree) {
				idsFromApi.add(StringUtils.toInteger(category
						.get("category_id")));
			}

			for (Integer id : ids) {
				if (!idsFromApi.contains(id)
						&& !addedCategoriesIds.contains(id))
					deleteIdsCategories.add(id);
			}
			for (Integer id : idsFromApi) {
				if (!ids.contains(id))
					idsToAdd.add(id);
				else
					idsToUpdate.add(id);
			}

			Collection<Category> categoriesToAdd = apiManager
					.getCategoriesFromApi(idsToAdd).values();
			for (Category category : categoriesToAdd) {
				Integer categoryId = StringUtils.toInteger(category
						.get("category_id"));
				registry.getCategoriesDao().addCategory(category);
				for (Category translation : category.getTranslations()) {
					translation.set("category_id", categoryId);
					registry.getCategoriesDao().addCategoryTranslation(
							translation);
				}

				log.debug("Add category " + categoryId);
			}
			Collection<Category> categoriesToUpdate = apiManager
					.getCategoriesFromApi(idsToUpdate).values();
			for (Category category : categoriesToUpdate) {
				Integer categoryId = StringUtils.toInteger(category
						.get("category_id"));
				registry.getCategoriesDao().updateCategory(category);
				registry.getCategoriesDao().removeTranslations(categoryId);
				for (Category translation : category.getTranslations()) {
					translation.set("category_id", categoryId);
					registry.getCategoriesDao().addCategoryTranslation(
							translation);
				}

				log.debug("Update category " + categoryId);
			}

			if (categoriesToAdd.size() > 0)
				registry.getHistoryManager().log(
						"Pobrano " + idsToAdd.size()
								+ " kategorii");
			if (categoriesToUpdate.size() > 0)
				; // history
			if (deleteIdsCategories.size() > 0)
				registry.getHistoryManager().log(
						"Usunięto " + deleteIdsCategories.size()
								+ " kategorii");
		} catch (Exception e) {
			registry.getHistoryManager().log(
					"Błąd synchronizacji kategorii");
			throw new ManagerException(e);
		}
	}

	/**
	 * Applies newCategoriesMap like updateAddedUnitsIds. Differing ids move products.category_id
	 * to the shop id and queue the local category unless that id is also an entry's shop id. Equal
	 * ids clear the added flag.
	 */
	private void updateAddedCategoriesIds() throws ManagerException {
		try {
			Integer oldId;
			Integer newId;
			for (Integer key : newCategoriesMap.keySet()) {
				oldId = key;
				newId = newCategoriesMap.get(oldId);
				log.debug("Category oldId=" + oldId + ", newId=" + newId);

				if (!newId.equals(oldId)) {
					registry.getProductsDao().updateField("products",
							"category_id", oldId, newId);
					if (!newCategoriesMap.containsValue(oldId)) {
						deleteIdsCategories.add(oldId);
					}
				} else {
					Category category = new Category();
					category.set("category_id", oldId);
					category.set("added", 0);
					registry.getCategoriesDao().updateCategory(category);
				}
			}
		} catch (Exception e) {
			throw new ManagerException(e);
		}
	}

	/* Products */

	private void addProductStocks(Integer productId,
			Collection<ProductStock> stocks) throws Exception {
		// Inserts each stock with modified 0 and deleted "0", then one option-value row for each
		// option → value pair returned by getOptions. The stock_id written with those rows is read
		// back from the stock after its insert. productId is only used for the log.
		for (ProductStock stock : stocks) {
			stock.set("modified", 0);
			stock.set("deleted", "0");
			registry.getStocksDao().addStock(stock);

			Integer stockId = Integer
					.valueOf((String) stock.get("stock_id"));
			Map<Integer, Integer> opts = stock.getOptions();
			if (opts != null) {
				for (Integer optionId : opts.keySet()) {
					OptionStockValue stockValue = new OptionStockValue();
					stockValue.set("option_id", optionId);
					stockValue.set("ovalue_id", opts.get(optionId));
					stockValue.set("stock_id", stockId);
					registry.getStocksDao().addOptionStockValue(stockValue);
				}
			} else {
				log.debug("No options for product " + productId);
			}
		}
	}

	private void addProductTranslations(Integer productId,
			List<Product> translations) throws Exception {
		// Each translation is stamped with the parent product id before insert.
		for (Product translation : translations) {
			translation.set("product_id", productId);
			registry.getProductsDao().addProductTranslation(translation);
		}
	}

	/**
	 * Inserts shop products that are unknown locally. Each product gets all change flags cleared,
	 * then its translations, its stocks (fetched separately by the product's stock ids), its
	 * images with flags "0", and its attribute values.
	 */
	private void addNewProducts(AutonegotiationWebApiAdapter apiManager,
			List<Integer> idsToAdd) throws Exception {
		Map<Integer, Product> products = apiManager
				.getProductsFromApi(idsToAdd);

		for (Product product : products.values()) {
			Integer productId = Integer.valueOf((String) product
					.get("product_id"));

			product.set("modified", 0);
			product.set("attributes_modified", 0);
			product.set("added", 0);
			product.set("gfx_modified", 0);
			registry.getProductsDao().addProduct(product);

			addProductTranslations(productId, product.getTranslations());
			addProductStocks(productId, apiManager
					.getProductStocksFromApi(product.getStocksIds()).values());

			for (ProductImage image : product.getImages()) {
				image.set("deleted", "0");
				image.set("added", "0");
				image.set("modified", "0");
				registry.getGfxDao().addImage(image);
			}

			List<AttributeValue> attrValues = product.getAttributesValues();
			// Value ids are handed out locally from the table's next id. Example: next id 40 and
			// three values → 40, 41, 42.
			Integer valueId = registry.getAttributesDao().getNextId(
					"attributes_values", "value_id");
			for (AttributeValue value : attrValues) {
				value.set("value_id", valueId++);
				value.set("product_id", productId);
				registry.getAttributesDao().addAttributeValue(value);
			}
		}
	}

	/**
	 * Overwrites local products with shop data and clears their change flags. Translations and
	 * attribute values are deleted and re-inserted, while stocks and images are not touched here.
	 */
	private void updateProductsLocal(AutonegotiationWebApiAdapter apiManager,
			List<Integer> idsToUpdate) throws Exception {
		Map<Integer, Product> products = apiManager
				.getProductsFromApi(idsToUpdate);

		registry.getSecondaryProgress().reset();
		registry.getSecondaryProgress().setMax(products.size());

		for (Product product : products.values()) {
			Integer productId = StringUtils.toInteger(product
					.get("product_id"));

			product.set("modified", 0);
			product.set("attributes_modified", 0);
			// in_stock_initial is set equal to in_stock, so the shop figure becomes the new
			// baseline.
			product.set("in_stock_initial", product.get("in_stock"));
			registry.getProductsDao().updateProduct(product);

			registry.getProductsDao().removeTranslations(productId);
			addProductTranslations(productId, product.getTranslations());

			registry.getProductsDao().removeAttributesValues(productId);
			List<AttributeValue> attrValues = product.getAttributesValues();
			Integer valueId = registry.getAttributesDao().getNextId(
					"attributes_values", "value_id");
			for (AttributeValue value : attrValues) {
				value.set("value_id", valueId++);
				value.set("product_id", productId);
				registry.getAttributesDao().addAttributeValue(value);
			}

			registry.getSecondaryProgress().incCurrent();
		}
	}

	/**
	 * Sends locally modified products to the shop and applies the result. Each payload holds the
	 * product row, translations keyed by locale name, the default stock, and attribute values when
	 * they changed. Ids the shop accepts get their flags cleared; the rest are marked modified=2
	 * and listed in productsErrors.
	 */
	@SuppressWarnings("unchecked")
	private void updateProductsRemote(AutonegotiationWebApiAdapter apiManager,
			List<Integer> idsToSend, boolean syncRelative) throws Exception {
		Map<Integer, Map<String, Object>> productsToSend = new HashMap<Integer, Map<String, Object>>();

		for (Integer productId : idsToSend) {
			Product product = registry.getProductsDao().getProductForApi(
					productId);

			List<Product> tmpTranslations = registry.getProductsDao()
					.getProductTranslationsForApi(productId);
			Map<String, Object> translations = new HashMap<String, Object>();
			for (Product tmpTranslation : tmpTranslations) {
				Integer tmpLangId = StringUtils.toInteger(tmpTranslation
						.get("lang_id"));
				String localeName = registry.getSessionManager()
						.getLocaleName(tmpLangId);
				// Descriptions are sent only when description_modified is not 0; otherwise the
				// shop copy keeps its text.
				if (Integer.valueOf((String) tmpTranslation
						.get("description_modified")).equals(0)) {
					tmpTranslation.remove("short_description");
					tmpTranslation.remove("description");
				}
				translations.put(localeName, tmpTranslation.getMap());
			}

			product.getMap().put("translations", translations);

			ProductStock stock = registry.getProductsDao()
					.getDefaultStockForApi(productId);

			// Relative mode sends only stock_relative, rounded to 4 decimal places, and absolute
			// mode sends only stock, so the shop receives one of the two.
			if (syncRelative) {
				stock.remove("stock");
				stock.set("stock_relative", PriceUtils.round(StringUtils
						.toDouble(stock.get("stock_relative")), 4));
			} else {
				stock.remove("stock_relative");
			}
			product.getMap().put("stock", stock.getMap());

			// Attribute values are sent only when attributes_modified reads "1", and values of
			// attributes queued for deletion are left out.
			String attrsModified = (String) product.get("attributes_modified");
			if (attrsModified != null
					&& Integer.valueOf(attrsModified).equals(1)) {
				Map<Integer, String> attrsMap = new HashMap<Integer, String>();
				List<Integer> presentationsIds = registry.getAttributesDao()
						.getPresentationsIds(productId);
				for (Integer pId : presentationsIds) {
					List<AttributeValue> attrValues = registry
							.getAttributesDao().getAttributesValues(productId,
									pId);
					for (AttributeValue value : attrValues) {
						Integer attributeId = Integer.valueOf((String) value
								.get("attribute_id"));
						String attrValue = (String) value.get("value");
						if (!deleteIdsAttributes.contains(attributeId)) {
							attrsMap.put(attributeId, attrValue);
						}
					}
				}
				if (log.isDebugEnabled())
					log.debug(attrsMap);
				product.getMap().put("attributes", attrsMap);
			}

			// attributes_modified is dropped from the payload once it has been read.
			product.remove("attributes_modified");

			productsToSend.put(productId, product.getMap());
		}

		// send products to the webapi and get updated map of simple products
		List<Integer> updated = apiManager.saveProductsInApi(productsToSend);
		// The accepted products are read back so relative mode can store the stock figure the shop
		// computed.
		Map<Integer, Product> updatedProducts = apiManager
				.getSimpleProductsFromApi(updated);

		// update editor's products table
		for (Integer productId : updated) {
			Product product = new Product();
			product.set("product_id", productId);
			product.set("modified", 0);
			product.set("attributes_modified", 0);

			// In relative mode the shop's result replaces both local figures. Example: the shop
			// reports in_stock 17 after applying the change, so in_stock and in_stock_initial both
			// become 17.
			if (syncRelative) {
				Double inStock = StringUtils.toDouble((updatedProducts
						.get(productId)).get("in_stock"));
				product.set("in_stock", inStock);
				product.set("in_stock_initial", inStock);
			}

			registry.getProductsDao().updateProduct(product);

			registry.getProductsManager().removeModified(productId);
			registry.getProductsDao()
					.setProductDescriptionModified(productId, 0);
		}

		// update products with conflicts
		for (Integer productId : idsToSend) {
			if (!updated.contains(productId)) { // mark product as failed (modified = 2)
				Product product = new Product();
				product.set("product_id", productId);
				product.set("modified", 2);
				registry.getProductsDao().updateProduct(product);
				// productsErrors makes updateProducts skip these ids for the rest of the run, and
				// synchronize() counts it for the errors dialog.
				this.productsErrors.add(productId);

				Product p = registry.getProductsDao().getSimpleProduct(
						productId, registry.getSessionManager().getLocaleId());
				registry.getHistoryManager().log(
						"Błąd synchronizacji produktu: " + p.get("code"));
			}
		}
	}

	/**
	 * Classifies each product both sides know. A shop change after the last update with no local
	 * change is a local update; a local change with no shop change is a remote update; both is a
	 * conflict; neither is skipped. Local products the shop lacks are deleted at once, and shop
	 * products unknown locally are inserted. Returns every id that was added, updated or in
	 * conflict.
	 */
	private List<Integer> updateProducts(AutonegotiationWebApiAdapter apiManager, int conflictSolve, boolean syncRelative)
			throws ManagerException {
		try {
			List<Integer> changedProductIds = new LinkedList<Integer>();

			List<Integer> idsFromApi = apiManager
					.getIdsFromApi(new Product());

			List<Integer> ids = registry.getDao().getIds("products",
					"product_id");

			if (log.isDebugEnabled()) {
				log.debug("Products remote: " + idsFromApi);
				log.debug("Products local: " + ids);
			}

			Date lastUpdate = cfg.getLastUpdateDateProducts();

			List<Integer> idsToUpdateLocal = new LinkedList<Integer>();
			List<Integer> idsToUpdateRemote = new LinkedList<Integer>();
			List<Integer> idsConflicted = new LinkedList<Integer>();
			List<Integer> idsToAdd = new LinkedList<Integer>();
			List<Integer> idsToDelete = new LinkedList<Integer>();

			// compare modification dates
			boolean updatedRemote;
			boolean modified;
			Map<Integer, Date> modificationTimes = apiManager
					.getModificationTimesFromApi(Logic.PRODUCT, idsFromApi);

			for (Integer id : idsFromApi) {
				if (ids.contains(id)) {
					if (productsErrors.contains(id)) { // skip synchronization of products with conflicts
						continue;
					}
					modified = registry.getProductsDao().isModified(id);
					// Each shop id needs a modification time in the map. A time equal to or before
					// lastUpdate counts as not changed in the shop.
					updatedRemote = modificationTimes.get(id)
							.after(lastUpdate);
					if (updatedRemote && !modified) { // update local
						idsToUpdateLocal.add(id);
					} else if (!updatedRemote && modified) { // update remote
						idsToUpdateRemote.add(id);
					} else if (updatedRemote && modified) { // conflict
						idsConflicted.add(id);
					}
				}
			}

			// Conflicts are logged by product code before the policy below resolves them.
			for (Integer productId : idsConflicted) {
				Product p = registry.getProductsDao().getSimpleProduct(
						productId, registry.getSessionManager().getLocaleId());
				registry.getHistoryManager().log(
						"Konflikt produktu: " + p.get("code"));
			}

			// products with deleted id's (come from shop)
			for (Integer id : ids) {
				// Deleted immediately rather than queued. Products in productsErrors are kept,
				// which covers products addProducts failed to create: they still exist only
				// locally under their local id.
				if (!idsFromApi.contains(id)) {
					if (!productsErrors.contains(id)) {
						idsToDelete.add(id);
						log.debug("Deleting product: " + id);
						registry.getProductsDao().delete("products",
								"product_id", id);
					}
				}
			}
			for (Integer id : idsFromApi) {
				if (!ids.contains(id))
					idsToAdd.add(id);
			}

			// idsToAdd also holds the shop ids of products addProducts created in this run,
			// because their local rows were removed there. The history entry subtracts
			// addedProductsIds to count only products that came from the shop. Example: 5 new ids
			// with 2 pushed this run → it logs 3.
			changedProductIds.addAll(idsToAdd);
			addNewProducts(apiManager, idsToAdd);

			log.debug("update local");
			changedProductIds.addAll(idsToUpdateLocal);
			updateProductsLocal(apiManager, idsToUpdateLocal);

			log.debug("update remote");
			changedProductIds.addAll(idsToUpdateRemote);
			updateProductsRemote(apiManager, idsToUpdateRemote,
					syncRelative);

			log.debug("Manage conflicts");
			changedProductIds.addAll(idsConflicted);
			// Conflicts go to the shop under EDITOR and are pulled from the shop under SHOP; any
			// other value leaves them untouched.
			switch (conflictSolve) {
			case CONFLICT_SOLVE_EDITOR:
				updateProductsRemote(apiManager, idsConflicted, syncRelative);
				break;
			case CONFLICT_SOLVE_SHOP:
				updateProductsLocal(apiManager, idsConflicted);
				break;
			default:
			}

			// history log
			if (idsToAdd.size() - addedProductsIds.size() > 0)
				registry.getHistoryManager().log(
						"Pobrano " + (idsToAdd.size() - addedProductsIds.size())
								+ " produktów");
			if (idsToUpdateLocal.size() > 0)
				registry.getHistoryManager().log(
						"Zaktualizowano " + idsToUpdateLocal.size()
								+ " produktów"
								+ " (pobrano ze sklepu)");
			if (idsToUpdateRemote.size() > 0)
				registry.getHistoryManager().log(
						"Zaktualizowano " + idsToUpdateRemote.size()
								+ " produktów"
								+ " (wysłano do sklepu)");
			if (idsConflicted.size() > 0) {
				switch (conflictSolve) {
				case CONFLICT_SOLVE_EDITOR:
					registry.getHistoryManager().log(
							"Liczba konfliktów: " + idsConflicted.size()
									+ " (wysyłanie zmian do sklepu)");
					break;
				case CONFLICT_SOLVE_SHOP:
					registry.getHistoryManager().log(
							"Liczba konfliktów: " + idsConflicted.size()
									+ " (pobieranie zmian ze sklepu)");
					break;
				default:
					break;
				}
			}
			if (idsToDelete.size() > 0)
				registry.getHistoryManager().log(
						"Usunięto " + idsToDelete.size()
								+ " produktów");

			log.debug("Manage conflicts: done");

			return changedProductIds;
		} catch (Exception e) {
			throw new ManagerException(e);
		}
	}

	/**
	 * Replaces the local attribute values of every shop product that also exists locally,
	 * numbering new values from the table's next id. synchronizeProducts calls it only while
	 * cfg.isAttributesValuesSynchronized() is false, and synchronize() sets that flag after a
	 * completed products run.
	 */
	public void updateProductsAttributesValues(
			AutonegotiationWebApiAdapter apiManager) throws ManagerException {
		try {
			List<Integer> idsFromApi = apiManager
					.getIdsFromApi(new Product());

			List<Integer> ids = registry.getDao().getIds("products",
					"product_id");

			Map<Integer, Product> products = apiManager
					.getProductsAttributesValuesFromApi(idsFromApi);
			for (Product product : products.values()) {
				Integer productId = StringUtils.toInteger(product
						.get("product_id"));
				if (ids.contains(productId)) {
					registry.getProductsDao().removeAttributesValues(
							productId);
					List<AttributeValue> attrValues = product
							.getAttributesValues();
					Integer valueId = registry.getAttributesDao()
							.getNextId("attributes_values", "value_id");
					for (AttributeValue value : attrValues) {
						value.set("value_id", valueId++);
						value.set("product_id", productId);
						registry.getAttributesDao().addAttributeValue(
								value);
					}
				}
			}
		} catch (Exception e) {
			registry.getHistoryManager().log(
					"Błąd pobierania wartości atrybutów dla produktów");
			throw new ManagerException(e);
		}
	}

	/**
	 * Pushes locally created products with their images to the shop, then removes the local copies
	 * of the products the shop created. updateProducts later downloads those products under their
	 * shop ids. Products the shop rejects stay local, flagged modified=2 and listed in
	 * productsErrors.
	 */
	private void addProducts(AutonegotiationWebApiAdapter apiManager)
			throws ManagerException {
		try {
			List<Integer> newProductIds = registry.getProductsDao()
					.getProductIdsToAdd();
			Map<Integer, Map<String, Object>> productsToAdd = new HashMap<Integer, Map<String, Object>>();
			List<Integer> imagesIdsToRemove = new LinkedList<Integer>();

			newProductsMap.clear();

			if (newProductIds.isEmpty())
				return;

			for (Integer productId : newProductIds) {
				Product product = registry.getProductsDao().getProductForApi(
						productId);
				// The local id is dropped from the payload but remains the map key, which the code
				// reads back as the key of the shop's reply.
				product.getMap().remove("product_id");

				List<Product> tmpTranslations = registry.getProductsDao()
						.getProductTranslationsForApi(productId);
				Map<String, Object> translations = new HashMap<String, Object>();
				for (Product tmpTranslation : tmpTranslations) {
					Integer tmpLangId = StringUtils.toInteger(tmpTranslation
							.get("lang_id"));
					String localeName = registry.getSessionManager()
							.getLocaleName(tmpLangId);
					translations.put(localeName, tmpTranslation.getMap());
				}

				product.set("translations", translations);

				ProductStock stock = registry.getProductsDao()
						.getDefaultStockForApi(productId);
				// New products are sent with absolute stock only, never the relative figure.
				stock.getMap().remove("stock_relative");
				product.getMap().put("stock", stock.getMap());

				Map<Integer, String> attrsMap = new HashMap<Integer, String>();
				List<AttributeValue> attrValues = registry.getAttributesDao()
						.getAttributesValues(productId);
				for (AttributeValue value : attrValues) {
					Integer attributeId = Integer.valueOf((String) value
							.get("attribute_id"));
					String attrValue = (String) value.get("value");
					attrsMap.put(attributeId, attrValue);
				}
				product.getMap().put("attributes", attrsMap);

				// A product with a helper record was sent by an interrupted earlier run and is not
				// sent again; its stored shop id is reused.
				if (syncManagerHelper.getProduct(productId) == null) {
					productsToAdd.put(productId, product.getMap());
				} else {
					newProductsMap.put(productId, syncManagerHelper
							.getProduct(productId));
				}
			}

			Map<Integer, Integer> addedProductsMap = apiManager
					.addProductsInApi(productsToAdd);
			List<Integer> addedProductIds = new LinkedList<Integer>();

			// Positive ids are stored in the helper at once, so a failure in the image uploads
			// below still leaves them recorded for a restarted run.
			for (Integer key : addedProductsMap.keySet()) {
				Integer id = addedProductsMap.get(key);
				if (id > 0) {
					syncManagerHelper.addProduct(key, id);
				}
			}

			// Helper-reused pairs are merged in, so products sent in an earlier run still get
			// their images sent and their local rows removed.
			for (Integer oldId : newProductsMap.keySet()) {
				Integer newId = newProductsMap.get(oldId);
				addedProductsMap.put(oldId, newId);
			}

			Map<Integer, Map<String, Object>> productImagesMap = new HashMap<Integer, Map<String, Object>>();
			Map<Integer, Integer> addedImagesMap = new HashMap<Integer, Integer>();

			registry.showLoading(MsgUtils
					.get("info.synchronization.add.products.images"));
			registry.getSecondaryProgress().reset();
			registry.getSecondaryProgress().setMax(addedProductsMap.size());

			// Images are uploaded only for products with a positive shop id, each pointed at that
			// shop id.
			for (Integer oldId : addedProductsMap.keySet()) {
				Integer newId = addedProductsMap.get(oldId);
				if (newId > 0) {
					List<Integer> imagesIds = registry.getGfxDao()
							.getImagesIds(oldId);
					for (Integer imageId : imagesIds) {
						ProductImage image = registry.getGfxDao()
								.getImageForApi(imageId);
						productImagesMap.clear();
						// Images flagged as deleted are not uploaded.
						if (((String) image.get("deleted")).equals("0")) {
							image.getMap().remove("gfx_id");
							image.set("product_id", newId);
							// Each upload gets a random file name from MD5.getRandomHash;
							// sort_order is sent as order.
							image.set("file", MD5.getRandomHash());
							image.set("name", image.get("name"));
							image.set("order", image.get("sort_order"));

							String url = (String) image.get("url");
							// An image without a url is sent as base64 content read from its temp
							// file. An image with a url is sent with null content.
							if (url == null || url.isEmpty()) {
								String unicName = (String) image
										.get("unic_name");
								// The placeholder icon is loaded first, so if reading the temp
								// file throws, the icon is sent instead and the failure is logged
								// to history.
								byte[] bytes = ResourceLoader
										.getBinaryResource("lorlenex/resources/icons/none.png");
								try {
									bytes = FileUtils
											.getBytesFromFile(new File(
													Constants.TMP_DIR
															+ "/"
															+ unicName));
								} catch (Exception e) {
									registry.getHistoryManager().log(
											"Błąd wczytywania zdjęcia: "
													+ Constants.TMP_DIR + "/"
													+ unicName);
								}
								image.set("content", Base64.encodeBytes(bytes));
							} else {
								image.set("content", null);
							}

							// Every non-deleted image of such a product is queued for local
							// removal, including images skipped because of a helper record.
							imagesIdsToRemove.add(imageId);
							if (syncManagerHelper.getImage(imageId) == null) {
								productImagesMap.put(imageId, image.getMap());
							}
						}
						// addImagesInApi is called once per image with a map of at most one entry,
						// since the map is cleared at the top of each iteration.
						Map<Integer, Integer> added = apiManager
								.addImagesInApi(productImagesMap);
						addedImagesMap.putAll(added);
					}
				}
				registry.getSecondaryProgress().incCurrent();
			}

			for (Integer key : addedImagesMap.keySet()) {
				Integer id = addedImagesMap.get(key);
				if (id > 0) {
					syncManagerHelper.addImage(key, id);
				}
			}

			// The local image order is replayed in the shop by mapping local image ids to their
			// new shop ids.
			for (Integer oldId : addedProductsMap.keySet()) {
				Integer newId = addedProductsMap.get(oldId);
				List<Integer> imagesIds = registry.getGfxDao()
						.getImagesIdsByOrder(oldId);
				List<Integer> newImagesIds = new LinkedList<Integer>();
				for (Integer imageId : imagesIds) {
					newImagesIds.add(addedImagesMap.get(imageId));
				}
				if (!newImagesIds.isEmpty()) {
					log.debug("Img order: ");
					log.debug(newImagesIds);
					apiManager.productImagesOrderInApi(newId, newImagesIds);
				}
			}

			// update added products ids
			for (Integer key : addedProductsMap.keySet()) {
				Integer oldId = key;
				Integer newId = addedProductsMap.get(oldId);
				// A positive id puts the product in both success lists; a non-positive id keeps
				// the local row, flags it modified=2 and lists it in productsErrors, which keeps
				// updateProducts from deleting it.
				if (newId > 0) {
					addedProductIds.add(oldId);
					this.addedProductsIds.add(addedProductsMap.get(oldId));
					log.debug("New Id: " + addedProductsMap.get(oldId));
				} else {
					Product product = new Product();
					product.set("product_id", oldId);
					product.set("modified", 2);
					registry.getProductsDao().updateProduct(product);
					this.productsErrors.add(oldId);
					log.debug("conflict: " + oldId);
					Product p = registry.getProductsDao().getSimpleProduct(
							oldId, registry.getSessionManager().getLocaleId());
					registry.getHistoryManager().log(
							"Błąd dodawania produktu do sklepu: "
									+ p.get("code"));
				}
			}

			registry.getSecondaryProgress().reset();
			registry.getSecondaryProgress().setMax(imagesIdsToRemove.size());

			// Local image rows and their temp files are removed for every queued image.
			for (Integer imageId : imagesIdsToRemove) {
				String imageUnicName = registry.getGfxDao().getGfxUnicName(
						imageId);
				File file = new File(Constants.TMP_DIR + "/" + imageUnicName);
				registry.getGfxDao().removeGfx(imageId);
				file.delete();

				registry.getSecondaryProgress().incCurrent();
			}

			// Local rows of products the shop created are removed; updateProducts downloads them
			// again under their shop ids.
			registry.getProductsDao().removeProducts(addedProductIds);

			if (addedProductsIds.size() > 0)
				registry.getHistoryManager().log(
						"Dodano do sklepu " + addedProductsIds.size()
								+ " produktów");
		} catch (Exception e) {
			registry.getHistoryManager().log(
					"Błąd dodawania produktów do sklepu");
			throw new ManagerException(e);
		}
	}

	/**
	 * Refreshes from the shop those of the given product ids that exist locally;
	 * synchronizeProducts uses it for products whose stocks changed in the shop.
	 */
	private void updateProducts(AutonegotiationWebApiAdapter apiManager,
			List<Integer> productIds) throws ManagerException {
		try {
			List<Integer> ids = registry.getDao().getIds("products",
					"product_id");

			List<Integer> localIdsToUpdate = new LinkedList<Integer>();

			for (Integer id : ids) {
				if (productIds.contains(id)) {
					localIdsToUpdate.add(id);
					log.debug("update local: " + id);
				}
			}

			log.debug("update local");
			updateProductsLocal(apiManager, localIdsToUpdate);
		} catch (Exception e) {
			throw new ManagerException(e);
		}
	}

	/* Stocks */

	private List<Integer> addNewStocks(AutonegotiationWebApiAdapter apiManager,
			List<Integer> idsToAdd, Map<Integer, Date> modificationTimes, Date lastUpdate) throws Exception {
		// Handles shop stocks that are unknown locally and belong to no product in the local stock
		// map. Extended stocks ("1") are inserted with their option values. For a non-extended
		// stock, the owning product is returned for a full refresh if the shop changed it after
		// the last update; otherwise only the product's default_stock_id is set.
		Collection<ProductStock> stocks = apiManager
				.getProductStocksFromApi(idsToAdd).values();
		List<Integer> productIdsToUpdate = new LinkedList<Integer>();

		for (ProductStock stock : stocks) {
			Integer stockId = Integer
					.valueOf((String) stock.get("stock_id"));
			Integer productId = Integer.valueOf((String) stock
					.get("product_id"));

			// The cast expects extended to be a non-null string.
			if (((String) stock.get("extended")).equals("1")) {
				stock.set("modified", 0);
				stock.set("deleted", "0");
				registry.getStocksDao().addStock(stock);

				Map<Integer, Integer> opts = stock.getOptions();
				if (opts != null) {
					for (Integer optionId : opts.keySet()) {
						OptionStockValue stockValue = new OptionStockValue();
						stockValue.set("option_id", optionId);
						stockValue.set("ovalue_id", opts.get(optionId));
						stockValue.set("stock_id", stockId);
						registry.getStocksDao().addOptionStockValue(stockValue);
					}
				} else {
					log.debug("No options for stock " + stockId);
				}
			} else {
				// Example: lastUpdate 10:00 and the stock modified 10:05 → the product id is
				// returned and nothing is written here; modified 09:50 → only default_stock_id is
				// updated.
				if (modificationTimes.get(stockId).after(lastUpdate)) {
					productIdsToUpdate.add(productId);
					continue;
				}

				Product product = new Product();
				product.set("product_id", productId);
				product.set("default_stock_id", stock.get("stock_id"));
				registry.getProductsDao().updateProduct(product);
			}
		}

		return productIdsToUpdate;
	}

	private List<Integer> deleteStocksRemote(
			AutonegotiationWebApiAdapter apiManager, List<Integer> idsToDelete)
			throws Exception {
		// An empty list skips the call. The result lists the ids the shop confirmed as deleted.
		if (!idsToDelete.isEmpty())
			return apiManager.deleteProductStocksFromApi(idsToDelete);
		else
			return new LinkedList<Integer>();
	}

	private void updateStocksLocal(AutonegotiationWebApiAdapter apiManager,
			List<Integer> idsToUpdate) throws Exception {
		// Overwrites local stocks with shop data, clearing modified and deleted.
		Collection<ProductStock> stocks = apiManager
				.getProductStocksFromApi(idsToUpdate).values();

		registry.getSecondaryProgress().reset();
		registry.getSecondaryProgress().setMax(stocks.size());

		for (ProductStock stock : stocks) {
			Integer stockId = StringUtils.toInteger(stock
					.get("stock_id"));
			stock.set("modified", 0);
			stock.set("deleted", "0");
			registry.getStocksDao().updateStock(stock);
			registry.getSecondaryProgress().incCurrent();
		}
	}

	/**
	 * Sends locally modified stocks to the shop. Relative mode sends only stock_relative, absolute
	 * mode only stock. Stocks the shop accepts get modified cleared and, in relative mode, the
	 * shop's resulting stock as both stock and stock_initial. The rest are flagged modified=2 and
	 * listed in stocksErrors.
	 */
	@SuppressWarnings("unchecked")
	private void updateStocksRemote(AutonegotiationWebApiAdapter apiManager,
			List<Integer> idsToSend, boolean syncRelative) throws Exception {
		Map<Integer, Map<String, Object>> stocksToSend = new HashMap<Integer, Map<String, Object>>();

		for (Integer id : idsToSend) {
			ProductStock stock = registry.getStocksDao().getStockForApi(id);
			if (syncRelative)
				stock.remove("stock");
			else
				stock.remove("stock_relative");

			if (log.isDebugEnabled())
				log.debug("Update remote: " + stock.getMap());

			stocksToSend.put(id, stock.getMap());
		}

		// send stocks to the api and get updated list of stocks
		List<Integer> updated = apiManager
				.saveProductStocksInApi(stocksToSend);
		Map<Integer, ProductStock> updatedStocks = apiManager
				.getProductStocksFromApi(updated);

		// update editor's products stocks table
		for (Integer stockId : updated) {
			// update stock fields
			ProductStock stock = new ProductStock();
			stock.set("stock_id", stockId);
			stock.set("modified", 0);

			if (syncRelative) {
				Double inStock = StringUtils.toDouble((updatedStocks.get(
						stockId).get("stock")));
				stock.set("stock", inStock);
				stock.set("stock_initial", inStock);
			}

			registry.getStocksDao().updateStock(stock);
			registry.getStocksManager().removeModified(stockId);
		}

		// update products stocks with conflicts
		for (Integer id : idsToSend) {
			if (!updated.contains(id)) { // mark stock as failed (modified = 2)
				ProductStock stock = new ProductStock();
				stock.set("stock_id", id);
				stock.set("modified", 2);
				registry.getStocksDao().updateStock(stock);
				// stocksErrors feeds setProductsModifiedByStocks after the run, which flags each
				// owning product as modified again.
				this.stocksErrors.add(id);

				registry.getHistoryManager().log(
						"Błąd synchronizacji wariantu id: " + id);
			}
		}
	}

	/**
	 * Reconciles product stocks on the same timestamp rules as products. Local stocks the shop
	 * lacks are deleted at once, and unknown shop stocks are added or turned into product
	 * refreshes. Stocks deleted locally are deleted in the shop, with failures restored and
	 * flagged. Returns the ids of products whose data changed through their stocks.
	 */
	private List<Integer> updateStocks(AutonegotiationWebApiAdapter apiManager, int conflictSolve, boolean syncRelative) throws ManagerException {
		try {
			List<Integer> idsFromApi = apiManager
					.getIdsFromApi(new ProductStock());

			List<Integer> ids = registry.getDao().getIds("products_stock",
					"stock_id");

			List<Integer> changedProductIds = new LinkedList<Integer>();

			if (log.isDebugEnabled()) {
				log.debug("Stocks remote: " + idsFromApi);
				log.debug("Stocks local: " + ids);
			}

			Date lastUpdate = cfg.getLastUpdateDateProducts();

			List<Integer> idsToUpdateLocal = new LinkedList<Integer>();
			List<Integer> idsToUpdateRemote = new LinkedList<Integer>();
			List<Integer> idsConflicted = new LinkedList<Integer>();
			List<Integer> idsToAdd = new LinkedList<Integer>();
			List<Integer> idsToDelete = new LinkedList<Integer>();

			List<Integer> idsDeletedLocal = new LinkedList<Integer>();
			List<Integer> idsDeletedRemote = null;

			// compare modification dates
			boolean updatedRemote;
			boolean modified;
			Map<Integer, Date> modificationTimes = apiManager
					.getModificationTimesFromApi(Logic.PRODUCT_STOCK, idsFromApi);

			// Collected before the comparison so locally deleted stocks can be left out of it.
			for (Integer id : ids) {
				if (registry.getStocksDao().isStockDeleted(id))
					idsDeletedLocal.add(id);
			}

			for (Integer id : idsFromApi) {
				if (ids.contains(id)) {
					// Locally deleted stocks skip the comparison; they are handled by the remote
					// delete below.
					if (idsDeletedLocal.contains(id)) {
						continue;
					}
					modified = registry.getStocksDao().isStockModified(id);
					updatedRemote = modificationTimes.get(id)
							.after(lastUpdate);
					if (updatedRemote && !modified) { // update local
						idsToUpdateLocal.add(id);
					} else if (!updatedRemote && modified) { // update remote
						idsToUpdateRemote.add(id);
					} else if (updatedRemote && modified) { // conflict
						idsConflicted.add(id);
					}
				}
			}

			if (conflictSolve == CONFLICT_SOLVE_SHOP) {
				for (Integer id : idsToUpdateLocal)
					idsDeletedLocal.remove(id);
				for (Integer id : idsConflicted)
					idsDeletedLocal.remove(id);
			}

			// stocks with deleted id's (come from shop)
			for (Integer id : ids) {
				if (!idsFromApi.contains(id)) {
					registry.getStocksDao().delete("products_stock",
							"stock_id", id);
				}
			}

			// A shop stock unknown locally whose id the product table already maps to a product
			// marks that product changed if the shop touched it after the last update. Any other
			// unknown stock is new. Example: stock 55 mapped to product 9 and modified after
			// lastUpdate → product 9 is returned.
			Map<Integer, Integer> productsIdsByStocksIds = registry
					.getProductsDao().getProductsIdsByStocksIds();
			for (Integer key : idsFromApi) {
				if (!ids.contains(key)) {
					Integer productId = productsIdsByStocksIds.get(key);
					if (productId != null) {
						if (modificationTimes.get(key).after(lastUpdate)) {
							changedProductIds.add(productId);
						}
					} else {
						idsToAdd.add(key);
					}
				}
			}

			if (!idsToAdd.isEmpty())
				changedProductIds.addAll(addNewStocks(apiManager, idsToAdd,
						modificationTimes, lastUpdate));

			log.debug("update remote");
			// Locally deleted stocks are deleted in the shop. Only ids the shop confirms are
			// removed locally.
			idsDeletedRemote = deleteStocksRemote(apiManager, idsDeletedLocal);
			for (Integer id : idsDeletedRemote) {
				idsToDelete.add(id);
				registry.getStocksDao().delete("products_stock", "stock_id",
						id);
			}
			// A stock the shop did not delete is restored: deleted goes back to "0", modified
			// becomes 2, and its id goes to stocksErrors.
			for (Integer id : idsDeletedLocal) {
				if (!idsDeletedRemote.contains(id)) { // mark stock as failed (modified = 2)
					ProductStock stock = new ProductStock();
					stock.set("stock_id", id);
					stock.set("modified", 2);
					stock.set("deleted", "0");
					registry.getStocksDao().updateStock(stock);
					this.stocksErrors.add(id);

					registry.getHistoryManager().log(
							"Błąd usuwania wariantu id: " + id);
				}
			}

			log.debug("update local");
			updateStocksLocal(apiManager, idsToUpdateLocal);

			log.debug("update remote");
			updateStocksRemote(apiManager, idsToUpdateRemote,
					syncRelative);

			log.debug("Manage conflicts");
			switch (conflictSolve) {
			case CONFLICT_SOLVE_EDITOR:
				updateStocksRemote(apiManager, idsConflicted,
						syncRelative);
				break;
			case CONFLICT_SOLVE_SHOP:
				updateStocksLocal(apiManager, idsConflicted);
				break;
			default:
			}
			log.debug("Manage conflicts: done");

			// history log
			if (idsToAdd.size() > 0)
				registry.getHistoryManager().log(
						"Dodano " + idsToAdd.size()
								+ " wariantów");
			if (idsToUpdateLocal.size() > 0)
				registry.getHistoryManager().log(
						"Zaktualizowano " + idsToUpdateLocal.size()
								+ " wariantów"
								+ " (pobrano ze sklepu)");
			if (idsToUpdateRemote.size() > 0)
				registry.getHistoryManager().log(
						"Zaktualizowano " + idsToUpdateRemote.size()
								+ " wariantów"
								+ " (wysłano do sklepu)");
			if (idsConflicted.size() > 0)
				switch (conflictSolve) {
				case CONFLICT_SOLVE_EDITOR:
					registry.getHistoryManager().log(
							"Liczba konfliktów: " + idsConflicted.size()
									+ " (wysyłanie zmian do sklepu)");
					break;
				case CONFLICT_SOLVE_SHOP:
					registry.getHistoryManager().log(
							"Liczba konfliktów: " + idsConflicted.size()
									+ " (pobieranie zmian ze sklepu)");
					break;
				default:
					break;
				}
			if (idsToDelete.size() > 0)
				registry.getHistoryManager().log(
						"Usunięto " + idsToDelete.size()
								+ " wariantów");

			// Product ids from changed default stocks and from addNewStocks; synchronizeProducts
			// refreshes these ids except those updateProducts already handled.
			return changedProductIds;
		} catch (Exception e) {
			registry.getHistoryManager().log(
					"Błąd synchronizacji wariantów");
			throw new ManagerException(e);
		}
	}

	/* Images */

	private void updateGfx(AutonegotiationWebApiAdapter apiManager, int conflictSolve)
			throws ManagerException {
		// Two-way image sync per local product. Images added locally are uploaded, and images
		// deleted locally are deleted in the shop. Then either renamed images are pushed or the
		// shop's image list is pulled and merged. Finally the local image order may be sent, and
		// the product's images-changed flag is cleared.
		try {
			List<Integer> ids = registry.getDao().getIds("products",
					"product_id");

			Map<Integer, Date> modificationTimes = apiManager
					.getModificationTimesFromApi(Logic.PRODUCT, ids);
			Date lastUpdate = cfg.getLastUpdateDateProducts();

			// Shop image id → local sort_order of images uploaded here; the pull reads it to keep
			// their local position. It is filled across all products of the loop.
			Map<Integer, Integer> newImages = new HashMap<Integer, Integer>();

			// reset for each product
			boolean orderChangedLocal = false;
			int updatedLocalProductsCount = 0;
			int deletedLocalCount = 0;
			int uploadedImagesCount = 0;
			int deletedRemoteImagesCount = 0;

			registry.getSecondaryProgress().reset();
			registry.getSecondaryProgress().setMax(ids.size());

			for (Integer productId : ids) {
				boolean localUpdated = registry.getProductsDao().isGfxModified(
						productId);
				boolean remoteUpdated = false;
				// Recomputed per product, while the counters accumulate across products for the
				// history entries.
				orderChangedLocal = false;

				// add images to shop
				List<Integer> addedImagesIds = registry.getGfxDao()
						.getAddedImagesIds(productId);
				// Each locally added image whose temp file exists is uploaded under a random file
				// name. The returned shop id is stored in newImages with the local sort order, and
				// the temp file name is queued in deleteGfx.
				for (Integer imageId : addedImagesIds) {
					ProductImage image = registry.getGfxDao().getImageForApi(
							imageId);
					String unicName = registry.getGfxDao().getGfxUnicName(
							imageId);

					Map<String, Object> imageMap = new HashMap<String, Object>();
					byte[] bytes = ResourceLoader
							.getBinaryResource("lorlenex/resources/icons/none.png");
					File file = new File(Constants.TMP_DIR + "/" + unicName);
					if (file.exists()) {
						bytes = FileUtils.getBytesFromFile(file);
						imageMap.put("content", Base64.encodeBytes(bytes));
						imageMap.put("file", MD5.getRandomHash());
						imageMap.put("name", image.get("name"));

						newImages.put(apiManager.saveImageInApi(productId, imageMap),
								StringUtils.toInteger(image.get("sort_order")));

						deleteGfx.add(unicName);
						uploadedImagesCount++;
						localUpdated = true;
						remoteUpdated = true;
					}

					// The local row is deleted whether or not the upload happened, so an image
					// whose temp file is missing is dropped without being sent.
					registry.getProductsManager().deleteGfx(imageId);
				}

				// delete images in shop
				List<Integer> deletedImagesIds = registry.getGfxDao()
						.getDeletedImagesIds(productId);
				// Images flagged deleted locally are deleted in the shop and then locally.
				for (Integer imageId : deletedImagesIds) {
					apiManager.deleteImageInApi(productId, imageId);
					registry.getProductsManager().deleteGfx(imageId);
					deletedRemoteImagesCount++;
				}

				// Renamed images are pushed only when nothing was uploaded for this product and
				// the shop product has not changed since the last update. Otherwise the shop image
				// list is pulled; an upload therefore leads to a pull, which brings the new images
				// back under their shop ids.
				if (!remoteUpdated && modificationTimes.get(productId)
						.after(lastUpdate) == false) {
					List<Integer> modifiedImagesIds = registry.getGfxDao()
							.getModifiedImagesIds(productId);
					for (Integer imageId : modifiedImagesIds) {
						Map<String, Object> imageMap = new HashMap<String, Object>();
						ProductImage image = registry.getGfxDao()
								.getImageForApi(imageId);
						// Only gfx_id and name are sent, so this updates the name of an existing
						// shop image. A non-positive reply leaves the local modified flag set.
						imageMap.put("gfx_id", imageId);
						imageMap.put("name", image.get("name"));
						Integer newImageId = apiManager.saveImageInApi(
								productId, imageMap);

						if (newImageId > 0) {
							log.debug("Image updated: " + newImageId);
							ProductImage pimage = new ProductImage();
							pimage.set("gfx_id", imageId);
							pimage.set("modified", "0");
							registry.getGfxDao().updateImage(pimage);
						} else {
							log.warn("Error updating image: " + imageId);
						}
					}
				} else {
					// get images from shop
					List<ProductImage> images = apiManager
							.getProductImagesFromApi(productId);
					List<Integer> imagesIds = registry.getGfxDao()
							.getImagesIds(productId);

					List<Integer> existImages = new LinkedList<Integer>();

					for (ProductImage image : images) {
						Integer imageId = StringUtils.toInteger(image
								.get("gfx_id"));
						existImages.add(imageId);

						// Unknown image: it is inserted. An image uploaded above takes its local
						// sort order from newImages; any other new image marks the order as
						// changed by the shop.
						if (!imagesIds.contains(imageId)) {
							if (newImages.containsKey(imageId)) {
								image.set("sort_order", newImages.get(imageId));
							}
							image.set("deleted", "0");
							image.set("added", "0");
							image.set("modified", "0");
							registry.getGfxDao().addImage(image);
							updatedLocalProductsCount++;
							if (!newImages.containsKey(imageId)) {
								orderChangedLocal = true;
							}
						} else {
							// Known image: the shop copy wins when the policy is SHOP or nothing
							// changed locally. That marks the order changed, unless this product
							// just uploaded or the image is one of the uploads.
							if (conflictSolve == CONFLICT_SOLVE_SHOP
									|| !localUpdated) {
								registry.getGfxDao().update(
										image.getProductImage(),
										"products_gfx", "gfx_id");
								if (!remoteUpdated
										&& !newImages.containsKey(imageId)) {
									orderChangedLocal = true;
								}
							}
						}
					}

					// Local images the shop no longer lists are deleted, and the order counts as
					// changed.
					for (Integer imageId : imagesIds) {
						if (!existImages.contains(imageId)) {
							registry.getProductsManager().deleteGfx(imageId);
							orderChangedLocal = true;
							deletedLocalCount++;
						}
					}
				}

				// Sends the local image order when images changed locally and either the order was
				// not changed by the pull or the editor wins conflicts. Example: localUpdated
				// true, orderChangedLocal true, SHOP policy → not sent, so the shop's order stays;
				// under EDITOR it is sent.
				if (localUpdated && !orderChangedLocal
						|| localUpdated && orderChangedLocal
						&& conflictSolve == CONFLICT_SOLVE_EDITOR) {
					// send images order to shop
					List<Integer> imagesIdsByOrder = registry.getGfxDao()
							.getImagesIdsByOrder(productId);
					apiManager.productImagesOrderInApi(productId,
							imagesIdsByOrder);
				}
				registry.getProductsManager().setImagesChanged(productId, 0);
				registry.getSecondaryProgress().incCurrent();
			}

			// Uploaded images are counted again as inserts by the pull, so they are subtracted to
			// count only images that came from the shop. Example: 5 inserts, 2 of them uploads →
			// it logs 3.
			if (updatedLocalProductsCount - uploadedImagesCount > 0)
				registry.getHistoryManager().log(
						"Pobrano "
								+ (updatedLocalProductsCount - uploadedImagesCount)
								+ " zdjęć");
			if (uploadedImagesCount > 0)
				registry.getHistoryManager().log(
						"Wysłano do sklepu " + uploadedImagesCount
								+ " zdjęć");
			if (deletedLocalCount > 0)
				registry.getHistoryManager().log(
						"Usunięto " + deletedLocalCount
								+ " zdjęć" + " (z managera)");
			if (deletedRemoteImagesCount > 0)
				registry.getHistoryManager().log(
						"Usunięto " + deletedRemoteImagesCount
								+ " zdjęć" + " (ze sklepu)");
		} catch (Exception e) {
			registry.getHistoryManager().log(
					"Błąd synchronizacji zdjęć");
			throw new ManagerException(e);
		}
	}

	/**
	 * Pull-only image step, used when image synchronization is off in the config. For products the
	 * shop changed after the last update, new shop images are inserted, known ones updated when
	 * the policy is SHOP or nothing changed locally, and local images missing in the shop deleted.
	 * The local order is still sent under the same rule as in updateGfx.
	 */
	private void updateGfxLocal(AutonegotiationWebApiAdapter apiManager,
			int conflictSolve) throws ManagerException {
		try {
			List<Integer> ids = registry.getDao().getIds("products",
					"product_id");

			Map<Integer, Date> modificationTimes = apiManager
					.getModificationTimesFromApi(Logic.PRODUCT, ids);
			Date lastUpdate = cfg.getLastUpdateDateProducts();

			Map<Integer, Integer> newImages = new HashMap<Integer, Integer>();

			// reset for each product
			boolean orderChangedLocal = false;
			int updatedLocalProductsCount = 0;
			int deletedLocalCount = 0;

			registry.getSecondaryProgress().reset();
			registry.getSecondaryProgress().setMax(ids.size());

			for (Integer productId : ids) {
				boolean localUpdated = registry.getProductsDao().isGfxModified(
						productId);
				orderChangedLocal = false;

				// Only products the shop changed after the last update are pulled; nothing is
				// uploaded to or deleted in the shop here.
				if (modificationTimes.get(productId).after(lastUpdate)) {
					// get images from shop
					List<ProductImage> images = apiManager
							.getProductImagesFromApi(productId);
					List<Integer> imagesIds = registry.getGfxDao()
							.getImagesIds(productId);

					List<Integer> existImages = new LinkedList<Integer>();

					for (ProductImage image : images) {
						Integer imageId = StringUtils.toInteger(image
								.get("gfx_id"));
						existImages.add(imageId);

						if (!imagesIds.contains(imageId)) {
							if (newImages.containsKey(imageId)) {
								image.set("sort_order", newImages.get(imageId));
							}
							image.set("deleted", "0");
							image.set("added", "0");
							image.set("modified", "0");
							registry.getGfxDao().addImage(image);
							updatedLocalProductsCount++;
							if (!newImages.containsKey(imageId)) {
								orderChangedLocal = true;
							}
						} else {
							if (conflictSolve == CONFLICT_SOLVE_SHOP
									|| !localUpdated) {
								registry.getGfxDao().update(
										image.getProductImage(),
										"products_gfx", "gfx_id");
								if (!newImages.containsKey(imageId)) {
									orderChangedLocal = true;
								}
							}
						}
					}

					for (Integer imageId : imagesIds) {
						if (!existImages.contains(imageId)) {
							registry.getProductsManager().deleteGfx(imageId);
							orderChangedLocal = true;
							deletedLocalCount++;
						}
					}
				}

				if (localUpdated && !orderChangedLocal
						|| localUpdated && orderChangedLocal
						&& conflictSolve == CONFLICT_SOLVE_EDITOR) {
					// send images order to shop
					List<Integer> imagesIdsByOrder = registry.getGfxDao()
							.getImagesIdsByOrder(productId);
					apiManager.productImagesOrderInApi(productId,
							imagesIdsByOrder);
				}

				registry.getSecondaryProgress().incCurrent();
			}

			// history log
			if (updatedLocalProductsCount > 0)
				registry.getHistoryManager().log(
						"Pobrano " + updatedLocalProductsCount
								+ " zdjęć");
			if (deletedLocalCount > 0)
				registry.getHistoryManager().log(
						"Usunięto " + deletedLocalCount
								+ " zdjęć" + " (z managera)");
		} catch (Exception e) {
			registry.getHistoryManager().log(
					"Błąd synchronizacji zdjęć");
			throw new ManagerException(e);
		}
	}

	/* Services */

	public boolean checkShopVersion(AutonegotiationWebApiAdapter apiManager)
			throws ManagerException {
		// Delegates to the system manager and wraps any failure in ManagerException.
		try {
			return registry.getSystemManager().checkShopVersion(apiManager);
		} catch (Exception e) {
			throw new ManagerException(e);
		}
	}

	/* Shipping methods */

	private void updateShippingMethods(AutonegotiationWebApiAdapter apiManager)
			throws ManagerException {
		// Shipping methods use the plain reconciliation, without translations or an added-id
		// exception.
		try {
			List<Integer> idsFromApi = apiManager
					.getIdsFromApi(new ShippingMethod());

			List<Integer> ids = registry.getShippingMethodDao().getIds(
					"shipping_method", "shipping_id");

			List<Integer> idsToAdd = new LinkedList<Integer>();
			List<Integer> idsToUpdate = new LinkedList<Integer>();

			if (log.isDebugEnabled()) {
				log.debug("ShippingMethods remote: " + idsFromApi);
				log.debug("ShippingMethods local: " + ids);
			}

			for (Integer id : ids) {
				if (!idsFromApi.contains(id))
					deleteIdsShippingMethods.add(id);
			}
			for (Integer id : idsFromApi) {
				if (!ids.contains(id))
					idsToAdd.add(id);
				else
					idsToUpdate.add(id);
			}

			Collection<ShippingMethod> methodsToAdd = apiManager
					.getShippingMethodsFromApi(idsToAdd).values();
			for (ShippingMethod shippingMethod : methodsToAdd) {
				registry.getShippingMethodDao().addShippingMethod(
						shippingMethod);
			}

			Collection<ShippingMethod> methodsToUpdate = apiManager
					.getShippingMethodsFromApi(idsToUpdate).values();
			for (ShippingMethod shippingMethod : methodsToUpdate) {
				registry.getShippingMethodDao().updateShippingMethod(
						shippingMethod);
			}

			if (methodsToAdd.size() > 0)
				registry.getHistoryManager().log(
						"Pobrano " + idsToAdd.size()
								+ " metod dostawy");
			if (methodsToUpdate.size() > 0)
				; // history
			if (deleteIdsShippingMethods.size() > 0)
				registry.getHistoryManager().log(
						"Usunięto " + deleteIdsShippingMethods.size()
								+ " metod dostawy");
		} catch (Exception e) {
			registry.getHistoryManager().log(
					"Błąd synchronizacji metod dostawy");
			throw new ManagerException(e);
		}
	}

	/* Payment methods */

	private void updatePaymentMethods(AutonegotiationWebApiAdapter apiManager)
			throws ManagerException {
		// Payment methods use the same reconciliation with translations, which are replaced
		// wholesale on update.
		try {
			List<Integer> idsFromApi = apiManager
					.getIdsFromApi(new PaymentMethod());

			List<Integer> ids = registry.getDao().getIds("payment_method",
					"payment_id");

			List<Integer> idsToAdd = new LinkedList<Integer>();
			List<Integer> idsToUpdate = new LinkedList<Integer>();

			if (log.isDebugEnabled()) {
				log.debug("PaymentMethods remote: " + idsFromApi);
				log.debug("PaymentMethods local: " + ids);
			}

			for (Integer id : ids) {
				if (!idsFromApi.contains(id))
					deleteIdsPaymentMethods.add(id);
			}
			for (Integer id : idsFromApi) {
				if (!ids.contains(id))
					idsToAdd.add(id);
				else
					idsToUpdate.add(id);
			}

			Collection<PaymentMethod> methodsToAdd = apiManager
					.getPaymentMethodsFromApi(idsToAdd).values();
			for (PaymentMethod paymentMethod : methodsToAdd) {
				Integer paymentId = Integer.valueOf((String) paymentMethod
						.get("payment_id"));
				registry.getPaymentMethodDao().addPaymentMethod(paymentMethod);
				for (PaymentMethod translation : paymentMethod.getTranslations()) {
					translation.set("payment_id", paymentId);
					registry.getPaymentMethodDao().addPaymentMethodTranslation(
							translation);
				}
			}

			Collection<PaymentMethod> methodsToUpdate = apiManager
					.getPaymentMethodsFromApi(idsToUpdate).values();
			for (PaymentMethod paymentMethod : methodsToUpdate) {
				Integer paymentId = Integer.valueOf((String) paymentMethod
						.get("payment_id"));
				registry.getPaymentMethodDao().updatePaymentMethod(
						paymentMethod);
				registry.getPaymentMethodDao().removeTranslations(paymentId);
				for (PaymentMethod translation : paymentMethod.getTranslations()) {
					translation.set("payment_id", paymentId);
					registry.getPaymentMethodDao().addPaymentMethodTranslation(
							translation);
				}

				log.debug("Updating payment method: " + paymentId);
			}

			if (methodsToAdd.size() > 0)
				registry.getHistoryManager().log(
						"Pobrano " + idsToAdd.size()
								+ " metod płatności");
			if (methodsToUpdate.size() > 0)
				; // history
			if (deleteIdsPaymentMethods.size() > 0)
				registry.getHistoryManager().log(
						"Usunięto " + deleteIdsPaymentMethods.size()
								+ " metod płatności");
		} catch (Exception e) {
			registry.getHistoryManager().log(
					"Błąd synchronizacji metod płatności");
			throw new ManagerException(e);
		}
	}

	/* Statuses */

	private void updateStatuses(AutonegotiationWebApiAdapter apiManager)
			throws ManagerException {
		// Order statuses use the same reconciliation with translations, which are replaced
		// wholesale on update.
		try {
			List<Integer> idsFromApi = apiManager.getIdsFromApi(new Status());

			List<Integer> ids = registry.getDao().getIds("status", "status_id");

			List<Integer> idsToAdd = new LinkedList<Integer>();
			List<Integer> idsToUpdate = new LinkedList<Integer>();

			if (log.isDebugEnabled()) {
				log.debug("Status remote: " + idsFromApi);
				log.debug("Status local: " + ids);
			}

			for (Integer id : ids) {
				if (!idsFromApi.contains(id))
					deleteIdsStatuses.add(id);
			}
			for (Integer id : idsFromApi) {
				if (!ids.contains(id))
					idsToAdd.add(id);
				else
					idsToUpdate.add(id);
			}

			Collection<Status> statusesToAdd = apiManager
					.getStatusesFromApi(idsToAdd).values();
			for (Status status : statusesToAdd) {
				Integer statusId = Integer.valueOf((String) status
						.get("status_id"));
				registry.getStatusDao().addStatus(status);
				for (Status translation : status.getTranslations()) {
					translation.set("status_id", statusId);
					registry.getStatusDao().addStatusTranslation(translation);
				}
			}

			Collection<Status> statusesToUpdate = apiManager
					.getStatusesFromApi(idsToUpdate).values();
			for (Status status : statusesToUpdate) {
				Integer statusId = Integer.valueOf((String) status
						.get("status_id"));
				registry.getStatusDao().updateStatus(status);
				registry.getStatusDao().removeTranslations(statusId);
				for (Status translation : status.getTranslations()) {
					translation.set("status_id", statusId);
					registry.getStatusDao().addStatusTranslation(translation);
				}

				log.debug("Updating status: " + statusId);
			}

			if (statusesToAdd.size() > 0)
				registry.getHistoryManager().log(
						"Pobrano " + idsToAdd.size()
								+ " statusów zamówień");
			if (statusesToUpdate.size() > 0)
				; // history
			if (deleteIdsStatuses.size() > 0)
				registry.getHistoryManager().log(
						"Usunięto " + deleteIdsStatuses.size()
								+ " statusów zamówień");
		} catch (Exception e) {
			registry.getHistoryManager().log(
					"Statusów zamówień");
			throw new ManagerException(e);
		}
	}

	/* Orders */

	private void addOrderProducts(List<OrderProduct> products)
			throws WebApiException, DbException {
		// Inserts each row as the shop returned it; both the add and the replace paths for orders
		// use it.
		for (OrderProduct product : products) {
			registry.getOrdersDao().addOrderProduct(product);
		}
	}

	private void addOrderAddresses(List<OrderAddress> addresses)
			throws WebApiException, DbException {
		for (OrderAddress address : addresses) {
			registry.getOrdersDao().addOrderAddress(address);
		}
	}

	/**
	 * Inserts shop orders that are unknown locally with modified 0, followed by their product and
	 * address rows.
	 */
	private void addNewOrders(AutonegotiationWebApiAdapter apiManager,
			List<Integer> idsToAdd) throws WebApiException, ManagerException,
			DbException {
		Map<Integer, Order> orders = apiManager.getOrdersFromApi(idsToAdd);

		for (Order order : orders.values()) {
			Integer orderId = Integer.valueOf((String) order.get("order_id"));

			order.set("modified", 0);
			registry.getOrdersDao().addOrder(order);

			addOrderProducts(order.getProducts());
			addOrderAddresses(order.getAddresses());
		}
	}

	/**
	 * Overwrites local orders with shop data, clearing modified; product and address rows are
	 * deleted and re-inserted.
	 */
	private void updateOrdersLocal(AutonegotiationWebApiAdapter apiManager,
			List<Integer> idsToUpdate) throws WebApiException, DbException,
			ManagerException {
		Map<Integer, Order> orders = apiManager.getOrdersFromApi(idsToUpdate);

		registry.getSecondaryProgress().reset();
		registry.getSecondaryProgress().setMax(orders.size());

		for (Order order : orders.values()) {
			Integer orderId = StringUtils.toInteger(order.get("order_id"));

			order.set("modified", 0);
			registry.getOrdersDao().updateOrder(order);

			registry.getOrdersDao().removeOrderProducts(orderId);
			addOrderProducts(order.getProducts());

			registry.getOrdersDao().removeOrderAddresses(orderId);
			addOrderAddresses(order.getAddresses());

			registry.getSecondaryProgress().incCurrent();
		}
	}

	/**
	 * Sends locally modified orders as read by getOrderForApi. Accepted ids get modified cleared.
	 * Ids the shop did not return are flagged modified=2 and listed in ordersErrors.
	 */
	private void updateOrdersRemote(AutonegotiationWebApiAdapter apiManager,
			List<Integer> idsToSend) throws WebApiException, DbException,
			ManagerException {
		Map<Integer, Map<String, Object>> ordersToSend = new HashMap<Integer, Map<String, Object>>();

		for (Integer orderId : idsToSend) {
			Order order = registry.getOrdersDao().getOrderForApi(orderId);

			ordersToSend.put(orderId, order.getMap());
		}

		// send orders to the api and get updated list of orders
		List<Integer> updated = apiManager.saveOrdersInApi(ordersToSend);
		int counter = 0;

		// update editor's orders table
		for (Integer orderId : updated) {
			// update order fields
			Order order = new Order();
			order.set("order_id", orderId);
			order.set("modified", 0);

			registry.getOrdersDao().updateOrder(order);
			registry.getOrdersManager().removeModified(orderId);

			counter++;
		}

		// update orders with conflicts
		for (Integer orderId : idsToSend) {
			if (!updated.contains(orderId)) { // mark order as failed (modified = 2)
				Order order = new Order();
				order.set("order_id", orderId);
				order.set("modified", 2);

				registry.getOrdersDao().updateOrder(order);
				// ordersErrors is counted by synchronize() for the errors dialog.
				this.ordersErrors.add(orderId);

				registry.getHistoryManager().log(
						"Błąd synchronizacji zamówienia id: " + orderId);
			}
		}
	}

	/**
	 * Reconciles orders with the same classification as products, but against the orders
	 * last-update date, and with no skip list for earlier failures. Local orders the shop lacks
	 * are deleted at once, and unknown shop orders are inserted.
	 */
	private void updateOrders(AutonegotiationWebApiAdapter apiManager, int conflictSolve)
			throws ManagerException {
		try {
			List<Integer> idsFromApi = apiManager.getIdsFromApi(new Order());

			List<Integer> ids = registry.getDao()
					.getIds("orders", "order_id");

			if (log.isDebugEnabled()) {
				log.debug("Orders remote: " + idsFromApi);
				log.debug("Orders local: " + ids);
			}

			Date lastUpdate = cfg.getLastUpdateDateOrders();

			List<Integer> idsToUpdateLocal = new LinkedList<Integer>();
			List<Integer> idsToUpdateRemote = new LinkedList<Integer>();
			List<Integer> idsConflicted = new LinkedList<Integer>();
			List<Integer> idsToAdd = new LinkedList<Integer>();
			List<Integer> idsToDelete = new LinkedList<Integer>();

			// compare modification dates
			boolean updatedRemote;
			boolean modified;
			Map<Integer, Date> modificationTimes = apiManager
					.getModificationTimesFromApi(Logic.ORDER, idsFromApi);

			for (Integer id : idsFromApi) {
				if (ids.contains(id)) {
					modified = registry.getOrdersDao().isModified(id);
					updatedRemote = modificationTimes.get(id)
							.after(lastUpdate);
					if (updatedRemote && !modified) { // update local
						idsToUpdateLocal.add(id);
					} else if (!updatedRemote && modified) { // update remote
						idsToUpdateRemote.add(id);
					} else if (updatedRemote && modified) { // conflict
						idsConflicted.add(id);
					}
				}
			}

			// orders with deleted id's (come from shop)
			for (Integer id : ids) {
				// Deleted immediately rather than queued.
				if (!idsFromApi.contains(id)) {
					idsToDelete.add(id);
					registry.getOrdersDao().delete("orders", "order_id", id);
				}
			}
			for (Integer id : idsFromApi) {
				if (!ids.contains(id))
					idsToAdd.add(id);
			}

			addNewOrders(apiManager, idsToAdd);

			log.debug("update local");
			updateOrdersLocal(apiManager, idsToUpdateLocal);

			log.debug("update remote");
			updateOrdersRemote(apiManager, idsToUpdateRemote);

			log.debug("Manage conflicts");
			switch (conflictSolve) {
			case CONFLICT_SOLVE_EDITOR:
				updateOrdersRemote(apiManager, idsConflicted);
				break;
			case CONFLICT_SOLVE_SHOP:
				updateOrdersLocal(apiManager, idsConflicted);
				break;
			default:
			}
			log.debug("Manage conflicts: done");

			// history log
			if (idsToAdd.size() > 0)
				registry.getHistoryManager().log(
						"Dodano " + idsToAdd.size()
								+ " zamówień");
			if (idsToUpdateLocal.size() > 0)
				registry.getHistoryManager().log(
						"Zaktualizowano " + idsToUpdateLocal.size()
								+ " zamówień"
								+ " (pobrano ze sklepu)");
			if (idsToUpdateRemote.size() > 0)
				registry.getHistoryManager().log(
						"Zaktualizowano " + idsToUpdateRemote.size()
								+ " zamówień"
								+ " (wysłano do sklepu)");
			if (idsConflicted.size() > 0)
				switch (conflictSolve) {
				case CONFLICT_SOLVE_EDITOR:
					registry.getHistoryManager().log(
							"Liczba konfliktów: " + idsConflicted.size()
									+ " (wysyłanie zmian do sklepu)");
					break;
				case CONFLICT_SOLVE_SHOP:
					registry.getHistoryManager().log(
							"Liczba konfliktów: " + idsConflicted.size()
									+ " (pobieranie zmian ze sklepu)");
					break;
				default:
					break;
				}
			if (idsToDelete.size() > 0)
				registry.getHistoryManager().log(
						"Usunięto " + idsToDelete.size()
								+ " zamówień");
		} catch (Exception e) {
			throw new ManagerException(e);
		}
	}

	/* Synchronization service */

	private List<Integer> getConflictedProductsByStocks(AutonegotiationWebApiAdapter apiManager)
			throws ManagerException {
		// Finds stocks changed both locally and in the shop since the last update and maps each to
		// its product. The product is the one whose default stock it is or, failing that, the
		// stock's own product_id. A product can appear more than once; getConflictedProducts
		// removes repeats.
		try {
			List<Integer> idsFromApi = apiManager
					.getIdsFromApi(new ProductStock());

			List<Integer> ids = registry.getDao().getIds("products_stock",
					"stock_id");

			List<Integer> idsConflicted = new LinkedList<Integer>();

			if (log.isDebugEnabled()) {
				log.debug("Stocks remote: " + idsFromApi);
				log.debug("Stocks local: " + ids);
			}

			Date lastUpdate = cfg.getLastUpdateDateProducts();

			// compare modification dates
			boolean updatedRemote;
			boolean modified;
			Map<Integer, Date> modificationTimes = apiManager
					.getModificationTimesFromApi(Logic.PRODUCT_STOCK, idsFromApi);

			for (Integer id : idsFromApi) {
				if (ids.contains(id)) {
					modified = registry.getStocksDao().isStockModified(id);
					updatedRemote = modificationTimes.get(id)
							.after(lastUpdate);

					if (updatedRemote && modified) { // conflict
						// A null here means the stock is no product's default stock, so the owner
						// is read from the stock row itself.
						Integer productId = registry.getProductsDao()
								.getProductIdOfDefaultStock(id);
						if (productId == null) {
							ProductStock stock = registry.getStocksDao()
									.getStock(id);
							productId = Integer.valueOf((String) stock
									.get("product_id"));
						}
						idsConflicted.add(productId);
						log.debug("conflict (stock): " + id);
					}
				}
			}

			return idsConflicted;
		} catch (Exception e) {
			throw new ManagerException(e);
		}
	}

	/**
	 * Lists products in conflict, by product timestamps or through a conflicted stock, as simple
	 * products in the session locale. The main progress bar has four steps, matching the four
	 * incCurrent calls; the loading indicator is closed in finally even on failure.
	 */
	public List<Product> getConflictedProducts(JDialog parentDialog, AutonegotiationWebApiAdapter apiManager)
			throws ManagerException {
		registry.getUpdateProgress().reset();
		registry.getSecondaryProgress().reset();
		registry.getUpdateProgress().setMax(4);
		registry.showLoading(MsgUtils
				.get("info.downloading.conflicted.products"), parentDialog);
		try {
			registry.getUpdateProgress().incCurrent();
			List<Integer> idsFromApi = apiManager
					.getIdsFromApi(new Product());

			registry.getUpdateProgress().incCurrent();
			List<Integer> ids = registry.getDao().getIds("products",
					"product_id");

			if (log.isDebugEnabled()) {
				log.debug("Products remote: " + idsFromApi);
				log.debug("Products local: " + ids);
			}

			Date lastUpdate = cfg.getLastUpdateDateProducts();

			List<Integer> idsConflicted = new LinkedList<Integer>();

			// compare modification dates
			boolean updatedRemote;
			boolean modified;
			Map<Integer, Date> modificationTimes = apiManager
					.getModificationTimesFromApi(Logic.PRODUCT, idsFromApi);

			registry.getUpdateProgress().incCurrent();

			for (Integer id : idsFromApi) {
				if (ids.contains(id)) {
					modified = registry.getProductsDao().isModified(id);
					updatedRemote = modificationTimes.get(id)
							.after(lastUpdate);
					if (updatedRemote && modified) { // conflict
						idsConflicted.add(id);
						log.debug("conflict: " + id);
					}
				}
			}

			// Stock conflicts are merged in without adding product ids already listed.
			List<Integer> conflictedProductsByStocks = getConflictedProductsByStocks(apiManager);
			for (Integer productId : conflictedProductsByStocks) {
				if (!idsConflicted.contains(productId)) {
					idsConflicted.add(productId);
				}
			}

			registry.getSecondaryProgress().setMax(idsConflicted.size());
			List<Product> conflictedProducts = new LinkedList<Product>();
			for (Integer productId : idsConflicted) {
				conflictedProducts.add(registry.getProductsDao()
						.getSimpleProduct(productId,
								registry.getSessionManager().getLocaleId()));
				registry.getSecondaryProgress().incCurrent();
			}

			registry.getUpdateProgress().incCurrent();

			return conflictedProducts;
		} catch (Exception e) {
			throw new ManagerException(e);
		} finally {
			registry.closeLoading();
		}
	}

	/**
	 * Lists orders changed both locally and in the shop since the orders last-update date, as
	 * simple orders. Progress and loading handling match getConflictedProducts.
	 */
	public List<Order> getConflictedOrders(JDialog parentDialog, AutonegotiationWebApiAdapter apiManager)
			throws ManagerException {
		registry.getUpdateProgress().reset();
		registry.getSecondaryProgress().reset();
		registry.getUpdateProgress().setMax(4);
		registry.showLoading(MsgUtils.get("info.downloading.conflicted.orders"),
				parentDialog);
		try {
			registry.getUpdateProgress().incCurrent();
			List<Integer> idsFromApi = apiManager.getIdsFromApi(new Order());

			registry.getUpdateProgress().incCurrent();
			List<Integer> ids = registry.getDao().getIds("orders",
					"order_id");

			if (log.isDebugEnabled()) {
				log.debug("Orders remote: " + idsFromApi);
				log.debug("Orders local: " + ids);
			}

			Date lastUpdate = cfg.getLastUpdateDateOrders();

			List<Integer> idsConflicted = new LinkedList<Integer>();

			// compare modification dates
			boolean updatedRemote;
			boolean modified;
			Map<Integer, Date> modificationTimes = apiManager
					.getModificationTimesFromApi(Logic.ORDER, idsFromApi);

			registry.getUpdateProgress().incCurrent();

			for (Integer id : idsFromApi) {
				if (ids.contains(id)) {
					modified = registry.getOrdersDao().isModified(id);
					updatedRemote = modificationTimes.get(id)
							.after(lastUpdate);
					if (updatedRemote && modified) { // conflict
						idsConflicted.add(id);
						log.debug("conflict: " + id);
					}
				}
			}

			registry.getSecondaryProgress().setMax(idsConflicted.size());
			List<Order> conflictedOrders = new LinkedList<Order>();
			for (Integer orderId : idsConflicted) {
				conflictedOrders.add(registry.getOrdersDao().getSimpleOrder(
						orderId));
				registry.getSecondaryProgress().incCurrent();
			}

			registry.getUpdateProgress().incCurrent();

			return conflictedOrders;
		} catch (Exception e) {
			throw new ManagerException(e);
		} finally {
			registry.closeLoading();
		}
	}

	/**
	 * Applies every delete queue filled during the run and clears each queue after its loop. Temp
	 * image files from deleteGfx are deleted one by one, and a failure on one file is reported to
	 * BugTracker without stopping the others. A DbException from any delete is wrapped and ends
	 * the method.
	 */
	private void deleteObjects() throws ManagerException {
		try {
			for (Integer id : deleteIdsShippingMethods) {
				registry.getShippingMethodDao().delete(
						"shipping_method", "shipping_id", id);
			}
			deleteIdsShippingMethods.clear();

			for (Integer id : deleteIdsPaymentMethods) {
				registry.getPaymentMethodDao().delete("payment_method",
						"payment_id", id);
			}
			deleteIdsPaymentMethods.clear();

			for (Integer id : deleteIdsStatuses) {
				registry.getPaymentMethodDao().delete("status",
						"status_id", id);
			}
			deleteIdsStatuses.clear();

			/* possibly unused ids */
			for (Integer id : deleteIdsOrdersProducts) {
				registry.getProductsDao().delete("orders_products", "id", id);
			}
			deleteIdsOrdersProducts.clear();

			for (Integer id : deleteIdsOrders) {
				registry.getProductsDao().delete("orders", "order_id", id);
			}
			deleteIdsOrders.clear();

			for (Integer id : deleteIdsPresentations) {
				registry.getAttributesDao().delete("presentations", "pres_id",
						id);
			}
			deleteIdsPresentations.clear();

			for (Integer id : deleteIdsAttributes) {
				registry.getAttributesDao().delete("attributes", "attribute_id",
						id);
			}
			deleteIdsAttributes.clear();

			for (Integer id : deleteIdsProducts) {
				registry.getProductsDao().delete("products", "product_id", id);
			}
			deleteIdsProducts.clear();

			for (Integer id : deleteIdsOptions) {
				registry.getStocksDao().delete("options", "option_id", id);
			}
			deleteIdsOptions.clear();

			for (Integer id : deleteIdsCategories) {
				registry.getCategoriesDao().delete("categories",
						"category_id", id);
			}
			deleteIdsCategories.clear();

			for (Integer id : deleteIdsAvailabilities) {
				registry.getAvailabilitiesDao().delete("availabilities",
						"availability_id", id);
			}
			deleteIdsAvailabilities.clear();

			for (Integer id : deleteIdsUnits) {
				registry.getUnitsDao().delete("units", "unit_id", id);
			}
			deleteIdsUnits.clear();

			for (Integer id : deleteIdsDeliveries) {
				registry.getDeliveriesDao().delete("products_deliveries",
						"delivery_id", id);
			}
			deleteIdsDeliveries.clear();

			for (Integer id : deleteIdsProducers) {
				registry.getProducersDao().delete("producers", "producer_id",
						id);
			}
			deleteIdsProducers.clear();

			for (Integer id : deleteIdsTaxes) {
				registry.getTaxesDao().delete("taxes", "tax_id", id);
			}
			deleteIdsTaxes.clear();

			for (Integer id : deleteIdsLocales) {
				registry.getLocalesDao().delete("locales", "locale_id", id);
			}
			deleteIdsLocales.clear();

			// An exception while deleting a file is caught per file, so the remaining files are
			// still processed.
			for (String name : deleteGfx) {
				try {
					new File(Constants.TMP_DIR + "/" + name).delete();
				} catch (Exception e) {
					BugTracker.getInstance().reportError(
							"Error deleting image: " + Constants.TMP_DIR + "/"
									+ name, this.getClass(), e);
				}
			}
		} catch (DbException e) {
			throw new ManagerException(e);
		}
	}

	/**
	 * Marks the product-side tables as initialized in the config and saves it; synchronize() calls
	 * this only after an unstopped products run.
	 */
	private void setTablesProductsInitialized() {
		cfg.addInitializedTable("locales");
		cfg.addInitializedTable("producers");
		cfg.addInitializedTable("categories");
		cfg.addInitializedTable("taxes");
		cfg.addInitializedTable("availabilities");
		cfg.addInitializedTable("products_deliveries");
		cfg.addInitializedTable("units");
		cfg.addInitializedTable("options");
		cfg.addInitializedTable("products");

		Config.getInstance().save();
	}

	/**
	 * Same for the order-side tables, after an unstopped orders run.
	 */
	private void setTablesOrdersInitialized() {
		cfg.addInitializedTable("locales");
		cfg.addInitializedTable("status");
		cfg.addInitializedTable("shipping_method");
		cfg.addInitializedTable("payment_method");
		cfg.addInitializedTable("orders");
		cfg.addInitializedTable("orders_products");

		Config.getInstance().save();
	}

	/**
	 * Runs the product steps in a fixed order, each skipped once a stop is requested. Producers,
	 * categories and units are pushed and re-pointed before products are read for sending.
	 * Categories come before attributes, which need category shop ids. Attributes come before
	 * products, because sending products consults deleteIdsAttributes. Products come before
	 * stocks, and products whose stocks changed are refreshed last.
	 */
	public void synchronizeProducts(AutonegotiationWebApiAdapter apiManager)
			throws Exception {
		boolean syncUseManagerForConflicts = cfg.isSyncUseManagerForConflicts();
		boolean syncRelative = cfg.isSyncRelative();
		boolean syncGfx = cfg.isSyncGfx();

		if (!OperationsManager.isStopOperation()) {
			// Removes locally added producers, categories and units that nothing uses, before they
			// would be pushed to the shop.
			registry.getProducersDao().removeUnusedAdded();
			registry.getCategoriesDao().removeUnusedAdded();
			registry.getUnitsDao().removeUnusedAdded();
		}

		if (!OperationsManager.isStopOperation()) {
			registry.showLoading(MsgUtils
					.get("info.synchronization.availabilities"));
			updateAvailabilities(apiManager);
			registry.getUpdateProgress().incCurrent();
		}

		if (!OperationsManager.isStopOperation()) {
			registry.showLoading(MsgUtils
					.get("info.synchronization.producers"));
			addNewProducers(apiManager);

			// The helper is saved right after each push, so shop ids created so far survive a
			// failure in the steps that follow.
			syncManagerHelper.save();

			updateProducers(apiManager);
			updateAddedProducersIds();
			registry.getUpdateProgress().incCurrent();
		}

		if (!OperationsManager.isStopOperation()) {
			registry.showLoading(MsgUtils
					.get("info.synchronization.categories"));
			addNewCategories(apiManager);

			syncManagerHelper.save();

			updateCategories(apiManager);
			updateAddedCategoriesIds();
			registry.getUpdateProgress().incCurrent();
		}

		if (!OperationsManager.isStopOperation()) {
			registry.showLoading(MsgUtils.get("info.synchronization.units"));
			addNewUnits(apiManager);

			syncManagerHelper.save();

			updateUnits(apiManager);
			updateAddedUnitsIds();
			registry.getUpdateProgress().incCurrent();
		}

		if (!OperationsManager.isStopOperation()) {
			registry.showLoading(MsgUtils.get("info.synchronization.taxes"));
			updateTaxes(apiManager);
			registry.getUpdateProgress().incCurrent();
		}

		if (!OperationsManager.isStopOperation()) {
			registry.showLoading(MsgUtils.get("info.synchronization.options"));
			updateOptions(apiManager);
			registry.getUpdateProgress().incCurrent();
		}

		if (!OperationsManager.isStopOperation()) {
			registry.showLoading(MsgUtils
					.get("info.synchronization.deliveries"));
			updateProductDeliveries(apiManager);
			registry.getUpdateProgress().incCurrent();
		}

		if (!OperationsManager.isStopOperation()) {
			registry.showLoading(MsgUtils
					.get("info.synchronization.attributes"));
			addNewAttributes(apiManager);

			syncManagerHelper.save();

			updateAttributes(apiManager);
			updateAddedAttributesIds();
			registry.getUpdateProgress().incCurrent();
		}

		if (!OperationsManager.isStopOperation()) {
			registry.showLoading(MsgUtils
					.get("info.synchronization.add.products"));
			addProducts(apiManager);

			syncManagerHelper.save();

			registry.getUpdateProgress().incCurrent();
		}

		if (!OperationsManager.isStopOperation()) {
			registry.showLoading(MsgUtils.get("info.synchronization.gfx"));
			// Two-way image sync when enabled in the config, otherwise the pull-only variant; both
			// get the same conflict policy.
			if (syncGfx)
				updateGfx(apiManager, syncUseManagerForConflicts ? CONFLICT_SOLVE_EDITOR : CONFLICT_SOLVE_SHOP);
			else
				updateGfxLocal(apiManager, syncUseManagerForConflicts ? CONFLICT_SOLVE_EDITOR : CONFLICT_SOLVE_SHOP);
			registry.getUpdateProgress().incCurrent();
		}

		List<Integer> changedProductIds = null;
		List<Integer> changedStockIds = null;

		if (!OperationsManager.isStopOperation()) {
			registry.showLoading(MsgUtils.get("info.synchronization.products"));
			changedProductIds = updateProducts(apiManager, syncUseManagerForConflicts ? CONFLICT_SOLVE_EDITOR
					: CONFLICT_SOLVE_SHOP, syncRelative);
			registry.getUpdateProgress().incCurrent();
		}

		if (!OperationsManager.isStopOperation()) {
			registry.showLoading(MsgUtils.get("info.synchronization.stocks"));
			changedStockIds = updateStocks(apiManager, syncUseManagerForConflicts ? CONFLICT_SOLVE_EDITOR
					: CONFLICT_SOLVE_SHOP, syncRelative);
			registry.getUpdateProgress().incCurrent();
		}

		if (!OperationsManager.isStopOperation()) {
			// remove is called with an Integer, so the remove(Object) overload drops that product
			// id rather than an index. Example: changed products [4,9] and stock-changed products
			// [9,12] → only 12 is refreshed again.
			for (Integer productId : changedProductIds) {
				if (changedStockIds.contains(productId))
					changedStockIds.remove(productId);
			}
			updateProducts(apiManager, changedStockIds);
			registry.getUpdateProgress().incCurrent();
		}

		if (!OperationsManager.isStopOperation()) {
			registry.showLoading(MsgUtils
					.get("info.synchronization.attributes.values"));
			// Attribute values are pulled in bulk only until a completed products run sets the
			// flag.
			if (!cfg.isAttributesValuesSynchronized())
				updateProductsAttributesValues(apiManager);
			registry.getUpdateProgress().incCurrent();
		}
	}

	/**
	 * Runs the order steps, each skipped once a stop is requested: shipping methods, payment
	 * methods and statuses first, then orders. Afterwards it may start background threads for
	 * external order synchronization.
	 */
	public void synchronizeOrders(AutonegotiationWebApiAdapter apiManager)
			throws Exception {
		registry.getSessionManager();

		boolean syncUseManagerForConflicts = cfg.isSyncUseManagerForConflicts();

		if (!OperationsManager.isStopOperation()) {
			registry.showLoading(MsgUtils
					.get("info.synchronization.shipping.methods"));
			updateShippingMethods(apiManager);
			registry.getUpdateProgress().incCurrent();
		}

		if (!OperationsManager.isStopOperation()) {
			registry.showLoading(MsgUtils
					.get("info.synchronization.payment.methods"));
			updatePaymentMethods(apiManager);
			registry.getUpdateProgress().incCurrent();
		}

		if (!OperationsManager.isStopOperation()) {
			registry.showLoading(MsgUtils
					.get("info.synchronization.statuses"));
			updateStatuses(apiManager);
			registry.getUpdateProgress().incCurrent();
		}

		if (!OperationsManager.isStopOperation()) {
			registry.showLoading(MsgUtils
					.get("info.synchronization.orders"));
			updateOrders(apiManager, syncUseManagerForConflicts ? CONFLICT_SOLVE_EDITOR
					: CONFLICT_SOLVE_SHOP);
			registry.getUpdateProgress().incCurrent();
		}

		// These threads are started whenever their config flag is on, regardless of the stop flag,
		// and run on their own without being joined here.
		if (cfg.isAutoSyncOrders()) {
			registry.showLoading(MsgUtils
					.get("info.subiekt.synchronization.orders.loading"));
			new Thread(new SubiektOrdersAutoSynchronizationThread()).start();
			registry.getUpdateProgress().incCurrent();
		}
		if (WfmagConfig.getInstance().getConfigBean().isAutoSyncOrders()) {
			registry.showLoading(MsgUtils
					.get("info.wfmag.synchronization.orders.loading"));
			new Thread(new WfmagOrdersAutoSynchronizationThread()).start();
			registry.getUpdateProgress().incCurrent();
		}
	}

	/**
	 * For each stock that failed, sets modified=1 on the product owning it. synchronize() calls
	 * this after resetModified has cleared all flags, so those products are sent again in the next
	 * run.
	 */
	private void setProductsModifiedByStocks(List<Integer> stocksErrors)
			throws Exception {
		for (Integer stockId : stocksErrors) {
			Integer productId = registry.getStocksDao().getProductIdOfStock(
					stockId);
			if (productId != null) {
				Product product = new Product();
				product.set("product_id", productId);
				product.set("modified", 1);
				registry.getProductsDao().updateProduct(product);
			}
		}
	}

	/**
	 * Runs one full synchronization and reports the outcome. The database is flagged not ready,
	 * the shop is locked for the duration, and any failure rolls back and is reported. Last-update
	 * dates, initialized tables and the helper reset are applied only when the run was not
	 * stopped. The finally block saves config and helper, releases and logs out of the shop, and
	 * shows either a success message or the errors dialog.
	 */
	public void synchronize() {
		AutonegotiationWebApiAdapter apiManager = null;

		registry.setDbReady(false);
		registry.showLoading(MsgUtils.get("info.synchronization.loading"));
		OperationsManager.startOperation(1);
		registry.getHistoryManager().startOperation("Synchronizacja danych ze sklepem");

		syncErrors.clear();

		boolean succeeded = false;
		boolean syncProducts = cfg.isSyncProducts();
		boolean syncOrders = cfg.isSyncOrders();
		boolean syncGfx = cfg.isSyncGfx();

		// Progress steps: 2 for locales and finalize, 10 for products plus 1 with images, and 6
		// for orders. Example: products with images and orders → 19.
		int operationsCount = 2;
		if (syncProducts) {
			operationsCount += 10;
			if (syncGfx)
				operationsCount++;
		}
		if (syncOrders) {
			operationsCount += 6;
		}

		// Error lists and addedProductsIds are per run, so they are cleared before anything can
		// add to them.
		this.ordersErrors.clear();
		this.stocksErrors.clear();
		this.productsErrors.clear();
		this.addedProductsIds.clear();

		try {
			log.debug("START synchronization");

			apiManager = getApiManager();

			// getApiManager returns null when its handler dealt with the error; either case ends
			// the run here, and the finally block still runs.
			if (apiManager == null || !apiManager.isOnline()) {
				registry.getHistoryManager().log(
						"Błąd połączenia ze sklepem");
				return;
			}

			if (!registry.getSystemManager().checkShopVersion(apiManager)) {
				registry.getHistoryManager().log(
						"Niezgodność wersji sklepu");
				return;
			}

			registry.getUpdateProgress().reset();
			registry.getSecondaryProgress().reset();
			registry.getUpdateProgress().setMax(operationsCount);

			if (apiManager == null || !apiManager.isOnline()) {
				registry.getHistoryManager().log(
						"Błąd połączenia ze sklepem");
				return;
			}

			// blocking shop
			apiManager.lockShop();

			registry.showLoading(MsgUtils
					.get("info.synchronization.languages"));
			updateLocales(apiManager);
			registry.getUpdateProgress().incCurrent();

			// Locales are always pulled first, before products or orders.
			if (!OperationsManager.isStopOperation() && syncProducts)
				synchronizeProducts(apiManager);

			if (!OperationsManager.isStopOperation() && syncOrders)
				synchronizeOrders(apiManager);

			// delete objects removed from the shop
			registry.showLoading(MsgUtils
					.get("info.synchronization.finalize"));
			// Queued deletions and the attribute-value cleanup run only after every step has used
			// the queues.
			deleteObjects();
			registry.getAttributesDao().cleanupAttributesValues();
			registry.getUpdateProgress().incCurrent();

			// Commits before the shop's server time is read. That time then becomes the
			// last-update date, so later comparisons set shop modification times against a time
			// from the same clock.
			registry.getDao().commit();

			Date exactTime = apiManager.getServerTimeFromApi();

			// A stopped run keeps the last-update dates and the id history, so the next run still
			// fetches and sends what this one skipped.
			boolean stopped = OperationsManager.isStopOperation();

			if (syncProducts && !stopped) {
				setTablesProductsInitialized();

				// Flags are reset first, and only then do products owning failed stocks get
				// modified=1 back.
				registry.getProductsManager().resetModified();
				registry.getStocksManager().resetModified();
				registry.getProductsManager().resetAdded();

				setProductsModifiedByStocks(stocksErrors);

				cfg.setLastUpdateDateProducts(exactTime);
				cfg.setAttributesValuesSynchronized(true);
			}

			if (syncOrders && !stopped) {
				setTablesOrdersInitialized();

				registry.getOrdersManager().resetModified();

				cfg.setLastUpdateDateOrders(exactTime);
			}

			if (!stopped)
				syncManagerHelper.reset();

			// If the selected locale was deleted during the run, the selection is cleared before
			// the session reloads.
			List<Integer> localesIds = registry.getLocalesDao().getIds("locales", "locale_id");
			if (!localesIds.contains(cfg.getSelectedLocaleId())) {
				cfg.setSelectedLocaleId(null);
			}

			registry.getProductsManager().reloadSession(registry.getProductsManager().getDefaultLocaleId());

			succeeded = true;
		} catch (Exception e) {
			// Rolls back uncommitted work. When the cause is a WebApiException, MyExceptionHandler
			// may handle it; otherwise an error dialog is shown and the error sent to BugTracker.
			registry.getDao().rollback();
			boolean handled = false;
			if (e.getCause() instanceof WebApiException) {
				handled = MyExceptionHandler
						.handleWebApiException((WebApiException) e.getCause());
			}
			if (!handled) {
				DialogUtils.error(MsgUtils.get("error.synchronization.failed"));
				BugTracker.getInstance().reportError(
						"Error synchronizing data", this.getClass(), e);
			}
			registry.getHistoryManager().log(
					"Błąd synchronizacji danych ze sklepem");
		} finally {
			// Config and helper are saved even after a failure, so the ids of objects already
			// created in the shop are reused by the next run.
			Config.getInstance().save();
			syncManagerHelper.save();

			if (apiManager != null && apiManager.isOnline()) {
				try {
					apiManager.releaseShop();
					apiManager.logout();
				} catch (WebApiException e) {
					if (log.isDebugEnabled())
						e.printStackTrace();
				}
			}

			registry.closeLoading();
			RibbonManager.reload();
			registry.setDbReady(true);

			// The result is shown only for a run that succeeded and was not stopped. Any listed
			// product, stock or order error leads to the errors dialog instead of the success
			// message.
			if (OperationsManager.isStopOperation() == false && succeeded) {
				if (productsErrors.isEmpty() && ordersErrors.isEmpty()
						&& stocksErrors.isEmpty()) {
					DialogUtils.info(registry.getMainFrame(), MsgUtils
							.get("info.synchronization.completed"));
					registry.getHistoryManager().log(
							"Operacja zakończona pomyślnie");
				} else {
					// The dialog is built on the Swing event thread through invokeLater; the error
					// counts are read when it runs.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							SynchronizationErrorsDialog dialog = new SynchronizationErrorsDialog(
									registry.getMainFrame(), true);
							dialog.setErrors(productsErrors.size(),
									stocksErrors.size(), ordersErrors.size(),
									syncErrors);
							dialog.initialize();
							dialog.setVisible(true);
						}
					});

					if (productsErrors.size() > 0)
						registry.getHistoryManager().log(
								"Pominięte produkty: " + productsErrors.size());
					if (stocksErrors.size() > 0)
						registry.getHistoryManager().log(
								"Pominięte warianty: " + stocksErrors.size());
					if (ordersErrors.size() > 0)
						registry.getHistoryManager().log(
								"Pominięte zamówienia: " + ordersErrors.size());
				}
			}
		}
	}

	/* Synchronize stocks methods */

	private List<Integer> synchronizeProductsStocks(List<Integer> ids, AutonegotiationWebApiAdapter apiManager)
			throws Exception {
		// Sends only the default stock's stock and price for the given products that exist on both
		// sides and are flagged modified locally. Returns the ids the shop reports as saved.
		Map<Integer, Map<String, Object>> productsToSend = new HashMap<Integer, Map<String, Object>>();

		List<Integer> idsRemote = apiManager.getIdsFromApi(new Product());

		List<Integer> idsLocal = registry.getDao().getIds("products", "product_id");

		List<Integer> idsToSend = new LinkedList<Integer>();

		for (Integer key : idsLocal) {
			if (idsRemote.contains(key)) {
				if (registry.getProductsDao().isModified(key)) {
					if (ids.contains(key)) {
						idsToSend.add(key);
					}
				}
			}
		}

		for (Integer productId : idsToSend) {
			Product product = new Product();
			ProductStock stock = registry.getProductsDao().getDefaultStockForApi(productId);
			Map<String, Object> stockMap = new HashMap<String, Object>();
			stockMap.put("stock", stock.get("stock"));
			stockMap.put("price", stock.get("price"));
			product.getMap().put("stock", stockMap);
			productsToSend.put(productId, product.getMap());
		}

		// The second argument is passed to the adapter as given.
		return apiManager.saveProductsInApi(productsToSend, 100);
	}

	/**
	 * Quick stock push outside the full synchronization, with the same connection checks, shop
	 * lock and commit or rollback handling. Returns how many products the shop accepted: 0 when
	 * the connection or version check fails, and otherwise the size of the list held when the
	 * method ends.
	 */
	public int synchronizeStocks(List<Integer> ids, List<Integer> modifiedIds) {
		AutonegotiationWebApiAdapter apiManager = null;

		OperationsManager.startOperation(1);

		List<Integer> changedIds = new LinkedList<Integer>();

		try {
			log.debug("START stocks synchronization");

			apiManager = getApiManager();

			if (apiManager == null || !apiManager.isOnline()) {
				registry.getHistoryManager().log(
						"Błąd połączenia ze sklepem");
				return changedIds.size();
			}

			if (!registry.getSystemManager().checkShopVersion(apiManager)) {
				registry.getHistoryManager().log(
						"Niezgodność wersji sklepu");
				return changedIds.size();
			}

			registry.getSecondaryProgress().reset();

			if (apiManager == null || !apiManager.isOnline()) {
				registry.getHistoryManager().log(
						"Błąd połączenia ze sklepem");
				return changedIds.size();
			}

			// blocking shop
			apiManager.lockShop();

			if (!OperationsManager.isStopOperation()) {
				changedIds = synchronizeProductsStocks(ids, apiManager);
				// unlock changed stocks
				for (Integer id : changedIds) {
					// Accepted products listed in modifiedIds keep their modified flag; all other
					// accepted products have it cleared.
					if (!modifiedIds.contains(id)) {
						Product product = new Product();
						product.set("product_id", id);
						product.set("modified", 0);
						registry.getProductsDao().updateProduct(product);
						registry.getProductsManager().removeModified(id);
					}
				}
			}

			registry.getDao().commit();
		} catch (Exception e) {
			registry.getDao().rollback();
			boolean handled = false;
			if (e.getCause() instanceof WebApiException) {
				handled = MyExceptionHandler
						.handleWebApiException((WebApiException) e.getCause());
			}
			if (!handled) {
				BugTracker.getInstance().reportError(
						"Error synchronizing data", this.getClass(), e);
			}
			registry.getHistoryManager().log(
					"Błąd synchronizacji stanów magazynowych ze sklepem");
		} finally {
			if (apiManager != null && apiManager.isOnline()) {
				try {
					apiManager.releaseShop();
					apiManager.logout();
				} catch (WebApiException e) {
					if (log.isDebugEnabled())
						e.printStackTrace();
				}
			}
		}

		return changedIds.size();
	}

	/**
	 * Locks the shared list while appending, so it can be called from any thread during a run.
	 */
	public static void addSyncError(String message) {
		synchronized (syncErrors) {
			syncErrors.add(message);
		}
	}

}
