/*
 * Links a stock entry to an option and one of its values; getOptionStockValue copies each of the
 * four keys that is present.
 */
package lorlenex.models.vo;

public class OptionStockValue extends AbstractVo {
    // Found in database
    public static final String FIELD_ID = "id";
    public static final String FIELD_OPTION_ID = "option_id";
    public static final String FIELD_OVALUE_ID = "ovalue_id";
    public static final String FIELD_STOCK_ID = "stock_id";
    
    /**
     * Gets option stock for export
     * @return
     */
    public OptionStockValue getOptionStockValue() {
        OptionStockValue osv = new OptionStockValue();
        set(osv, FIELD_ID);
        set(osv, FIELD_OPTION_ID);
        set(osv, FIELD_OVALUE_ID);
        set(osv, FIELD_STOCK_ID);
        return osv;
    }
}
