package lorlenex.utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;

/**
 * <p>ResourceLoader class.</p>
 */
public class ResourceLoader {
    private static Log log = LogFactory.getLogger(ResourceLoader.class);

    private static final Map<String, Object> cache = new HashMap<String, Object>();
    /** Largest resource size in bytes that is kept in the cache */
    public static int MAX_CACHED_OBJECT_SIZE = 65536;

    protected static byte[] readInputStreamAsByteArray(InputStream i) throws IOException {
        BufferedInputStream is = new BufferedInputStream(i);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Bytes are read one at a time through the buffer until end of stream.
        int ch = is.read();
        while(ch!=-1) {
            os.write((byte)ch);
            ch = is.read();
        }
        byte[] data = os.toByteArray();
        os.close();
        is.close();
        return data;
    }

    /**
     * <p>getTextResource.</p>
     *
     * @param fname a {@link java.lang.String} object.
     * @return a {@link java.lang.String} object.
     */
    public static String getTextResource(String fname) {
        try {
            // Bytes are decoded with the platform default charset.
            return new String(getBinaryResource(fname));
        } catch (Exception e) {
            // On any failure, a missing resource included, the name itself is returned.
            return fname ;
        }
    }

    /**
     * <p>getBinaryResource.</p>
     *
     * @param name a {@link java.lang.String} object.
     * @return an array of byte.
     * @throws java.lang.Exception if any.
     */
    public static byte[] getBinaryResource(String name) throws Exception {
        if (cache.containsKey(name)) {
            // The shared cached array is returned, so a caller changing it changes later results.
            return (byte[])cache.get(name);
        }
        // A missing resource gives a null stream, and reading it throws.
        byte[] data = readInputStreamAsByteArray(ResourceLoader.class.getClassLoader().getResourceAsStream(name));
        if (data.length <= MAX_CACHED_OBJECT_SIZE) {
            cache.put(name, data);
        }
        if (log.isDebugEnabled()) {
            log.debug("Loading resource: " + name);
        }
        return data;
    }

    /**
     * <p>getExternalBinaryResource.</p>
     *
     * @param clazz a {@link java.lang.Class} object.
     * @param path a {@link java.lang.String} object.
     * @return an array of byte.
     * @throws java.lang.Exception if any.
     */
    public static byte[] getExternalBinaryResource(Class clazz, String path) throws Exception {
        // Not cached; every call reads the resource again.
        return readInputStreamAsByteArray(clazz.getClassLoader().getResourceAsStream(path));
    }

    /**
     * <p>getResourceAsInputStream.</p>
     *
     * @param name a {@link java.lang.String} object.
     * @return a {@link java.io.InputStream} object.
     * @throws java.lang.Exception if any.
     */
    public static InputStream getResourceAsInputStream(String name) throws Exception {
        return ResourceLoader.class.getClassLoader().getResourceAsStream(name);
    }
}
