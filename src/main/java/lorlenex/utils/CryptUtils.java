/*
 * encrypt and decrypt run the same steps: each byte of the string, in the platform default
 * encoding, is XORed with KEY and appended as one char. A null argument returns an empty string.
 */
package lorlenex.utils;

public class CryptUtils {

    private static final int KEY = 0x96D;

    public static String decrypt(String str) {
        if (str == null) {
            return "";
        }

        byte[] bytes = str.getBytes();
        String res = "";

        for (int i = 0; i < bytes.length; ++i) {
            // The XOR result is reduced modulo 256 before the char cast, so each input byte
            // produces exactly one char.
            res += (char) ((bytes[i] ^ KEY) % 256);
        }

        return res;
    }

    public static String encrypt(String str) {
        if (str == null) {
            return "";
        }

        byte[] bytes = str.getBytes();
        String res = "";

        for (int i = 0; i < bytes.length; ++i) {
            res += (char) ((bytes[i] ^ KEY) % 256);
        }

        return res;
    }
}
