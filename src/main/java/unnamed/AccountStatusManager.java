/*
 * Keeps a lazily built shared account-status helper. getInstance creates it under a lock on the
 * class, and each instance wraps an AccountController made from the application context.
 * requestAccountInfo hands both listeners straight to that controller. saveLogoutState does not
 * use the controller; it writes the three logout values into the "scene_adk_account" preferences
 * file.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * 用户注销账户状态管理者
 */
public class AccountStatusManager {

    /**
     * Volatile, so a thread that sees a non-null value outside the lock also sees a fully built
     * object.
     */
    public static volatile AccountStatusManager instance;

    public final AccountController store;

    public AccountStatusManager(Context ctx) {
        // Uses the application context so the long-lived instance keeps no Activity alive.
        this.store = new AccountController(ctx.getApplicationContext());
    }

    public static AccountStatusManager getInstance(Context ctx) {
        // Once the instance exists, the ctx passed to later calls is ignored.
        if (instance == null) {
            synchronized (AccountStatusManager.class) {
                if (instance == null) {
                    instance = new AccountStatusManager(ctx);
                }
            }
        }
        return instance;
    }

    /**
     * 请求账户是否注销的状态信息
     */
    public void requestAccountInfo(
            Response.Listener<JSONObject> onSuccess,
            Response.ErrorListener onError) {
        store.restoreAccount(onSuccess, onError);
    }

    /**
     * 保存用户注销状态
     *
     * @param isLogout 是否已注销
     * @param canceled 是否能取消注销
     * @param cooling  注销审核校验截止日期
     */
    public void saveLogoutState(boolean isLogout, boolean canceled, long cooling) {
        // Any reader of these flags must use this same file name and these three keys.
        SharedPrefs sf = new SharedPrefs(AppEnvironment.getApp(), "scene_adk_account");
        sf.putBoolean("ACCOUNT_IS_LOGOUT", isLogout);
        sf.putBoolean("ACCOUNT_IS_CAN_CANCEL_LOGOUT", canceled);
        sf.putLong("ACCOUNT_CANCEL_TIME", cooling);
    }

}
