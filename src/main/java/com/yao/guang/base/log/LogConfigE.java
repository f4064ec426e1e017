package com.yao.guang.base.log;

/**
 * The SDK's log categories, by log tag.
 */
public enum LogConfigE {
    /**
     * AD_CONFIG's tag equals AdConfigManager.TAG; change both together.
     */
    USER("ygsdk_USER"),
    AD_LOAD("ygsdk_AD_LOAD"),
    AD_CONFIG("ygsdk_AD_CONFIG");

    public final String tag;

    LogConfigE(String tag) {
        this.tag = tag;
    }
}
