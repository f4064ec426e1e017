package com.quavonex.hongbao.def;

import android.text.TextUtils;

/**
 * Channel definitions: the devices always treated as nature users, and whether a user came from an
 * outside marketing platform.
 */
public class ChannelCodeDef {
    /**
     * Device ids treated as nature users whatever their attribution says.
     */
    public static final String[] BLOCK_DEVICEID = {};

    /**
     * 0 when no marketing platform is known (in-station), 1 when one is (out-of-station).
     */
    public static int getUserStationInOut(String marketingPlatform) {
        // Null and empty both count as no platform, so both give 0.
        return TextUtils.isEmpty(marketingPlatform) ? 0 : 1;
    }
}
