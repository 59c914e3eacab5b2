package lorlenex.helpers.verifiers;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

import lorlenex.constants.Colors;
import lorlenex.helpers.validators.FilterValidator;
import lorlenex.utils.PriceUtils;

/**
 * Verifier of the price and stock filter fields: empty, or a decimal number with a dot or a
 * comma up to FilterValidator.MAX_NUMBER_VALUE. The field is coloured as FilterValidator does.
 */
public class DoubleVerifier extends InputVerifier {

	@Override
	public boolean verify(JComponent input) {
		String text = ((JTextComponent) input).getText().trim();
		if (text.isEmpty()) {
			return true;
		}
		// Accepts forms such as 12, -3, 12., 12,5 and ,5. A lone sign or separator fails, and so
		// does a value above MAX_NUMBER_VALUE.
		return text.matches("-?(\\d+([.,]\\d*)?|[.,]\\d+)")
				&& PriceUtils.parseFloat(text) <= FilterValidator.MAX_NUMBER_VALUE;
	}

	@Override
	public boolean shouldYieldFocus(JComponent input) {
		boolean valid = verify(input);
		input.setBackground(valid ? Colors.validInputColor : Colors.invalidInputColor);
		return valid;
	}
}
