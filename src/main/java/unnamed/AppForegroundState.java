package unnamed;

/**
 * Whether the game activity has been in the foreground.
 */
public class AppForegroundState {
    /**
     * volatile, so a change on one thread is seen by readers on others.
     */
    public static volatile boolean foreground;

    public static void setForeground(boolean isForeground) {
        foreground = isForeground;
    }
}
