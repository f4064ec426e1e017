package com.yao.guang.adcore.ad.data;

/**
 * An ad position's config from the server, stored as JSON per position id in AdConfigCache.
 */
public class PositionConfigBean {
    public String stgId;
    public String limitStg;
    public boolean configFromCache;

    public String getStgId() {
        return stgId;
    }

    public String getLimitStg() {
        return limitStg;
    }

    public void setConfigFromCache(boolean configFromCache) {
        this.configFromCache = configFromCache;
    }
}
