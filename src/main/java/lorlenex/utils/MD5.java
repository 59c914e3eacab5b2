package lorlenex.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Random;

import org.apache.commons.logging.Log;

/**
 * MD5 hash utilities
 */
public class MD5 {
    private static Log log = LogFactory.getLogger(MD5.class);

    /**
     * Generates hash MD5
     *
     * @param val The value to hash
     * @return Generated hash
     */
    public static String getHash(final String val) {

        try {
            MessageDigest m = MessageDigest.getInstance("MD5");

            // Only the first length() bytes are hashed; for text whose platform encoding uses more
            // than one byte per character the tail of the input is left out.
            m.update(val.getBytes(), 0, val.length());

            // Signum 1 makes the digest a positive number so the hex text never has a minus sign.
            String resp = new BigInteger(1, m.digest()).toString(16);

            // BigInteger drops leading zeros, so a digest starting with 0x0a prints 31 digits;
            // padding restores the fixed 32.
            while (resp.length() < 32) {
                resp = "0" + resp;
            }

            return resp;
        } catch (Exception e) {
            if (log.isDebugEnabled()) {
                e.printStackTrace();
            }
            // Callers get null on any failure, including a null input.
            return null;
        }
    }

    /**
     * Generate random hash MD5
     *
     * @return Random MD5 hash
     */
    public static String getRandomHash() {
        String tmp = Double.toString(new Random().nextDouble());
        return getHash(tmp);
    }

    /**
     * Generates a random hex string of the given length built from concatenated MD5 hashes.
     *
     * @param len the wanted length
     * @return random hex string
     */
    public static String getRandomHash(int len) {
        StringBuffer sb = new StringBuffer();

        // One 32-character hash is appended per step, and the loop runs once even for len 0; len
        // 40 runs for i 0 and 32, giving 64 characters.
        for (int i = 0; i <= len; i += 32) {

            sb.append(getHash(Double.toString(new Random().nextDouble())));
        }

        // The result is cut to exactly len characters.
        if (sb.length() > len) {
            return sb.toString().substring(0, len);
        } else {
            return sb.toString();
        }
    }
}
