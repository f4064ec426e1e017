package unnamed;

import java.util.List;

/**
 * The serial waterfall strategy of an AdUnit: which slots to request next, early wins, and the
 * state of each loader.
 */
public interface WaterfallCallback {
    void setSlots(List<AdLoadItem> slots);

    void fill(BaseAdLoader loader, boolean isFilled);

    void markStopped();

    void retryProbe();

    boolean isStopped();

    boolean ranksAfter(BaseAdLoader current, BaseAdLoader target);

    void setLogInfo(String logTag, String logPrefix, String debugTag);

    void reset();

    boolean tryEarlyWin(BaseAdLoader loader);

    void logMultiChannel(BaseAdLoader loader, int filledCount);

    void onFillDone(BaseAdLoader loader, boolean success);

    void setStreamName(String streamName);

    void clearAll();

    String describeState(BaseAdLoader loader);
}
