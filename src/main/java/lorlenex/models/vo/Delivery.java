/*
 * Holds a delivery option; getDelivery exports only its id and days, while the name and language
 * fields sit in translation objects kept outside the map.
 */
package lorlenex.models.vo;

import java.util.List;

public class Delivery extends AbstractVo {
    // Found in database
    public static final String FIELD_ID = "delivery_id";
    public static final String FIELD_DAYS = "days";
    public static final String FIELD_TRANSLATION_ID = "translation_id";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_LANG_ID = "lang_id";
    
    // TODO Make translations to HashMap, where lang_id is key
    private List<Delivery> translations;

    /**
     * Translations are separate Delivery objects and getDelivery does not copy them.
     */
    public List<Delivery> getTranslations() {
        return translations;
    }

    public void setTranslations(List<Delivery> translations) {
        this.translations = translations;
    }
    
    /**
     * Gets delivery for export
     * @return
     */
    public Delivery getDelivery() {
        Delivery delivery = new Delivery();
        set(delivery, FIELD_ID);
        set(delivery, FIELD_DAYS);
        return delivery;
    }
}
