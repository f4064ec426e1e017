package com.yao.guang.adcore.ad.data;

import java.util.List;

/**
 * The high-eCPM and bottom pool config from the server, stored as JSON in AdConfigCache: the pools
 * that came with a usable config and those that came with an error.
 */
public class HighEcpmPositionConfigBean {
    public List<SuccessPositionConfigItem> poolConfigs;
    public List<ErrorPositionConfigItem> errorPoolConfigs;
    /**
     * Bottom pools use BottomAdPoolConfig's item types, which add minCacheAdCount.
     */
    public List<BottomAdPoolConfig.SuccessPositionConfigItem> bottomAdPoolConfigs;
    public List<BottomAdPoolConfig.ErrorPositionConfigItem> errorBottomAdPoolConfigs;

    /**
     * One pool: the position config that fills it (a PositionConfigBean, loaded with no request),
     * the pool's id, its price floor, and how often and how full it is refilled.
     */
    public static class HighEcpmPositionConfigItem extends PositionConfigBean {
        public String adPoolId;
        /**
         * A Double, so it is null when the server sends no floor. The int fields below default to
         * 0 instead.
         */
        public Double bidLimitEcpm;
        // 重试次数，以及重试间隔的上下限（秒）
        public int stepCount;
        public int minDuration;
        public int maxDuration;
        /**
         * 0 when the server leaves it out.
         */
        public int minCacheCount;

        public String getAdPoolId() {
            return adPoolId;
        }

        public void setAdPoolId(String adPoolId) {
            this.adPoolId = adPoolId;
        }
    }

    public static class SuccessPositionConfigItem extends HighEcpmPositionConfigItem {
    }

    /**
     * A pool whose config the server could not build; errorMsg says why.
     */
    public static class ErrorPositionConfigItem extends HighEcpmPositionConfigItem {
    }
}
