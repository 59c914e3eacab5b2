/*
 * Holds the auction data tied to an order, keyed in the inherited map by the database column names
 * below; Order keeps one instance in its auction field.
 */
package lorlenex.models.vo;

public class Auction extends AbstractVo {
    // Found in database
    public static final String FIELD_ID = "auction_order_id";
    public static final String FIELD_REAL_AUCTION_ID = "real_auction_id";
    public static final String FIELD_ORDER_ID = "order_id";
    public static final String FIELD_BUYER_ID = "buyer_id";
    public static final String FIELD_STATUS_TIME = "status_time";
    public static final String FIELD_PAYMENT_TIME = "payment_time";
    public static final String FIELD_PAYMENT_METHOD = "payment_method";
    public static final String FIELD_SHIPMENT_METHOD = "shipment_method";
    public static final String FIELD_TRANSACTION_ID = "transaction_id";
    public static final String FIELD_BUYER_LOGIN = "buyer_login";
}
