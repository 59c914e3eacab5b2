/*
 * Encodes bytes as standard Base64 text with java.util.Base64's encoder.
 */
package lorlenex.utils;

public class Base64 {

    public static String encodeBytes(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
