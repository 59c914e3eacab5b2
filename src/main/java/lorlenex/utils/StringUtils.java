package lorlenex.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * String helpers shared by the DAOs, managers, table models and integrations. None of them
 * throws a checked exception.
 */
public class StringUtils {

    /**
     * Length of the text shown in the description cells of the products table.
     */
    public static final int TRUNCATED_DESCRIPTION_LENGTH = 100;

    /**
     * Length of a short description made from a long one.
     */
    public static final int SHORT_DESCRIPTION_LENGTH = 255;

    /**
     * Database strings, numbers and API values to Integer; null when missing or not a number.
     * A decimal form such as "1.0" gives its integer part.
     */
    public static Integer toInteger(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Integer) {
            return (Integer) value;
        }
        if (value instanceof Number) {
            // Other Number types are narrowed with intValue, so 2.9 gives 2.
            return ((Number) value).intValue();
        }
        Double number = toDouble(value);
        // Text goes through a double, so "-2,7" gives -2 and "NaN" gives 0. Values beyond the int
        // range clamp to Integer.MAX_VALUE or MIN_VALUE.
        return number == null ? null : number.intValue();
    }

    /**
     * Like toInteger; a comma counts as the decimal separator.
     */
    public static Double toDouble(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            // Every comma becomes a dot, so "1,5" gives 1.5, but "1,234.5" turns into "1.234.5"
            // and gives null.
            return Double.valueOf(value.toString().trim().replace(",", "."));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Splits on a literal separator, keeping empty tokens: "12.15" split on "12." gives
     * ["", "15"].
     */
    public static String[] split(String text, String separator) {
        List<String> parts = new ArrayList<String>();
        int start = 0;
        int index;
        // The separator must not be empty, or indexOf matches at start every time and the loop
        // never ends.
        while ((index = text.indexOf(separator, start)) >= 0) {
            parts.add(text.substring(start, index));
            start = index + separator.length();
        }
        // The last token is always added, so "" gives [""] and the result is never empty.
        parts.add(text.substring(start));
        return parts.toArray(new String[parts.size()]);
    }

    public static String escapeRegex(String literal) {
        // Quotes the literal with \Q...\E, for use with split and replaceAll patterns.
        return Pattern.quote(literal);
    }

    /**
     * Plain text of an HTML description, cut to TRUNCATED_DESCRIPTION_LENGTH characters with an
     * ellipsis. Applying it to its own result gives the same text.
     */
    public static String truncateDescription(String html) {
        if (html == null) {
            return null;
        }
        // Tags and &nbsp; become spaces and whitespace runs collapse; other entities stay as they
        // are.
        String text = html.replaceAll("<[^>]*>", " ").replaceAll("&nbsp;", " ").replaceAll("\\s+", " ").trim();
        if (text.length() > TRUNCATED_DESCRIPTION_LENGTH) {
            // The result is 97 characters plus "...", which is exactly 100. A second call
            // therefore sees no excess length and returns the text unchanged.
            text = text.substring(0, TRUNCATED_DESCRIPTION_LENGTH - 3) + "...";
        }
        return text;
    }

    public static String truncate(String text, int maxLength) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        // This is a plain cut with no ellipsis, so a 300-character text with maxLength 255 keeps
        // its first 255 characters.
        return text.substring(0, maxLength);
    }

    /**
     * Drops quotes and control characters, which the ERP rejects in names, and trims.
     */
    public static String normalizeString(String text) {
        if (text == null) {
            return null;
        }
        // Quotes and control characters, newlines and tabs included, become spaces before space
        // runs collapse.
        return text.replaceAll("[\"'\\p{Cntrl}]", " ").replaceAll(" +", " ").trim();
    }

    /**
     * Short description from a long one: its plain text, cut at SHORT_DESCRIPTION_LENGTH.
     */
    public static String prepareShortDescription(String description) {
        if (description == null) {
            return null;
        }
        // Unlike truncateDescription, &nbsp; is kept, and the cut at 255 adds no ellipsis.
        String text = description.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
        return truncate(text, SHORT_DESCRIPTION_LENGTH);
    }

    /**
     * Bytes of a hex text such as "0x0A1B" (the "0x" prefix is optional).
     */
    public static byte[] hexStringToByteArray(String hex) {
        if (hex.startsWith("0x") || hex.startsWith("0X")) {
            hex = hex.substring(2);
        }
        // An odd digit count drops the last digit, so "ABC" gives one byte. A null text throws
        // NullPointerException.
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            // Each pair is parsed as base 16 and cast to byte, so "0x0A1B" gives {10, 27} and "FF"
            // gives -1. A non-hex pair throws NumberFormatException.
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }
}
