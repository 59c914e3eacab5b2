/*
 * Holds one product line of an order, tied to the order by order_id and to the product and stock
 * by their ids. getOrderProduct copies each database field that is present and leaves out the API
 * option key.
 */
package lorlenex.models.vo;

public class OrderProduct extends AbstractVo {
    // Found in order products response
    public static final String FIELD_API_OPTION = "option";
    // Found in database
    public static final String FIELD_ID = "id";
    public static final String FIELD_ORDER_ID = "order_id";
    public static final String FIELD_PRODUCT_ID = "product_id";
    public static final String FIELD_STOCK_ID = "stock_id";
    public static final String FIELD_PRICE = "price";
    public static final String FIELD_QUANTITY = "quantity";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_CODE = "code";
    public static final String FIELD_PKWIU = "pkwiu";
    public static final String FIELD_TAX = "tax";
    public static final String FIELD_TAX_VALUE = "tax_value";
    public static final String FIELD_UNIT = "unit";
    public static final String FIELD_PRODUCT_OPTION = "product_option";
    public static final String FIELD_DISCOUNT_PERC = "discount_perc";
    
    /**
     * Gets order product for export
     * @return
     */
    public OrderProduct getOrderProduct() {
        // A field missing from this map is skipped rather than copied as null, so the copy may
        // hold fewer keys than listed, while a key mapped to null is still copied.
        OrderProduct product = new OrderProduct();
        set(product, FIELD_ID);
        set(product, FIELD_ORDER_ID);
        set(product, FIELD_PRODUCT_ID);
        set(product, FIELD_STOCK_ID);
        set(product, FIELD_PRICE);
        set(product, FIELD_QUANTITY);
        set(product, FIELD_NAME);
        set(product, FIELD_CODE);
        set(product, FIELD_PKWIU);
        set(product, FIELD_TAX);
        set(product, FIELD_TAX_VALUE);
        set(product, FIELD_UNIT);
        set(product, FIELD_PRODUCT_OPTION);
        set(product, FIELD_DISCOUNT_PERC);
        return product;
    }
}
