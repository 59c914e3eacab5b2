/*
 * Holds a product producer; getProducer copies each of its six database keys that is present,
 * including added, into a new Producer.
 */
package lorlenex.models.vo;

public class Producer extends AbstractVo {
    // Found in database
    public static final String FIELD_ID = "producer_id";
    public static final String FIELD_ISDEFAULT = "isdefault";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_GFX = "gfx";
    public static final String FIELD_WEB = "web";
    public static final String FIELD_ADDED = "added";
    
    /**
     * Gets producer for export
     * @return
     */
    public Producer getProducer() {
        // Absent keys stay absent in the copy, and values are shared, not cloned.
        Producer producer = new Producer();
        set(producer, FIELD_ID);
        set(producer, FIELD_ISDEFAULT);
        set(producer, FIELD_NAME);
        set(producer, FIELD_GFX);
        set(producer, FIELD_WEB);
        set(producer, FIELD_ADDED);
        return producer;
    }
}
