package lorlenex.integrations.matterhorn;

import lorlenex.managers.AbstractManager;

/**
 * Manager of the Matterhorn integration. Registry creates it; no job uses it yet.
 */
public class MatterhornManager extends AbstractManager {
}
