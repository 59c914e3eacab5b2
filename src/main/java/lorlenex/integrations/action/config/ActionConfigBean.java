package lorlenex.integrations.action.config;

import lorlenex.utils.CryptUtils;

/**
 * Holds Action configuration properties
 */
public class ActionConfigBean {

	// address of the distributor's XML product feed
	private String feedUrl = "";

	// HTTP Basic credentials of the feed; an empty login means none are sent
	private String login = "";

	/**
	 * Holds the encrypted form; use getPasswordDecrypted and setPasswordEncrypted to work with
	 * plain text.
	 */
	private String password = "";

	// what the synchronization (manual and automatic) updates
	private boolean syncPrices = true;

	/**
	 * When on, stocks follow the feed, with negative values taken as 0.
	 */
	private boolean syncStocks = true;

	// auto synchronize; off until the user turns it on
	private boolean autoSyncAction = false;

	/**
	 * Minutes between automatic runs; the auto job unboxes it, so it must never be null.
	 */
	private Integer autoSyncStocksTime = 60;

	/**
	 * Run the automatic synchronization only while the main window is minimized.
	 */
	private boolean autoSyncIfMinimized = true;

	public String getFeedUrl() {
		return feedUrl;
	}

	public void setFeedUrl(String feedUrl) {
		this.feedUrl = feedUrl;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	/**
	 * XMLEncoder and XMLDecoder go through this getter and setter, so the file holds only the
	 * encrypted form.
	 */
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Decrypts on each call. ActionManager asks for it only when a login is set.
	 */
	public String getPasswordDecrypted() {
		return CryptUtils.decrypt(this.password);
	}

	public void setPasswordEncrypted(String s) {
		this.password = CryptUtils.encrypt(s);
	}

	public boolean isSyncPrices() {
		return syncPrices;
	}

	public void setSyncPrices(boolean syncPrices) {
		this.syncPrices = syncPrices;
	}

	public boolean isSyncStocks() {
		return syncStocks;
	}

	public void setSyncStocks(boolean syncStocks) {
		this.syncStocks = syncStocks;
	}

	public boolean isAutoSyncAction() {
		return autoSyncAction;
	}

	public void setAutoSyncAction(boolean autoSyncAction) {
		this.autoSyncAction = autoSyncAction;
	}

	public Integer getAutoSyncStocksTime() {
		return autoSyncStocksTime;
	}

	/**
	 * Must not be given null; see the field.
	 */
	public void setAutoSyncStocksTime(Integer autoSyncStocksTime) {
		this.autoSyncStocksTime = autoSyncStocksTime;
	}

	public boolean isAutoSyncIfMinimized() {
		return autoSyncIfMinimized;
	}

	public void setAutoSyncIfMinimized(boolean autoSyncIfMinimized) {
		this.autoSyncIfMinimized = autoSyncIfMinimized;
	}

}
