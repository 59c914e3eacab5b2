/*
 * Holds one stock entry of a product as a keyed value object, with a map of integer pairs kept
 * beside the keyed entries. getProductStock builds a fresh ProductStock and calls the inherited
 * set on it with eighteen listed keys. The options map is not carried across, so the result's map
 * stays null until setOptions is called on it.
 */
package lorlenex.models.vo;

import java.util.Map;

public class ProductStock extends AbstractVo {
	/**
	 * The stock status values follow the same 0, 1, 2 scheme as Product's PRODUCT_STATUS_
	 * constants.
	 */
	public static final int STOCK_STATUS_OK = 0;
	public static final int STOCK_STATUS_MODIFIED = 1;
	public static final int STOCK_STATUS_CONFLICT = 2;

	public static final int TYPE_NONE = 0;
	public static final int TYPE_VALUE = 1;
	public static final int TYPE_ADD = 2;
	public static final int TYPE_ODD = 3;

	public static final String FIELD_DEFAULT = "default";
	/**
	 * FIELD_API_STOCK and FIELD_STOCK are both "stock", so they address one entry;
	 * FIELD_API_STOCK_RELATIVE is a separate key.
	 */
	public static final String FIELD_API_STOCK = "stock";
	public static final String FIELD_API_STOCK_RELATIVE = "stock_relative";
	public static final String FIELD_API_OPTIONS = "options";

	/**
	 * "stock_id" is the same key string as Product.FIELD_API_STOCK_ID.
	 */
	public static final String FIELD_ID = "stock_id";
	public static final String FIELD_PRODUCT_ID = "product_id";
	public static final String FIELD_AVAILABILITY_ID = "availability_id";
	public static final String FIELD_DELIVERY_ID = "delivery_id";
	public static final String FIELD_GFX_ID = "gfx_id";
	public static final String FIELD_EXTENDED = "extended";
	public static final String FIELD_PRICE = "price";
	public static final String FIELD_PRICE_TYPE = "price_type";
	public static final String FIELD_STOCK = "stock";
	public static final String FIELD_STOCK_INITIAL = "stock_initial";
	public static final String FIELD_WARN_LEVEL = "warn_level";
	public static final String FIELD_SOLD = "sold";
	public static final String FIELD_ACTIVE = "active";
	public static final String FIELD_IS_DEFAULT = "is_default";
	public static final String FIELD_WEIGHT = "weight";
	public static final String FIELD_WEIGHT_TYPE = "weight_type";
	public static final String FIELD_MODIFIED = "modified";
	public static final String FIELD_DELETED = "deleted";
	public static final String FIELD_ACTIONS = "actions";

	// Pola dodatkowe
	public static final String FIELD_STOCK_NAME = "stock_name";
	public static final String FIELD_AVAILABILITY = "availability";
	public static final String FIELD_DELIVERY = "delivery";

	/**
	 * The field has no initializer, so getOptions returns null until setOptions runs. The setter
	 * keeps the caller's map reference, so later changes to that map show through.
	 */
	private Map<Integer, Integer> options;

	/**
	 * @return the options
	 */
	public Map<Integer, Integer> getOptions() {
		return this.options;
	}

	/**
	 * @param options the options to set
	 */
	public void setOptions(Map<Integer, Integer> options) {
		this.options = options;
	}

	/**
	 * FIELD_DEFAULT, FIELD_ACTIONS, the FIELD_API_ keys and the extra name keys are not passed to
	 * set, so the copy holds only the 18 listed keys.
	 */
	public ProductStock getProductStock() {
		ProductStock productStock = new ProductStock();
		this.set(productStock, ProductStock.FIELD_ID);
		this.set(productStock, ProductStock.FIELD_PRODUCT_ID);
		this.set(productStock, ProductStock.FIELD_AVAILABILITY_ID);
		this.set(productStock, ProductStock.FIELD_DELIVERY_ID);
		this.set(productStock, ProductStock.FIELD_GFX_ID);
		this.set(productStock, ProductStock.FIELD_EXTENDED);
		this.set(productStock, ProductStock.FIELD_PRICE);
		this.set(productStock, ProductStock.FIELD_PRICE_TYPE);
		this.set(productStock, ProductStock.FIELD_STOCK);
		this.set(productStock, ProductStock.FIELD_STOCK_INITIAL);
		this.set(productStock, ProductStock.FIELD_WARN_LEVEL);
		this.set(productStock, ProductStock.FIELD_SOLD);
		this.set(productStock, ProductStock.FIELD_ACTIVE);
		this.set(productStock, ProductStock.FIELD_IS_DEFAULT);
		this.set(productStock, ProductStock.FIELD_WEIGHT);
		this.set(productStock, ProductStock.FIELD_WEIGHT_TYPE);
		this.set(productStock, ProductStock.FIELD_MODIFIED);
		this.set(productStock, ProductStock.FIELD_DELETED);
		return productStock;
	}
}
