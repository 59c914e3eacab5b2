package lorlenex.utils;

import java.math.BigDecimal;

/**
 * <p>PriceUtils class.</p>
 */
public class PriceUtils {

    /**
     * <p>changeByPercent.</p>
     *
     * @param price   a double.
     * @param percent a {@link java.lang.Double} object.
     * @return a double.
     */
    public static double changeByPercent(double price, Double percent) {
        // A percent of 10 turns 19.99 into 21.989, rounded to 21.99; a null percent throws.
        return round(price + price * (percent / 100), 2);
    }

    /**
     * <p>changeByValue.</p>
     *
     * @param price  a double.
     * @param value  a {@link java.lang.Double} object.
     * @return a double.
     */
    public static double changeByValue(double price, Double value) {
        return round(price + value, 2);
    }

    /**
     * <p>parseFloat.</p>
     *
     * @param price a {@link java.lang.String} object.
     * @return a double.
     * @throws java.lang.NumberFormatException if any.
     */
    public static double parseFloat(String price) throws NumberFormatException {
        if (price == null || price.isEmpty()) price = "0";
        // A comma decimal separator is accepted: "12,5" parses as 12.5, and null or empty parses
        // as 0.
        return Double.valueOf(price.replace(",", "."));
    }

    /**
     * <p>formatPrice.</p>
     *
     * @param price a {@link java.lang.Object} object.
     * @return a {@link java.lang.String} object.
     */
    public static String formatPrice(Object price) {
        return formatPrice(price, 2);
    }

    private static String addZeros(String price, int decimalPlaces) {
        // Text without a comma, or in exponent form, is returned as it stands, since the padding
        // loop would never end for it.
        if (!price.contains(",") || price.contains("E") || price.contains("e")) {
            return price;
        }

        // Zeros are appended until at least decimalPlaces digits follow the comma: "3,5" becomes
        // "3,50" for 2 places.
        while (price.length() - price.lastIndexOf(",") - 1 < decimalPlaces) {
            price = price + "0";
        }

        return price;
    }

    /**
     * <p>formatPrice.</p>
     *
     * @param price         a {@link java.lang.Object} object.
     * @param decimalPlaces a int.
     * @return a {@link java.lang.String} object.
     */
    public static String formatPrice(Object price, int decimalPlaces) {
        if (price instanceof Float) {
            return addZeros(String.valueOf(round((Float) price, decimalPlaces)).replace(".", ","), decimalPlaces);
        } else if (price instanceof Double) {
            return addZeros(String.valueOf(round((Double) price, decimalPlaces)).replace(".", ","), decimalPlaces);
        } else if (price instanceof String) {
            return addZeros(String.valueOf(round(Double.valueOf(((String) price).replace(",", ".")), decimalPlaces)).replace(".", ","), decimalPlaces);
        } else {
            // Any other non-null type fails the String cast with ClassCastException; null is
            // formatted as "0".
            if (price == null) {
                price = "0";
            }
            return addZeros(String.valueOf(round(Double.valueOf(((String) price).replace(",", ".")), decimalPlaces)).replace(".", ","), decimalPlaces);
        }
    }

    /**
     * <p>formatFloat.</p>
     *
     * @param price a {@link java.lang.Object} object.
     * @return a {@link java.lang.String} object.
     */
    public static String formatFloat(Object price) {
        if (price instanceof Float) {
            return String.valueOf(round((Float) price, 2)).replace(".", ",");
        } else if (price instanceof Double) {
            return String.valueOf(round((Double) price, 2)).replace(".", ",");
        } else if (price instanceof String) {
            // Strings are passed through unrounded and only have their dot changed to a comma.
            return String.valueOf((String) price).replace(".", ",");
        } else {
            return String.valueOf(price).replace(".", ",");
        }
    }

    /**
     * <p>formatInteger.</p>
     *
     * @param price a {@link java.lang.Object} object.
     * @return a {@link java.lang.String} object.
     */
    public static String formatInteger(Object price) {
        String retVal = String.valueOf(price);
        // Everything from the first dot or comma is cut off, so "12.99" gives "12"; there is no
        // rounding.
        if (retVal.contains(".")) {
            retVal = retVal.substring(0, retVal.indexOf("."));
        }
        if (retVal.contains(",")) {
            retVal = retVal.substring(0, retVal.indexOf(","));
        }

        return retVal;
    }
    
    /**
     * <p>round.</p>
     *
     * @param value a double.
     * @param places a int.
     * @return a double.
     */
    public static double round(double value, int places) {
        // Going through Double.toString rounds the printed decimal, so 1.005 gives 1.01 rather
        // than the 1.0 its binary value would give.
        return new BigDecimal(Double.toString(value)).setScale(places, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * <p>getNettoPrice.</p>
     *
     * @param price a double.
     * @param taxz a {@link java.lang.Double} object.
     * @return a double.
     */
    public static double getNettoPrice(double price, Double taxz) {
        // The formula gives price times tax over (100 plus tax): 123 at 23 percent gives 23.0. A
        // tax of 0 divides 100 by zero, and the result rounds to 0.
        return PriceUtils.round(price - price / (1d + (100d / taxz)), 2);
    }
}
