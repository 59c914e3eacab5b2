/*
 * Holds a shop category in the inherited map, whose keys are lowercased, and keeps its
 * per-language versions as separate Category objects in translations. getCategory exports only the
 * tree and identity fields, and isAdded reads the added flag.
 */
package lorlenex.models.vo;

import java.util.List;

import lorlenex.utils.StringUtils;

public class Category extends AbstractVo {
    // Separators
    public static final String PATH_SEPARATOR = ".";
    public static final String NAME_SEPARATOR = " \u00bb ";
    // Found in categories response
    public static final String FIELD_API_ID = "id";
    public static final String FIELD_API_CHILDREN = "children";
    public static final String FIELD_API_ORDER = "order";
    public static final String FIELD_API_PARENT_ID = "parent_id";
    // Found in database
    public static final String FIELD_ID = "category_id";
    public static final String FIELD_ROOT = "root";
    public static final String FIELD_TREE_ORDER = "tree_order";
    public static final String FIELD_ADDED = "added";
    public static final String FIELD_TRANS_ID = "trans_id";
    public static final String FIELD_PATH = "path";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_DESCRIPTION = "description";
    public static final String FIELD_ACTIVE = "active";
    public static final String FIELD_ITEMS = "items";
    public static final String FIELD_LANG_ID = "lang_id";
    public static final String FIELD_PRES_ID = "pres_id";
    // Added
    public static final String FIELD_ABSOLUTE_NAME = "absolute_name";
    public static final String FIELD_LEVEL = "level";
    public static final String FIELD_PARENT = "parent";
    public static final String FIELD_FULL_NAME = "full_name";
    
    // TODO Make translations to HashMap, where lang_id is key
    private List<Category> translations;

    public List<Category> getTranslations() {
        return translations;
    }

    public void setTranslations(List<Category> translations) {
        this.translations = translations;
    }
    
    /**
     * Gets category for export
     * @return
     */
    public Category getCategory() {
        // Name, description and the other translated fields are not copied, and a key absent from
        // this map stays absent from the copy.
        Category cat = new Category();
        set(cat, FIELD_ID);
        set(cat, FIELD_PATH);
        set(cat, FIELD_ROOT);
        set(cat, FIELD_TREE_ORDER);
        set(cat, FIELD_ADDED);
        return cat;
    }
    
    /**
     * Whether category is added in shop
     * @return
     */
    public boolean isAdded() {
    	// Returns true only when the added value converts to the integer 1; any other number, such
    	// as 0 or 2, gives false.
    	if(StringUtils.toInteger(get(FIELD_ADDED)).equals(1)) {
    		return true;
    	}
    	return false;
    }
}
