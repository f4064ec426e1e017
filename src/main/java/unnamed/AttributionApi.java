/*
 * Two calls on the attribution service, made through PayServiceBase's request builder.
 * requestPreAttribution sends no body and hands the raw reply to the caller. reportBehavior posts
 * bizCode and extra, then reports the outcome to BehaviorReporter: its last argument is true on
 * success and false on failure.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The attribution server: pre-attribution (by oaid, ip and user agent) and behaviour reports.
 */
public class AttributionApi extends PayServiceBase {
    public AttributionApi(Context context) {
        super(context);
    }

    @Override
    public String getServiceName() {
        return "commerce_attribution_service";
    }

    public void requestPreAttribution(Response.Listener<JSONObject> success, Response.ErrorListener failed) {
        requestBuilder().url(getUrl("/api/attribution/pre")).success(success).fail(failed).build().request();
    }

    public void reportBehavior(int bizCode, String extraData) {
        JSONObject body = new JSONObject();
        try {
            body.put("bizCode", bizCode);
            body.put("extra", extraData);
        } catch (JSONException ignored) {
        }
        requestBuilder(body).url(getUrl("/api/attribution/behavior"))
                .success(response -> BehaviorReporter.reportBehavior(bizCode, extraData, false, true))
                .fail(error -> BehaviorReporter.reportBehavior(bizCode, extraData, false, false))
                .build().request();
    }
}
