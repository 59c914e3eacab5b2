package lorlenex.models.vo;

import java.util.HashMap;
import java.util.Map;

/**
 * Base value object that keeps fields in a map under lower-cased keys.
 */
public class AbstractVo {
    // Found in Product response
    public static final String FIELD_API_TRANSLATIONS = "translations";
    // Found in product response + put default
    public static final String FIELD_CNT = "cnt";
    // Found in all
    public static final String FIELD_ERROR = "error";
    
    /**
     * Map used to store fields
     */
    protected Map<String, Object> map = new HashMap<String, Object>();

    /**
     * Gets object value from map for key
     * @param key
     * @return
     */
    public Object get(String key) {
        return map.get(key.toLowerCase());
    }

    /**
     * Sets object value in map for key
     * @param key
     * @param value
     */
    public void set(String key, Object value) {
        map.put(key.toLowerCase(), value);
    }

    /**
     * Sets object key and value for another VO, by key from current VO
     * @param vo
     * @param srcKey source key from current VO
     */
    public void set(AbstractVo vo, String srcKey) {
        // Checks the raw key without lower-casing, so a mixed-case srcKey is never copied. All
        // FIELD_ constants are lower case.
        if (map.containsKey(srcKey)) {
            vo.set(srcKey, get(srcKey));
        }
    }
    
    /**
     * Removes object from map by key
     * @param key
     */
    public void remove(String key) {
        map.remove(key.toLowerCase());
    }
    
    public Map<String, Object> getMap() {
        return map;
    }
    
    /**
     * Set whole VO map
     * @param map
     */
    @SuppressWarnings("unchecked")
    public void setMap(Map<String, ?> map) {
        // Replaces the map as given. Its keys are not lower-cased, so get and set only find keys
        // that are already lower case.
        this.map = (Map<String, Object>) map;
    }

    /**
     * Equals method comparing each field present in both VOs
     * @param vo
     */
    public boolean equals(AbstractVo vo) {
        // Only keys present in both maps are compared, so two VOs with no common key count as
        // equal. A null value stored in this map throws here.
        for(String key : map.keySet()) {
            if(!vo.getMap().containsKey(key)) {
                continue;
            }
            if(!map.get(key).equals(vo.get(key))) {
                return false;
            }
        }
        return true;
    }
}
