/*
 * Builds JSON login bodies and posts them to ApiPaths.LOGIN through the inherited request method
 * with the application context. Password and token logins differ only in which credential goes
 * into the body.
 */
package unnamed;

import android.text.TextUtils;

import com.yao.guang.pack.bean.GameAccountLoginResponse;

import org.json.JSONObject;

public class GameAccountLoginApi extends BaseGameApi<GameAccountLoginResponse> {
    /**
     * 构建登录请求的 JSON 数据
     */
    public final String buildLoginJson(String userName, String password, String token) {
        // Null or empty values are left out. For example, ("a", null, "t") gives
        // {"userName":"a","token":"t"}, and all empty values give {}.
        JSONObject json = new JSONObject();
        try {
            if (!TextUtils.isEmpty(userName)) {
                json.put("userName", userName);
            }
            if (!TextUtils.isEmpty(password)) {
                json.put("password", password);
            }
            if (!TextUtils.isEmpty(token)) {
                json.put("token", token);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 使用密码登录
     */
    public void loginWithPassword(String userName, String password, BidCallback<GameAccountLoginResponse> callback) {
        String jsonParams = buildLoginJson(userName, password, null);
        request(AppEnvironment.getApp(), ApiPaths.LOGIN, jsonParams, callback);
    }

    /**
     * 使用 token 登录
     */
    public void loginWithToken(String userName, String token, BidCallback<GameAccountLoginResponse> callback) {
        String jsonParams = buildLoginJson(userName, null, token);
        request(AppEnvironment.getApp(), ApiPaths.LOGIN, jsonParams, callback);
    }
}
