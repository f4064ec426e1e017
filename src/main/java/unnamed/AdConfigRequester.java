/*
 * Fetches the high-eCPM pool config with an HTTP GET to the URL built from the service and path
 * constants. It parses the reply into a HighEcpmPositionConfigBean and passes the bean, or a
 * failure message, to the caller's DataCallback. One lazily created instance holds the application
 * context for every request.
 */
package unnamed;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.yao.guang.adcore.ad.data.HighEcpmPositionConfigBean;

import org.json.JSONObject;

/**
 * Asks the ad server for the high-eCPM and bottom pool config. The reply is
 * {"code":0,"data":{...}}; another code is a failure.
 */
public class AdConfigRequester {
    public static final String SERVICE = "commerce_ad_service";
    public static final String PATH = "/api/ad/poolConfig";
    /**
     * Written only by getInstance, under the class lock, so concurrent first calls still create a
     * single instance.
     */
    public static AdConfigRequester instance;

    public final Context context;

    public AdConfigRequester(Context context) {
        // Keeps the application context rather than the given one, so the long-lived singleton
        // does not hold an Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized AdConfigRequester getInstance(Context context) {
        if (instance == null) {
            // The first caller's context wins and later arguments are ignored; a null context
            // falls back to AppEnvironment.getApp().
            instance = new AdConfigRequester(context != null ? context : AppEnvironment.getApp());
        }
        return instance;
    }

    public void requestHighEcpmConfig(DataCallback<HighEcpmPositionConfigBean> callback) {
        HttpRequestBuilder.create(context)
                .url(UrlKey.getUrl(DeviceInfoUtil.getBaseUrl(), SERVICE, PATH))
                .method(Request.Method.GET)
                .success(response -> {
                    JSONObject data = response.optJSONObject("data");
                    // optInt defaults to -1, so a reply with no code counts as a failure, and code
                    // 0 without a "data" object also fails; for example {"code":0} reaches
                    // onFailure with the whole response in the message.
                    if (response.optInt("code", -1) == 0 && data != null) {
                        // fastjson maps the data object's JSON text onto the bean's properties.
                        callback.onSuccess(JSON.parseObject(data.toString(), HighEcpmPositionConfigBean.class));
                    } else {
                        callback.onFailure("高价池配置：" + response);
                    }
                })
                .fail(error -> callback.onFailure(String.valueOf(error.getMessage())))
                .build()
                .request();
    }
}
