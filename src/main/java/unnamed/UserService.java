/*
 * At construction, loads any account saved in the "scene_adk_account" preferences. It then
 * registers the device through the request builder and, on a good reply, parses and stores the
 * data object before calling back. clearUserInfo wipes memory and storage together, so the next
 * launch also starts with no account.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.yao.guang.base.beans.UserInfo;

import org.json.JSONObject;

/**
 * The platform account: registers this device with the account server and keeps the account it
 * gets, also across launches (shared preferences "scene_adk_account").
 */
public class UserService extends PayServiceBase {
    public static final String KEY_USER_INFO = "USER_INFO";
    public final SharedPrefs prefs;
    public UserInfo userInfo;

    public UserService(Context context) {
        super(context);
        prefs = new SharedPrefs(this.context, "scene_adk_account");
        // An empty or absent saved string leaves userInfo null, so getUserInfo returns null until
        // register succeeds.
        String saved = prefs.getString(KEY_USER_INFO);
        if (!TextUtils.isEmpty(saved)) {
            userInfo = new Gson().fromJson(saved, UserInfo.class);
        }
    }

    @Override
    public String getServiceName() {
        return "commerce_common_service";
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void clearUserInfo() {
        userInfo = null;
        // Writing null removes the key, so the next construction finds nothing and leaves userInfo
        // null.
        prefs.putString(KEY_USER_INFO, null);
    }

    /**
     * Reply: {"code":0,"data":{"userId","bindWeixinFlag","mustangUserNum"}}.
     */
    public void register(Response.Listener<UserInfo> success, Response.ErrorListener failed) {
        requestBuilder()
                .url(getUrl("/api/account/register"))
                .success(response -> {
                    JSONObject data = response.optJSONObject("data");
                    // A reply without a code counts as -1, so only code 0 together with a data
                    // object succeeds. Anything else, such as {"code":1}, goes to the failure
                    // listener with the whole reply in the message.
                    if (response.optInt("code", -1) != 0 || data == null) {
                        failed.onErrorResponse(new VolleyError("register: " + response));
                        return;
                    }
                    // The in-memory account is set before it is stored and before the success
                    // callback, so getUserInfo already returns the new account inside that
                    // callback.
                    userInfo = new Gson().fromJson(data.toString(), UserInfo.class);
                    prefs.putString(KEY_USER_INFO, data.toString());
                    success.onResponse(userInfo);
                })
                .fail(failed)
                .build()
                .request();
    }
}
