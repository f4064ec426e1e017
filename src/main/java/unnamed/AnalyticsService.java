package unnamed;

import com.android.volley.Response;
import com.yao.guang.base.beans.UserInfo;

/**
 * The analytics side of the account: extra data added to every tracked event, and the account
 * lookup that analytics needs before the privacy agreement.
 */
public class AnalyticsService {
    /**
     * Replaced on each update; null until the first one.
     */
    public String extraData;

    public void updateExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void requestUserInfo(Response.Listener<UserInfo> success, Response.ErrorListener failed) {
        UserService userService = ServiceLocator.get(UserService.class);
        // With no UserService registered, neither listener is ever called, so a caller waiting on
        // one gets no answer.
        if (userService != null) {
            userService.register(success, failed);
        }
    }

    /**
     * When the app was first installed; 0 when the package manager does not know.
     */
    public long getInstallTime() {
        try {
            android.content.Context context = AppEnvironment.getApp();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            // Any failure gives 0, not only an unknown package; read 0 as unknown.
            return 0;
        }
    }
}
