/*
 * Builds the ad show and load payloads as JSON objects and sends every one through report, which
 * logs the event under the ygsdk_REPORT tag and tracks it with a new SensorsSdk made for that
 * call. Each public method fixes its own event name (ad_show, ad_load_outcome, ad_load), and the
 * put helper fills fields without letting a JSON error stop the report.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second path for SDK reports: hands each report to the analytics SDK directly, past
 * EventReporter's queue.
 */
public class ReportManager {
    /**
     * Created eagerly with the class, so getInstance never returns null and needs no locking.
     */
    public static final ReportManager instance = new ReportManager();

    public static ReportManager getInstance() {
        return instance;
    }

    /**
     * The properties are logged through toString, so the log line shows the full JSON being
     * tracked; no SensorsSdk is kept between reports.
     */
    public void report(Context context, String event, JSONObject properties) {
        AdLog.i("ygsdk_REPORT", event + " " + properties);
        new SensorsSdk(context).track(event, properties);
    }

    /**
     * ad_show carries the show's session id, the id of the request it came from, and the position
     * type as a number.
     */
    public void onShow(String sessionId, String reqSessionId, int adPositionType) {
        JSONObject json = new JSONObject();
        put(json, "session_id", sessionId);
        put(json, "req_session_id", reqSessionId);
        put(json, "ad_pos_type", adPositionType);
        report(AppEnvironment.getApp(), "ad_show", json);
    }

    /**
     * ad_load_outcome sends the physical position id under the key ad_pos_id; time is passed on as
     * given, in whatever unit the caller uses.
     */
    public void reportLoadOutcome(boolean success, String showType, String sceneAdId, String physicalPosId,
                                  String positionId, int adPositionType, String bidLevel, String sourceName,
                                  boolean cached, long time) {
        JSONObject json = new JSONObject();
        put(json, "success", success);
        put(json, "show_type", showType);
        put(json, "scene_ad_id", sceneAdId);
        put(json, "ad_pos_id", physicalPosId);
        put(json, "position_id", positionId);
        put(json, "ad_pos_type", adPositionType);
        put(json, "bid_level", bidLevel);
        put(json, "ad_source", sourceName);
        put(json, "cached", cached);
        put(json, "time", time);
        report(AppEnvironment.getApp(), "ad_load_outcome", json);
    }

    /**
     * ad_load describes one source's load, with the cached, bidding and shown flags next to the
     * request session id.
     */
    public void reportLoad(boolean success, String sourceName, String reqSessionId, String adId, String positionId,
                           int adPositionType, boolean cached, boolean bidding, boolean shown, long time) {
        JSONObject json = new JSONObject();
        put(json, "success", success);
        put(json, "ad_source", sourceName);
        put(json, "req_session_id", reqSessionId);
        put(json, "ad_id", adId);
        put(json, "position_id", positionId);
        put(json, "ad_pos_type", adPositionType);
        put(json, "cached", cached);
        put(json, "bidding", bidding);
        put(json, "shown", shown);
        put(json, "time", time);
        report(AppEnvironment.getApp(), "ad_load", json);
    }

    /**
     * Under org.json a null value removes the key, so a null string field is simply absent from
     * the payload; the JSONException, raised for a null key or a non-finite double, is dropped.
     */
    public static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
        }
    }
}
