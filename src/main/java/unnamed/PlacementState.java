/*
 * A mutable record of one load session, changed only through plain getters and setters with no
 * checks or locking, so callers decide the order of updates. Counts and times start at 0, flags at
 * false, and each state gets its own new AdReportData.
 */
package unnamed;

/**
 * The state of one load session of an AdWorker (keyed by session id): its counts, its timing, the
 * report it fills, and whether its unit report was sent.
 */
public class PlacementState {
    public String loadMode;
    public boolean reported;
    public int placementCount;
    public int loadCount;
    public int retryCount;
    public String positionTag;
    /**
     * getReportData returns this same object, so callers fill it in place. setReportData replaces
     * it outright.
     */
    public AdReportData reportData = new AdReportData();
    public boolean needsRefresh;
    /**
     * The config request start and the load start are kept apart, so the two phases can be timed
     * separately. Their unit is whatever callers pass.
     */
    public long requestStartTime;
    public long loadStartTime;
    /**
     * flagged has a getter but no setter, so it changes only by direct assignment to the public
     * field.
     */
    public boolean flagged;

    public void setLoadMode(String loadMode) {
        this.loadMode = loadMode;
    }

    public boolean isReported() {
        return reported;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }

    public int getPlacementCount() {
        return placementCount;
    }

    public void setPlacementCount(int placementCount) {
        this.placementCount = placementCount;
    }

    public int getLoadCount() {
        return loadCount;
    }

    public void setLoadCount(int loadCount) {
        this.loadCount = loadCount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * The position tag set when the state was created.
     */
    public String getPlacementTag() {
        // Reads positionTag, the field setPositionTag writes.
        return positionTag;
    }

    public void setPositionTag(String positionTag) {
        this.positionTag = positionTag;
    }

    public AdReportData getReportData() {
        return reportData;
    }

    public void setReportData(AdReportData reportData) {
        this.reportData = reportData;
    }

    public boolean needsRefresh() {
        return needsRefresh;
    }

    public void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    public long getRequestStartTime() {
        return requestStartTime;
    }

    public void setRequestStartTime(long requestStartTime) {
        this.requestStartTime = requestStartTime;
    }

    public long getLoadStartTime() {
        return loadStartTime;
    }

    public void setLoadStartTime(long loadStartTime) {
        this.loadStartTime = loadStartTime;
    }

    public boolean isFlagged() {
        return flagged;
    }
}
