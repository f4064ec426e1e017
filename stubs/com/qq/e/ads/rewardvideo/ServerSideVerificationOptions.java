package com.qq.e.ads.rewardvideo;

/**
 * Stand-in for the GDT ad SDK's reward verification options (see com.qq.e.comm.managers.GDTAdSdk):
 * the user and data the network's server would pass on with the reward.
 */
public class ServerSideVerificationOptions {
    public String userId;
    public String customData;

    public static class Builder {
        public final ServerSideVerificationOptions options = new ServerSideVerificationOptions();

        public Builder setUserId(String userId) {
            options.userId = userId;
            return this;
        }

        public Builder setCustomData(String customData) {
            options.customData = customData;
            return this;
        }

        public ServerSideVerificationOptions build() {
            return options;
        }
    }
}
