package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends SDK errors and settings-level events straight to the analytics SDK, past EventReporter's
 * queue.
 */
public class AdErrorReporter {
    public static void reportError(ErrorInfo info) {
        JSONObject json = new JSONObject();
        try {
            json.put("error_type", info.type);
            json.put("error_message", info.message);
            json.put("error_source", info.source);
        } catch (JSONException ignored) {
        }
        trackEvent("sdk_error", json);
    }

    public static void trackEvent(String eventName, JSONObject object) {
        EventReporter.getInstance(AppEnvironment.getApp()).sdk.track(eventName, object);
    }
}
