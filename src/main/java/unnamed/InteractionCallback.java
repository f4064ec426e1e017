package unnamed;

/**
 * Events of the native interaction ad view.
 */
public interface InteractionCallback {
    /**
     * Called when the ad's video has played to its end.
     */
    void onVideoFinish();

    void onAdShowed();

    void onAdClosed();
}
