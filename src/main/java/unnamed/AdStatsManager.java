/*
 * Builds one flat JSON property set per ad statistic and hands it to EventReporter as "ad_stats_"
 * plus request, result, info or event. build writes the common keys first, then copies eventArgs
 * and then extra over them. A later map therefore wins on a duplicate key, even over ad_pos_id or
 * event_type. The singleton keeps only the application context.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns ad statistics into analytics events ("ad_stats_<type>") through EventReporter.
 */
public class AdStatsManager {
    public static AdStatsManager instance;
    public final Context context;

    public AdStatsManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AdStatsManager getInstance(Context context) {
        if (instance == null) {
            // The first caller's context fixes the instance; later contexts are ignored.
            instance = new AdStatsManager(context);
        }
        return instance;
    }

    public void trackAdRequest(AdReloadRequest req, String adPosId, String name, int eventType, Map<String, Object> eventArgs, Map<String, Object> extra) {
        track("request", req, adPosId, name, eventType, eventArgs, extra);
    }

    public void trackAdResult(AdReloadRequest req, String adPosId, String name, int eventType, Map<String, Object> eventArgs, Map<String, Object> extra) {
        track("result", req, adPosId, name, eventType, eventArgs, extra);
    }

    public void trackAdInfo(String adPosId, String name, String ruleId, int eventType, Map<String, Object> eventArgs) {
        // Info events pass no request and no extra map, so they never carry product_pos_id.
        // rule_id is written after build, so it replaces any rule_id in eventArgs.
        JSONObject props = build(null, adPosId, name, eventType, eventArgs, null);
        put(props, "rule_id", ruleId);
        EventReporter.getInstance(context).trackEvent("ad_stats_info", props);
    }

    public void trackSimpleEvent(int eventType, String adPosId, String name, String source, String blockId) {
        JSONObject props = build(null, adPosId, name, eventType, null, null);
        // ad_source and block_id are written after build, like rule_id, so they override the same
        // keys from build.
        put(props, "ad_source", source);
        put(props, "block_id", blockId);
        EventReporter.getInstance(context).trackEvent("ad_stats_event", props);
    }

    public final void track(String type, AdReloadRequest req, String adPosId, String name, int eventType, Map<String, Object> eventArgs, Map<String, Object> extra) {
        EventReporter.getInstance(context).trackEvent("ad_stats_" + type, build(req, adPosId, name, eventType, eventArgs, extra));
    }

    public final JSONObject build(AdReloadRequest req, String adPosId, String name, int eventType, Map<String, Object> eventArgs, Map<String, Object> extra) {
        JSONObject props = new JSONObject();
        put(props, "ad_pos_id", adPosId);
        put(props, "ad_name", name);
        put(props, "event_type", eventType);
        // product_pos_id appears only when a request is given.
        if (req != null) {
            put(props, "product_pos_id", req.getProductPosId());
        }
        // eventArgs is copied before extra; if both hold "scene", the value from extra is the one
        // kept.
        for (Map<String, Object> map : new Map[]{eventArgs, extra}) {
            if (map != null) {
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    put(props, entry.getKey(), entry.getValue());
                }
            }
        }
        return props;
    }

    public static void put(JSONObject props, String key, Object value) {
        try {
            // With org.json a null value removes the key, so a null adPosId leaves ad_pos_id out.
            // A JSONException is dropped, so one bad entry does not stop the whole event.
            props.put(key, value);
        } catch (JSONException ignored) {
        }
    }
}
