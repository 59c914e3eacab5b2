package lorlenex.threads;

import lorlenex.Registry;
import lorlenex.config.Config;
import lorlenex.config.ConfigBean;

/**
 * Abstract thread - contains references to often used objects and parameters.
 * 
 */
public class AbstractThread {
	/**
	 * Both fields are filled when the instance is created, so the singletons must already be set
	 * up before a thread object is made, and each thread shares the same registry and
	 * configuration.
	 */
	protected Registry registry = Registry.getInstance();
	protected ConfigBean cfg = Config.getInstance().getConfigBean();
}
