/*
 * Wraps an AdListener so that each of its ten events can be forwarded without checks at the call
 * site. Every override calls the same method on the wrapped listener when one was given, and does
 * nothing otherwise. The ad object passed in is only stored, and no method here reads it.
 */
package unnamed;

/**
 * Passes every event of a shown ad on to the loader's listener (none: the events are dropped); the
 * ad it was made for is kept with it.
 */
public class AdShowCallback implements AdListener {
    public final AdListener listener;
    public final Object ad;

    /**
     * The listener may be null; each forward below checks it before calling.
     */
    public AdShowCallback(AdListener listener, Object ad) {
        this.listener = listener;
        this.ad = ad;
    }

    @Override
    public void onAdLoaded() {
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    @Override
    public void onAdFailed(String message) {
        if (listener != null) {
            listener.onAdFailed(message);
        }
    }

    @Override
    public void onAdShowed() {
        if (listener != null) {
            listener.onAdShowed();
        }
    }

    @Override
    public void onAdClicked() {
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    @Override
    public void onAdClosed() {
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    @Override
    public void onVideoFinish() {
        if (listener != null) {
            listener.onVideoFinish();
        }
    }

    @Override
    public void onRewardFinish() {
        if (listener != null) {
            listener.onRewardFinish();
        }
    }

    @Override
    public void onStimulateSuccess() {
        if (listener != null) {
            listener.onStimulateSuccess();
        }
    }

    @Override
    public void onSkippedVideo() {
        if (listener != null) {
            listener.onSkippedVideo();
        }
    }

    @Override
    public void onAdShowFailNotice() {
        if (listener != null) {
            listener.onAdShowFailNotice();
        }
    }
}
