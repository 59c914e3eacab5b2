package lorlenex.utils;

public class SQLUtils {

    /**
     * <p>parseMSSQLUrl.</p>
     *
     * @param url a {@link java.lang.String} object.
     * @return an array of {@link java.lang.String} objects.
     */
    public static String[] parseMSSQLUrl(String url) {

        String server = "localhost";
        String instance = "MSSQLSERVER";

        // A URL like "host\\instance" is split in two; any further parts are ignored.
        if (url.contains("\\")) {
            String parts[] = StringUtils.split(url, "\\");
            server = parts[0];
            instance = parts[1];
        } else {
            // With no backslash, the default instance name MSSQLSERVER is kept.
            server = url;
        }

        return new String[]{server, instance};
    }
}
