/*
 * A fluent holder whose three setters return this for chaining and fill only the device id,
 * primary param and activity channel. The other fields have getters but no setter here, so they
 * keep null or false unless the public fields are assigned directly.
 */
package unnamed;

/**
 * Values the app hands the SDK at run time: its device id, its raw parameter, the activity channel
 * from attribution, and an optional channel router.
 */
public class ParamsBuilder {
    public String deviceIdValue;
    public String primaryParam;
    public String secondaryParam;
    public String extraParam;
    public String activityChannel;
    public ChannelRouter channelRouter;
    public boolean preAttributionDisabled;
    public CustomRewardVerifier rewardVerifier;

    public ParamsBuilder setChannelId(String channelId) {
        // setChannelId writes deviceIdValue, so getDeviceIdValue returns the value passed here.
        this.deviceIdValue = channelId;
        return this;
    }

    public ParamsBuilder setParam(String rawValue) {
        // getPrimaryParam returns this raw value unchanged.
        this.primaryParam = rawValue;
        return this;
    }

    public ParamsBuilder setActivityChannel(String activityChannel) {
        this.activityChannel = activityChannel;
        return this;
    }

    public String getDeviceIdValue() {
        return deviceIdValue;
    }

    public String getPrimaryParam() {
        return primaryParam;
    }

    public String getSecondaryParam() {
        return secondaryParam;
    }

    public String getExtraParam() {
        return extraParam;
    }

    public ChannelRouter getChannelRouter() {
        return channelRouter;
    }

    public boolean isPreAttributionDisabled() {
        return preAttributionDisabled;
    }

    public CustomRewardVerifier getRewardVerifier() {
        return rewardVerifier;
    }
}
