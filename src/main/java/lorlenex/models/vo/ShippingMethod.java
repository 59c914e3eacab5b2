/*
 * Holds a shipping method as a keyed value object. getShippingMethod builds a fresh instance and
 * calls the inherited set with only its id and name keys.
 */
package lorlenex.models.vo;

public class ShippingMethod extends AbstractVo {

	public static final String FIELD_ID = "shipping_id";
	public static final String FIELD_NAME = "name";

	public ShippingMethod() {
		super();
	}

	public ShippingMethod getShippingMethod() {
		ShippingMethod shippingMethod = new ShippingMethod();
		this.set(shippingMethod, ShippingMethod.FIELD_ID);
		this.set(shippingMethod, ShippingMethod.FIELD_NAME);
		return shippingMethod;
	}
}
