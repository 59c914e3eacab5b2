/*
 * Fixed Integer identifiers for locale, availability, producer, category, product, order and
 * product stock, used exactly as given.
 */
package lorlenex.constants;

public interface Logic {

	public static final Integer LOCALE = 12;
	
	public static final Integer AVAILABILITY = 27;
	
	public static final Integer PRODUCER = 18;
	
	public static final Integer CATEGORY = 9;
	
	public static final Integer PRODUCT = 26;
	
	public static final Integer ORDER = 20;
	
	public static final Integer PRODUCT_STOCK = 51;
	
}
