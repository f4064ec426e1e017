package unnamed;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.yao.guang.base.beans.UserInfo;

/**
 * Login callback: the platform account (onUserInfo, null on failure), the WeChat authorization
 * (onAuthResult) and WeChat's raw response (onResp).
 */
public interface WxLoginCallback {
    void onUserInfo(UserInfo userInfo);

    /**
     * Gets every non-null WeChat response, failed ones included, so check isSuccess before using
     * the auth code.
     */
    void onAuthResult(WxAuthResult wxAuthResult);

    void onResp(BaseResp baseResp);
}
