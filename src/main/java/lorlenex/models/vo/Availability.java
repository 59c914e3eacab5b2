/*
 * Holds a stock availability level and splits its export in two. getAvailability copies the fields
 * that do not depend on language, and getAvailabilityTranslation copies the id plus one language's
 * translation fields. Both copies include only keys present in this map.
 */
package lorlenex.models.vo;

import java.util.List;

public class Availability extends AbstractVo {
    // Found in availability responses
    public static final String FIELD_API_FROM = "from";
    // Found in database
    public static final String FIELD_ID = "availability_id";
    public static final String FIELD_CAN_BUY = "can_buy";
    public static final String FIELD_RANGES = "ranges";
    public static final String FIELD_RANGE_FROM = "range_from";
    public static final String FIELD_PHOTO = "photo";
    public static final String FIELD_TRANSLATION_ID = "translation_id";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_LANG_ID = "lang_id";
    
    /**
     * Translations are separate Availability objects held outside the map, and neither export
     * method includes them.
     */
    private List<Availability> translations;

    public List<Availability> getTranslations() {
        return translations;
    }

    public void setTranslations(List<Availability> translations) {
        this.translations = translations;
    }
    
    /**
     * Gets availability for export
     * @return
     */
    public Availability getAvailability() {
        Availability avail = new Availability();
        set(avail, FIELD_ID);
        set(avail, FIELD_CAN_BUY);
        set(avail, FIELD_RANGES);
        set(avail, FIELD_RANGE_FROM);
        set(avail, FIELD_PHOTO);
        return avail;
    }
    
    /**
     * Gets availability translation
     * @return
     */
    public Availability getAvailabilityTranslation() {
        // Copies FIELD_ID as the base copy does, so each translation carries the id of its
        // availability.
        Availability at = new Availability();
        set(at, FIELD_ID);
        set(at, FIELD_TRANSLATION_ID);
        set(at, FIELD_NAME);
        set(at, FIELD_LANG_ID);
        return at;
    }
}
