package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the CSJ ad SDK's ad manager (see TTAdSdk).
 */
public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /**
     * The token a server bid for the slot carries.
     */
    public String getBiddingToken(AdSlot slot, boolean isBidding, int adType) {
        return "csj-bid-" + adType + "-" + slot.getCodeId();
    }
}
