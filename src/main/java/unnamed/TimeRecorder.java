package unnamed;

/**
 * The time of the last reward-video reward or close.
 */
public class TimeRecorder {
    public long lastTime;

    public void recordTime(long time) {
        // Overwritten on every call, so only the latest time is kept, in whatever clock the caller
        // uses.
        lastTime = time;
    }
}
