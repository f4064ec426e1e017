package unnamed;

/**
 * Readiness of one piece JsBridge waits for, with the time spent waiting and the retry limit.
 */
public class ReadyState {
    public boolean ready;
    public int elapsedMs;
    public int limitMs;

    public ReadyState() {
    }

    /**
     * The no-arg form leaves limitMs at 0; ready starts false and elapsedMs at 0.
     */
    public ReadyState(int limitMs) {
        this.limitMs = limitMs;
    }
}
