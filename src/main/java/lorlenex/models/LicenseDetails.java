/*
 * Reads license flags and expiration values from a string map keyed by four fixed names. Each
 * accessor returns a fallback, false or 0, when the map is null or the key is absent, so a missing
 * map reads as no trial and no expiration.
 */
package lorlenex.models;

import java.util.HashMap;

import lorlenex.utils.StringUtils;

/**
 * Model - licenseDetails
 */
public class LicenseDetails {

	public static final String SHOPER_MANAGER_EXPIRATION = "shoper_manager_expiration";
	public static final String SHOPER_MANAGER_TRIAL = "shoper_manager_trial";
	public static final String SHOPER_MANAGER_SUBIEKT_EXPIRATION = "shoper_manager_subiekt_expiration";
	public static final String SHOPER_MANAGER_SUBIEKT_TRIAL = "shoper_manager_subiekt_trial";
	

	/**
	 * Package-private and possibly null. The map reference is kept as given, not copied.
	 */
	HashMap<String, String> licenseDetails = null;

	public LicenseDetails(HashMap<String, String> licenseDetails) {
		this.licenseDetails = licenseDetails;
	}

	public void setLicenseDetails(HashMap<String, String> licenseDetails) {
		this.licenseDetails = licenseDetails;
	}

	public HashMap<String, String> getLicenseDetails() {
		return this.licenseDetails;
	}

	public boolean isShoperManagerTrial() {
		if (this.licenseDetails != null && this.licenseDetails.containsKey(SHOPER_MANAGER_TRIAL)) {
			// Only the exact string "1" counts as true; "0", "true" or "01" all give false.
			return this.licenseDetails.get(SHOPER_MANAGER_TRIAL).equals("1");
		}
		return false;
	}
	
	public boolean isShoperManagerSubiektTrial() {
		if (this.licenseDetails != null && this.licenseDetails.containsKey(SHOPER_MANAGER_SUBIEKT_TRIAL)) {
			return this.licenseDetails.get(SHOPER_MANAGER_SUBIEKT_TRIAL).equals("1");
		}
		return false;
	}
	
	public int getShoperManagerExpiration() {
		if (this.licenseDetails != null && this.licenseDetails.containsKey(SHOPER_MANAGER_EXPIRATION)) {
			// The stored string is converted by StringUtils.toInteger. The 0 fallback below covers
			// only a null map or an absent key.
			return StringUtils.toInteger(this.licenseDetails.get(SHOPER_MANAGER_EXPIRATION));
		}
		return 0;
	}
	
	public int getShoperManagerSubiektExpiration() {
		if (this.licenseDetails != null && this.licenseDetails.containsKey(SHOPER_MANAGER_SUBIEKT_EXPIRATION)) {
			return StringUtils.toInteger(this.licenseDetails.get(SHOPER_MANAGER_SUBIEKT_EXPIRATION));
		}
		return 0;
	}

}
