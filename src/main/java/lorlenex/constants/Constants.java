/*
 * Build-wide settings: STATE picks the per-user data directory, and the other directories and the
 * config file path derive from it. The remaining fields are fixed sizes, formats and endpoints.
 */
package lorlenex.constants;

public class Constants {

	// production, test environment
	public static final SystemState STATE = SystemState.PRODUCTION;

	// this is app version
	public static final Double VERSION = 2.34;

	// this is shop version
	public static final String SHOP_VERSION = "5.2.1";

	public static final String USER_HOME = System.getProperty("user.home");

	/**
	 * True for any lowercased os.name containing "win", e.g. "Windows 10".
	 */
	public static final boolean IS_WINDOWS = System.getProperty("os.name")
			.toLowerCase().contains("win");

	private static String APP_DIR = null;

	static {
		// Static initializers run in source order, so this block must stay above DB_DIR and the
		// other derived paths, or they would be built from a null APP_DIR.
		if (STATE == SystemState.PRODUCTION) {
			APP_DIR = new StringBuilder().append(USER_HOME).append("/")
					.append(".shoperManager").toString();
		} else if (STATE == SystemState.TEST) {
			APP_DIR = new StringBuilder().append(USER_HOME).append("/")
					.append(".shoperManagerTest").toString();
		} else if (STATE == SystemState.SUBIEKT) {
			APP_DIR = new StringBuilder().append(USER_HOME).append("/")
					.append(".shoperManagerSubiekt").toString();
		}
	}

	public static String getAppDir() {
		return Constants.APP_DIR;
	}

	public static final String DB_DIR = new StringBuilder().append(APP_DIR)
			.append("/").append("db").toString();

	public static final String IMG_CACHE_DIR = new StringBuilder()
			.append(APP_DIR).append("/").append("imgcache").toString();

	public static final String TMP_DIR = APP_DIR + "/tmp";

	/**
	 * With a home of /home/u and PRODUCTION this yields /home/u/.shoperManager/config.xml.
	 */
	public static final String CONFIG_URL = APP_DIR + "/config.xml";

	public static final String HISTORY_DIR = APP_DIR + "/history";

	public enum SystemState {
		PRODUCTION, TEST, SUBIEKT
	}
	
	public static final int APP_WIDTH = 1000;
	public static final int APP_HEIGHT = 700;
			
	/**
	 * These row heights are not final, so other code may change them at runtime.
	 */
	public static int TABLE_ROW_HEIGHT = 25;
	public static int TABLE_ORDERS_ROW_HEIGHT = 25;
	public static int TABLE_GALLERY_ROW_HEIGHT = 48;
	public static int TABLE_STOCKS_ROW_HEIGHT = 25;
	public static int TABLE_ORDER_PRODUCTS_ROW_HEIGHT = 25;

	/**
	 * {SIZE} and {NAME} are placeholders in this path template.
	 */
	public static final String IMG_CONTROLLER_URL = "/console/image/resize/height/{SIZE}/type/productGfx/image/{NAME}";

	/**
	 * A SimpleDateFormat-style pattern: four-digit year, then zero-padded month and day, joined by
	 * hyphens.
	 */
	public static final String DATE_FORMAT = "yyyy-MM-dd";

	public static final String BUG_TRACKER_URL = "http://manager.shop-vendor.example/bugtracker/bridge.php"; 
	
	public static final String DEFAULT_TAX_VALUE = "23";
	
}
