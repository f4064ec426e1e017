package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * The SDK's privacy and login state: whether the user agreed to the privacy policy (kept across
 * launches), whether an account is logged in, and the attribution mode.
 */
public class RemoteConfig {
    public static RemoteConfig instance;
    public static final String PREFS = "scenesdk_privacy";
    public static final String KEY_AGREED = "privacy_agreed";

    public boolean preInit;
    public boolean ready;
    public boolean preAttributionMode;
    public boolean awaitingResult;
    public Activity activity;

    public static RemoteConfig getInstance() {
        if (instance == null) {
            instance = new RemoteConfig();
        }
        return instance;
    }

    public void init(boolean preInit, boolean setContext) {
        this.preInit = preInit;
        if (setContext) {
            ready = new SharedPrefs(AppEnvironment.getApp(), PREFS).getBoolean(KEY_AGREED);
        }
    }

    public void bindActivity(Activity activity) {
        this.activity = activity;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isLoggedIn() {
        UserService userService = ServiceLocator.get(UserService.class);
        return userService != null && userService.getUserInfo() != null;
    }

    public boolean isPreAttributionMode() {
        return preAttributionMode;
    }

    public boolean isAwaitingResult() {
        return awaitingResult;
    }

    public void updateState(boolean preAttributionMode, boolean awaitingResult) {
        this.preAttributionMode = preAttributionMode;
        this.awaitingResult = awaitingResult;
    }

    /**
     * Goes on with startup after a cancelled logout, through the privacy step again.
     */
    public void resume(Activity activity, PrivacyCallback callback) {
        showPrivacyPage(activity, callback);
    }

    /**
     * Asks for the privacy agreement once; after it was given, the callback is told at once.
     */
    public void showPrivacyPage(Activity activity, PrivacyCallback callback) {
        if (ready) {
            callback.onAgreed();
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("用户协议与隐私政策")
                .setMessage("请阅读并同意《用户协议》和《隐私政策》后开始游戏。")
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> {
                    ready = true;
                    new SharedPrefs(AppEnvironment.getApp(), PREFS).putBoolean(KEY_AGREED, true);
                    callback.onCallbackAction(1);
                    AttributionManager.getInstance().onPrivacyResult(true);
                    callback.onAgreed();
                })
                .setNegativeButton("不同意", (dialog, which) -> {
                    callback.onCallbackAction(2);
                    activity.finish();
                })
                .show();
    }
}
