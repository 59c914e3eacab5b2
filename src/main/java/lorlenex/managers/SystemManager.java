package lorlenex.managers;

import java.io.File;

import org.apache.commons.logging.Log;

import lorlenex.constants.Constants;
import lorlenex.exceptions.WebApiException;
import lorlenex.models.LicenseDetails;
import lorlenex.utils.FileUtils;
import lorlenex.utils.LogFactory;
import lorlenex.utils.VersionUtils;
import lorlenex.webapi.AutonegotiationWebApiAdapter;

/**
 * Shop version check, licence details and trial activation through the licence service
 * (AdminShoperPlManager), and the image cache.
 */
public class SystemManager extends AbstractManager {

	private static Log log = LogFactory.getLogger(SystemManager.class);

	/**
	 * True when the shop's version is at least Constants.SHOP_VERSION.
	 */
	public boolean checkShopVersion(AutonegotiationWebApiAdapter api) throws Exception {
		// A shop on exactly Constants.SHOP_VERSION counts as supported.
		return VersionUtils.compareShopVersion(api.getShopVersionFromApi(), Constants.SHOP_VERSION) >= 0;
	}

	/**
	 * Stores the shop's licence details from the licence service. When the service refuses or
	 * can't be reached, the stored details stay as they are.
	 */
	public void getLicenseDetails(AutonegotiationWebApiAdapter api) throws WebApiException {
		// The key is read outside the try, so a failure from the shop API reaches the caller. Only
		// the licence service's WebApiException is logged and ignored.
		String key = api.getLicenseFromApi();
		try {
			LicenseDetails details = new AdminShoperPlManager().getShoperManagerLicenseDetails(key);
			cfg.setLicenseDetails(details.getLicenseDetails());
		} catch (WebApiException e) {
			log.warn("Licence details not available: " + e.getMessage());
		}
	}

	/**
	 * False when the licence service refuses the trial or can't be reached.
	 */
	public boolean activateTrial(AutonegotiationWebApiAdapter api) throws WebApiException {
		String key = api.getLicenseFromApi();
		try {
			// As in getLicenseDetails, a failure reading the key from the shop is not caught here.
			return new AdminShoperPlManager().makeSoperManagerTrialActive(key);
		} catch (WebApiException e) {
			log.warn("Trial activation failed: " + e.getMessage());
			return false;
		}
	}

	/**
	 * Activates the Subiekt GT trial for the configured shop; false on any failure.
	 */
	public boolean activateSubiektTrial() {
		try {
			// Opens its own API session from the stored credentials and closes it before calling
			// the licence service.
			AutonegotiationWebApiAdapter api = new AutonegotiationWebApiAdapter(cfg.getShopUrl(), cfg.getApiLogin(), cfg.getApiPassDecrypted());
			String key = api.getLicenseFromApi();
			api.logout();
			return new AdminShoperPlManager().makeSoperManagerSubiektTrialActive(key);
		} catch (Exception e) {
			log.warn("Subiekt trial activation failed: " + e.getMessage());
			return false;
		}
	}

	/**
	 * Deletes the cached thumbnails.
	 */
	public void cleanCache() {
		File cacheDir = new File(Constants.IMG_CACHE_DIR);
		// The directory is recreated empty so later thumbnail writes find it. mkdir makes only the
		// last level, so the parent must already exist.
		FileUtils.deleteDirectory(cacheDir);
		cacheDir.mkdir();
	}
}
