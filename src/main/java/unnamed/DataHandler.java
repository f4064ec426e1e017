package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles data the SDK server pushes: a {"event":..., "properties":{...}} record is tracked.
 */
public class DataHandler {
    public static void handle(Context context, String json) {
        try {
            JSONObject data = new JSONObject(json);
            // A missing "event" key or invalid JSON is logged and skipped. An absent "properties"
            // is passed on as null.
            EventReporter.getInstance(context).trackEvent(data.getString("event"), data.optJSONObject("properties"));
        } catch (JSONException e) {
            AdLog.warn(null, "unhandled data: " + json);
        }
    }
}
