package unnamed;

/**
 * What a waterfall group tells the bidding group that observes it: its type, the group that sent
 * it, and for COMPARE_GROUP_LOAD_NEXT the lowest eCPM of the finished layer.
 */
public class CompareEvent {
    public final String eventType;
    public AdWaterfallGroup group;
    /**
     * Only meaningful for COMPARE_GROUP_LOAD_NEXT. For other events it stays 0.
     */
    public double ecpm;

    public CompareEvent(String eventType) {
        this.eventType = eventType;
    }
}
