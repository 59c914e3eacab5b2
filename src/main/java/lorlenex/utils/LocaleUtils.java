/*
 * Turns language codes into display names and flag icons. getLanguageName searches the JVM's
 * available locales for a matching language code. getLocaleIcon loads a flag PNG from FLAGS_PATH
 * and keeps each loaded icon in a static HashMap keyed by the exact input string.
 */
package lorlenex.utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.ImageIcon;

import org.apache.commons.logging.Log;

public class LocaleUtils {

    private static Log log = LogFactory.getLogger(LocaleUtils.class);

    public final static String FLAGS_PATH = "lorlenex/resources/flags/";

    private static final Map<String, ImageIcon> cache = new HashMap<String, ImageIcon>();

    public static String getLanguageName(final String language) {
        // First locale whose language code prefixes the input wins; "pl_PL" matches "pl". Locales
        // with an empty language (the root locale) are skipped, as they would match anything.
        for (Locale locale : Locale.getAvailableLocales()) {
            if (language != null && !locale.getLanguage().isEmpty() && language.startsWith(locale.getLanguage())) {
                return locale.getDisplayLanguage();
            }
        }
        // Returns the input unchanged, including null, when no locale matches.
        return language;
    }

    public static ImageIcon getLocaleIcon(final String language) {
        // The key is the untrimmed input, so " pl" and "pl" are cached separately even though both
        // load the same file.
        if (cache.containsKey(language)) {
            return cache.get(language);
        } else {
            try {
                final ImageIcon imageIcon = new ImageIcon(ResourceLoader.getBinaryResource(FLAGS_PATH + language.trim() + ".png"));
                cache.put(language, imageIcon);
                if (log.isDebugEnabled()) {
                    log.debug("Locale: " + language + ", icon: " + language.trim() + ".png");
                }
                return imageIcon;
            } catch (Exception ex) {
                try {
                    // Fallback to the first two characters. For example, "pl_PL" first tries
                    // "pl_PL.png" and then "pl.png". An input shorter than two characters throws
                    // here, and the catch below turns that into the warning.
                    final ImageIcon imageIcon = new ImageIcon(ResourceLoader.getBinaryResource(FLAGS_PATH + language.trim().substring(0, 2) + ".png"));
                    cache.put(language, imageIcon);
                    if (log.isDebugEnabled()) {
                        log.debug("Locale: " + language + ", icon: " + language.trim().substring(0, 2) + ".png");
                    }
                    return imageIcon;
                } catch (Exception e) {
                    log.warn("Flag for locale '" + language + "' not found.");
                }

                // The empty icon is not cached, so each later call for this language tries both
                // loads again.
                return new ImageIcon();
            }
        }
    }

}
