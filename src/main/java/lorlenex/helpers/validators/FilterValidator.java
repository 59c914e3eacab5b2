/*
 * Validates filter text fields. Each check either sets the valid color and returns true, or sets
 * the invalid color, shows an error dialog, selects the text, focuses the field and returns false.
 * The length checks only cap name, code and client text, so empty text passes them. validateFloat
 * treats empty text as zero, rejects certain letters before parsing through PriceUtils and rejects
 * values above MAX_NUMBER_VALUE.
 */
package lorlenex.helpers.validators;

import javax.swing.JTextField;

import org.apache.commons.logging.Log;

import lorlenex.Registry;
import lorlenex.constants.Colors;
import lorlenex.utils.DialogUtils;
import lorlenex.utils.LogFactory;
import lorlenex.utils.MsgUtils;
import lorlenex.utils.PriceUtils;

public class FilterValidator
{

	private static Registry registry = Registry.getInstance();
	private static Log log = LogFactory.getLogger(FilterValidator.class);

	/**
	 * Upper bound for numeric filters, 9999999999.99.
	 */
	public static final double MAX_NUMBER_VALUE = 9.99999999999E09;

	public static final int PRODUCT_NAME_MAX_LENGTH = 255;
	public static final int PRODUCT_CODE_MAX_LENGTH = 64;
	public static final int CLIENT_NAME_MAX_LENGTH = 255;

	public static boolean validateName(JTextField nameTextForm) {
		// Only an upper limit is enforced, so empty text is accepted.
		if (nameTextForm.getText().length() > PRODUCT_NAME_MAX_LENGTH) {
			nameTextForm.setBackground(Colors.invalidInputColor);
			DialogUtils.error(MsgUtils.get("error.validation.product.name"));
			nameTextForm.selectAll();
			nameTextForm.requestFocus();
			return false;
		}
		nameTextForm.setBackground(Colors.validInputColor);
		return true;
	}

	public static boolean validateCode(JTextField codeTextForm) {
		if (codeTextForm.getText().length() > PRODUCT_CODE_MAX_LENGTH) {
			codeTextForm.setBackground(Colors.invalidInputColor);
			DialogUtils.error(MsgUtils.get("error.validation.product.code"));
			codeTextForm.selectAll();
			codeTextForm.requestFocus();
			return false;
		}
		codeTextForm.setBackground(Colors.validInputColor);
		return true;
	}

	public static boolean validateClient(JTextField clientTextForm) {
		if (clientTextForm.getText().length() > CLIENT_NAME_MAX_LENGTH) {
			clientTextForm.setBackground(Colors.invalidInputColor);
			DialogUtils.error(MsgUtils.get("error.validation.client.name"));
			clientTextForm.selectAll();
			clientTextForm.requestFocus();
			return false;
		}
		clientTextForm.setBackground(Colors.validInputColor);
		return true;
	}

	public static boolean validateFloat(JTextField textfield) {
		String value = textfield.getText();
		if (value.isEmpty()) {
			// Blank input counts as zero, so an empty filter is valid.
			value = "0";
		}
		try {
			// reject letters that number parsing would otherwise accept (type suffixes, hex, Infinity, NaN)
			if (value.toLowerCase().contains("d")
				|| value.toLowerCase().contains("f")
				|| value.toLowerCase().contains("x")
				|| value.toLowerCase().contains("o")
				|| value.toLowerCase().contains("f")
				|| value.toLowerCase().contains("d")
				|| value.toLowerCase().contains("i")) {
				textfield.setBackground(Colors.invalidInputColor);
				DialogUtils.error(MsgUtils.get("error.validation.float"));
				textfield.selectAll();
				textfield.requestFocus();
				return false;
			}
			// This branch shows the error and returns false without changing the field's color,
			// selection or focus.
			if (Double.valueOf(PriceUtils.parseFloat(value)) > MAX_NUMBER_VALUE) {
				DialogUtils.error(MsgUtils.get("error.validation.float"));
				return false;
			}
		} catch (Exception e) {
			textfield.setBackground(Colors.invalidInputColor);
			DialogUtils.error(MsgUtils.get("error.validation.float"));
			textfield.selectAll();
			textfield.requestFocus();
			return false;
		}
		// Reached only when both checks pass; resets a field previously marked invalid.
		textfield.setBackground(Colors.validInputColor);
		return true;
	}


}
