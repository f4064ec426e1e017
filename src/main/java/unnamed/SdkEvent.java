package unnamed;

/**
 * An SDK event posted on the EventBus: its type and data.
 */
public class SdkEvent {
    /**
     * Both fields are final, so a posted event cannot change.
     */
    public final int type;
    public final EventData data;

    public SdkEvent(int type, EventData data) {
        this.type = type;
        this.data = data;
    }
}
