/*
 * Collects application errors and sends them as POST requests to the bug tracker endpoint.
 * reportError hashes each report and uses the shared hashes map to suppress repeats of the same
 * hash for an hour. It then either sends the report at once or waits for the main view and shows a
 * dialog, sending only if the user confirms. sendReport Base64-encodes every field and posts from
 * a new thread, while testConnection posts a smaller test command. All methods read configuration
 * through the static cfg reference.
 */
package lorlenex.bugtracker;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.HashMap;

import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;

import lorlenex.Registry;
import lorlenex.config.Config;
import lorlenex.config.ConfigBean;
import lorlenex.constants.Constants;
import lorlenex.exceptions.HttpException;
import lorlenex.utils.Base64;
import lorlenex.utils.HttpUtil;
import lorlenex.utils.LogFactory;
import lorlenex.utils.MD5;
import lorlenex.utils.TimeUtil;
import lorlenex.utils.VersionUtils;
import lorlenex.views.BugTrackerDialog;

public class BugTracker {

	/**
	 * Holds the bean present when this class initializes; a bean later passed to
	 * Config.setConfigBean is not seen through this field.
	 */
	private static ConfigBean cfg = Config.getInstance().getConfigBean();

	private static Log log = LogFactory.getLogger(BugTracker.class);

	/**
	 * 3600 * 1000 = 3,600,000 ms, one hour; the product fits in int before it widens to long.
	 */
	public static final long MIN_REPEAT_TIME = 3600 * 1000;

	public static final String ENCODING = "UTF-8";
	public static final String METHOD_REPORT_ERROR = "reportError";
	public static final String METHOD_TEST_CONNECTION = "test";

	/**
	 * Request parameter names; each request pairs them by position with an equally long array of
	 * encoded values.
	 */
	public static final String PARAM_CMD = "cmd";
	public static final String PARAM_LOGIN = "login";
	public static final String PARAM_SHOP = "shop";
	public static final String PARAM_MESSAGE = "message";
	public static final String PARAM_CLASS = "class";
	public static final String PARAM_EXCEPTION = "exception";
	public static final String PARAM_STACKTRACE = "stacktrace";
	public static final String PARAM_VERSION = "version";
	public static final String PARAM_JAVA = "java";
	public static final String PARAM_SUBIEKT = "subiekt";
	public static final String PARAM_WFMAG = "wfmag";

	private static BugTracker instance = null;

	/**
	 * Maps a report hash to the time in milliseconds when it was last accepted; entries are only
	 * added or overwritten.
	 */
	private HashMap<String, Long> hashes = new HashMap<String, Long>();

	private BugTracker() {
	}

	public static synchronized BugTracker getInstance() {
		if (instance == null) {
			instance = new BugTracker();
			instance.initialize();
		}
		return instance;
	}

	private void initialize() {

	}

	public static String getStackTrace(Throwable e) {
		StringWriter writer = new StringWriter();
		e.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

	/**
	 * Null becomes an empty string and the UTF-8 bytes are Base64-encoded; if encoding throws, an
	 * empty string is returned and the trace is printed only at debug level.
	 */
	protected String encode(String value) {
		try {
			if (value == null) {
				value = "";
			}
			return Base64.encodeBytes(value.getBytes(ENCODING));
		} catch (Exception e) {
			if (log.isDebugEnabled()) {
				e.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * Every value is read and encoded on the calling thread, so the report reflects the
	 * configuration at call time; only the POST runs on a new thread, so the caller does not wait
	 * on the network.
	 */
	private void sendReport(final String message, final Class clazz,
			final Throwable e, String hash) {
		final String[] params = { PARAM_CMD, PARAM_LOGIN, PARAM_SHOP,
				PARAM_MESSAGE, PARAM_CLASS, PARAM_EXCEPTION, PARAM_STACKTRACE,
				PARAM_VERSION, PARAM_JAVA };
		final String[] values = {
				encode(METHOD_REPORT_ERROR),
				encode(cfg.getApiLogin()),
				encode(cfg.getShopUrl()),
				encode(message),
				encode(clazz.getCanonicalName()),
				encode(e.getMessage()),
				encode(getStackTrace(e)),
				encode(VersionUtils.getVersion(Constants.VERSION)),
				encode(System.getProperty("java.version")) };

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The response body is logged only at debug level, and an HttpException is
					// caught here and printed only at debug level.
					byte[] b = HttpUtil
							.sendPostRequest(Constants.BUG_TRACKER_URL, "",
									params, values);
					if (log.isDebugEnabled()) {
						log.debug(new String(b));
					}					
				} catch (HttpException e) {
					if (log.isDebugEnabled()) {
						e.printStackTrace();
					}					
				}
			}
		}).start();
	}

	public void reportError(final String message, final Class clazz,
			final Throwable e) {

		// The key joins the message, the class name and the exception message, so two errors that
		// differ only in stack trace share one hash; a null exception message joins as the text
		// "null".
		final String hash = MD5.getHash(message + clazz.getCanonicalName()
				+ e.getMessage());
		if (log.isDebugEnabled()) {
			log.error("================================================================================" + 
					"\nShop: " + cfg.getShopUrl()
					+ "\nDate: " + new Date()
					+ "\nJava version: " + System.getProperty("java.version")
					+ "\nMessage: " + message
					+ "\nClass: " + clazz.getCanonicalName()
					+ "\nException: " +  e.getMessage()
					+ "\nStackTrace: " + getStackTrace(e));
		}
		// the same error is reported again only after MIN_REPEAT_TIME has passed
		if (!hashes.containsKey(hash)
				|| hashes.get(hash) < (System.currentTimeMillis() - MIN_REPEAT_TIME)) {
			// The timestamp is stored before sending or asking, so a declined dialog still
			// suppresses the same error; e.g. first seen at 0 ms, a repeat at 1,800,000 ms is
			// skipped, and one at 3,700,000 ms passes because 0 < 3,700,000 - 3,600,000 = 100,000.
			hashes.put(hash, System.currentTimeMillis());
			if (cfg.isAlwaysSendReports()) {
				sendReport(message, clazz, e, hash);
			} else {
				new Thread(new Runnable() {
					@Override
					public void run() {				
						// Polls every 100 ms until the main view exists and is active; this helper
						// thread keeps waiting for as long as that is not the case.
						while(Registry.getInstance().getMainView() == null || !Registry.getInstance().getMainView().isActive()) {
							TimeUtil.sleep(100);
						}
						// The dialog is built and shown on the event dispatch thread, and
						// isConfirmed is read once setVisible returns.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								BugTrackerDialog dialog = new BugTrackerDialog(
										Registry.getInstance().getMainFrame(),
										true);
								dialog.initialize();
								dialog.setLogin(cfg.getApiLogin());
								dialog.setUrl(cfg.getShopUrl());
								dialog.setMessage(message);
								dialog.setClassName(clazz.getCanonicalName());
								dialog.setException(e.getMessage());
								dialog.setStackTrace(getStackTrace(e));
								dialog.setVersion(VersionUtils.getVersion(Constants.VERSION));
								dialog.setJavaVersion(System.getProperty("java.version"));
								dialog.init();
								dialog.setVisible(true);
								if (dialog.isConfirmed()) {
									sendReport(message, clazz, e, hash);
								}
							}
						});
					}
				}).start();  	
			}
		}
	}

	/**
	 * The POST here runs inside invokeLater, on the event dispatch thread rather than on a worker
	 * thread; the reply is compared with "OK" only when debug logging is on.
	 */
	public void testConnection() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				final String[] keys = { PARAM_CMD, PARAM_SHOP, PARAM_VERSION,
						PARAM_SUBIEKT, PARAM_WFMAG };
				final String[] values = {
						encode(METHOD_TEST_CONNECTION),
						encode(cfg.getShopUrl()),
						encode(VersionUtils.getVersion(Constants.VERSION)),
						encode(cfg.isIntegrationSubiekt() ? "1" : "0"),
						encode(cfg.isIntegrationWfmag() ? "1" : "0") };

				try {
					byte[] b = HttpUtil
							.sendPostRequest(Constants.BUG_TRACKER_URL, "",
									keys, values);
					if (log.isDebugEnabled()) {
						String s = new String(b);
						if (s.equals("OK")) {
							log.info("BugTracker connection test PASSED!");
						} else {
							log.warn("BugTracker connection test FAILED: " + s);
						}
					}
				} catch (Exception e) {
					if (log.isDebugEnabled()) {
						e.printStackTrace();
					}
				}
			}
		});
	}
}
