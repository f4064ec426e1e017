/*
 * Serves as a mutable record that callers fill field by field through setters or by writing the
 * public fields directly, before reporters read it back through getters. No setter validates,
 * converts or links values, except the int overload of setShowType, which stores the number as
 * text. Several getters expose a field under a different name, so a getter's name does not always
 * match the field it returns. The primitive fields start at 0, false or 0.0, while the String, Map
 * and boxed Double fields start as null. fromBean is the only factory and leaves all fields except
 * those it fills at these defaults.
 */
package unnamed;

import com.yao.guang.adcore.ad.data.PositionConfigBean;

import java.util.Map;

/**
 * The statistics of one ad load or show (also called AdBasicReportData): what the position,
 * its strategy and the loaded ad were, the timings, the bid and cache results. Reporters send it
 * as JSON.
 */
public class AdReportData {
    public String adContainerId;
    public int adMode;
    public String adPlatform;
    public String adPositionId;
    public String adPositionIdOrigin;
    public int adPositionType;
    public String adPositionTypeName;
    public String adPosName;
    public int adSdkVersionCode;
    public String adSdkVersionName;
    public String adSourceId;
    public String adSourceName;
    public String adSourceNameOrigin;
    public String adStyle;
    public String adStyleStr;
    public String adTag;
    public int adTypeCode;
    public String adTypeName;
    public String adUnitName;
    public boolean algStrategy;
    public boolean appInstalled;
    /**
     * This class has no setter for this field; callers assign it directly, and getAppName reads it
     * back.
     */
    public String appName;
    public int autoStrategyFlag;
    public String autoStrategyId;
    public int autoStrategyType;
    public String bidAdSourceId;
    /**
     * It is set only by direct assignment, since this class has no setter for it, and getBidCode
     * returns it.
     */
    public String bidCode;
    public int bidCount;
    /**
     * It has no setter here and is only read back through isBidding; it is not tied to bidFlag or
     * bidType.
     */
    public boolean bidding;
    public String biddingType;
    /**
     * Boxed, so this stays null until set, unlike the primitive eCPM fields that default to 0.0.
     * Unboxing it into a double while it is still null throws a NullPointerException.
     */
    public Double bidEcpm;
    public boolean bidFlag;
    public String bidLevel;
    public String bidMode;
    /**
     * Kept apart from requestTime and timestamp; this class computes no elapsed time from these
     * two fields, unlike getTakeTime.
     */
    public long bidRequestTime;
    public long bidResponseTime;
    public int bidResult;
    public int bidStatus;
    public int bidType;
    public String bidTypeCode;
    public int bidTypeOrigin;
    /**
     * It is assigned directly and read through isCached; it has no relation to the cacheTime or
     * cacheElapsed values.
     */
    public boolean cached;
    public long cacheElapsed;
    public String cacheInfo;
    public String cacheKeyStr;
    public String cachePosId;
    public long cacheTime;
    /**
     * Returned under another name by getCheckSameResource.
     */
    public String checkValue;
    public boolean configFromCache;
    public String containerId;
    public String cpAdPosId;
    public String crowdId;
    public int dayShowCount;
    public String developerName;
    /**
     * Each eCPM field is stored independently. Nothing in this class derives ecpm, ecpmOrigin,
     * finalEcpm, realTimeEcpm, unitEcpm or winEcpm from one another, so they can hold different
     * values.
     */
    public double ecpm;
    public int ecpmLimit;
    public double ecpmOrigin;
    public int errorCode;
    public String errorMsg;
    public String extraTag;
    public long fillStartTime;
    public int fillTargetNum;
    public double finalEcpm;
    public long finishTime;
    public long firstLoadTime;
    /**
     * A plain int field that happens to be named hashCode. setHashCode writes only this field and
     * does not affect Object.hashCode() of the report.
     */
    public int hashCode;
    public double highPoolEcpm;
    public long lastRequestTime;
    public String lastSessionId;
    /**
     * It has no setter; callers write the field directly and read it through getLimitKey.
     */
    public String limitKey;
    public int loadCount;
    public long loadStartTime;
    public long loadTime;
    public double loseEcpm;
    /**
     * Filled together with loseRangeMax by setLoseRange, which has no separate setter for either
     * end.
     */
    public double loseRangeMax;
    public double loseRangeMin;
    public String loseReason;
    public String materialId;
    public String materialImage;
    public String materialName;
    public String materialType;
    public String materialUrl;
    public int maxShowCount;
    public String moduleId;
    public String moduleName;
    public boolean openShare;
    public boolean openShareFlag;
    /**
     * It is set only by direct assignment and is read by getPackageName.
     */
    public String packageName;
    public String physicalPosId;
    public int placementCount;
    public String placementTag;
    public String positionId;
    public int posTypeCode;
    /**
     * The setter stores the caller's map reference as is, so later changes the caller makes to
     * that map show up in this report.
     */
    public Map<String, Double> predictEcpmMap;
    public String predictId;
    public long priceEndTime;
    /**
     * Written in a pair with priceRangeMax by setPriceRange.
     */
    public double priceRangeMax;
    public double priceRangeMin;
    public String productId;
    public double realTimeEcpm;
    public String reqSessionId;
    /**
     * Boxed like bidEcpm, so it can be null until set and must be null-checked before unboxing.
     */
    public Double requestBidEcpm;
    public String requestId;
    public long requestTime;
    public int retryCount;
    /**
     * It may be null; getRevealEcpm hands out the boxed value as is.
     */
    public Double revealEcpm;
    public long s2sPriceEndTime;
    public String sceneAdId;
    public String sceneAdIdExt;
    public int sdkVersionCode;
    public double secondEcpm;
    public String secondSourceId;
    public String sessionId;
    public int showMode;
    public long showTime;
    /**
     * Stored as text; the String setter keeps the value as given, and the int setter stores its
     * decimal form.
     */
    public String showType;
    public String slotId;
    public String sourceKey;
    public String sourceSessionId;
    public String stateCode;
    public String stateFlagCode;
    public String stateFlags;
    public int stateTag;
    public String strategyId;
    public String strategyName;
    /**
     * Boxed and null until set, and getThirdEcpm returns that null unchanged.
     */
    public Double thirdEcpm;
    /**
     * Serves as the start point in getTakeTime and is also returned by getCreateTime.
     */
    public long timestamp;
    public int totalShowCount;
    /**
     * Neither this field nor unitPrice below has a setter; getUnitEcpm and getUnitPrice only read
     * what callers assign.
     */
    public double unitEcpm;
    public String unitPrice;
    public String useLocalStgReason;
    public String vAdPosId;
    public String vAdPosName;
    public int weight;
    public String winAdapterName;
    public double winEcpm;
    /**
     * Set only as a pair with winPlatformName through setWinPlatform.
     */
    public String winPlatformId;
    public String winPlatformName;
    public String winSourceId;
    public int workerHash;

    /**
     * A report of the position config: the position, strategy and module of the bean.
     */
    public static AdReportData fromBean(PositionConfigBean bean) {
        // Starts from an empty report so that fillBean only has to write the fields it takes from
        // the bean; all other fields stay at their defaults.
        AdReportData data = new AdReportData();
        // The report is filled in place by AdErrorReporter.fillBean, and the same instance is then
        // returned.
        AdErrorReporter.fillBean(data, bean);
        return data;
    }

    public void setAdContainerId(String adContainerId) {
        this.adContainerId = adContainerId;
    }

    public void setAdMode(int adMode) {
        this.adMode = adMode;
    }

    public void setAdPlatform(String adPlatform) {
        this.adPlatform = adPlatform;
    }

    public void setAdPositionId(String adPositionId) {
        this.adPositionId = adPositionId;
    }

    public void setAdPositionIdOrigin(String adPositionIdOrigin) {
        this.adPositionIdOrigin = adPositionIdOrigin;
    }

    public void setAdPositionType(int adPositionType) {
        this.adPositionType = adPositionType;
    }

    public void setAdPositionTypeName(String adPositionTypeName) {
        this.adPositionTypeName = adPositionTypeName;
    }

    public void setAdPosName(String adPosName) {
        this.adPosName = adPosName;
    }

    public void setAdSdkVersionCode(int adSdkVersionCode) {
        this.adSdkVersionCode = adSdkVersionCode;
    }

    public void setAdSdkVersionName(String adSdkVersionName) {
        this.adSdkVersionName = adSdkVersionName;
    }

    public void setAdSourceId(String adSourceId) {
        this.adSourceId = adSourceId;
    }

    public void setAdSourceName(String adSourceName) {
        this.adSourceName = adSourceName;
    }

    public void setAdSourceNameOrigin(String adSourceNameOrigin) {
        this.adSourceNameOrigin = adSourceNameOrigin;
    }

    public void setAdStyle(String adStyle) {
        this.adStyle = adStyle;
    }

    public void setAdStyleStr(String adStyleStr) {
        this.adStyleStr = adStyleStr;
    }

    public void setAdTag(String adTag) {
        this.adTag = adTag;
    }

    public void setAdTypeCode(int adTypeCode) {
        this.adTypeCode = adTypeCode;
    }

    public void setAdTypeName(String adTypeName) {
        this.adTypeName = adTypeName;
    }

    public void setAdUnitName(String adUnitName) {
        this.adUnitName = adUnitName;
    }

    public void setAlgStrategy(boolean algStrategy) {
        this.algStrategy = algStrategy;
    }

    public void setAppInstalled(boolean appInstalled) {
        this.appInstalled = appInstalled;
    }

    public void setAutoStrategyFlag(int autoStrategyFlag) {
        this.autoStrategyFlag = autoStrategyFlag;
    }

    public void setAutoStrategyId(String autoStrategyId) {
        this.autoStrategyId = autoStrategyId;
    }

    public void setAutoStrategyType(int autoStrategyType) {
        this.autoStrategyType = autoStrategyType;
    }

    public void setBidAdSourceId(String bidAdSourceId) {
        this.bidAdSourceId = bidAdSourceId;
    }

    public void setBidCount(int bidCount) {
        this.bidCount = bidCount;
    }

    public void setBiddingType(String biddingType) {
        this.biddingType = biddingType;
    }

    /**
     * It accepts null, which clears a previously set bid eCPM.
     */
    public void setBidEcpm(Double bidEcpm) {
        this.bidEcpm = bidEcpm;
    }

    public void setBidFlag(boolean bidFlag) {
        this.bidFlag = bidFlag;
    }

    public void setBidLevel(String bidLevel) {
        this.bidLevel = bidLevel;
    }

    public void setBidMode(String bidMode) {
        this.bidMode = bidMode;
    }

    public void setBidRequestTime(long bidRequestTime) {
        this.bidRequestTime = bidRequestTime;
    }

    public void setBidResponseTime(long bidResponseTime) {
        this.bidResponseTime = bidResponseTime;
    }

    public void setBidResult(int bidResult) {
        this.bidResult = bidResult;
    }

    public void setBidStatus(int bidStatus) {
        this.bidStatus = bidStatus;
    }

    public void setBidType(int bidType) {
        this.bidType = bidType;
    }

    public void setBidTypeCode(String bidTypeCode) {
        this.bidTypeCode = bidTypeCode;
    }

    public void setBidTypeOrigin(int bidTypeOrigin) {
        this.bidTypeOrigin = bidTypeOrigin;
    }

    public void setCacheElapsed(long cacheElapsed) {
        this.cacheElapsed = cacheElapsed;
    }

    public void setCacheInfo(String cacheInfo) {
        this.cacheInfo = cacheInfo;
    }

    public void setCacheKeyStr(String cacheKeyStr) {
        this.cacheKeyStr = cacheKeyStr;
    }

    public void setCachePosId(String cachePosId) {
        this.cachePosId = cachePosId;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public void setCheckValue(String checkValue) {
        this.checkValue = checkValue;
    }

    public void setConfigFromCache(boolean configFromCache) {
        this.configFromCache = configFromCache;
    }

    public void setContainerId(String containerId) {
        this.containerId = containerId;
    }

    public void setCpAdPosId(String cpAdPosId) {
        this.cpAdPosId = cpAdPosId;
    }

    public void setCrowdId(String crowdId) {
        this.crowdId = crowdId;
    }

    public void setDayShowCount(int dayShowCount) {
        this.dayShowCount = dayShowCount;
    }

    public void setEcpm(double ecpm) {
        this.ecpm = ecpm;
    }

    public void setEcpmLimit(int ecpmLimit) {
        this.ecpmLimit = ecpmLimit;
    }

    public void setEcpmOrigin(double ecpmOrigin) {
        this.ecpmOrigin = ecpmOrigin;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setExtraTag(String extraTag) {
        this.extraTag = extraTag;
    }

    public void setFillStartTime(long fillStartTime) {
        this.fillStartTime = fillStartTime;
    }

    public void setFillTargetNum(int fillTargetNum) {
        this.fillTargetNum = fillTargetNum;
    }

    public void setFinalEcpm(double finalEcpm) {
        this.finalEcpm = finalEcpm;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public void setFirstLoadTime(long firstLoadTime) {
        this.firstLoadTime = firstLoadTime;
    }

    public void setHashCode(int hashCode) {
        this.hashCode = hashCode;
    }

    public void setHighPoolEcpm(double highPoolEcpm) {
        this.highPoolEcpm = highPoolEcpm;
    }

    public void setLastRequestTime(long lastRequestTime) {
        this.lastRequestTime = lastRequestTime;
    }

    public void setLastSessionId(String lastSessionId) {
        this.lastSessionId = lastSessionId;
    }

    public void setLoadCount(int loadCount) {
        this.loadCount = loadCount;
    }

    public void setLoadStartTime(long loadStartTime) {
        this.loadStartTime = loadStartTime;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    public void setLoseEcpm(double loseEcpm) {
        this.loseEcpm = loseEcpm;
    }

    public void setLoseReason(String loseReason) {
        this.loseReason = loseReason;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public void setMaterialImage(String materialImage) {
        this.materialImage = materialImage;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public void setMaterialType(String materialType) {
        this.materialType = materialType;
    }

    public void setMaterialUrl(String materialUrl) {
        this.materialUrl = materialUrl;
    }

    public void setMaxShowCount(int maxShowCount) {
        this.maxShowCount = maxShowCount;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setOpenShare(boolean openShare) {
        this.openShare = openShare;
    }

    public void setOpenShareFlag(boolean openShareFlag) {
        this.openShareFlag = openShareFlag;
    }

    public void setPhysicalPosId(String physicalPosId) {
        this.physicalPosId = physicalPosId;
    }

    public void setPlacementCount(int placementCount) {
        this.placementCount = placementCount;
    }

    public void setPlacementTag(String placementTag) {
        this.placementTag = placementTag;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public void setPosTypeCode(int posTypeCode) {
        this.posTypeCode = posTypeCode;
    }

    public void setPredictEcpmMap(Map<String, Double> predictEcpmMap) {
        this.predictEcpmMap = predictEcpmMap;
    }

    public void setPredictId(String predictId) {
        this.predictId = predictId;
    }

    public void setPriceEndTime(long priceEndTime) {
        this.priceEndTime = priceEndTime;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setRealTimeEcpm(double realTimeEcpm) {
        this.realTimeEcpm = realTimeEcpm;
    }

    public void setReqSessionId(String reqSessionId) {
        this.reqSessionId = reqSessionId;
    }

    /**
     * Null is accepted and stored, which leaves the field unset for readers.
     */
    public void setRequestBidEcpm(Double requestBidEcpm) {
        this.requestBidEcpm = requestBidEcpm;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * Null is allowed and is later returned as such by getRevealEcpm.
     */
    public void setRevealEcpm(Double revealEcpm) {
        this.revealEcpm = revealEcpm;
    }

    public void setS2sPriceEndTime(long s2sPriceEndTime) {
        this.s2sPriceEndTime = s2sPriceEndTime;
    }

    public void setSceneAdId(String sceneAdId) {
        this.sceneAdId = sceneAdId;
    }

    public void setSceneAdIdExt(String sceneAdIdExt) {
        this.sceneAdIdExt = sceneAdIdExt;
    }

    public void setSdkVersionCode(int sdkVersionCode) {
        this.sdkVersionCode = sdkVersionCode;
    }

    public void setSecondEcpm(double secondEcpm) {
        this.secondEcpm = secondEcpm;
    }

    public void setSecondSourceId(String secondSourceId) {
        this.secondSourceId = secondSourceId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setShowMode(int showMode) {
        this.showMode = showMode;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    /**
     * An int of 3 is stored as "3"; this overload and the String one write the same field, so the
     * last call wins.
     */
    public void setShowType(int showType) {
        this.showType = String.valueOf(showType);
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public void setSourceKey(String sourceKey) {
        this.sourceKey = sourceKey;
    }

    public void setSourceSessionId(String sourceSessionId) {
        this.sourceSessionId = sourceSessionId;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public void setStateFlagCode(String stateFlagCode) {
        this.stateFlagCode = stateFlagCode;
    }

    public void setStateFlags(String stateFlags) {
        this.stateFlags = stateFlags;
    }

    public void setStateTag(int stateTag) {
        this.stateTag = stateTag;
    }

    public void setStrategyId(String strategyId) {
        this.strategyId = strategyId;
    }

    public void setStrategyName(String strategyName) {
        this.strategyName = strategyName;
    }

    /**
     * A null argument is stored unchanged.
     */
    public void setThirdEcpm(Double thirdEcpm) {
        this.thirdEcpm = thirdEcpm;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTotalShowCount(int totalShowCount) {
        this.totalShowCount = totalShowCount;
    }

    public void setUseLocalStgReason(String useLocalStgReason) {
        this.useLocalStgReason = useLocalStgReason;
    }

    public void setVAdPosId(String vAdPosId) {
        this.vAdPosId = vAdPosId;
    }

    public void setVAdPosName(String vAdPosName) {
        this.vAdPosName = vAdPosName;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setWinAdapterName(String winAdapterName) {
        this.winAdapterName = winAdapterName;
    }

    public void setWinEcpm(double winEcpm) {
        this.winEcpm = winEcpm;
    }

    public void setWinSourceId(String winSourceId) {
        this.winSourceId = winSourceId;
    }

    public void setWorkerHash(int workerHash) {
        this.workerHash = workerHash;
    }

    /**
     * Both ends are stored exactly as passed; a minimum above the maximum is kept without being
     * swapped or checked.
     */
    public void setLoseRange(double loseRangeMin, double loseRangeMax) {
        this.loseRangeMin = loseRangeMin;
        this.loseRangeMax = loseRangeMax;
    }

    /**
     * Like setLoseRange, this does no ordering check on the two bounds.
     */
    public void setPriceRange(double priceRangeMin, double priceRangeMax) {
        this.priceRangeMin = priceRangeMin;
        this.priceRangeMax = priceRangeMax;
    }

    /**
     * Takes id and name together so the two winning-platform fields are always written in one
     * call.
     */
    public void setWinPlatform(String winPlatformId, String winPlatformName) {
        this.winPlatformId = winPlatformId;
        this.winPlatformName = winPlatformName;
    }

    /**
     * Returns positionId, not adPositionId, which has its own getter below.
     */
    public String getAdId() {
        return positionId;
    }

    public String getAdPositionId() {
        return adPositionId;
    }

    public String getAdSourceName() {
        return adSourceName;
    }

    public String getAdStyle() {
        return adStyle;
    }

    public String getAdStyleStr() {
        return adStyleStr;
    }

    public int getAdTypeCode() {
        return adTypeCode;
    }

    public String getAdUnitName() {
        return adUnitName;
    }

    public String getAppName() {
        return appName;
    }

    /**
     * Returns the raw int autoStrategyType as stored by setAutoStrategyType.
     */
    public int getAutoStrategyTypeValue() {
        return autoStrategyType;
    }

    public String getBidCode() {
        return bidCode;
    }

    public boolean getBidFlag() {
        return bidFlag;
    }

    public String getBidLevel() {
        return bidLevel;
    }

    public int getBidStatus() {
        return bidStatus;
    }

    public int getBidType() {
        return bidType;
    }

    /**
     * Returns checkValue, the value set through setCheckValue.
     */
    public String getCheckSameResource() {
        return checkValue;
    }

    /**
     * Returns timestamp, the same value that getTakeTime subtracts.
     */
    public long getCreateTime() {
        return timestamp;
    }

    public String getDeveloperName() {
        return developerName;
    }

    public double getEcpm() {
        return ecpm;
    }

    public String getExtraTag() {
        return extraTag;
    }

    public int getFillTargetNum() {
        return fillTargetNum;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public long getFirstLoadTime() {
        return firstLoadTime;
    }

    public String getLimitKey() {
        return limitKey;
    }

    /**
     * Returns the adTag field.
     */
    public String getMustangSessionId() {
        return adTag;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPhysicalPosId() {
        return physicalPosId;
    }

    /**
     * Returns posTypeCode, not adPositionType; the two fields are set by separate setters and can
     * differ.
     */
    public int getPosType() {
        return posTypeCode;
    }

    public String getReqSessionId() {
        return reqSessionId;
    }

    /**
     * It can return null, so callers unboxing the result must check for it first.
     */
    public Double getRevealEcpm() {
        return revealEcpm;
    }

    /**
     * Returns showType, so after setShowType(3) it yields "3".
     */
    public String getSlotType() {
        return showType;
    }

    /**
     * Returns sourceSessionId, not adSourceId.
     */
    public String getSourceId() {
        return sourceSessionId;
    }

    public Double getThirdEcpm() {
        return thirdEcpm;
    }

    public double getUnitEcpm() {
        return unitEcpm;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public String getUseLocalStgReason() {
        return useLocalStgReason;
    }

    public boolean isBidding() {
        return bidding;
    }

    public boolean isCached() {
        return cached;
    }

    public boolean isConfigFromCache() {
        return configFromCache;
    }

    /**
     * From the report's timestamp to its request time.
     */
    public long getTakeTime() {
        // With timestamp 1000 and requestTime 1250 the result is 250. If requestTime is earlier
        // than timestamp the result is negative, and when neither field is set it is 0.
        return requestTime - timestamp;
    }
}
