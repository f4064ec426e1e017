/*
 * Every event goes through each, so the delegate-then-list order holds for all of them.
 * onAdShowFailed is the one error event plain listeners still hear, as onAdShowFailNotice.
 */
package unnamed;

import java.util.List;

/**
 * Passes each event on to the delegate, then to every listener added to the list. The delegate can
 * be replaced or cleared (destroy sets it to null); AdCallback-only events reach only listeners
 * that are AdCallbacks.
 */
public class ListenerProxy implements AdCallback {
    public AdListener delegate;
    public final List<AdListener> listeners;

    public ListenerProxy(AdListener delegate, List<AdListener> listeners) {
        this.delegate = delegate;
        this.listeners = listeners;
    }

    public void setDelegate(AdListener delegate) {
        this.delegate = delegate;
    }

    private void each(java.util.function.Consumer<AdListener> event) {
        // The delegate is read once into a local, so a setDelegate or destroy between the null
        // check and the call cannot leave it null mid-dispatch.
        AdListener current = delegate;
        if (current != null) {
            event.accept(current);
        }
        // With a null list only the delegate is told. The list reference is kept, not copied, so
        // later changes the caller makes to it show up in the events that follow.
        if (listeners != null) {
            for (AdListener listener : listeners) {
                event.accept(listener);
            }
        }
    }

    @Override
    public void onAdLoaded() {
        each(AdListener::onAdLoaded);
    }

    @Override
    public void onAdFailed(String message) {
        each(l -> l.onAdFailed(message));
    }

    @Override
    public void onAdShowed() {
        each(AdListener::onAdShowed);
    }

    @Override
    public void onAdClicked() {
        each(AdListener::onAdClicked);
    }

    @Override
    public void onAdClosed() {
        each(AdListener::onAdClosed);
    }

    @Override
    public void onVideoFinish() {
        each(AdListener::onVideoFinish);
    }

    @Override
    public void onRewardFinish() {
        each(AdListener::onRewardFinish);
    }

    @Override
    public void onStimulateSuccess() {
        each(AdListener::onStimulateSuccess);
    }

    @Override
    public void onSkippedVideo() {
        each(AdListener::onSkippedVideo);
    }

    @Override
    public void onAdShowFailNotice() {
        each(AdListener::onAdShowFailNotice);
    }

    @Override
    public void onAdShowFailed(AdError error) {
        // Example: with a plain AdListener as delegate and one AdCallback in the list, a show
        // failure reaches the delegate as onAdShowFailNotice and the listener with the error
        // itself.
        each(l -> {
            if (l instanceof AdCallback) {
                ((AdCallback) l).onAdShowFailed(error);
            } else {
                l.onAdShowFailNotice();
            }
        });
    }

    @Override
    public void onStimulateFail(AdError error) {
        // Plain listeners get nothing for this event.
        each(l -> {
            if (l instanceof AdCallback) {
                ((AdCallback) l).onStimulateFail(error);
            }
        });
    }

    @Override
    public void onAdExtraReward(AdExtraReward reward) {
        each(l -> {
            if (l instanceof AdCallback) {
                ((AdCallback) l).onAdExtraReward(reward);
            }
        });
    }
}
