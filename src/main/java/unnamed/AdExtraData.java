/*
 * Holds what the app may read about a loaded ad: source name, type, eCPM, strategy, request
 * session, position, reward status and package. Setters fill it, and several getters use different
 * names from their fields, as noted below.
 */
package unnamed;

import com.yao.guang.adcore.global.AdSourceType;

/**
 * What the app may read about a loaded ad: its source, eCPM, type and strategy, and whether the
 * reward was verified.
 */
public class AdExtraData {
    public String sourceName;
    public int adTypeValue;
    public double ecpm;
    public String strategyId;
    public String reqSessionId;
    public String positionId;
    public boolean stimulateStatus;
    public String checkResult;
    public AdSourceType adSourceType;
    public String packageName;

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    /**
     * Returns the name stored by setSourceName; no separate id field exists.
     */
    public String getSourceId() {
        return sourceName;
    }

    public void setAdTypeValue(int adTypeValue) {
        this.adTypeValue = adTypeValue;
    }

    /**
     * Returns the value stored by setAdTypeValue.
     */
    public int getAdType() {
        return adTypeValue;
    }

    public void setEcpmValue(double ecpm) {
        this.ecpm = ecpm;
    }

    public double getEcpm() {
        return ecpm;
    }

    public void setStrategyId(String strategyId) {
        this.strategyId = strategyId;
    }

    public String getStrategyId() {
        return strategyId;
    }

    public void setReqSessionId(String reqSessionId) {
        this.reqSessionId = reqSessionId;
    }

    public String getReqSessionId() {
        return reqSessionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public String getPositionId() {
        return positionId;
    }

    public void setStimulateStatus(boolean stimulateStatus) {
        this.stimulateStatus = stimulateStatus;
    }

    /**
     * Returns the flag stored by setStimulateStatus.
     */
    public boolean isRewardVerify() {
        return stimulateStatus;
    }

    public void setCheckResult(String checkResult) {
        this.checkResult = checkResult;
    }

    public void setAdSourceType(AdSourceType adSourceType) {
        this.adSourceType = adSourceType;
    }

    /**
     * Returns the value stored by setAdSourceType.
     */
    public AdSourceType getSourceType() {
        return adSourceType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * A one-line summary for logs: network, position and eCPM.
     */
    public String getInfo() {
        // Fields are joined with single spaces and nulls print as "null"; source "a", position
        // "p1" and eCPM 12.5 give "a p1 12.5".
        return sourceName + " " + positionId + " " + ecpm;
    }
}
