/*
 * Posts a position's load parameters as JSON to the ad service and routes the reply to the
 * request's callback. A code-0 reply with a data object is parsed into a PositionConfigBean,
 * stored through both AdConfigCache calls under the physical position id, and passed on. Any other
 * reply, or a network error, goes to onFailure, which answers with the config cached for that
 * physical position and reports an error only when there is none. The dispatcher is one instance
 * per process, built from the application context.
 */
package unnamed;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.yao.guang.adcore.ad.data.PositionConfigBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the ad server for a position's config. The reply is {"code":0,"data":{...position
 * config...}}; another code is an error (-2: the app key is wrong). A config that arrives is
 * cached per physical position; when the request fails, the cached config is answered instead,
 * marked as coming from the cache, and only with no cache does the request end in onError.
 */
public class AdRequestDispatcher {
    public static final String SERVICE = "commerce_ad_service";
    public static final String PATH = "/api/ad/positionConfig";
    public static AdRequestDispatcher instance;

    public final Context context;

    public AdRequestDispatcher(Context context) {
        // Keeps the application context, so the long-lived singleton does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized AdRequestDispatcher getInstance(Context context) {
        if (instance == null) {
            // A null context falls back to AppEnvironment.getApp(); the first caller's context
            // fixes the instance for the rest of the process.
            instance = new AdRequestDispatcher(context != null ? context : AppEnvironment.getApp());
        }
        return instance;
    }

    public void dispatch(LoadRequest request) {
        // If a put throws, the keys not yet added are left out and the request still goes out with
        // what was added.
        JSONObject body = new JSONObject();
        try {
            body.put("productPosId", request.productPosId);
            body.put("physicalPosId", request.physicalPosId);
            body.put("sessionId", request.sessionId);
            body.put("bidEcpm", request.bidEcpm);
            body.put("loadMode", request.loadMode);
            body.put("bidStrategy", request.bidStrategy);
        } catch (JSONException ignored) {
        }
        HttpRequestBuilder.create(context)
                .url(UrlKey.getUrl(DeviceInfoUtil.getBaseUrl(), SERVICE, PATH))
                .method(Request.Method.POST)
                .json(body)
                .success(response -> {
                    JSONObject data = response.optJSONObject("data");
                    // A reply without a code reads as -1 and counts as a failure. A code 0 with no
                    // data object also fails, so onConfig never gets a missing config.
                    if (response.optInt("code", -1) == 0 && data != null) {
                        onConfig(request, JSON.parseObject(data.toString(), PositionConfigBean.class));
                    } else {
                        // The server's own code and msg reach onFailure, or a default text when
                        // msg is absent; for example, a code of -2 arrives there as -2.
                        onFailure(request, response.optInt("code", -1), response.optString("msg", "广告配置请求失败"));
                    }
                })
                .fail(error -> onFailure(request, -1, String.valueOf(error.getMessage())))
                .build()
                .request();
    }

    public void onConfig(LoadRequest request, PositionConfigBean config) {
        // The config is stored before the callback runs, so a later failed request for the same
        // physical position can answer with it.
        AdConfigCache.cachePositionConfig(request.physicalPosId, config);
        AdConfigCache.putMemoryPositionConfig(request.physicalPosId, config);
        if (request.callback != null) {
            request.callback.onConfigLoaded(config);
        }
    }

    public void onFailure(LoadRequest request, int code, String message) {
        PositionConfigBean cached = AdConfigCache.getPositionConfig(request.physicalPosId);
        AdLog.warn("ygsdk_AD_LOAD", "物理位：" + request.physicalPosId + "，广告配置请求失败：" + code + " " + message
                + (cached != null ? "，使用缓存配置" : ""));
        // With no callback a failure is only logged, and the cached config is not marked.
        if (request.callback == null) {
            return;
        }
        if (cached != null) {
            // The cached config is flagged as coming from the cache, with the reason
            // "code-message", for example "-1-timeout", before the callback gets it.
            cached.setConfigFromCache(true);
            cached.setUseLocalStgReason(code + "-" + message);
            request.callback.onConfigLoaded(cached);
        } else {
            request.callback.onError(code, message);
        }
    }
}
