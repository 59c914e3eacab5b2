/*
 * Holds the same three field keys as AttributeOption in the inherited map.
 */
package lorlenex.models.vo;

public class AttributeSelectOption extends AbstractVo {
	// Found in database
	public static final String FIELD_ID = "option_id";
	public static final String FIELD_ATTRIBUTE_ID = "attribute_id";
	public static final String FIELD_VALUE = "value";
}
