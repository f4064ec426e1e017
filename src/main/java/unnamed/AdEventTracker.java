package unnamed;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the SDK's own errors as the analytics event "ad_error", and a code position that was not
 * loaded (no network, no SDK, show limits) with its reason.
 */
public class AdEventTracker {
    public static void trackError(AdErrorInfo info) {
        AdLog.error("ygsdk_AD_ERROR", info.errorType + " " + info.adposId + " " + info.resultInfo);
        try {
            // Logged first; if the info cannot be parsed back into JSON, only the log line
            // remains.
            EventReporter.getInstance(Utils.getApp()).trackEvent("ad_error", new JSONObject(JSON.toJSONString(info)));
        } catch (JSONException ignored) {
        }
    }

    public static void report(AdReportData report, int code, String message) {
        AdLog.warn("ygsdk_AD_LOAD", "代码位[" + report.positionId + "]不加载：" + code + " " + message);
        // Logged as a warning, then sent as "ad_not_loaded" with code and message beside the
        // report fields.
        AdErrorReporter.send("ad_not_loaded", report, "code", code, "message", message);
    }

    /**
     * 1 product, 2 ad type, 3 platform, 4 the code position's show count.
     */
    public static void reportShowLimit(AdReportData report, int limitType) {
        AdErrorReporter.send("ad_show_limit", report, "limit_type", limitType);
    }
}
