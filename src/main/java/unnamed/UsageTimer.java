package unnamed;

/**
 * The interval, in minutes, at which usage time is reported.
 */
public class UsageTimer {
    public static final UsageTimer instance = new UsageTimer();
    /**
     * Defaults to 1 minute. At 0 or less, the threshold is met on every pause.
     */
    public int intervalMinutes = 1;

    public static UsageTimer getInstance() {
        return instance;
    }

    public void setInterval(int minutes) {
        intervalMinutes = minutes;
    }
}
