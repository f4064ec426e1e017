package unnamed;

import android.app.AlertDialog;
import android.app.Application;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.quavonex.hongbao.AppActivity;

/**
 * The anti-addiction (real-name) part: set up at process start; a real-name ban switches it to
 * guest mode and starts its login.
 */
public class AntiAddictionManager {
    public static AntiAddictionManager instance;

    public Application app;
    public boolean guestMode;
    public AntiAddictionCallback loginCallback;
    public ActionCallback callback;

    public static AntiAddictionManager getInstance() {
        if (instance == null) {
            instance = new AntiAddictionManager();
        }
        return instance;
    }

    public void init(Application application) {
        app = application;
        // Read back from the "anti_addiction" prefs that setGuestMode writes, so guest mode
        // survives a restart.
        guestMode = new SharedPrefs(application, "anti_addiction").getBoolean("guest_mode");
    }

    public void setGuestMode(boolean guest) {
        guestMode = guest;
        // Before init there is no app to write prefs with, so the mode changes only in memory and
        // is lost on restart.
        if (app != null) {
            new SharedPrefs(app, "anti_addiction").putBoolean("guest_mode", guest);
        }
    }

    /**
     * What confirming an anti-addiction notice (MinorPlayTimeNotice) runs; null: the notice only closes.
     */
    public ActionCallback getCallback() {
        return callback;
    }

    /**
     * Shows the anti-addiction login on the game screen, with the agreement links the callback
     * opens; the user goes on as a guest (the ban sets guest mode first).
     */
    public void login(AntiAddictionCallback callback) {
        // Kept on the manager after login returns.
        loginCallback = callback;
        Logger.info("AntiAddictionManager::login guestMode=" + guestMode);
        // Needs AppActivity.instance set. Back and outside taps cannot close the dialog, and the
        // button has no listener, so it only dismisses.
        AlertDialog dialog = new AlertDialog.Builder(AppActivity.instance)
                .setTitle("实名认证")
                .setMessage(RemoteConfig.withLinks("根据国家防沉迷规定，需实名登录后进行游戏。登录即同意《用户协议》和《隐私政策》。",
                        callback::onUserAgreementClick, callback::onPrivacyPolicyClick))
                .setCancelable(false)
                .setPositiveButton("游客登录", null)
                .show();
        ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }
}
