package lorlenex.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;

public class PropertiesReader {

    private static Log log = LogFactory.getLogger(PropertiesReader.class);
    /** Shared properties loaded by all readers */
    public static Properties properties = new Properties();
    private static Map<String, String> cache = new HashMap<String, String>();

    /**
     * <p>Constructor for PropertiesReader.</p>
     *
     * @param filePath a {@link java.lang.String} object.
     */
    public PropertiesReader(String filePath) {

        try {
            // A missing resource gives a null stream; the failure is only printed in debug mode.
            properties.load(ResourceLoader.getResourceAsInputStream(filePath));
        } catch (Exception e) {
            if (log.isDebugEnabled())
                e.printStackTrace();
        }
    }

    /**
     * <p>get.</p>
     *
     * @param param a {@link java.lang.String} object.
     * @return a {@link java.lang.String} object.
     */
    public String get(String param) {

        // A missing key is never cached and is looked up again on every call.
        if (cache.containsKey(param)) {

            return cache.get(param);
        } else {
            if (log.isDebugEnabled())
                log.debug("Reading property: " + param);
            if (properties.containsKey(param)) {
                String val = properties.getProperty(param);
                cache.put(param, val);
                return val;
            }
        }

        // A missing key returns the key itself, never null, so the null check in MsgUtils.get
        // never fires.
        return param;
    }
}
