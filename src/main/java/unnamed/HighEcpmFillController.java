package unnamed;

/**
 * Whether the high-eCPM pool fill has begun: single position types are filled only after it has.
 * The app never defers the fill to a moment of its own (the fill timing split that fillPool's
 * warning names), so the fill counts as begun from the start.
 */
public class HighEcpmFillController {
    public static final HighEcpmFillController instance = new HighEcpmFillController();
    /**
     * Starts true and nothing here clears it, so single types are never held back; volatile makes
     * a change visible on every thread.
     */
    public volatile boolean fillStarted = true;

    public static HighEcpmFillController getInstance() {
        return instance;
    }

    public boolean isFillStarted() {
        return fillStarted;
    }
}
