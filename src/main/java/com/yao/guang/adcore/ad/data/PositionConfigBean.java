/*
 * Plain data holder for one ad position's config and its items: public fields with matching
 * getters and setters, plus a few derived checks. Both strategy checks treat any type above 0 as
 * on. getEcpmLimit turns a missing limit into Integer.MAX_VALUE, and getBidConfigs creates its
 * list on first read. isEmpty tests the two item lists, and isSuccess tests errorMsg.
 * PositionConfigItem carries one source's settings, and its getEcpmPrice prefers the third-party
 * price over the reveal price.
 */
package com.yao.guang.adcore.ad.data;

import java.util.ArrayList;
import java.util.Map;

/**
 * An ad position's config from the server, stored as JSON per position id in AdConfigCache: the
 * position, its strategy, and the waterfall (adConfig) and bidding (bidConfigs) items.
 */
public class PositionConfigBean {
    /**
     * The public fields and the getters give two ways in. For bidConfigs and ecpmLimit a direct
     * read can yield null, where the getter returns a list or Integer.MAX_VALUE.
     */
    public String vAdPosId;
    public String vadPosName;
    /**
     * This is a primitive, so an absent value reads as 0; the same holds for every int, long,
     * double and boolean field below.
     */
    public int adPositionType;
    public String adPositionTypeName;
    public String adPosName;
    public String cpAdPosId;
    public String stgId;
    public String stgName;
    public String crowdId;
    public String limitStg;
    /**
     * Unlike bidConfigs, adConfig has no null-safe getter, so getAdConfig can return null and
     * callers that loop over it must check first.
     */
    public ArrayList<PositionConfigItem> adConfig;
    public ArrayList<PositionConfigItem> bidConfigs;
    public boolean configFromCache;
    public String useLocalStgReason;
    public boolean localCacheConfig;
    /**
     * While this stays at 0 the position has no auto strategy, because isAutoStrategy turns on
     * only for values above 0.
     */
    public int autoStrategyType;
    public String autoStrategyId;
    /**
     * isBidStrategy reads this with the same rule: 0 or below is off.
     */
    public int bidStrategyType;
    /**
     * A plain double, so a missing value reads as 0.0; unlike ecpmLimit, nothing maps its absence
     * to a no-limit value.
     */
    public double bidEcpmLimit;
    public boolean enableCache;
    public int fillAdTargetNum;
    /**
     * Boxed so that an absent limit stays null, which getEcpmLimit maps to Integer.MAX_VALUE.
     */
    public Integer ecpmLimit;
    public String moduleId;
    public String moduleName;
    public boolean algStrategy;
    public Map<String, Double> predictEcpmMap;
    public String predictId;
    public String errorMsg;

    /**
     * Auto strategy types are 1 and above; 0 means none.
     */
    public static boolean isAutoStrategy(int autoStrategyType) {
        // Negative types also count as none, since only values above 0 pass.
        return autoStrategyType > 0;
    }

    public String getVAdPosId() {
        return vAdPosId;
    }

    public void setVAdPosId(String vAdPosId) {
        this.vAdPosId = vAdPosId;
    }

    public String getVadPosName() {
        return vadPosName;
    }

    public void setVadPosName(String vadPosName) {
        this.vadPosName = vadPosName;
    }

    public int getAdPositionType() {
        return adPositionType;
    }

    public void setAdPositionType(int adPositionType) {
        this.adPositionType = adPositionType;
    }

    public String getAdPositionTypeName() {
        return adPositionTypeName;
    }

    public void setAdPositionTypeName(String adPositionTypeName) {
        this.adPositionTypeName = adPositionTypeName;
    }

    public String getAdPosName() {
        return adPosName;
    }

    public void setAdPosName(String adPosName) {
        this.adPosName = adPosName;
    }

    public String getCpAdPosId() {
        return cpAdPosId;
    }

    public void setCpAdPosId(String cpAdPosId) {
        this.cpAdPosId = cpAdPosId;
    }

    public String getStgId() {
        return stgId;
    }

    public void setStgId(String stgId) {
        this.stgId = stgId;
    }

    public String getStgName() {
        return stgName;
    }

    public void setStgName(String stgName) {
        this.stgName = stgName;
    }

    public String getCrowdId() {
        return crowdId;
    }

    public void setCrowdId(String crowdId) {
        this.crowdId = crowdId;
    }

    public String getLimitStg() {
        return limitStg;
    }

    public void setLimitStg(String limitStg) {
        this.limitStg = limitStg;
    }

    public ArrayList<PositionConfigItem> getAdConfig() {
        return adConfig;
    }

    /**
     * The list is kept by reference and null is stored as is; isEmpty treats null and an empty
     * list alike.
     */
    public void setAdConfig(ArrayList<PositionConfigItem> adConfig) {
        this.adConfig = adConfig;
    }

    /**
     * Never null, so the bidding loop can run over an absent list.
     */
    public ArrayList<PositionConfigItem> getBidConfigs() {
        // The new empty list is stored in the field, so later calls return the same instance and
        // any items a caller adds to it stay in the config.
        if (bidConfigs == null) {
            bidConfigs = new ArrayList<>();
        }
        return bidConfigs;
    }

    /**
     * Null is accepted; the next getBidConfigs call replaces it with a new empty list.
     */
    public void setBidConfigs(ArrayList<PositionConfigItem> bidConfigs) {
        this.bidConfigs = bidConfigs;
    }

    public boolean isConfigFromCache() {
        return configFromCache;
    }

    public void setConfigFromCache(boolean configFromCache) {
        this.configFromCache = configFromCache;
    }

    public String getUseLocalStgReason() {
        return useLocalStgReason;
    }

    public void setUseLocalStgReason(String useLocalStgReason) {
        this.useLocalStgReason = useLocalStgReason;
    }

    public boolean isLocalCacheConfig() {
        return localCacheConfig;
    }

    public void setLocalCacheConfig(boolean localCacheConfig) {
        this.localCacheConfig = localCacheConfig;
    }

    public int getAutoStrategyType() {
        return autoStrategyType;
    }

    /**
     * Only the sign matters to isAutoStrategy: 3 turns it on, while 0 or -1 leaves it off.
     */
    public void setAutoStrategyType(int autoStrategyType) {
        this.autoStrategyType = autoStrategyType;
    }

    public String getAutoStrategyId() {
        return autoStrategyId;
    }

    public void setAutoStrategyId(String autoStrategyId) {
        this.autoStrategyId = autoStrategyId;
    }

    public boolean isAutoStrategy() {
        // Delegates to the static check so that instance and static callers share one threshold.
        return isAutoStrategy(autoStrategyType);
    }

    public int getBidStrategyType() {
        return bidStrategyType;
    }

    /**
     * The same rule as the auto type applies: for example, 1 makes isBidStrategy true and 0 makes
     * it false.
     */
    public void setBidStrategyType(int bidStrategyType) {
        this.bidStrategyType = bidStrategyType;
    }

    /**
     * The real-time bid strategy is on for any bid strategy type above 0.
     */
    public boolean isBidStrategy() {
        return bidStrategyType > 0;
    }

    public double getBidEcpmLimit() {
        return bidEcpmLimit;
    }

    public void setBidEcpmLimit(double bidEcpmLimit) {
        this.bidEcpmLimit = bidEcpmLimit;
    }

    public boolean isEnableCache() {
        return enableCache;
    }

    public void setEnableCache(boolean enableCache) {
        this.enableCache = enableCache;
    }

    public int getFillAdTargetNum() {
        return fillAdTargetNum;
    }

    public void setFillAdTargetNum(int fillAdTargetNum) {
        this.fillAdTargetNum = fillAdTargetNum;
    }

    /**
     * Integer.MAX_VALUE when the server sent no limit price.
     */
    public int getEcpmLimit() {
        // The null case is tested first because unboxing a null Integer would throw a
        // NullPointerException. For example, null gives 2147483647 and 300 gives 300.
        return ecpmLimit == null ? Integer.MAX_VALUE : ecpmLimit;
    }

    /**
     * Passing null brings back the no-limit case, so getEcpmLimit then returns Integer.MAX_VALUE.
     */
    public void setEcpmLimit(Integer ecpmLimit) {
        this.ecpmLimit = ecpmLimit;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public boolean isAlgStrategy() {
        return algStrategy;
    }

    public void setAlgStrategy(boolean algStrategy) {
        this.algStrategy = algStrategy;
    }

    public Map<String, Double> getPredictEcpmMap() {
        return predictEcpmMap;
    }

    /**
     * The map is kept by reference, so a caller's later changes to it show through
     * getPredictEcpmMap.
     */
    public void setPredictEcpmMap(Map<String, Double> predictEcpmMap) {
        this.predictEcpmMap = predictEcpmMap;
    }

    public String getPredictId() {
        return predictId;
    }

    public void setPredictId(String predictId) {
        this.predictId = predictId;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Any non-null text makes isSuccess false, and setting null makes it true again.
     */
    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * No waterfall item and no bidding item.
     */
    public boolean isEmpty() {
        // Reads bidConfigs directly rather than through getBidConfigs, so this check does not
        // create a list. For example, adConfig null with bidConfigs empty gives true, and one
        // waterfall item gives false.
        return (adConfig == null || adConfig.isEmpty()) && (bidConfigs == null || bidConfigs.isEmpty());
    }

    /**
     * A config the server delivered without an error message.
     */
    public boolean isSuccess() {
        // Only null passes, so an errorMsg of "" or "timeout" both give false.
        return errorMsg == null;
    }

    /**
     * One ad source position (code id) of the position, with its network, format, price and
     * place in the waterfall.
     */
    public static class PositionConfigItem {
        /**
         * Each item keeps its own copies of the position's ids and strategy fields (cpAdPosId,
         * vAdPosId, stgId and the rest), and nothing in this class keeps them equal to the
         * parent's values.
         */
        public String adPlatform;
        public String adId;
        public int adType;
        public String adTypeName;
        public String adProductID;
        public int adStyle;
        public int errorClickRate;
        public int screenAdCountDown;
        public long bestWaiting;
        public String recordShowCountKey;
        // 5 服务端竞价，2 客户端竞价
        public int property;
        public boolean openShare;
        public String ip;
        /**
         * Both prices are boxed so that a missing one is null; getEcpmPrice chooses between them.
         */
        public Double thirdEcpm;
        public Double revealEcpm;
        public int priorityS;
        public int weightL;
        public String cpAdPosId;
        public String vAdPosId;
        public String vadPosName;
        public String adPosName;
        public int adPositionType;
        public String adPositionTypeName;
        public String stgId;
        public String stgName;
        public String crowdId;
        public String moduleId;
        public String moduleName;
        public int autoStrategyType;
        public String autoStrategyId;
        /**
         * Boxed like the position's ecpmLimit, and this class's getEcpmLimit maps null to
         * Integer.MAX_VALUE. The two limits are separate fields and may differ.
         */
        public Integer ecpmLimit;
        public int maxShowCount;
        public int muted;
        public boolean shakeStatus;

        public String getAdPlatform() {
            return adPlatform;
        }

        public void setAdPlatform(String adPlatform) {
            this.adPlatform = adPlatform;
        }

        public String getAdId() {
            return adId;
        }

        public void setAdId(String adId) {
            this.adId = adId;
        }

        public int getAdType() {
            return adType;
        }

        public void setAdType(int adType) {
            this.adType = adType;
        }

        public String getAdTypeName() {
            return adTypeName;
        }

        public void setAdTypeName(String adTypeName) {
            this.adTypeName = adTypeName;
        }

        public String getAdProductID() {
            return adProductID;
        }

        public void setAdProductID(String adProductID) {
            this.adProductID = adProductID;
        }

        public int getAdStyle() {
            return adStyle;
        }

        public void setAdStyle(int adStyle) {
            this.adStyle = adStyle;
        }

        public int getErrorClickRate() {
            return errorClickRate;
        }

        public void setErrorClickRate(int errorClickRate) {
            this.errorClickRate = errorClickRate;
        }

        public int getScreenAdCountDown() {
            return screenAdCountDown;
        }

        public void setScreenAdCountDown(int screenAdCountDown) {
            this.screenAdCountDown = screenAdCountDown;
        }

        public long getBestWaiting() {
            return bestWaiting;
        }

        public void setBestWaiting(long bestWaiting) {
            this.bestWaiting = bestWaiting;
        }

        public String getRecordShowCountKey() {
            return recordShowCountKey;
        }

        public void setRecordShowCountKey(String recordShowCountKey) {
            this.recordShowCountKey = recordShowCountKey;
        }

        /**
         * Returns the raw code; the values 5 and 2 are the ones named in the field's comment, and
         * any other value passes through unchecked.
         */
        public int getProperty() {
            return property;
        }

        public void setProperty(int property) {
            this.property = property;
        }

        public boolean isOpenShare() {
            return openShare;
        }

        public void setOpenShare(boolean openShare) {
            this.openShare = openShare;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        /**
         * Returns the raw value, which may be null; getEcpmPrice gives a number that never is.
         */
        public Double getThirdEcpm() {
            return thirdEcpm;
        }

        /**
         * Setting 0 affects getEcpmPrice the same way as setting null: the reveal price is used
         * instead.
         */
        public void setThirdEcpm(Double thirdEcpm) {
            this.thirdEcpm = thirdEcpm;
        }

        public Double getRevealEcpm() {
            return revealEcpm;
        }

        /**
         * getEcpmPrice reads this only when thirdEcpm is null or 0.
         */
        public void setRevealEcpm(Double revealEcpm) {
            this.revealEcpm = revealEcpm;
        }

        /**
         * The price the waterfall sorts by: the third-party eCPM, else the reveal eCPM, else 0.
         */
        public double getEcpmPrice() {
            // A thirdEcpm of 0 counts as absent and falls through. For example, thirdEcpm 8.0
            // gives 8.0 whatever revealEcpm is, and thirdEcpm 0 with revealEcpm 12.5 gives 12.5.
            if (thirdEcpm != null && thirdEcpm != 0) {
                return thirdEcpm;
            }
            // revealEcpm is returned as given, even when it is 0 or negative; only null becomes 0,
            // so two null prices give 0.
            return revealEcpm != null ? revealEcpm : 0;
        }

        public int getPriorityS() {
            return priorityS;
        }

        public void setPriorityS(int priorityS) {
            this.priorityS = priorityS;
        }

        public int getWeightL() {
            return weightL;
        }

        public void setWeightL(int weightL) {
            this.weightL = weightL;
        }

        public String getCpAdPosId() {
            return cpAdPosId;
        }

        public void setCpAdPosId(String cpAdPosId) {
            this.cpAdPosId = cpAdPosId;
        }

        public String getVAdPosId() {
            return vAdPosId;
        }

        public void setVAdPosId(String vAdPosId) {
            this.vAdPosId = vAdPosId;
        }

        public String getVadPosName() {
            return vadPosName;
        }

        public void setVadPosName(String vadPosName) {
            this.vadPosName = vadPosName;
        }

        public String getAdPosName() {
            return adPosName;
        }

        public void setAdPosName(String adPosName) {
            this.adPosName = adPosName;
        }

        public int getAdPositionType() {
            return adPositionType;
        }

        public void setAdPositionType(int adPositionType) {
            this.adPositionType = adPositionType;
        }

        public String getAdPositionTypeName() {
            return adPositionTypeName;
        }

        public void setAdPositionTypeName(String adPositionTypeName) {
            this.adPositionTypeName = adPositionTypeName;
        }

        public String getStgId() {
            return stgId;
        }

        public void setStgId(String stgId) {
            this.stgId = stgId;
        }

        public String getStgName() {
            return stgName;
        }

        public void setStgName(String stgName) {
            this.stgName = stgName;
        }

        public String getCrowdId() {
            return crowdId;
        }

        public void setCrowdId(String crowdId) {
            this.crowdId = crowdId;
        }

        public String getModuleId() {
            return moduleId;
        }

        public void setModuleId(String moduleId) {
            this.moduleId = moduleId;
        }

        public String getModuleName() {
            return moduleName;
        }

        public void setModuleName(String moduleName) {
            this.moduleName = moduleName;
        }

        public int getAutoStrategyType() {
            return autoStrategyType;
        }

        public void setAutoStrategyType(int autoStrategyType) {
            this.autoStrategyType = autoStrategyType;
        }

        public String getAutoStrategyId() {
            return autoStrategyId;
        }

        public void setAutoStrategyId(String autoStrategyId) {
            this.autoStrategyId = autoStrategyId;
        }

        /**
         * Integer.MAX_VALUE when the server sent no limit price.
         */
        public int getEcpmLimit() {
            // Checked for null first because unboxing null would throw; for example, an ecpmLimit
            // of 150 returns 150.
            return ecpmLimit == null ? Integer.MAX_VALUE : ecpmLimit;
        }

        /**
         * Null brings back the no-limit value Integer.MAX_VALUE for getEcpmLimit.
         */
        public void setEcpmLimit(Integer ecpmLimit) {
            this.ecpmLimit = ecpmLimit;
        }

        public int getMaxShowCount() {
            return maxShowCount;
        }

        public void setMaxShowCount(int maxShowCount) {
            this.maxShowCount = maxShowCount;
        }

        public int getMuted() {
            return muted;
        }

        public void setMuted(int muted) {
            this.muted = muted;
        }

        public boolean isShakeStatus() {
            return shakeStatus;
        }

        public void setShakeStatus(boolean shakeStatus) {
            this.shakeStatus = shakeStatus;
        }
    }
}
