/*
 * Stores a product attribute's fields in the inherited map, whose keys are lowercased, under the
 * FIELD_ constants, and keeps its AttributeOption list in a separate field. getAttribute builds
 * the export copy from the database fields only.
 */
package lorlenex.models.vo;

import java.util.List;

public class Attribute extends AbstractVo {
    // Attribute VO types
    public static final String ATTRIBUTE_TYPE_TEXT = "0";
    public static final String ATTRIBUTE_TYPE_CHECK = "1";
    public static final String ATTRIBUTE_TYPE_SELECT = "2";
    // Found in presentation
    public static final String FIELD_API_OPTIONS = "options";
    public static final String FIELD_API_ORDER = "order";
    public static final String FIELD_API_DEFAULT = "default";
    // Found in database
    public static final String FIELD_ID = "attribute_id";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_PRES_ID = "pres_id";
    public static final String FIELD_SORT_ORDER = "sort_order";
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_ACTIVE = "active";
    public static final String FIELD_DEFAULT_VALUE = "default_value";
    // Added
    public static final String FIELD_ADDED = "added";

    /**
     * Options are held outside the map, so neither getMap nor getAttribute includes them.
     */
    private List<AttributeOption> options;

    public List<AttributeOption> getOptions() {
        return options;
    }

    public void setOptions(List<AttributeOption> options) {
        this.options = options;
    }
    
    /**
     * Gets attribute for export
     * @return
     */
    public Attribute getAttribute() {
        // Copies only keys present in this map, so a missing field stays absent in the copy rather
        // than becoming null. API fields, FIELD_ADDED and options are left out.
        Attribute attribute = new Attribute();
        set(attribute, FIELD_ID);
        set(attribute, FIELD_NAME);
        set(attribute, FIELD_PRES_ID);
        set(attribute, FIELD_SORT_ORDER);
        set(attribute, FIELD_TYPE);
        set(attribute, FIELD_ACTIVE);
        set(attribute, FIELD_DEFAULT_VALUE);
        return attribute;
    }
}
