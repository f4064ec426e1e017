/*
 * A mutable holder of one tracking session's values: every field is public, most fields have a
 * plain setter, and some getters read a field under another name. No logic or validation runs
 * here, so values are whatever callers last wrote. Unset numbers read 0, booleans false and
 * objects null.
 */
package unnamed;

/**
 * One M_prepare/M_get/M_show tracking session of an ad position (also called TrackInfo): the
 * position and strategy, when M_get was called, what was loading, and the shown ad's price.
 */
public class TrackSession {
    public String adPosName;
    public int adPositionType;
    public String adPositionTypeName;
    public String adSourceId;
    public String autoStrategyId;
    public int autoStrategyType;
    public String bidCode;
    /**
     * Defaults to false until setCacheHit is called.
     */
    public boolean cacheHit;
    public String crowdId;
    public double ecpm;
    public int errorCode;
    public String errorMsg;
    public int fillStgLevel;
    public String fillTag;
    /**
     * Boxed so that null marks that no first M_get time is recorded yet; unboxing it into a long
     * while it is null throws.
     */
    public Long firstMGetTime;
    public long mGetStartTime;
    /**
     * Has a getter but no setter in this class; being public, it is assigned directly and reads 0
     * until then.
     */
    public long mGetEndTime;
    public String poolKey;
    /**
     * Has no setter here either, so getDefaultPoolKey returns null until the field is assigned
     * directly.
     */
    public String defaultPoolKey;
    public String positionId;
    public long preTakeTime;
    public long prepareTime;
    public int priority;
    public int requestingLevel;
    public int responseCode;
    /**
     * Boxed like firstMGetTime, so null tells "no revealed price" apart from a price of 0.0.
     */
    public Double revealEcpm;
    /**
     * Only a getter exists for it here; it reads 0 until assigned directly.
     */
    public int sdkVersionCode;
    public String sessionId;
    public int showCode;
    public int showLevel;
    public boolean shown;
    public int status;
    public String stgId;
    public String stgName;
    public int trackMode;
    public double unitEcpm;
    /**
     * Held as a string, while ecpm and unitEcpm are doubles, so callers convert between them.
     */
    public String unitPrice;
    public String vAdPosId;
    public String vadPosName;

    public void setAdPosName(String adPosName) {
        this.adPosName = adPosName;
    }

    public void setAdPositionType(int adPositionType) {
        this.adPositionType = adPositionType;
    }

    public void setAdPositionTypeName(String adPositionTypeName) {
        this.adPositionTypeName = adPositionTypeName;
    }

    public void setAdSourceId(String adSourceId) {
        this.adSourceId = adSourceId;
    }

    public void setAutoStrategyId(String autoStrategyId) {
        this.autoStrategyId = autoStrategyId;
    }

    public void setAutoStrategyType(int autoStrategyType) {
        this.autoStrategyType = autoStrategyType;
    }

    public void setBidCode(String bidCode) {
        this.bidCode = bidCode;
    }

    public void setCacheHit(boolean cacheHit) {
        this.cacheHit = cacheHit;
    }

    public void setCrowdId(String crowdId) {
        this.crowdId = crowdId;
    }

    public void setEcpm(double ecpm) {
        this.ecpm = ecpm;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setFillStgLevel(int fillStgLevel) {
        this.fillStgLevel = fillStgLevel;
    }

    public void setFillTag(String fillTag) {
        this.fillTag = fillTag;
    }

    /**
     * Accepts null, which puts the session back to having no first M_get time.
     */
    public void setFirstMGetTime(Long firstMGetTime) {
        this.firstMGetTime = firstMGetTime;
    }

    public void setMGetStartTime(long mGetStartTime) {
        this.mGetStartTime = mGetStartTime;
    }

    public void setPoolKey(String poolKey) {
        this.poolKey = poolKey;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public void setPreTakeTime(long preTakeTime) {
        this.preTakeTime = preTakeTime;
    }

    public void setPrepareTime(long prepareTime) {
        this.prepareTime = prepareTime;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setRequestingLevel(int requestingLevel) {
        this.requestingLevel = requestingLevel;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    /**
     * Accepts null, which clears the revealed price rather than setting it to zero.
     */
    public void setRevealEcpm(Double revealEcpm) {
        this.revealEcpm = revealEcpm;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setShowCode(int showCode) {
        this.showCode = showCode;
    }

    public void setShowLevel(int showLevel) {
        this.showLevel = showLevel;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStgId(String stgId) {
        this.stgId = stgId;
    }

    public void setStgName(String stgName) {
        this.stgName = stgName;
    }

    public void setTrackMode(int trackMode) {
        this.trackMode = trackMode;
    }

    public void setUnitEcpm(double unitEcpm) {
        this.unitEcpm = unitEcpm;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setVAdPosId(String vAdPosId) {
        this.vAdPosId = vAdPosId;
    }

    public void setVadPosName(String vadPosName) {
        this.vadPosName = vadPosName;
    }

    public String getAutoStrategyId() {
        return autoStrategyId;
    }

    public String getDefaultPoolKey() {
        return defaultPoolKey;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Long getFirstMGetTime() {
        return firstMGetTime;
    }

    /**
     * Returns fillTag under another name, so setFillTag is what changes the loader tag; it reads
     * null until then.
     */
    public String getLoaderTag() {
        return fillTag;
    }

    public long getMGetEndTime() {
        return mGetEndTime;
    }

    public long getMGetStartTime() {
        return mGetStartTime;
    }

    public String getPoolKey() {
        return poolKey;
    }

    public long getPreTakeTime() {
        return preTakeTime;
    }

    public int getRequestingLevel() {
        return requestingLevel;
    }

    public int getSdkVersionCode() {
        return sdkVersionCode;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Returns trackMode, so setTrackMode is what changes the reported source type.
     */
    public int getSourceType() {
        return trackMode;
    }
}
