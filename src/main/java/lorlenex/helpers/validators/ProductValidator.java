/*
 * Validates product form input strings. Each check returns true when the input is valid, or shows
 * an error dialog with a localized message and returns false. Every check comes as a pair: one
 * taking the dialog that owns the error and an overload that passes null for it. Length checks
 * bound name, code, PKWIU and image name, and validateCode also rejects codes already stored
 * through the products DAO. The numeric checks share a letter filter, parsing through PriceUtils
 * and the MAX_NUMBER_VALUE cap, and differ only in their rule for zero and negative values.
 */
package lorlenex.helpers.validators;

import javax.swing.JDialog;

import org.apache.commons.logging.Log;

import lorlenex.Registry;
import lorlenex.exceptions.DbException;
import lorlenex.utils.DialogUtils;
import lorlenex.utils.LogFactory;
import lorlenex.utils.MsgUtils;
import lorlenex.utils.PriceUtils;
import lorlenex.utils.Validator;

public class ProductValidator
{

	private static Registry registry = Registry.getInstance();
	private static Log log = LogFactory.getLogger(ProductValidator.class);

	/**
	 * Same ceiling as in FilterValidator, 9999999999.99.
	 */
	public static final double MAX_NUMBER_VALUE = 9.99999999999E09;
	public static final int PRODUCT_NAME_MIN_LENGTH = 1;
	public static final int PRODUCT_NAME_MAX_LENGTH = 255;
	public static final int PRODUCT_CODE_MIN_LENGTH = 1;
	public static final int PRODUCT_CODE_MAX_LENGTH = 100;
	/**
	 * A minimum of zero means an empty PKWIU is accepted.
	 */
	public static final int PRODUCT_PKWIU_MIN_LENGTH = 0;
	public static final int PRODUCT_PKWIU_MAX_LENGTH = 64;
	public static final int PRODUCT_EAN_LENGTH = 13;
	public static final int PRODUCT_IMAGE_NAME_MIN_LENGTH = 0;
	public static final int PRODUCT_IMAGE_NAME_MAX_LENGTH = 255;
	public static final int MAX_SORT_ORDER = 1000;

	public static boolean validateName(String name, JDialog dialog) {
		// Bounds are inclusive, 1 to 255 characters, so an empty name fails.
		if (name.length() < PRODUCT_NAME_MIN_LENGTH || name.length() > PRODUCT_NAME_MAX_LENGTH) {
			DialogUtils.error(dialog, MsgUtils.get("error.validation.product.name"));
			return false;
		}
		return true;
	}
	/**
	 * Overload that passes a null dialog owner to the error dialog.
	 */
	public static boolean validateName(String name)
	{
		return validateName(name, null);
	}

	public static boolean validateCode(String code, JDialog dialog)
	{
		// Length is checked first, so the database lookup runs only for codes of 1 to 100
		// characters.
		if (code.length() < PRODUCT_CODE_MIN_LENGTH || code.length() > PRODUCT_CODE_MAX_LENGTH) {
			DialogUtils.error(dialog, MsgUtils.get("error.validation.product.code"));
			return false;
		}
		try {
			// Any stored product with this code fails the check.
			if (registry.getProductsDao().productExists(code)) {
				DialogUtils.error(dialog, MsgUtils.get("error.validation.product.code.exists"));
				return false;
			}
		} catch (DbException e) {
			return false;
		}
		return true;
	}
	public static boolean validateCode(String code)
	{
		return validateCode(code, null);
	}

	public static boolean validatePkwiu(String pkwiu, JDialog dialog)
	{
		if (pkwiu.length() < PRODUCT_PKWIU_MIN_LENGTH || pkwiu.length() > PRODUCT_PKWIU_MAX_LENGTH) {
			DialogUtils.error(dialog, MsgUtils.get("error.validation.product.pkwiu"));
			return false;
		}
		return true;
	}
	public static boolean validatePkwiu(String pkwiu)
	{
		return validatePkwiu(pkwiu, null);
	}

	public static boolean validateEan(String ean, JDialog dialog)
	{
		// An empty EAN passes; any other text must pass the EAN-13 check.
		if (ean.length() > 0) {
			if (!Validator.isValidEan13(ean)) {
				DialogUtils.error(dialog, MsgUtils.get("error.validation.product.ean"));
				return false;
			}
		}
		return true;
	}
	public static boolean validateEan(String ean)
	{
		return validateEan(ean, null);
	}

	public static boolean validateFloat(String value, JDialog dialog)
	{
		try {
			// reject letters that number parsing would otherwise accept (type suffixes, hex, Infinity, NaN)
			if (value.toLowerCase().contains("d")
				|| value.toLowerCase().contains("f")
				|| value.toLowerCase().contains("x")
				|| value.toLowerCase().contains("o")
				|| value.toLowerCase().contains("f")
				|| value.toLowerCase().contains("d")
				|| value.toLowerCase().contains("i")) {
				DialogUtils.error(dialog, MsgUtils.get("error.validation.float"));
				return false;
			}
			// Zero passes here; only values below 0.0 are rejected as negative.
			Double v = PriceUtils.parseFloat(value);
			if (v > MAX_NUMBER_VALUE) {
				DialogUtils.error(dialog, MsgUtils.get("error.validation.float"));
				return false;
			}
			if (v < 0.0) {
				DialogUtils.error(dialog, MsgUtils.get("error.validation.float.negative"));
				return false;
			}
		} catch (Exception e) {
			DialogUtils.error(dialog, MsgUtils.get("error.validation.float"));
			return false;
		}
		return true;
	}
	public static boolean validateFloat(String value)
	{
		return validateFloat(value, null);
	}

	/**
	 * Same steps as validateFloat without the negative check, so only the letter filter,
	 * parseability and the upper cap apply.
	 */
	public static boolean validateFloatAllowNegative(String value, JDialog dialog)
	{
		try {
			if (value.toLowerCase().contains("d")
				|| value.toLowerCase().contains("f")
				|| value.toLowerCase().contains("x")
				|| value.toLowerCase().contains("o")
				|| value.toLowerCase().contains("f")
				|| value.toLowerCase().contains("d")
				|| value.toLowerCase().contains("i")) {
				DialogUtils.error(dialog, MsgUtils.get("error.validation.float"));
				return false;
			}
			// Only the upper cap is checked; the value has no lower bound.
			if (Double.valueOf(PriceUtils.parseFloat(value)) > MAX_NUMBER_VALUE) {
				DialogUtils.error(dialog, MsgUtils.get("error.validation.float"));
				return false;
			}
		} catch (Exception e) {
			DialogUtils.error(dialog, MsgUtils.get("error.validation.float"));
			return false;
		}
		return true;
	}
	public static boolean validateFloatAllowNegative(String value)
	{
		return validateFloatAllowNegative(value, null);
	}

	public static boolean validatePrice(String value, JDialog dialog)
	{
		try {
			if (value.toLowerCase().contains("d")
				|| value.toLowerCase().contains("f")
				|| value.toLowerCase().contains("x")
				|| value.toLowerCase().contains("o")
				|| value.toLowerCase().contains("f")
				|| value.toLowerCase().contains("d")
				|| value.toLowerCase().contains("i")) {
				DialogUtils.error(dialog, MsgUtils.get("error.validation.float"));
				return false;
			}
			Double v = PriceUtils.parseFloat(value);
			if (v > MAX_NUMBER_VALUE) {
				DialogUtils.error(dialog, MsgUtils.get("error.validation.float"));
				return false;
			}
			// Unlike validateFloat, zero is rejected too, so a price must be strictly positive.
			if (v <= 0.0) {
				DialogUtils.error(dialog, MsgUtils.get("error.validation.price.zero"));
				return false;
			}
		} catch (Exception e) {
			DialogUtils.error(dialog, MsgUtils.get("error.validation.float"));
			return false;
		}
		return true;
	}
	public static boolean validatePrice(String value)
	{
		return validatePrice(value, null);
	}

	public static boolean validateWeight(String value, JDialog dialog)
	{
		try {
			if (value.toLowerCase().contains("d")
				|| value.toLowerCase().contains("f")
				|| value.toLowerCase().contains("x")
				|| value.toLowerCase().contains("o")
				|| value.toLowerCase().contains("f")
				|| value.toLowerCase().contains("d")
				|| value.toLowerCase().contains("i")) {
				DialogUtils.error(dialog, MsgUtils.get("error.validation.float"));
				return false;
			}
			Double v = PriceUtils.parseFloat(value);
			if (v > MAX_NUMBER_VALUE) {
				DialogUtils.error(dialog, MsgUtils.get("error.validation.float"));
				return false;
			}
			// Weight must also be strictly positive, with its own message for zero or negative
			// values.
			if (v <= 0.0) {
				DialogUtils.error(dialog, MsgUtils.get("error.validation.weight.zero"));
				return false;
			}
		} catch (Exception e) {
			DialogUtils.error(dialog, MsgUtils.get("error.validation.float"));
			return false;
		}
		return true;
	}
	public static boolean validateWeight(String value)
	{
		return validateWeight(value, null);
	}

	public static boolean validateImageName(String name, JDialog dialog) {
		// A minimum of zero lets an empty image name through; only names over 255 characters fail.
		if (name.length() < PRODUCT_IMAGE_NAME_MIN_LENGTH || name.length() > PRODUCT_IMAGE_NAME_MAX_LENGTH) {
			DialogUtils.error(dialog, MsgUtils.get("error.validation.product.image.name"));
			return false;
		}
		return true;
	}
	public static boolean validateImageName(String name) {
		return validateImageName(name, null);
	}

}
