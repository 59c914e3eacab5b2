package lorlenex.models.vo;

import java.util.List;

/**
 * Option value object. Product option responses carry option_name and option_value instead.
 */
public class OptionValue extends AbstractVo {
    // Found in options response
    public static final String FIELD_TRANSLATIONS = "translations";
    // Found in database
    public static final String FIELD_ID = "ovalue_id";
    public static final String FIELD_OPTION_ID = "option_id";
    public static final String FIELD_TRANSLATION_ID = "translation_id";
    public static final String FIELD_VALUE = "value";
    public static final String FIELD_LANG_ID = "lang_id";
    // Found in product options response
    public static final String FIELD_OPTION_NAME = "option_name";
    public static final String FIELD_OPTION_VALUE = "option_value";
    
    // TODO Make translations to HashMap, where lang_id is key
    private List<OptionValue> translations;

    public List<OptionValue> getTranslations() {
        return translations;
    }

    public void setTranslations(List<OptionValue> translations) {
        this.translations = translations;
    }
    
    /**
     * Gets option stock for export
     * @return
     */
    public OptionValue getOptionStockValue() {
        // Despite its name, this returns an OptionValue holding only the id and the option id.
        OptionValue osv = new OptionValue();
        set(osv, FIELD_ID);
        set(osv, FIELD_OPTION_ID);
        return osv;
    }
}
