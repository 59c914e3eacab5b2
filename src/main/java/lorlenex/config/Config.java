/*
 * Keeps one ConfigBean for the whole program, read lazily from the XML file at
 * Constants.CONFIG_URL through XMLDecoder and written back by save with XMLEncoder. A missing file
 * leaves the default new bean in place, and read or write failures go to BugTracker.
 */
package lorlenex.config;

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

public class Config {

	private static Log log = LogFactory.getLogger(Config.class);

	private ConfigBean configBean = new ConfigBean();

	private static Config instance = null;

	protected Config() {
	}

	public static Config getInstance() {
		if (instance == null) {
			instance = new Config();
			// instance is assigned before load runs, so if load's error path reaches getInstance
			// again, it gets this object with its default bean instead of loading a second time.
			instance.load();
		}
		return instance;
	}

	private void load() {
		if (new File(Constants.CONFIG_URL).exists()) {
			try {
				XMLDecoder decoder = new XMLDecoder(new BufferedInputStream(
						new FileInputStream(Constants.CONFIG_URL)));
				configBean = (ConfigBean) decoder.readObject();
				decoder.close();
			} catch (Exception e) {
				BugTracker.getInstance().reportError(
						"Error reading cofiguration", getClass(), e);
			}
		}
	}

	public void save() {
		try {
			XMLEncoder encoder = new XMLEncoder(new BufferedOutputStream(
					new FileOutputStream(Constants.CONFIG_URL)));
			encoder.writeObject(configBean);
			// close flushes the buffered XML; without it the file may be left incomplete.
			encoder.close();
		} catch (Exception e) {
			DialogUtils.error(MsgUtils.get("error.save.config"));
			BugTracker.getInstance().reportError("Can't save configuration",
					getClass(), e);
		}
	}

	public ConfigBean getConfigBean() {
		return configBean;
	}

	public void setConfigBean(ConfigBean configBean) {
		this.configBean = configBean;
	}
}
