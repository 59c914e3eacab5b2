/*
 * Persists the shared sync id mappings as one SyncConfigBean in an XML file under the application
 * directory, using java.beans XML serialization. getInstance builds the single instance on its
 * first call and loads the file right away, so callers get either the stored mappings or an empty
 * bean. Changes made to the bean stay in memory until save writes the whole bean back.
 */
package lorlenex.managers.synchronization;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.apache.commons.logging.Log;

import lorlenex.bugtracker.BugTracker;
import lorlenex.constants.Constants;
import lorlenex.utils.DialogUtils;
import lorlenex.utils.LogFactory;
import lorlenex.utils.MsgUtils;

/**
 * Sync config
 */
@SuppressWarnings("serial")
public class SyncConfig {

	private final static String SYNC_CONFIG_URL = Constants.getAppDir() + "/syncConfig.xml";
	
	private static Log log = LogFactory.getLogger(SyncConfig.class);

	/**
	 * Replaced as a whole by load or setConfigBean; any object that cached the earlier reference
	 * keeps the earlier bean.
	 */
	private SyncConfigBean configBean;

	private static SyncConfig instance = null;

	/**
	 * Creates config with an empty bean
	 */
	protected SyncConfig() {
		configBean = new SyncConfigBean();
	}

	public static SyncConfig getInstance() {
		if (instance == null) {
			instance = new SyncConfig();
			instance.load();
		}

		return instance;
	}
	
	/**
	 * Load config file
	 */
	private void load() {
		// A missing file is not an error: the empty bean from the constructor is kept.
		if (new File(SYNC_CONFIG_URL).exists()) {
			try {
				XMLDecoder decoder = new XMLDecoder(new BufferedInputStream(new FileInputStream(SYNC_CONFIG_URL)));
				configBean = (SyncConfigBean) decoder.readObject();
				decoder.close();
			} catch (Exception e) {
				// On any read or cast failure configBean keeps the empty bean, so sync then starts
				// with no mappings.
				BugTracker.getInstance().reportError("Error reading sync cofiguration", getClass(), e);
			}
		}
	}

	/**
	 * Saves sync configuration in xml file
	 */
	public void save() {
		try {
			XMLEncoder encoder = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(SYNC_CONFIG_URL)));
			encoder.writeObject(configBean);
			encoder.close();
		} catch (Exception e) {
			// The user sees a dialog before the error is reported, and the in-memory bean stays as
			// it was.
			DialogUtils.error(MsgUtils.get("error.save.config"));
			BugTracker.getInstance().reportError("Can't save sync configuration", getClass(), e);
		}
	}			
	
	public SyncConfigBean getConfigBean() {
		return configBean;
	}

	public void setConfigBean(SyncConfigBean configBean) {
		this.configBean = configBean;
	}


}
