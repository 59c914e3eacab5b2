/*
 * Holds one attribute value attached to a product; getAttributeValue exports only its own id,
 * product, attribute and value keys.
 */
package lorlenex.models.vo;

public class AttributeValue extends AbstractVo {
    // Found in database
    public static final String FIELD_ID = "value_id";
    public static final String FIELD_PRODUCT_ID = "product_id";
    public static final String FIELD_ATTRIBUTE_ID = "attribute_id";
    public static final String FIELD_VALUE = "value";
    
    // Attribute's fields that are in Attribute class
    public static final String FIELD_NAME = "name";
    public static final String FIELD_TYPE = "type";
    
    /**
     * Gets AttributeValue for export
     * @return
     */
    public AttributeValue getAttributeValue() {
        // The copy leaves out name and type, which the FIELD_ constants mark as the attribute's
        // own fields.
        AttributeValue av = new AttributeValue();
        set(av, FIELD_ID);
        set(av, FIELD_PRODUCT_ID);
        set(av, FIELD_ATTRIBUTE_ID);
        set(av, FIELD_VALUE);
        return av;
    }
}
