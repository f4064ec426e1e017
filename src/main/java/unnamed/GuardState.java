package unnamed;

/**
 * Set once a loader's channel timed out in the serial waterfall; the loader then no longer holds
 * up the early win.
 */
public class GuardState {
    /**
     * Defaults to false, so a new loader holds up the early win.
     */
    public boolean active;
}
