/*
 * Holds one product image as a keyed value object. getProductImage builds a fresh ProductImage and
 * calls the inherited set on it with nine of the keys declared here.
 */
package lorlenex.models.vo;

public class ProductImage extends AbstractVo  {
	public static final int IMAGE_STATUS_OK = 0;
	public static final int IMAGE_STATUS_MODIFIED = 1;

	/**
	 * FIELD_API_NAME and FIELD_NAME are both "name", so they address the same entry.
	 */
	public static final String FIELD_API_ORDER = "order";
	public static final String FIELD_API_CONTENT = "content";
	public static final String FIELD_API_FILE = "file";
	public static final String FIELD_API_NAME = "name";

	public static final String FIELD_ID = "gfx_id";
	public static final String FIELD_PRODUCT_ID = "product_id";
	public static final String FIELD_NAME = "name";
	public static final String FIELD_MAIN = "main";
	public static final String FIELD_SORT_ORDER = "sort_order";
	public static final String FIELD_UNIC_NAME = "unic_name";
	public static final String FIELD_ADDED = "added";
	public static final String FIELD_DELETED = "deleted";
	public static final String FIELD_URL = "url";
	public static final String FIELD_MODIFIED = "modified";
	public static final String FIELD_ACTIONS = "actions";
	public static final String FIELD_THUMB = "thumb";

	public ProductImage() {
		super();
	}

	/**
	 * FIELD_URL, FIELD_ACTIONS, FIELD_THUMB and the FIELD_API_ keys are never passed to set here,
	 * so the new instance gets only the nine keys listed.
	 */
	public ProductImage getProductImage() {
		ProductImage productImage = new ProductImage();
		this.set(productImage, ProductImage.FIELD_ID);
		this.set(productImage, ProductImage.FIELD_PRODUCT_ID);
		this.set(productImage, ProductImage.FIELD_NAME);
		this.set(productImage, ProductImage.FIELD_MAIN);
		this.set(productImage, ProductImage.FIELD_SORT_ORDER);
		this.set(productImage, ProductImage.FIELD_UNIC_NAME);
		this.set(productImage, ProductImage.FIELD_ADDED);
		this.set(productImage, ProductImage.FIELD_DELETED);
		this.set(productImage, ProductImage.FIELD_MODIFIED);
		return productImage;
	}}
