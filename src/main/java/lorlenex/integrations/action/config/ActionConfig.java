/*
 * Holds the Action integration settings in one ActionConfigBean, shared by every caller. The bean
 * is read from actionConfig.xml in the application directory with java.beans XMLDecoder when
 * getInstance is first called. It is written back with XMLEncoder by save, so changes made through
 * getConfigBean or setConfigBean last only after save is called.
 */
package lorlenex.integrations.action.config;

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

public class ActionConfig {

	private static Log log = LogFactory.getLogger(ActionConfig.class);

	private static final String ACTION_CONFIG_URL = Constants.getAppDir() + "/actionConfig.xml";

	private ActionConfigBean configBean = new ActionConfigBean();

	// singleton
	private static ActionConfig instance = null;

	private ActionConfig() {

	}

	public static ActionConfig getInstance() {
		if (instance == null) {
			instance = new ActionConfig();
			// The file is read only here, so later edits to it are not picked up while the program
			// runs.
			instance.load();
		}
		return instance;
	}

	/**
	 * Without a file (no Action setup yet) the defaults of a fresh bean stay in place.
	 */
	private void load() {
		if (new File(ACTION_CONFIG_URL).exists()) {
			try {
				XMLDecoder decoder = new XMLDecoder(new BufferedInputStream(new FileInputStream(ACTION_CONFIG_URL)));
				configBean = (ActionConfigBean) decoder.readObject();
				decoder.close();
			} catch (Exception e) {
				// An unreadable file is reported, and the fresh bean's defaults stay in use.
				BugTracker.getInstance().reportError("Error reading Action configuration", this.getClass(), e);
			}
		}
	}

	public void save() {
		try {
			// Writes the whole current bean. A failure shows the user an error and is reported as
			// well.
			XMLEncoder encoder = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(ACTION_CONFIG_URL)));
			encoder.writeObject(configBean);
			encoder.close();
		} catch (Exception e) {
			DialogUtils.error(MsgUtils.get("error.save.config"));
			BugTracker.getInstance().reportError("Can't save Action configuration", this.getClass(), e);
		}
	}

	public ActionConfigBean getConfigBean() {
		return configBean;
	}

	public void setConfigBean(ActionConfigBean configBean) {
		this.configBean = configBean;
	}

}
