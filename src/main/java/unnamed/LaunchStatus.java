package unnamed;

/**
 * Whether the app is still launching: true until the game has received its ready config.
 */
public class LaunchStatus {
    /**
     * Volatile, so a change made on one thread is seen by readers on other threads.
     */
    public static volatile boolean launching = true;

    public static void update(boolean isLaunching) {
        launching = isLaunching;
        Logger.info("LaunchStatus::update->" + isLaunching);
    }
}
