/*
 * Holds a shop locale; getLocale copies the id, active, locale, sort order and currency keys that
 * are present in this map.
 */
package lorlenex.models.vo;

public class Locale extends AbstractVo {
    public static final String LOCALE_PL = "pl_PL";
    // Found in locales response
    public static final String FIELD_API_ORDER = "order";
    // Found in database
    public static final String FIELD_ID = "locale_id";
    public static final String FIELD_ACTIVE = "active";
    public static final String FIELD_LOCALE = "locale";
    /**
     * The API reports the order under "order", but the database key is "sort_order", and getLocale
     * copies only the latter.
     */
    public static final String FIELD_ORDER = "sort_order";
    public static final String FIELD_CURRENCY_ID = "currency_id";
    
    /**
     * Gets locale for export
     * @return
     */
    public Locale getLocale() {
        Locale loc = new Locale();
        set(loc, FIELD_ID);
        set(loc, FIELD_ACTIVE);
        set(loc, FIELD_LOCALE);
        set(loc, FIELD_ORDER);
        set(loc, FIELD_CURRENCY_ID);
        return loc;
    }
}
