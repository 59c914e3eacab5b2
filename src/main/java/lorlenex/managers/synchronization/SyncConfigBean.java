/*
 * Holds seven separate Integer-to-Integer id mappings, one each for producers, categories, units,
 * presentations, attributes, products and images. It has the JavaBeans shape of a public
 * no-argument constructor plus getter and setter pairs, which XMLEncoder and XMLDecoder in
 * SyncConfig need to write and rebuild it. Getters hand out the live maps, so puts and clears made
 * through them change what the next save writes.
 */
package lorlenex.managers.synchronization;

import java.util.HashMap;
import java.util.Map;

/**
 * Sync config bean
 */
@SuppressWarnings("serial")
public class SyncConfigBean {

	/**
	 * Producer id mapping
	 */	
	private Map<Integer, Integer> producersMap;
	
	/**
	 * Category id mapping
	 */
	private Map<Integer, Integer> categoriesMap;

	/**
	 * Unit id mapping
	 */
	private Map<Integer, Integer> unitsMap;

	/**
	 * Presentation id mapping
	 */
	private Map<Integer, Integer> presentationsMap;

	/**
	 * Attribute id mapping
	 */
	private Map<Integer, Integer> attributesMap;

	/**
	 * Product id mapping
	 */
	private Map<Integer, Integer> productsMap;

	/**
	 * Image id mapping
	 */
	private Map<Integer, Integer> imagesMap;
	
	/**
	 * Creates empty mappings
	 */
	public SyncConfigBean() {
		// Every map starts empty rather than null, so a fresh bean can be filled and cleared
		// through the getters without null checks. The setters may later swap in other maps.
		producersMap = new HashMap<Integer, Integer>();
		categoriesMap = new HashMap<Integer, Integer>();
		unitsMap = new HashMap<Integer, Integer>();
		presentationsMap = new HashMap<Integer, Integer>();
		attributesMap = new HashMap<Integer, Integer>();
		productsMap = new HashMap<Integer, Integer>();
		imagesMap = new HashMap<Integer, Integer>();
	}
	

	public Map<Integer, Integer> getProducersMap() {
		return producersMap;
	}
	/**
	 * Stores the given map reference as is, with no copy and no null check. The other setters
	 * below do the same.
	 */
	public void setProducersMap(Map<Integer, Integer> producersMap) {
		this.producersMap = producersMap;
	}
	public Map<Integer, Integer> getCategoriesMap() {
		return categoriesMap;
	}
	public void setCategoriesMap(Map<Integer, Integer> categoriesMap) {
		this.categoriesMap = categoriesMap;
	}
	public Map<Integer, Integer> getUnitsMap() {
		return unitsMap;
	}
	public void setUnitsMap(Map<Integer, Integer> unitsMap) {
		this.unitsMap = unitsMap;
	}
	public Map<Integer, Integer> getAttributesMap() {
		return attributesMap;
	}
	public void setAttributesMap(Map<Integer, Integer> attributesMap) {
		this.attributesMap = attributesMap;
	}
	public Map<Integer, Integer> getPresentationsMap() {
		return presentationsMap;
	}
	public void setPresentationsMap(Map<Integer, Integer> presentationsMap) {
		this.presentationsMap = presentationsMap;
	}
	public Map<Integer, Integer> getProductsMap() {
		return productsMap;
	}
	public void setProductsMap(Map<Integer, Integer> productsMap) {
		this.productsMap = productsMap;
	}
	public Map<Integer, Integer> getImagesMap() {
		return imagesMap;
	}
	public void setImagesMap(Map<Integer, Integer> imagesMap) {
		this.imagesMap = imagesMap;
	}

}
