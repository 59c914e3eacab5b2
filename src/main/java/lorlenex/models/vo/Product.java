/*
 * Holds one product as a keyed value object. The string constants name the keys read through the
 * inherited get and passed to the inherited set, and four lists carry translations, stock ids,
 * images and attribute values alongside. getProduct and getProductTranslation each build a fresh
 * Product and call set on it with a fixed key list, splitting language-independent keys from
 * per-language ones. FIELD_ID and FIELD_ADDED appear in both lists. isModified and isAdded read
 * the modified and added entries back as integers to answer status questions.
 */
package lorlenex.models.vo;

import java.util.LinkedList;
import java.util.List;

import lorlenex.utils.StringUtils;

public class Product extends AbstractVo {
	/**
	 * These are values of the FIELD_MODIFIED entry; isModified accepts both 1 and 2, so a conflict
	 * also counts as modified.
	 */
	public static final int PRODUCT_STATUS_OK = 0;
	public static final int PRODUCT_STATUS_MODIFIED = 1;
	public static final int PRODUCT_STATUS_CONFLICT = 2;

	/**
	 * The image, description and attribute status pairs each use 0 for unchanged and 1 for
	 * changed.
	 */
	public static final int PRODUCT_GFX_OK = 0;
	public static final int PRODUCT_GFX_MODIIFIED = 1;

	public static final int PRODUCT_DESCRIPTION_OK = 0;
	public static final int PRODUCT_DESCRIPTION_MODIIFIED = 1;

	public static final int PRODUCT_ATTRIBUTES_OK = 0;
	public static final int PRODUCT_ATTRIBUTES_MODIIFIED = 1;

	public static final int TRUNCATED_DESCRIPTION_LENGTH = 64;

	/**
	 * Neither builder method passes a FIELD_API_ key to set. FIELD_API_ORDER is "order" while
	 * FIELD_ORDER is "sort_order", so they address different entries.
	 */
	public static final String FIELD_API_ORDER = "order";
	public static final String FIELD_API_STOCK = "stock";
	public static final String FIELD_API_STOCK_ID = "stock_id";
	public static final String FIELD_API_OPTIONS = "options";
	public static final String FIELD_API_IMAGES = "images";
	public static final String FIELD_API_ATTRIBUTES = "attributes";

	public static final String FIELD_ID = "product_id";
	public static final String FIELD_CATEGORY_ID = "category_id";
	public static final String FIELD_PRODUCER_ID = "producer_id";
	public static final String FIELD_DEFAULT_STOCK_ID = "default_stock_id";
	public static final String FIELD_CODE = "code";
	public static final String FIELD_PKWIU = "pkwiu";
	public static final String FIELD_EAN = "ean";
	public static final String FIELD_PRICE = "price";
	public static final String FIELD_TAX_ID = "tax_id";
	public static final String FIELD_OTHER_PRICE = "other_price";
	public static final String FIELD_IN_STOCK = "in_stock";
	public static final String FIELD_IN_STOCK_INITIAL = "in_stock_initial";
	public static final String FIELD_WARN_LEVEL = "warn_level";
	public static final String FIELD_UNIT_ID = "unit_id";
	public static final String FIELD_AVAILABILITY_ID = "availability_id";
	public static final String FIELD_DELIVERY_ID = "delivery_id";
	public static final String FIELD_WEIGHT = "weight";
	public static final String FIELD_ADD_DATE = "add_date";
	public static final String FIELD_EDIT_DATE = "edit_date";
	public static final String FIELD_MODIFIED = "modified";
	public static final String FIELD_GFX_MODIFIED = "gfx_modified";
	public static final String FIELD_ATTRIBUTES_MODIFIED = "attributes_modified";
	public static final String FIELD_TRANSLATION_ID = "translation_id";
	public static final String FIELD_NAME = "name";
	public static final String FIELD_DESCRIPTION = "description";
	public static final String FIELD_TRUNCATED_DESCRIPTION = "truncated_description";
	public static final String FIELD_SHORT_DESCRIPTION = "short_description";
	public static final String FIELD_TRUNCATED_SHORT_DESCRIPTION = "truncated_short_description";
	public static final String FIELD_ACTIVE = "active";
	public static final String FIELD_ORDER = "sort_order";
	public static final String FIELD_MAIN_PAGE = "main_page";
	public static final String FIELD_MAIN_PAGE_ORDER = "main_page_order";
	public static final String FIELD_ISDEFAULT = "isdefault";
	public static final String FIELD_LANG_ID = "lang_id";

	public static final String FIELD_ADDED = "added";
	public static final String FIELD_DESCRIPTION_MODIFIED = "description_modified";

	//dodatkowe pola
	public static final String FIELD_PRODUCER_NAME = "producer_name";
	/**
	 * These name keys, like FIELD_PRODUCER_NAME above, are passed to set by neither getProduct nor
	 * getProductTranslation.
	 */
	public static final String FIELD_CATEGORY_NAME = "category_name";
	public static final String FIELD_TAX_NAME = "tax_name";
	public static final String FIELD_AVAILABILITY_NAME = "availability_name";
	public static final String FIELD_UNIT_NAME = "unit_name";

	/**
	 * The lists start empty rather than null, so the getters return a usable list until a setter
	 * replaces it. Getters hand out the live list and setters keep the caller's reference, so
	 * adding to a returned list changes this product.
	 */
	private List<Product> translations = new LinkedList<Product>();
	private List<Integer> stocksIds = new LinkedList<Integer>();
	private List<ProductImage> images = new LinkedList<>();
	private List<AttributeValue> attributesValues = new LinkedList<>();

	public Product() {
		super();
	}

	/**
	 * @return the translations
	 */
	public List<Product> getTranslations() {
		return this.translations;
	}

	/**
	 * @param translations the translations to set
	 */
	public void setTranslations(List<Product> translations) {
		this.translations = translations;
	}

	/**
	 * @return the stocksIds
	 */
	public List<Integer> getStocksIds() {
		return this.stocksIds;
	}

	/**
	 * @param stocksIds the stocksIds to set
	 */
	public void setStocksIds(List<Integer> stocksIds) {
		this.stocksIds = stocksIds;
	}

	/**
	 * @return the images
	 */
	public List<ProductImage> getImages() {
		return this.images;
	}

	/**
	 * @param images the images to set
	 */
	public void setImages(List<ProductImage> images) {
		this.images = images;
	}

	/**
	 * @return the attributesValues
	 */
	public List<AttributeValue> getAttributesValues() {
		return this.attributesValues;
	}

	/**
	 * @param attributesValues the attributesValues to set
	 */
	public void setAttributesValues(List<AttributeValue> attributesValues) {
		this.attributesValues = attributesValues;
	}

	/**
	 * Creates a new Product and calls the inherited set once for each of 23 keys, in the order
	 * listed. Per-language keys such as name and description are left out. The four lists are not
	 * touched, so the result keeps its own empty lists.
	 */
	public Product getProduct() {
		Product product = new Product();
		this.set(product, Product.FIELD_ID);
		this.set(product, Product.FIELD_CATEGORY_ID);
		this.set(product, Product.FIELD_PRODUCER_ID);
		this.set(product, Product.FIELD_DEFAULT_STOCK_ID);
		this.set(product, Product.FIELD_CODE);
		this.set(product, Product.FIELD_PKWIU);
		this.set(product, Product.FIELD_EAN);
		this.set(product, Product.FIELD_PRICE);
		this.set(product, Product.FIELD_TAX_ID);
		this.set(product, Product.FIELD_OTHER_PRICE);
		this.set(product, Product.FIELD_IN_STOCK);
		this.set(product, Product.FIELD_IN_STOCK_INITIAL);
		this.set(product, Product.FIELD_WARN_LEVEL);
		this.set(product, Product.FIELD_UNIT_ID);
		this.set(product, Product.FIELD_AVAILABILITY_ID);
		this.set(product, Product.FIELD_DELIVERY_ID);
		this.set(product, Product.FIELD_WEIGHT);
		this.set(product, Product.FIELD_ADD_DATE);
		this.set(product, Product.FIELD_EDIT_DATE);
		this.set(product, Product.FIELD_MODIFIED);
		this.set(product, Product.FIELD_GFX_MODIFIED);
		this.set(product, Product.FIELD_ATTRIBUTES_MODIFIED);
		this.set(product, Product.FIELD_ADDED);
		
		return product;
	}

	/**
	 * Follows the same pattern for 15 per-language keys. FIELD_ID and FIELD_ADDED repeat from
	 * getProduct, while FIELD_DESCRIPTION_MODIFIED appears only here.
	 */
	public Product getProductTranslation() {
		Product product = new Product();
		this.set(product, Product.FIELD_ID);
		this.set(product, Product.FIELD_TRANSLATION_ID);
		this.set(product, Product.FIELD_NAME);
		this.set(product, Product.FIELD_DESCRIPTION);
		this.set(product, Product.FIELD_TRUNCATED_DESCRIPTION);
		this.set(product, Product.FIELD_SHORT_DESCRIPTION);
		this.set(product, Product.FIELD_TRUNCATED_SHORT_DESCRIPTION);
		this.set(product, Product.FIELD_ACTIVE);
		this.set(product, Product.FIELD_ORDER);
		this.set(product, Product.FIELD_MAIN_PAGE);
		this.set(product, Product.FIELD_MAIN_PAGE_ORDER);
		this.set(product, Product.FIELD_ISDEFAULT);
		this.set(product, Product.FIELD_LANG_ID);
		this.set(product, Product.FIELD_ADDED);
		this.set(product, Product.FIELD_DESCRIPTION_MODIFIED);
		return product;
	}

	/**
	 * Converts FIELD_MODIFIED with StringUtils.toInteger and returns true when the result equals 1
	 * or 2 (PRODUCT_STATUS_MODIFIED or PRODUCT_STATUS_CONFLICT). 0 (PRODUCT_STATUS_OK) or any
	 * other number gives false. Integer.equals against the boxed literal compares values, not
	 * references.
	 */
	public boolean isModified() {
		if(StringUtils.toInteger(this.get(Product.FIELD_MODIFIED)).equals(1)
				|| StringUtils.toInteger(this.get(Product.FIELD_MODIFIED)).equals(2)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns true only when FIELD_ADDED converts to exactly 1; 0, 2 or any other number gives
	 * false.
	 */
	public boolean isAdded() {
		if(StringUtils.toInteger(this.get(Product.FIELD_ADDED)).equals(1)) {
			return true;
		} else {
			return false;
		}
	}
}
