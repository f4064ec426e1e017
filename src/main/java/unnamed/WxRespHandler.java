/*
 * Copies a response's error code and message into a new WxAuthResult, adds the auth code only for
 * a SendAuth response with ERR_OK, and passes the result to the callback's onAuthResult.
 */
package unnamed;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * Turns WeChat's authorization response into a WxAuthResult for the login callback.
 */
public class WxRespHandler {
    public static void handle(WxLoginCallback callback, BaseResp resp) {
        // A null response produces no callback at all.
        if (resp == null) {
            return;
        }
        WxAuthResult result = new WxAuthResult();
        result.setErrCode(resp.errCode);
        result.setErrMsg(resp.errStr);
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            result.setAuthCode(((SendAuth.Resp) resp).code);
        }
        callback.onAuthResult(result);
    }
}
