/*
 * Holds a product presentation, with its attributes as Attribute objects and its categories as a
 * list of integer ids, both kept outside the inherited map.
 */
package lorlenex.models.vo;

import java.util.List;

public class Presentation extends AbstractVo {
    // Found in presentation response
    public static final String FIELD_API_ATTRIBUTES = "attributes";
    public static final String FIELD_API_CATEGORIES = "categories";
    // Found in database
    public static final String FIELD_ID = "pres_id";
    public static final String FIELD_LANG_ID = "lang_id";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_ACTIVE = "active";
    // Added
    public static final String FIELD_ADDED = "added";

    private List<Attribute> attributes;
    private List<Integer> categories;
    
    public List<Attribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<Attribute> attributes) {
        this.attributes = attributes;
    }

    public List<Integer> getCategories() {
        return categories;
    }

    public void setCategories(List<Integer> categories) {
        this.categories = categories;
    }
    
    /**
     * Gets presentation for export
     * @return
     */
    public Presentation getPresentation() {
        // Copies the id, language, name and active keys that are present; attributes, categories
        // and the added flag are not exported.
        Presentation presentation = new Presentation();
        set(presentation, FIELD_ID);
        set(presentation, FIELD_LANG_ID);
        set(presentation, FIELD_NAME);
        set(presentation, FIELD_ACTIVE);
        return presentation;
    }
}
