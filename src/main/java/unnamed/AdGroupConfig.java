/*
 * Holds the settings a loader group is built with as public mutable fields. Many setters are named
 * differently from the field they write, so a maintainer must match each setter to its getter by
 * the field it touches, not by its name. The nested Callback holds the reload request and request
 * time.
 */
package unnamed;

import android.content.Context;

/**
 * What a loader group is built with (also called GroupParams and AdGroupParams): its worker and
 * session, its waterfall layer, the position, the listener, the container, and the strategy
 * switches of the position config.
 */
public class AdGroupConfig {
    public AdWorker adWorker;
    public String slotId;
    public int stratifyType;
    public String unitId;
    public String requestId;
    public AdCallback errorListener;
    public AdContainer loaderFactory;
    public Context context;
    public int groupIndex;
    public Callback callback;
    // 瀑布流需要填充的广告个数
    public int fillAdTargetNum;
    public String groupId;
    public String strategyId;
    public int bidType;
    public boolean cacheEnabled;
    public boolean reportOnly;

    public AdWorker getAdWorker() {
        return adWorker;
    }

    /**
     * Writes adWorker, read by getAdWorker.
     */
    public void setWorker(AdWorker adWorker) {
        this.adWorker = adWorker;
    }

    public String getSlotId() {
        return slotId;
    }

    /**
     * Writes slotId, the same field that setSessionId writes.
     */
    public void setAdTag(String slotId) {
        this.slotId = slotId;
    }

    /**
     * Writes slotId, not a separate session field, so it overwrites any value from setAdTag.
     */
    public void setSessionId(String slotId) {
        this.slotId = slotId;
    }

    public int getStratifyType() {
        return stratifyType;
    }

    /**
     * Writes stratifyType; setPriorityType writes the same field.
     */
    public void setPriority(int stratifyType) {
        this.stratifyType = stratifyType;
    }

    public void setPriorityType(int stratifyType) {
        this.stratifyType = stratifyType;
    }

    public String getUnitId() {
        return unitId;
    }

    /**
     * Writes unitId, read by getUnitId.
     */
    public void setPhysicalPosId(String unitId) {
        this.unitId = unitId;
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * Writes requestId, read by getRequestId.
     */
    public void setExtraKey(String requestId) {
        this.requestId = requestId;
    }

    public AdCallback getErrorListener() {
        return errorListener;
    }

    /**
     * setCallback and setListener both write errorListener, read by getErrorListener;
     * setGroupCallback writes the other callback field.
     */
    public void setCallback(AdCallback errorListener) {
        this.errorListener = errorListener;
    }

    public void setListener(AdCallback errorListener) {
        this.errorListener = errorListener;
    }

    public AdContainer getLoaderFactory() {
        return loaderFactory;
    }

    public void setLoaderFactory(AdContainer loaderFactory) {
        this.loaderFactory = loaderFactory;
    }

    /**
     * Writes the same loaderFactory field as setLoaderFactory.
     */
    public void setContainer(AdContainer loaderFactory) {
        this.loaderFactory = loaderFactory;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    /**
     * Writes groupIndex, read by getGroupIndex.
     */
    public void setAdPositionType(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setGroupCallback(Callback callback) {
        this.callback = callback;
    }

    public int getFillAdTargetNum() {
        return fillAdTargetNum;
    }

    public void setFillAdTargetNum(int fillAdTargetNum) {
        this.fillAdTargetNum = fillAdTargetNum;
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * Writes groupId, read by getGroupId.
     */
    public void setStgId(String groupId) {
        this.groupId = groupId;
    }

    public String getStrategyId() {
        return strategyId;
    }

    /**
     * Writes strategyId, read by getStrategyId.
     */
    public void setAutoStrategyId(String strategyId) {
        this.strategyId = strategyId;
    }

    public int getBidType() {
        return bidType;
    }

    /**
     * Writes bidType, read by getBidType.
     */
    public void setAutoStrategyType(int bidType) {
        this.bidType = bidType;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    /**
     * Writes the boolean cacheEnabled, read by isCacheEnabled.
     */
    public void setAutoStrategy(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public boolean isReportOnly() {
        return reportOnly;
    }

    /**
     * Writes reportOnly, read by isReportOnly.
     */
    public void setBidStrategy(boolean reportOnly) {
        this.reportOnly = reportOnly;
    }

    /**
     * Shared by all groups of one load: the request it came from and when the config arrived.
     */
    public static class Callback {
        public AdReloadRequest reloadRequest;
        public long requestTime;

        /**
         * Returns the reload request, despite the method's name.
         */
        public AdReloadRequest getCallback() {
            return reloadRequest;
        }

        public void setReloadRequest(AdReloadRequest reloadRequest) {
            this.reloadRequest = reloadRequest;
        }

        public long getRequestTime() {
            return requestTime;
        }

        public void setRequestTime(long requestTime) {
            this.requestTime = requestTime;
        }
    }
}
