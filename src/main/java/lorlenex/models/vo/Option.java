/*
 * Holds a product option and keeps its translations and its OptionValue list outside the inherited
 * map.
 */
package lorlenex.models.vo;

import java.util.List;

public class Option extends AbstractVo {
    // Found in options response
    public static final String FIELD_API_VALUES = "values";
    // Found in database
    public static final String FIELD_ID = "option_id";
    public static final String FIELD_ORDER = "order";
    public static final String FIELD_TRANSLATION_ID = "translation_id";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_LANG_ID = "lang_id";
    
    private List<Option> translations;
    /**
     * Values are not part of the map, so getOption does not carry them.
     */
    private List<OptionValue> values;

    public List<Option> getTranslations() {
        return translations;
    }

    public void setTranslations(List<Option> translations) {
        this.translations = translations;
    }

    public List<OptionValue> getValues() {
        return values;
    }

    public void setValues(List<OptionValue> values) {
        this.values = values;
    }
    
    /**
     * Gets option for export
     * @return
     */
    public Option getOption() {
        // Exports only the option id, if present; the order, name and language keys are not
        // copied.
        Option option = new Option();
        set(option, FIELD_ID);
        return option;
    }
}
