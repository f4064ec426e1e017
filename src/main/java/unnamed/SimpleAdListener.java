/*
 * Each of the ten callbacks has an empty body, so an instance can be handed any event without
 * effect, and a subclass supplies only the handlers it uses.
 */
package unnamed;

/**
 * An AdCallback that ignores every event; subclasses override the ones they need.
 */
public class SimpleAdListener implements AdCallback {
    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdFailed(String message) {
    }

    @Override
    public void onAdShowed() {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onVideoFinish() {
    }

    @Override
    public void onRewardFinish() {
    }

    @Override
    public void onStimulateSuccess() {
    }

    @Override
    public void onSkippedVideo() {
    }

    @Override
    public void onAdShowFailNotice() {
    }
}
