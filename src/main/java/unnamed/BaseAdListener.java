package unnamed;

/**
 * The events a format class (RewardVideoAd, InterstitialAdController, SplashAd, FeedAdManager)
 * takes from its RewardAdLoader; each class overrides the ones it answers.
 */
public class BaseAdListener {
    /**
     * Every method here is empty, so an event a subclass does not override is dropped.
     */
    public void onStimulateSuccess() {
    }

    public void onVideoFinish() {
    }

    public void onRewardFinish() {
    }

    public void onAdShowed() {
    }

    public void onAdFailed(String message) {
    }

    public void onAdShowFailed(AdError error) {
    }

    public void onShowFailed() {
    }

    public void onAdClicked() {
    }

    public void onAdLoaded() {
    }

    public void onSkippedVideo() {
    }

    public void onAdClosed() {
    }

    public void onDestroy() {
    }

    public void onResume() {
    }
}
