/*
 * Holds a tax rate as a keyed value object. getTax builds a fresh Tax and calls the inherited set
 * with the id, name and value keys.
 */
package lorlenex.models.vo;

public class Tax extends AbstractVo {

	public static final String FIELD_ID = "tax_id";
	public static final String FIELD_NAME = "name";
	public static final String FIELD_VALUE = "value";

	public Tax() {
		super();
	}

	public Tax getTax() {
		Tax tax = new Tax();
		this.set(tax, Tax.FIELD_ID);
		this.set(tax, Tax.FIELD_NAME);
		this.set(tax, Tax.FIELD_VALUE);
		return tax;
	}
}
