package unnamed;

/**
 * An AdListener that also takes the detailed show failure, stimulate failure and extra reward.
 */
public interface AdCallback extends AdListener {
    /**
     * Defaults do nothing, so implementers override only the callbacks they need.
     */
    default void onAdShowFailed(AdError error) {
    }

    default void onStimulateFail(AdError error) {
    }

    default void onAdExtraReward(AdExtraReward reward) {
    }
}
