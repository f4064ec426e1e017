package com.yao.guang.adcore.ad.loader.config;

/**
 * App id, key and secret of one ad network as the server delivers them.
 */
public class AdSourceIDConfig {
    /**
     * The ad network these credentials belong to.
     */
    public String platform;
    public String appId;
    public String appKey;
    public String appSecret;
}
