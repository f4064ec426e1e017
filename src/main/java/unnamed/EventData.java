package unnamed;

/**
 * A key and value carried by an SdkEvent.
 */
public class EventData {
    /**
     * Fixed once built. Either field may be null.
     */
    public final String key;
    public final String value;

    public EventData(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
