/*
 * Table name strings in lowercase with underscores, covering products, categories, orders,
 * options, stock, payment, shipping and attributes. Several base tables have a companion table
 * with a _translations suffix.
 */
package lorlenex.constants;

public interface Tables {

	public static final String TABLE_PRODUCTS = "products";

	/**
	 * Some translation tables take the singular base name, e.g. product_translations for products
	 * and category_translations for categories, while options_translations keeps the plural.
	 */
	public static final String TABLE_PRODUCT_TRANSLATIONS = "product_translations";

	public static final String TABLE_PRODUCERS = "producers";

	public static final String TABLE_CATEGORIES = "categories";

	public static final String TABLE_CATEGORY_TRANSLATIONS = "category_translations";

	public static final String TABLE_TAXES = "taxes";

	public static final String TABLE_AVAILABILITIES = "availabilities";

	public static final String TABLE_AVAILABILITY_TRANSLATIONS = "availability_translations";

	public static final String TABLE_UNITS = "units";

	public static final String TABLE_UNIT_TRANSLATIONS = "unit_translations";

	public static final String TABLE_LOCALES = "locales";

	public static final String TABLE_ORDERS = "orders";

	/**
	 * The orders_ tables carry the order address, auction and product names.
	 */
	public static final String TABLE_ORDERS_ADDRESS = "orders_address";

	public static final String TABLE_ORDERS_AUCTIONS = "orders_auctions";

	public static final String TABLE_ORDERS_PRODUCTS = "orders_products";

	public static final String TABLE_OPTIONS = "options";

	public static final String TABLE_OPTIONS_TRANSLATIONS = "options_translations";

	public static final String TABLE_OPTIONS_VALUES = "options_values";

	public static final String TABLE_OPTIONS_VALUES_TRANSLATIONS = "options_values_translations";

	/**
	 * Stock names appear as products_stock and options_stock_values.
	 */
	public static final String TABLE_PRODUCTS_STOCK = "products_stock";

	public static final String TABLE_OPTIONS_STOCK_VALUES = "options_stock_values";

	public static final String TABLE_CATEGORIES_OPTIONS = "categories_options";

	public static final String TABLE_PRODUCTS_DELIVERIES = "products_deliveries";

	public static final String TABLE_PRODUCTS_DELIVERIES_TRANSLATIONS = "products_deliveries_translations";

	public static final String TABLE_PRODUCTS_GFX = "products_gfx";

	public static final String TABLE_STATUS = "status";

	public static final String TABLE_STATUS_TRANSLATIONS = "status_translations";

	public static final String TABLE_SHIPPING_METHOD = "shipping_method";

	public static final String TABLE_PAYMENT_METHOD = "payment_method";

	public static final String TABLE_PAYMENT_METHOD_TRANSLATIONS = "payment_method_translations";

	public static final String TABLE_PRESENTATIONS = "presentations";

	public static final String TABLE_ATTRIBUTES = "attributes";

	public static final String TABLE_ATTRIBUTES_VALUES = "attributes_values";

	/**
	 * Attribute tables come in three names: attributes, attributes_values and
	 * attributes_select_options.
	 */
	public static final String TABLE_ATTRIBUTES_SELECT_OPTIONS = "attributes_select_options";
	
	public static final String TABLE_TEST = "test";

}
