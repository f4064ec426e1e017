package unnamed;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the SDK's own errors as the analytics event "ad_error".
 */
public class AdEventTracker {
    public static void trackError(AdErrorInfo info) {
        AdLog.error("ygsdk_AD_ERROR", info.errorType + " " + info.adposId + " " + info.resultInfo);
        try {
            EventReporter.getInstance(Utils.getApp()).trackEvent("ad_error", new JSONObject(JSON.toJSONString(info)));
        } catch (JSONException ignored) {
        }
    }
}
