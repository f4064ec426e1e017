package unnamed;

/**
 * A high-eCPM pool event for its listeners: the pooled ad's data, the event code (2: the pool was
 * filled) and the position type.
 */
public class HighEcpmPoolEvent {
    /**
     * The fields are final, but the adInfo object is shared, not copied.
     */
    public final AdExtraData adInfo;
    public final int code;
    public final int adPositionType;

    public HighEcpmPoolEvent(AdExtraData adInfo, int code, int adPositionType) {
        this.adInfo = adInfo;
        this.code = code;
        this.adPositionType = adPositionType;
    }
}
