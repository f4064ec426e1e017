package unnamed;

/**
 * Whether the high-eCPM pool fill has begun: single position types are filled only after it has.
 */
public class HighEcpmFillController {
    public static final HighEcpmFillController instance = new HighEcpmFillController();
    public volatile boolean fillStarted;

    public static HighEcpmFillController getInstance() {
        return instance;
    }

    public boolean isFillStarted() {
        return fillStarted;
    }
}
