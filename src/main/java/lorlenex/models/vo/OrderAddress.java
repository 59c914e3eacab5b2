/*
 * Holds an order address, with two string type codes defined for billing and delivery.
 */
package lorlenex.models.vo;

public class OrderAddress extends AbstractVo {
    // Order address types
    public static final String ADDRESS_TYPE_BILL = "1";
    public static final String ADDRESS_TYPE_DELIV = "2";
    // Found in database
    public static final String FIELD_ID = "address_id";
    public static final String FIELD_ORDER_ID = "order_id";
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_FIRSTNAME = "firstname";
    public static final String FIELD_LASTNAME = "lastname";
    public static final String FIELD_COMPANY = "company";
    public static final String FIELD_TAX_ID = "tax_id";
    public static final String FIELD_PESEL = "pesel";
    public static final String FIELD_STREET1 = "street1";
    public static final String FIELD_STREET2 = "street2";
    public static final String FIELD_CITY = "city";
    public static final String FIELD_POSTCODE = "postcode";
    public static final String FIELD_STATE = "state";
    public static final String FIELD_COUNTRY = "country";
    public static final String FIELD_PHONE = "phone";
    
    /**
     * Gets order address for export
     * @return
     */
    public OrderAddress getOrderAddress() {
        // Copies every address field present in this map except pesel, which this method does not
        // copy; absent keys stay absent in the copy.
        OrderAddress addr = new OrderAddress();
        set(addr, FIELD_ID);
        set(addr, FIELD_ORDER_ID);
        set(addr, FIELD_TYPE);
        set(addr, FIELD_FIRSTNAME);
        set(addr, FIELD_LASTNAME);
        set(addr, FIELD_COMPANY);
        set(addr, FIELD_TAX_ID);
        set(addr, FIELD_STREET1);
        set(addr, FIELD_STREET2);
        set(addr, FIELD_CITY);
        set(addr, FIELD_POSTCODE);
        set(addr, FIELD_STATE);
        set(addr, FIELD_COUNTRY);
        set(addr, FIELD_PHONE);
        // Values are shared with this object, not cloned.
        return addr;
    }
}
