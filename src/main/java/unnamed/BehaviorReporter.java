/*
 * Builds one JSONObject per event and passes it to EventReporter under a fixed event name.
 * Activation and ad events carry the static login flag, so updateLoginState must run before them
 * for the flag to be current. All of the ad helpers go through reportAd.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the user's login state, device activations and behaviour reports as analytics events.
 */
public class BehaviorReporter {
    public static boolean loggedIn;
    public static SdkConfig config;

    public static void init(SdkConfig sdkConfig) {
        config = sdkConfig;
    }

    public static void updateLoginState(boolean isLoggedIn) {
        loggedIn = isLoggedIn;
    }

    public static void reportActivation(ActivateInfo info, String dupStatus) {
        JSONObject json = new JSONObject();
        try {
            json.put("activity_channel", info.a);
            json.put("is_nature_channel", info.b);
            json.put("attribution_type", info.c);
            json.put("dup_status", dupStatus);
            json.put("logged_in", loggedIn);
        } catch (JSONException ignored) {
        }
        EventReporter.getInstance(AppEnvironment.getApp()).trackEvent("device_activate", json);
    }

    public static void reportBehavior(int bizCode, String extraData, boolean unmatched, boolean success) {
        JSONObject json = new JSONObject();
        try {
            json.put("biz_code", bizCode);
            json.put("extra", extraData);
            json.put("unmatched", unmatched);
            json.put("success", success);
        } catch (JSONException ignored) {
        }
        EventReporter.getInstance(AppEnvironment.getApp()).trackEvent("behavior_report", json);
    }

    public static void reportShow(String physicalPosId) {
        reportAd("ad_behavior_show", physicalPosId, null, null);
    }

    public static void reportLoaded(String physicalPosId, BaseAdLoader loader) {
        // With a null loader, both position_id and detail are null; otherwise detail holds the
        // loader's eCPM as text.
        reportAd("ad_behavior_loaded", physicalPosId, loader != null ? loader.getPositionId() : null,
                loader != null ? String.valueOf(loader.getEcpmValue()) : null);
    }

    public static void reportLoadError(String physicalPosId, AdError error) {
        // String.valueOf turns a null error into the text "null", so detail is present here even
        // when the other ad events would leave it out.
        reportAd("ad_behavior_show_error", physicalPosId, null, String.valueOf(error));
    }

    public static void reportFailedMessage(String physicalPosId, String message) {
        reportAd("ad_behavior_load_failed", physicalPosId, null, message);
    }

    public static void reportAd(String event, String physicalPosId, String positionId, String detail) {
        JSONObject json = new JSONObject();
        try {
            json.put("ad_pos_id", physicalPosId);
            // Putting a null value removes the key instead of storing it, so reportShow's event
            // has no position_id or detail field at all.
            json.put("position_id", positionId);
            json.put("detail", detail);
            json.put("logged_in", loggedIn);
        } catch (JSONException ignored) {
        }
        EventReporter.getInstance(AppEnvironment.getApp()).trackEvent(event, json);
    }
}
