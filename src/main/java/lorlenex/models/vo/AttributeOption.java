/*
 * Holds one attribute option under the option_id, attribute_id and value keys.
 */
package lorlenex.models.vo;

public class AttributeOption extends AbstractVo {
    // Found in database
    public static final String FIELD_ID = "option_id";
    public static final String FIELD_ATTRIBUTE_ID = "attribute_id";
    public static final String FIELD_VALUE = "value";
}
