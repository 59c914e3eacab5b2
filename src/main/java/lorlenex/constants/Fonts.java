/*
 * Shared AWT fonts for tables, headers, combos, the date picker, filters and buttons, all in plain
 * style. Table cells use Verdana, while headers and the other controls use Tahoma.
 */
package lorlenex.constants;

import java.awt.Font;

public interface Fonts {

	public static final Font tableFont = new Font("Verdana", Font.PLAIN, 11);

	public static final Font tableFontBig = new Font("Verdana", Font.PLAIN, 12);

	public static final Font tableHeaderFont = new Font("Tahoma", Font.PLAIN,
			11);

	public static final Font comboMain = new Font("Tahoma", Font.PLAIN, 12);

	/**
	 * Disabled table text is one point smaller than tableFont.
	 */
	public static final Font tableDisabledFont = new Font("Verdana", Font.PLAIN,
			10);

	public static final Font datePicker = new Font("Tahoma", Font.PLAIN, 11);

	public static final Font filterFont = new Font("Tahoma", Font.PLAIN, 13);
	
	public static final Font buttonFont = new Font("Tahoma", Font.PLAIN, 13); 

}
