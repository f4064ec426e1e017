package unnamed;

/**
 * The ad status from the last service-stop check (0: normal).
 */
public class AdStatusManager {
    /**
     * 0 until reset runs; each reset overwrites, with no history kept.
     */
    public static int status;

    public static void reset(int newStatus) {
        status = newStatus;
    }
}
