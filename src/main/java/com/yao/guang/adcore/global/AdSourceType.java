package com.yao.guang.adcore.global;

/**
 * The format of an ad source. The code is the config item's adType number and the value reported
 * as ad_source_type.
 */
public enum AdSourceType {
    OTHER(0),
    REWARD_VIDEO(1),
    FULL_VIDEO(2),
    SPLASH(3),
    FEED(4),
    BANNER(5);

    public final int type;

    AdSourceType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * The format for a config item's adType; OTHER for an unknown number.
     */
    public static AdSourceType of(int adType) {
        // The first value with a matching code wins, so codes must stay unique.
        for (AdSourceType value : values()) {
            if (value.type == adType) {
                return value;
            }
        }
        // Unknown or newer adType numbers map to OTHER rather than failing.
        return OTHER;
    }
}
