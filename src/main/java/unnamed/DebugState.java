package unnamed;

/**
 * Whether the SDK runs with a debug config.
 */
public class DebugState {
    /**
     * Not volatile, so a write on one thread may not be seen at once on another.
     */
    public static boolean enabled;
}
