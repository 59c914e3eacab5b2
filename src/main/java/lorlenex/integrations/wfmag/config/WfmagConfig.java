/*
 * Keeps one shared WfmagConfigBean for the process and moves it to and from an XML file in the
 * application directory, using the java.beans XML encoder and decoder. The first getInstance call
 * builds the object and loads the file, and later calls return that same object without rereading
 * it. Callers change settings through getConfigBean or setConfigBean, which only alter memory;
 * save writes the whole bean back over the file.
 */
package lorlenex.integrations.wfmag.config;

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

public class WfmagConfig {

    private static Log log = LogFactory.getLogger(WfmagConfig.class);

    /**
     * The path is built once, when the class initialises, and load and save both use it.
     */
    private static final String WFMAG_CONFIG_URL = Constants.getAppDir() + "/wfmagConfig.xml";

    /**
     * These defaults stay in effect when the file is missing or cannot be decoded.
     */
    private WfmagConfigBean configBean = new WfmagConfigBean();
	
	// singleton
    private static WfmagConfig instance = null;

    private WfmagConfig() {

    }

    public static WfmagConfig getInstance() {
        if(instance == null) {
            instance = new WfmagConfig();
            instance.load();
        }
        return instance;
    }

    private void load() {
        // A missing file is not an error, so a first run simply keeps the defaults and reports
        // nothing.
        if(new File(WFMAG_CONFIG_URL).exists()) {
	        try {
	            XMLDecoder decoder = new XMLDecoder(new BufferedInputStream(new FileInputStream(WFMAG_CONFIG_URL)));
				// If decoding or the cast throws, configBean keeps its previous value and the
				// failure goes only to BugTracker.
				configBean = (WfmagConfigBean) decoder.readObject();
	            decoder.close();
	        } catch (Exception e) {
	            // bug tracker
				BugTracker.getInstance().reportError("Error reading WfMag cofiguration",
					this.getClass(), e);
	        }
        }
    }

    public void save() {
        try {
            XMLEncoder encoder = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(WFMAG_CONFIG_URL)));
            encoder.writeObject(configBean);
            encoder.close();
        } catch (Exception e) {
			// Unlike load, a failed save is shown to the user as a dialog as well as being
			// reported.
			DialogUtils.error(MsgUtils.get("error.save.config"));
            // bug tracker
			BugTracker.getInstance().reportError("Can't save WfMag configuration", 
					this.getClass(), e);
        }
    }

    public WfmagConfigBean getConfigBean() {
		return configBean;
	}

	/**
	 * Replacing the bean changes memory only; the file keeps the old values until save is called.
	 */
	public void setConfigBean(WfmagConfigBean configBean) {
		this.configBean = configBean;
	}
	
}
