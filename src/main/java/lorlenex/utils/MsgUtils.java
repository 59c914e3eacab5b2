package lorlenex.utils;

public class MsgUtils {

    /** Constant <code>MESSAGES_RESOURCE_PATH="lorlenex/resources/messages.properties"</code> */
    public static final String MESSAGES_RESOURCE_PATH = "lorlenex/resources/messages.properties";
    /** Reader of the messages resource */
    public static PropertiesReader reader;

    static {
        reader = new PropertiesReader(MESSAGES_RESOURCE_PATH);
    }

    /**
     * <p>get.</p>
     *
     * @param msg a {@link java.lang.String} object.
     * @return a {@link java.lang.String} object.
     */
    public static String get(String msg) {
        // A key with no entry is returned as it stands, so an unknown message shows its own key.
        if (reader.get(msg) == null) {
            return msg;
        }
        return reader.get(msg);
    }

}
