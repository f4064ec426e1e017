package unnamed;

/**
 * Logs when each code position's load starts and how it ends, per load session. No load limit is
 * configured for a code position, so every load may start.
 */
public class LoadTracker {
    public static final String TAG = "ygsdk_AD_LOAD_TRACK";

    /**
     * 0 lets the load start; another value is the reason it is blocked.
     */
    public static int checkLoadLimit(String positionId, String sourceId, String limitKey, boolean bidding, boolean noPrice) {
        AdLog.debug(TAG, "代码位[" + positionId + "]，广告源[" + sourceId + "]，限制key[" + limitKey + "]，不限制请求");
        // Always 0, so no load is ever blocked. The arguments are only logged.
        return 0;
    }

    public static void trackLoadEnd(String sessionId, String positionId, String sourceId) {
        // This logs the end of the source's init, just before its request starts.
        AdLog.debug(TAG, "会话[" + sessionId + "]，代码位[" + positionId + "]，广告源[" + sourceId + "] 初始化完成，开始请求");
    }

    public static void trackLoadFinish(String sessionId, String positionId, String sourceId, int code, String message) {
        AdLog.debug(TAG, "会话[" + sessionId + "]，代码位[" + positionId + "]，广告源[" + sourceId + "] 请求结束：" + code + " " + message);
    }
}
