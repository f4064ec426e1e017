package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the SDK's server APIs: each names its service; its requests are POSTs to
 * host + service + path whose body carries the device header as "phead".
 */
public abstract class PayServiceBase {
    public final Context context;

    public PayServiceBase(Context context) {
        // Only the application context is kept, so a service never holds on to an activity.
        this.context = context.getApplicationContext();
    }

    public abstract String getServiceName();

    public String getUrl(String path) {
        return UrlKey.getUrl(DeviceInfoUtil.getBaseUrl(), getServiceName(), path);
    }

    public HttpRequestBuilder requestBuilder() {
        return requestBuilder(new JSONObject());
    }

    public HttpRequestBuilder requestBuilder(JSONObject body) {
        try {
            // "phead" is added to the caller's own body object. If put fails, the body is sent
            // without it.
            body.put("phead", AppEnvironment.getRequestHeader());
        } catch (JSONException ignored) {
        }
        return HttpRequestBuilder.create(context).json(body);
    }
}
