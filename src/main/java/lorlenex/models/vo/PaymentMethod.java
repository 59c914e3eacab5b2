/*
 * Holds a payment method and keeps its per-language title and description in separate
 * PaymentMethod objects in translations.
 */
package lorlenex.models.vo;

import java.util.List;

public class PaymentMethod extends AbstractVo {
    // Found in database
    public static final String FIELD_ID = "payment_id";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_INSTALL = "install";
    public static final String FIELD_TRANSLATION_ID = "translation_id";
    public static final String FIELD_TITLE = "title";
    public static final String FIELD_DESCRIPTION = "description";
    public static final String FIELD_ACTIVE = "active";
    public static final String FIELD_LANG_ID = "lang_id";
    
    // TODO Make translations to HashMap, where lang_id is key
    private List<PaymentMethod> translations;

    public List<PaymentMethod> getTranslations() {
        return translations;
    }

    public void setTranslations(List<PaymentMethod> translations) {
        this.translations = translations;
    }
    
    /**
     * Gets payment method for export
     * @return
     */
    public PaymentMethod getPaymentMethod() {
        // Exports only id, name and install; the active, title, description and language keys are
        // not copied.
        PaymentMethod pm = new PaymentMethod();
        set(pm, FIELD_ID);
        set(pm, FIELD_NAME);
        set(pm, FIELD_INSTALL);
        return pm;
    }
}
