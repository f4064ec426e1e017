/*
 * Sends the attribution activation request through the PayServiceBase request builder under this
 * class's service name, and hands the JSON reply or error straight to the caller's listeners.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * The attribution server's device activation (first and repeat attribution).
 */
public class SourceApi extends PayServiceBase {
    public SourceApi(Context context) {
        super(context);
    }

    @Override
    public String getServiceName() {
        return "commerce_attribution_service";
    }

    public void requestAttribution(Response.Listener<JSONObject> success, Response.ErrorListener failed) {
        requestBuilder().url(getUrl("/api/attribution/activate")).success(success).fail(failed).build().request();
    }
}
