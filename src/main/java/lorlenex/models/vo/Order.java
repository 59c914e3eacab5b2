/*
 * Holds a shop order: scalar fields live in the inherited map, whose keys are lowercased, while
 * its product lines, addresses and auction data are separate objects kept in fields. getOrder
 * copies each database field that is present into a new Order and leaves out those nested objects,
 * the API keys and products_count. The ORDER_STATUS_ constants are plain ints and this class does
 * not store them in the map.
 */
package lorlenex.models.vo;

import java.util.List;

public class Order extends AbstractVo {
    // Different statuses of order
    public static final int ORDER_STATUS_OK = 0;
    public static final int ORDER_STATUS_MODIFIED = 1;
    public static final int ORDER_STATUS_CONFLICT = 2;
    // Found in orders response
    public static final String FIELD_API_PRODUCTS = "products";
    public static final String FIELD_API_SUM = "sum";
    /**
     * These two keys are mixed-case, and get and set lowercase every key, so they are stored as
     * "billingaddress" and "deliveryaddress".
     */
    public static final String FIELD_API_BILLING_ADDRESS = "billingAddress";
    public static final String FIELD_API_DELIVERY_ADDRESS = "deliveryAddress";
    public static final String FIELD_API_AUCTION = "auction";
    public static final String FIELD_API_BILLING_ADDRESS_FIRSTNAME = "firstname";
    public static final String FIELD_API_BILLING_ADDRESS_LASTNAME = "lastname";
    // Found in database
    public static final String FIELD_ID = "order_id";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_DATE = "date";
    public static final String FIELD_STATUS_DATE = "status_date";
    public static final String FIELD_CONFIRM_DATE = "confirm_date";
    public static final String FIELD_DELIVERY_DATE = "delivery_date";
    public static final String FIELD_VALUE = "value";
    public static final String FIELD_PAYMENT_ID = "payment_id";
    public static final String FIELD_SHIPPING_ID = "shipping_id";
    public static final String FIELD_CONFIRM = "confirm";
    public static final String FIELD_STATUS_ID = "status_id";
    public static final String FIELD_SHIPPING_COST = "shipping_cost";
    public static final String FIELD_EMAIL = "email";
    public static final String FIELD_IP_ADDRESS = "ip_address";
    public static final String FIELD_DISCOUNT_PERC = "discount_perc";
    public static final String FIELD_DISCOUNT_CLIENT = "discount_client";
    public static final String FIELD_DISCOUNT_LEVELS = "discount_levels";
    public static final String FIELD_DISCOUNT_CODE = "discount_code";
    public static final String FIELD_NOTES = "notes";
    public static final String FIELD_NOTES_PRIV = "notes_priv";
    public static final String FIELD_NOTES_PUB = "notes_pub";
    public static final String FIELD_SHIPPING_VAT = "shipping_vat";
    public static final String FIELD_PAID = "paid";
    public static final String FIELD_MODIFIED = "modified";
    // Added
    public static final String FIELD_PRODUCTS_COUNT = "products_count";
    
    /**
     * Nested objects are held outside the map, so getMap and getOrder do not include them.
     */
    private List<OrderProduct> products;
    private List<OrderAddress> addresses;
    private Auction auction;

    public List<OrderProduct> getProducts() {
        return products;
    }

    public void setProducts(List<OrderProduct> products) {
        this.products = products;
    }

    public List<OrderAddress> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<OrderAddress> addresses) {
        this.addresses = addresses;
    }

    public Auction getAuction() {
        return auction;
    }

    public void setAuction(Auction auction) {
        this.auction = auction;
    }
    
    /**
     * Gets order for export
     * @return
     */
    public Order getOrder() {
        // Copies each database key from id through modified only when this map contains it, so
        // absent fields stay absent in the copy instead of becoming null. Keys are matched as
        // written, which works here because every constant copied is lowercase.
        Order order = new Order();
        set(order, FIELD_ID);
        set(order, FIELD_NAME);
        set(order, FIELD_DATE);
        set(order, FIELD_STATUS_DATE);
        set(order, FIELD_CONFIRM_DATE);
        set(order, FIELD_DELIVERY_DATE);
        set(order, FIELD_VALUE);
        set(order, FIELD_PAYMENT_ID);
        set(order, FIELD_SHIPPING_ID);
        set(order, FIELD_CONFIRM);
        set(order, FIELD_STATUS_ID);
        set(order, FIELD_SHIPPING_COST);
        set(order, FIELD_EMAIL);
        set(order, FIELD_IP_ADDRESS);
        set(order, FIELD_DISCOUNT_PERC);
        set(order, FIELD_DISCOUNT_CLIENT);
        set(order, FIELD_DISCOUNT_LEVELS);
        set(order, FIELD_DISCOUNT_CODE);
        set(order, FIELD_NOTES);
        set(order, FIELD_NOTES_PRIV);
        set(order, FIELD_NOTES_PUB);
        set(order, FIELD_SHIPPING_VAT);
        set(order, FIELD_PAID);
        set(order, FIELD_MODIFIED);
        // The copy is a new object, but the values themselves are shared, not cloned.
        return order;
    }
}
