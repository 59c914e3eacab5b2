/*
 * Gives per-type put and lookup access to the id mappings held in the shared SyncConfig bean. Each
 * add stores a pair in memory only, and nothing reaches the XML file until save or reset is
 * called. reset empties all seven maps and saves at once.
 */
package lorlenex.managers.synchronization;

import org.apache.commons.logging.Log;

import lorlenex.managers.AbstractManager;
import lorlenex.utils.LogFactory;

/**
 * sync helpers
 */
public class SynchronizationManagerHelper extends AbstractManager {

	private static Log log = LogFactory.getLogger(SynchronizationManagerHelper.class);

	private SyncConfigBean syncCfg;
	
	/**
	 * Binds helper to the shared sync config
	 */
	public SynchronizationManagerHelper() {
		// Caches the bean reference at construction, so a bean swapped in later through
		// SyncConfig.setConfigBean is not seen by this helper.
		syncCfg = SyncConfig.getInstance().getConfigBean();
	}

	/**
	 * Save sync config
	 */
	public void save() {
		SyncConfig.getInstance().save();
	}

	/**
	 * Reset sync cfg;
	 */
	public void reset() {
		// Clears the maps in place instead of replacing them, so SyncConfig and every helper keep
		// sharing the same bean. The save that follows then writes the empty maps.
		syncCfg.getProducersMap().clear();
		syncCfg.getAttributesMap().clear();
		syncCfg.getCategoriesMap().clear();
		syncCfg.getPresentationsMap().clear();
		syncCfg.getProductsMap().clear();
		syncCfg.getUnitsMap().clear();
		syncCfg.getImagesMap().clear();
		SyncConfig.getInstance().save();
	}
	
	/**
	 * Uses HashMap put, so a repeated key replaces its earlier value. For example, addProducer(5,
	 * 12) followed by addProducer(5, 20) leaves 5 mapped to 20. The other add methods behave the
	 * same way.
	 */
	public void addProducer(Integer key, Integer value) {
		syncCfg.getProducersMap().put(key, value);
	}
	/**
	 * Returns null when the key has no mapping, as the other getters do, so callers must check the
	 * result before unboxing it.
	 */
	public Integer getProducer(Integer key) {
		return syncCfg.getProducersMap().get(key);
	}
	public void addCategory(Integer key, Integer value) {
		syncCfg.getCategoriesMap().put(key, value);
	}
	public Integer getCategory(Integer key) {
		return syncCfg.getCategoriesMap().get(key);
	}
	public void addUnit(Integer key, Integer value) {
		syncCfg.getUnitsMap().put(key, value);
	}
	public Integer getUnit(Integer key) {
		return syncCfg.getUnitsMap().get(key);
	}
	public void addPresentation(Integer key, Integer value) {
		syncCfg.getPresentationsMap().put(key, value);
	}
	public Integer getPresentation(Integer key) {
		return syncCfg.getPresentationsMap().get(key);
	}
	public void addAttribute(Integer key, Integer value) {
		syncCfg.getAttributesMap().put(key, value);
	}
	public Integer getAttribute(Integer key) {
		return syncCfg.getAttributesMap().get(key);
	}
	public void addProduct(Integer key, Integer value) {
		syncCfg.getProductsMap().put(key, value);
	}
	public Integer getProduct(Integer key) {
		return syncCfg.getProductsMap().get(key);
	}
	public void addImage(Integer key, Integer value) {
		syncCfg.getImagesMap().put(key, value);
	}
	public Integer getImage(Integer key) {
		return syncCfg.getImagesMap().get(key);
	}
	
}
