/*
 * Loads sized icons from the classpath under RESIZABLE_ICONS_PATH and builds each path from the
 * icon name and a square size. getIcon goes through IconsCache, so every icon path is decoded
 * once, and a failure gives an empty ImageIcon with a warning instead of an exception. hasIcon
 * probes the same path without using the cache.
 */
package lorlenex.utils;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public class IconFactory {

    public final static String RESIZABLE_ICONS_PATH = "lorlenex/resources/resizable_icons/size";

    static final Logger log = Logger.getLogger(IconFactory.class.getName());

    /**
     * Reads the whole resource as a probe; any exception, not just a missing file, gives false.
     */
    public static boolean hasIcon(final String icon, final int size)
    {
        try
        {
            ResourceLoader.getBinaryResource(getIconPath(icon, size));
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    private static String getIconPath(final String icon, final int size)
    {
        // Example: icon "save.png" at size 16 gives
        // "lorlenex/resources/resizable_icons/size16x16/save.png".
        return RESIZABLE_ICONS_PATH + size + "x" + size + "/" + icon;
    }

    /**
     * Uses the 16x16 folder.
     */
    public static Icon getIcon(String icon) {
        return getIcon(icon, 16);
    }

    public static Icon getIcon(String icon, int size) {
        final String iconPath = getIconPath(icon, size);

        try
        {
            return IconsCache.getIcon(iconPath);
        } catch (Exception e) {

            // The stack trace is printed only at debug level; the warning below is always logged.
            if (log.isDebugEnabled())
            {
                e.printStackTrace();
            }

            log.warn("Can't load icon: " + iconPath);

            // An empty icon rather than null, so callers can pass the result to Swing components
            // without checks.
            return new ImageIcon();
        }
    }

}
