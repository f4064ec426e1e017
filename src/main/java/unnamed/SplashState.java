package unnamed;

/**
 * When the last splash ad closed; the game's hot-splash delay counts from it.
 */
public class SplashState {
    /**
     * 0 until the first close is recorded.
     */
    public long closeTime;

    public void setCloseTime(long closeTime) {
        this.closeTime = closeTime;
    }

    public long getCloseTime() {
        return closeTime;
    }
}
