/*
 * Turns ad reports into analytics events. Most methods call send, which serializes the
 * AdReportData with fastjson, adds the extra key/value pairs and posts the result through
 * EventReporter.trackEvent. The error methods instead call trackEvent, which posts to
 * EventReporter's sdk object. The static sessions map keeps the latest session id per physical
 * position and is shared across threads.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.yao.guang.adcore.ad.data.PositionConfigBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sends SDK errors and settings-level events straight to the analytics SDK, past EventReporter's
 * queue; and the ad reports (units, load and show results, clicks, closes, rewards, cache and bid
 * events) as analytics events carrying the report's fields.
 */
public class AdErrorReporter {
    public static final String TAG = "ygsdk_AD_STATIST";
    // 每个物理位当前的会话
    public static final Map<String, String> sessions = new ConcurrentHashMap<>();

    /**
     * A JSONException from put is ignored, so a partly filled object is still sent as "sdk_error".
     */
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

    /**
     * Goes to the sdk field's track method, not to EventReporter.trackEvent, which send and
     * sendSession use.
     */
    public static void trackEvent(String eventName, JSONObject object) {
        EventReporter.getInstance(AppEnvironment.getApp()).sdk.track(eventName, object);
    }

    public static String newSessionId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Same result as newSessionId: a fresh random UUID string on each call.
     */
    public static String generateSessionId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Overwrites any earlier session for the same physical position; ConcurrentHashMap throws
     * NullPointerException if the position id or session id is null.
     */
    public static void saveReport(AdReportData report) {
        sessions.put(report.physicalPosId, report.sessionId);
    }

    public static void recordSession(String physicalPosId, String sessionId) {
        sessions.put(physicalPosId, sessionId);
    }

    /**
     * Copies the position config's position, strategy and module fields into the report.
     */
    public static void fillBean(AdReportData report, PositionConfigBean config) {
        report.setVAdPosId(config.getVAdPosId());
        report.setVAdPosName(config.getVadPosName());
        report.setCpAdPosId(config.getCpAdPosId());
        report.setAdPosName(config.getAdPosName());
        report.setAdPositionType(config.getAdPositionType());
        report.setAdPositionTypeName(config.getAdPositionTypeName());
        report.setStrategyId(config.getStgId());
        report.setStrategyName(config.getStgName());
        report.setCrowdId(config.getCrowdId());
        report.setModuleId(config.getModuleId());
        report.setModuleName(config.getModuleName());
        report.setAutoStrategyId(config.getAutoStrategyId());
        report.setAutoStrategyType(config.getAutoStrategyType());
    }

    /**
     * take_time is passed through as given; it is not computed here from start and end.
     */
    public static void reportUnit(AdReportData report, long startTime, long endTime, long takeTime) {
        send("ad_unit", report, "start_time", startTime, "end_time", endTime, "take_time", takeTime);
    }

    public static void reportEvent(AdReportData report) {
        send("ad_config", report);
    }

    /**
     * This overload sends "ad_cache", while the one-argument reportEvent sends "ad_config".
     */
    public static void reportEvent(AdReportData report, String cacheKey, int eventType, String positionId) {
        send("ad_cache", report, "cache_key", cacheKey, "event_type", eventType, "position_id", positionId);
    }

    public static void reportLoadResult(AdReportData report, int code, String message) {
        send("ad_load_result", report, "code", code, "message", message);
    }

    public static void reportLoadBlocked(AdReportData report, int blockCode) {
        send("ad_load_blocked", report, "block_code", blockCode);
    }

    /**
     * Without a session, m_session_id is null, and org.json's put with a null value removes the
     * key, so the field is simply absent.
     */
    public static void reportShowResult(AdReportData report, TrackSession session, int code, String message) {
        send("ad_show_result", report, "code", code, "message", message,
                "m_session_id", session != null ? session.getSessionId() : null);
    }

    public static void reportClick(AdReportData report) {
        send("ad_click_report", report);
    }

    public static void reportAdClosed(AdReportData report) {
        send("ad_close", report);
    }

    public static void reportStimulateSuccess(AdReportData report) {
        send("ad_stimulate_success", report);
    }

    /**
     * A null error is reported with code 0 and no message key.
     */
    public static void reportStimulateFail(AdReportData report, AdError error) {
        send("ad_stimulate_fail", report, "code", error != null ? error.getCode() : 0,
                "message", error != null ? error.getMessage() : null);
    }

    public static void reportExtraReward(AdReportData report) {
        send("ad_extra_reward", report);
    }

    public static void reportBidResult(AdReportData report, boolean won, int rivalCent) {
        send("ad_bid_result", report, "win", won, "rival_price", rivalCent);
    }

    /**
     * A show limit or state event of the ad (1: show interval limit).
     */
    public static void reportState(AdReportData report, int state) {
        send("ad_state", report, "state", state);
    }

    /**
     * Builds the same "sdk_error" payload as reportError, but without error_source.
     */
    public static void report(int type, String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("error_type", type);
            json.put("error_message", message);
        } catch (JSONException ignored) {
        }
        trackEvent("sdk_error", json);
    }

    public static void reportMPrepareEvent(TrackSession session) {
        sendSession("m_prepare", session);
    }

    public static void reportMGetEvent(TrackSession session) {
        sendSession("m_get", session);
    }

    public static void reportMShowEvent(TrackSession session) {
        sendSession("m_show", session);
    }

    /**
     * The varargs are read as alternating key and value; an odd trailing element is ignored, so
     * ("code", 3, "message") adds only code. A key that is not a String throws ClassCastException,
     * which the catch does not handle.
     */
    public static void send(String event, AdReportData report, Object... extra) {
        JSONObject json = toJson(report);
        try {
            for (int i = 0; i + 1 < extra.length; i += 2) {
                json.put((String) extra[i], extra[i + 1]);
            }
        } catch (JSONException ignored) {
        }
        EventReporter.getInstance(AppEnvironment.getApp()).trackEvent(event, json);
    }

    public static void sendSession(String event, TrackSession session) {
        EventReporter.getInstance(AppEnvironment.getApp()).trackEvent(event, toJson(session));
    }

    /**
     * If org.json cannot parse fastjson's output, an empty object is returned, so the event is
     * still sent without the bean's fields.
     */
    public static JSONObject toJson(Object bean) {
        try {
            return new JSONObject(JSON.toJSONString(bean));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
