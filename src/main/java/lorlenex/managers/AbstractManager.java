/*
 * Base for managers, giving subclasses static handles to the registry singleton and the
 * configuration bean, both resolved once when the class loads.
 */
package lorlenex.managers;

import lorlenex.Registry;
import lorlenex.config.Config;
import lorlenex.config.ConfigBean;

public abstract class AbstractManager {

	protected static Registry registry = Registry.getInstance();
	protected static ConfigBean cfg = Config.getInstance().getConfigBean();
}
