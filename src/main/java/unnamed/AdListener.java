package unnamed;

/**
 * The events of one ad position: load result, show, click, video and reward, close.
 */
public interface AdListener {
    /**
     * A splash loader sends both skip and time-over as onAdClosed.
     */
    void onAdLoaded();

    void onAdFailed(String message);

    void onAdShowed();

    void onAdClicked();

    void onAdClosed();

    void onVideoFinish();

    void onRewardFinish();

    void onStimulateSuccess();

    void onSkippedVideo();

    /**
     * The show failed; listeners that are not an AdCallback get no details.
     */
    void onAdShowFailNotice();
}
