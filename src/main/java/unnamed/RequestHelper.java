/*
 * Fetches the global config with one GET built by HttpRequestBuilder, whose URL joins the device
 * base URL, the service name and the path. Transport failures go straight to the error listener; a
 * reply without code 0 or without a data object is turned into a VolleyError for that same
 * listener.
 */
package unnamed;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Fetches the SDK's global ad config from the server. The reply is
 * {"code":0,"data":{...GlobalConfig...}}; another code is an error.
 */
public class RequestHelper {
    public static final String SERVICE = "commerce_ad_service";
    public static final String PATH = "/api/ad/globalConfig";

    public final Context context;

    public RequestHelper(Context context) {
        this.context = context;
    }

    public void request(Response.Listener<GlobalConfig> success, Response.ErrorListener error) {
        HttpRequestBuilder.create(context)
                .url(UrlKey.getUrl(DeviceInfoUtil.getBaseUrl(), SERVICE, PATH))
                .method(Request.Method.GET)
                .success(response -> {
                    // optInt falls back to -1, so a missing or non-numeric code counts as failure;
                    // the data object is turned back into a string so fastjson can bind it to
                    // GlobalConfig.
                    if (response.optInt("code", -1) == 0 && response.optJSONObject("data") != null) {
                        success.onResponse(JSON.parseObject(response.optJSONObject("data").toString(), GlobalConfig.class));
                    } else {
                        error.onErrorResponse(new VolleyError("global config: " + response));
                    }
                })
                .fail(error)
                .build()
                .request();
    }
}
