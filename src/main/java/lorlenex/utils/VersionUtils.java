/*
 * Formats Double version numbers with two decimals and compares three-part dotted version strings
 * numerically.
 */
package lorlenex.utils;

public class VersionUtils {

    /**
     * Pads to two decimals: 1.0 becomes 1.00 and 1.5 becomes 1.50, while 1.25 is returned
     * unchanged.
     */
    public static String getVersion(Double version) {
        String result = String.valueOf(version);
        if (!result.contains(".")) {
            result += ".00";
        } else if (result.split("\\.")[1].length() == 1) {
            result += "0";
        }
        return result;
    }

    public static int compareShopVersion(String v1,String v2) throws Exception {
        String[] v1Splited = StringUtils.split(v1,".");
        String[] v2Splited = StringUtils.split(v2,".");
        int v1Major = Integer.valueOf(v1Splited[0]);
        int v1Minor = Integer.valueOf(v1Splited[1]);
        int v1Patch = Integer.valueOf(v1Splited[2]);
        int v2Major = Integer.valueOf(v2Splited[0]);
        int v2Minor = Integer.valueOf(v2Splited[1]);
        int v2Patch = Integer.valueOf(v2Splited[2]);

        // Packs major, minor and patch into one number, e.g. 2.3.15 becomes 20315, so the ordering
        // holds only while minor and patch stay below 100.
        Integer v1Number = v1Major * 10000 + v1Minor * 100 + v1Patch;
        Integer v2Number = v2Major * 10000 + v2Minor * 100 + v2Patch;
        return v1Number.compareTo(v2Number);
    }



}
