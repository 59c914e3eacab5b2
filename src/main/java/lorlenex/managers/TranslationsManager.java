package lorlenex.managers;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import lorlenex.Registry;

/**
 * Remembers, per product, the locale whose translation is shown, so that cells shown in another
 * language than the session's get that language's flag.
 */
public class TranslationsManager {

	/**
	 * Created eagerly when the class loads, so every caller shares one map.
	 */
	private static final TranslationsManager instance = new TranslationsManager();

	/**
	 * product_id to the lang_id of the translation in use; written by worker threads.
	 */
	private final Map<Integer, Integer> productLocales = Collections.synchronizedMap(new HashMap<Integer, Integer>());

	public static TranslationsManager getInstance() {
		return instance;
	}

	public Map<Integer, Integer> getProductLocales() {
		// Returns the live synchronized map, not a copy. Iterating it needs a synchronized block
		// on the map itself, or writes from worker threads can break the loop.
		return productLocales;
	}

	/**
	 * Locale code of the product's translation when it is not the session's; null otherwise.
	 */
	public String getProductTranslationLocale(Integer productId) {
		Integer localeId = productLocales.get(productId);
		SessionManager session = Registry.getInstance().getSessionManager();
		// A product with no recorded locale, or with the session's locale, gets no flag.
		if (localeId == null || localeId.equals(session.getLocaleId())) {
			return null;
		}
		return session.getLocaleName(localeId);
	}

	/**
	 * Unit names are not kept per product language, so no flag is drawn.
	 */
	public String getUnitTranslationLocale(Integer productId) {
		return null;
	}

	/**
	 * Availability names are not kept per product language, so no flag is drawn.
	 */
	public String getAvailabilityTranslationLocale(Integer productId) {
		return null;
	}
}
