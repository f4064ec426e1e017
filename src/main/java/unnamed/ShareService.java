package unnamed;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat login through the WeChat SDK. WeChat's answer reaches the app's WXEntryActivity, which
 * hands it to the callback kept here.
 */
public class ShareService {
    public final Context context;
    public WxLoginCallback callback;

    public ShareService(Context context) {
        // Application context, so the service holds no activity.
        this.context = context.getApplicationContext();
    }

    public void setCallback(WxLoginCallback callback) {
        this.callback = callback;
    }

    public WxLoginCallback getCallback() {
        return callback;
    }

    /**
     * Asks WeChat for an authorization; type 1 requests the user info scope.
     */
    public void login(Context ctx, int type, WxLoginCallback callback) {
        // Stored before sending so WXEntryActivity can fetch it through getCallback.
        this.callback = callback;
        SdkConfig config = AppEnvironment.getConfig();
        // The WeChat app id is config.getRawPolicy(); it is null when there is no config.
        String appId = config == null ? null : config.getRawPolicy();
        IWXAPI api = WXAPIFactory.createWXAPI(ctx, appId, true);
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        // Any type other than 1 asks for snsapi_base.
        req.scope = type == 1 ? "snsapi_userinfo" : "snsapi_base";
        req.state = "login";
        // false means the request never left; the callback gets errCode -1 at once, so callback
        // must be non-null.
        if (!api.sendReq(req)) {
            WxAuthResult result = new WxAuthResult();
            result.setErrCode(-1);
            result.setErrMsg("WeChat unavailable");
            callback.onAuthResult(result);
        }
    }
}
