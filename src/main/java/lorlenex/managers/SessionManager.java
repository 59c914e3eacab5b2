/*
 * Dictionary lists are replaced whole by their setters and queried through four private helpers.
 * names builds display arrays, find and valueOf go from an id to a row or one of its columns, and
 * idOf goes from a name to an id. Every look-up scans its list and returns the first match, or
 * null when there is none. Ids are compared after StringUtils.toInteger, so rows may hold them as
 * text. Categories, availabilities and statuses add their own rules, and the values map is a
 * separate key-value store.
 */
package lorlenex.managers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import lorlenex.models.vo.AbstractVo;
import lorlenex.models.vo.Availability;
import lorlenex.models.vo.Category;
import lorlenex.models.vo.Delivery;
import lorlenex.models.vo.Locale;
import lorlenex.models.vo.PaymentMethod;
import lorlenex.models.vo.Producer;
import lorlenex.models.vo.ShippingMethod;
import lorlenex.models.vo.Status;
import lorlenex.models.vo.Tax;
import lorlenex.models.vo.Unit;
import lorlenex.utils.StringUtils;

/**
 * The open session: its locale, the dictionaries loaded by ProductsManager.reloadSession with
 * their name and id look-ups, and a store of flags the background threads keep. The setters
 * replace whole lists, so readers on the Swing thread never see a list being filled.
 */
public class SessionManager extends AbstractManager {

	/**
	 * Null until setLocaleId is called.
	 */
	private Integer localeId;

	/**
	 * Every list starts empty, so look-ups made before the first load return null or empty arrays
	 * rather than failing.
	 */
	private List<Locale> locales = Collections.emptyList();
	private List<Producer> producers = Collections.emptyList();
	private List<Category> categories = Collections.emptyList();
	private List<Tax> taxes = Collections.emptyList();
	private List<Availability> availabilities = Collections.emptyList();
	private List<Availability> customAvailabilities = Collections.emptyList();
	private List<Delivery> deliveries = Collections.emptyList();
	private List<Unit> units = Collections.emptyList();
	private List<Status> statuses = Collections.emptyList();
	private List<ShippingMethod> shippingMethods = Collections.emptyList();
	private List<PaymentMethod> paymentMethods = Collections.emptyList();

	/**
	 * A ConcurrentHashMap, so threads can read and write without extra locking. It rejects null
	 * keys and values, so put with a null value throws NullPointerException.
	 */
	private final Map<String, Object> values = new ConcurrentHashMap<String, Object>();

	public Integer getLocaleId() {
		return localeId;
	}

	public void setLocaleId(Integer localeId) {
		this.localeId = localeId;
	}

	public void setLocales(List<Locale> locales) {
		this.locales = locales;
	}

	public String[] getLocalesNames() {
		return names(locales, "locale");
	}

	/**
	 * Name-to-id look-up, distinct from the getter for the session's own locale id.
	 */
	public Integer getLocaleId(String localeName) {
		return idOf(locales, "locale", localeName, "locale_id");
	}

	public String getLocaleName(Integer localeId) {
		return valueOf(locales, "locale_id", localeId, "locale");
	}

	public List<Producer> getProducers() {
		return producers;
	}

	public void setProducers(List<Producer> producers) {
		this.producers = producers;
	}

	public String[] getProducersNames() {
		return names(producers, "name");
	}

	public Integer getProducerId(String name) {
		return idOf(producers, "name", name, "producer_id");
	}

	/**
	 * The DAO gives one row per translation (full_name is in the session's language in each); the
	 * session keeps one row of each category, the one whose name is in that language too.
	 */
	public void setCategories(List<Category> categories) {
		// Example: category 5 comes as two rows, both with full_name "Home » Kitchen" and with
		// names "Küche" and "Kitchen". The first row is kept, then replaced by the "Kitchen" row
		// because the breadcrumb ends with it. With no matching row the first stays, and with
		// several the last wins. The LinkedHashMap keeps each category where it first appeared.
		Map<Object, Category> unique = new LinkedHashMap<Object, Category>();
		for (Category category : categories) {
			String fullName = (String) category.get("full_name");
			String name = (String) category.get("name");
			if (!unique.containsKey(category.get("category_id"))
					|| (fullName != null && (fullName.equals(name) || fullName.endsWith(" \u00bb " + name)))) {
				unique.put(category.get("category_id"), category);
			}
		}
		// A new list is built, so the DAO's list is not held.
		this.categories = new ArrayList<Category>(unique.values());
	}

	public List<Category> getCategories() {
		return categories;
	}

	/**
	 * Breadcrumb names ("A » B » C"), one per category.
	 */
	public String[] getCategoriesNames() {
		// Names and getCategoryId both use full_name, so a look-up needs the whole breadcrumb, not
		// the bare name.
		return names(categories, "full_name");
	}

	public Integer getCategoryId(String name) {
		return idOf(categories, "full_name", name, "category_id");
	}

	public String getCategoryName(Integer categoryId) {
		return valueOf(categories, "category_id", categoryId, "full_name");
	}

	public void setTaxes(List<Tax> taxes) {
		this.taxes = taxes;
	}

	public List<Tax> getTaxes() {
		return taxes;
	}

	public String[] getTaxesNames() {
		return names(taxes, "name");
	}

	public Integer getTaxId(String name) {
		return idOf(taxes, "name", name, "tax_id");
	}

	public String getTaxName(Integer taxId) {
		return valueOf(taxes, "tax_id", taxId, "name");
	}

	public String getTaxValue(Integer taxId) {
		return valueOf(taxes, "tax_id", taxId, "value");
	}

	/**
	 * The local tax for an ERP VAT symbol: the one whose value equals the symbol as a number
	 * ("23" matches 23.00), else the one with that name; null when none does.
	 */
	public Integer getMatchingTaxId(String symbol) {
		if (symbol == null) {
			return null;
		}
		// "23%" becomes 23.0, which equals a tax whose value "23.00" parses to 23.0. A symbol that
		// is not a number gives null, and no value matches it.
		Double rate = StringUtils.toDouble(symbol.replace("%", ""));
		for (Tax tax : taxes) {
			Double value = StringUtils.toDouble(tax.get("value"));
			if (rate != null && rate.equals(value)) {
				return StringUtils.toInteger(tax.get("tax_id"));
			}
		}
		// The name fallback uses the symbol as given, with any "%" still in it.
		return getTaxId(symbol);
	}

	public void setAvailabilities(List<Availability> availabilities) {
		this.availabilities = availabilities;
	}

	public void setCustomAvailabilities(List<Availability> customAvailabilities) {
		this.customAvailabilities = customAvailabilities;
	}

	public List<Availability> getAvailabilities() {
		return availabilities;
	}

	/**
	 * Manual availabilities, then the stock-dependent ones; choosing one of the latter makes the
	 * availability follow the stock again.
	 */
	public String[] getAvailabilitiesNames() {
		Set<String> names = new LinkedHashSet<String>();
		// The set drops a name found in both lists, keeping its first place, so manual names come
		// first.
		Collections.addAll(names, names(availabilities, "name"));
		Collections.addAll(names, names(customAvailabilities, "name"));
		return names.toArray(new String[names.size()]);
	}

	/**
	 * Id of a manual availability; null for a stock-dependent one or an unknown name.
	 */
	public Integer getAvailabilityId(String name) {
		return idOf(availabilities, "name", name, "availability_id");
	}

	public String getAvailabilityName(Integer availabilityId, Double stock) {
		// A null, zero or negative id, or one not in the list, falls back to the stock-dependent
		// name.
		if (availabilityId != null && availabilityId > 0) {
			String name = valueOf(availabilities, "availability_id", availabilityId, "name");
			if (name != null) {
				return name;
			}
		}
		return getCustomAvailabilityName(stock);
	}

	/**
	 * The stock-dependent availability with the greatest range_from not above the stock; "" when
	 * there is none.
	 */
	public String getCustomAvailabilityName(Double stock) {
		// Null stock counts as 0. With ranges 0 "none", 1 "few" and 10 "many", a stock of 5 picks
		// "few". For equal range_from values the first stays, since only a strictly greater one
		// replaces it.
		double level = stock == null ? 0 : stock;
		String name = "";
		Double best = null;
		for (Availability availability : customAvailabilities) {
			Double from = StringUtils.toDouble(availability.get("range_from"));
			if (from != null && from <= level && (best == null || from > best)) {
				best = from;
				name = (String) availability.get("name");
			}
		}
		return name;
	}

	public void setDeliveries(List<Delivery> deliveries) {
		this.deliveries = deliveries;
	}

	public List<Delivery> getDeliveries() {
		return deliveries;
	}

	public String[] getDeliveriesNames() {
		return names(deliveries, "name");
	}

	public Integer getDeliveryId(String name) {
		return idOf(deliveries, "name", name, "delivery_id");
	}

	public String getDeliveryName(Integer deliveryId) {
		// An unknown id gives "", not null as the other name getters do.
		String name = valueOf(deliveries, "delivery_id", deliveryId, "name");
		return name == null ? "" : name;
	}

	public void setUnits(List<Unit> units) {
		this.units = units;
	}

	public List<Unit> getUnits() {
		return units;
	}

	public String[] getUnitsNames() {
		return names(units, "name");
	}

	public Integer getUnitId(String name) {
		return idOf(units, "name", name, "unit_id");
	}

	public String getUnitName(Integer unitId) {
		return valueOf(units, "unit_id", unitId, "name");
	}

	public Unit getUnit(Integer unitId) {
		return find(units, "unit_id", unitId);
	}

	/**
	 * The unit named "szt.", else the first unit; null when there are none.
	 */
	public Integer getDefaultUnitId() {
		// Matched exactly, so "Szt." or "szt" does not count. The fallback is the first unit in
		// list order.
		Integer id = getUnitId("szt.");
		if (id == null && !units.isEmpty()) {
			id = StringUtils.toInteger(units.get(0).get("unit_id"));
		}
		return id;
	}

	public void setStatuses(List<Status> statuses) {
		this.statuses = statuses;
	}

	public List<Status> getStatuses() {
		return statuses;
	}

	/**
	 * Status names with a "type:N" header before each group of one type, as the ribbon's filter
	 * combo shows them.
	 */
	public String[] getStatusNames() {
		List<String> names = new ArrayList<String>();
		// A header is added only when the type differs from the previous status. Types 1, 1, 2
		// give "type:1", A, B, "type:2", C, while types 1, 2, 1 give three headers.
		String previousType = "type:";
		for (Status status : statuses) {
			if (!previousType.equals("type:" + status.get("type"))) {
				previousType = "type:" + status.get("type");
				names.add(previousType);
			}
			names.add((String) status.get("name"));
		}
		return names.toArray(new String[names.size()]);
	}

	public Integer getStatusId(String name) {
		return idOf(statuses, "name", name, "status_id");
	}

	public String getStatusName(Integer statusId) {
		return valueOf(statuses, "status_id", statusId, "name");
	}

	public String getStatusType(Integer statusId) {
		return valueOf(statuses, "status_id", statusId, "type");
	}

	public void setShippingMethods(List<ShippingMethod> shippingMethods) {
		this.shippingMethods = shippingMethods;
	}

	public String getShippingMethodName(Integer shippingId) {
		return valueOf(shippingMethods, "shipping_id", shippingId, "name");
	}

	public void setPaymentMethods(List<PaymentMethod> paymentMethods) {
		this.paymentMethods = paymentMethods;
	}

	public String getPaymentMethodName(Integer paymentId) {
		return valueOf(paymentMethods, "payment_id", paymentId, "title");
	}

	public boolean containsKey(String key) {
		return values.containsKey(key);
	}

	public Object get(String key) {
		return values.get(key);
	}

	public void put(String key, Object value) {
		values.put(key, value);
	}

	/**
	 * The array follows list order, with each value cast to String.
	 */
	private static String[] names(List<? extends AbstractVo> list, String nameKey) {
		List<String> names = new ArrayList<String>();
		for (AbstractVo vo : list) {
			names.add((String) vo.get(nameKey));
		}
		return names.toArray(new String[names.size()]);
	}

	private static <T extends AbstractVo> T find(List<T> list, String idKey, Integer id) {
		if (id == null) {
			return null;
		}
		for (T vo : list) {
			// The stored id goes through StringUtils.toInteger, so "7" and 7 both match id 7.
			if (id.equals(StringUtils.toInteger(vo.get(idKey)))) {
				return vo;
			}
		}
		return null;
	}

	private static String valueOf(List<? extends AbstractVo> list, String idKey, Integer id, String valueKey) {
		AbstractVo vo = find(list, idKey, id);
		return vo == null ? null : (String) vo.get(valueKey);
	}

	/**
	 * A null name gives null. Names are compared with equals, so the case and any spaces must
	 * match exactly.
	 */
	private static Integer idOf(List<? extends AbstractVo> list, String nameKey, String name, String idKey) {
		if (name == null) {
			return null;
		}
		for (AbstractVo vo : list) {
			if (name.equals(vo.get(nameKey))) {
				return StringUtils.toInteger(vo.get(idKey));
			}
		}
		return null;
	}
}
