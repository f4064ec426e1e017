/*
 * Turns an ad report into an "ad_click" analytics event.
 */
package unnamed;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the analytics events of ad actions from their reports.
 */
public class EventFactory {
    public static EventReporter.TrackedEvent createClickEvent(AdReportData statistics) {
        JSONObject properties;
        try {
            // Round-trips the report through fastjson text into an org.json object; a parse
            // failure leaves the properties empty, so the click event is still built.
            properties = new JSONObject(JSON.toJSONString(statistics));
        } catch (JSONException e) {
            properties = new JSONObject();
        }
        // TrackedEvent is an inner class, so it is created on the reporter instance.
        return EventReporter.getInstance(AppEnvironment.getApp()).new TrackedEvent("ad_click", properties);
    }
}
