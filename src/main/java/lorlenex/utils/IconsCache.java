/*
 * Memoizes ImageIcons in a static HashMap keyed by classpath resource path. The first request
 * decodes the resource and stores it, and later requests return that same instance. When loading
 * throws, the exception reaches the caller and nothing is stored, so the next call tries again.
 */
package lorlenex.utils;

import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

import org.apache.commons.logging.Log;

public class IconsCache {

    private static final Map<String, ImageIcon> cache = new HashMap<String, ImageIcon>();

    private static Log log = LogFactory.getLogger(IconsCache.class);

    public static ImageIcon getIcon(String icon) throws Exception {

        if (!cache.containsKey(icon))
        {
            final ImageIcon imageIcon = new ImageIcon(ResourceLoader.getBinaryResource(icon));
            cache.put(icon, imageIcon);
            return imageIcon;
        }
        else
        {
            return cache.get(icon);
        }
    }

}
