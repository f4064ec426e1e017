package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * The SDK's privacy and login state: whether the user agreed to the privacy policy (kept across
 * launches), whether the SDK still runs in its pre-privacy init (isReady: events are held back
 * and no attribution result is waited for), whether an account is logged in, and the attribution
 * mode.
 */
public class RemoteConfig {
    public static RemoteConfig instance;
    public static final String PREFS = "scenesdk_privacy";
    public static final String KEY_AGREED = "privacy_agreed";

    public boolean preInit;
    public boolean agreed;
    public boolean preAttributionMode;
    public boolean awaitingResult;
    public Activity activity;

    /**
     * Created lazily on first call.
     */
    public static RemoteConfig getInstance() {
        if (instance == null) {
            instance = new RemoteConfig();
        }
        return instance;
    }

    public void init(boolean preInit, boolean setContext) {
        this.preInit = preInit;
        // agreed is read from storage only when setContext is true; otherwise it keeps its value
        // (false on a new instance). AppEnvironment.getApp() must be set by then.
        if (setContext) {
            agreed = new SharedPrefs(AppEnvironment.getApp(), PREFS).getBoolean(KEY_AGREED);
        }
    }

    public void bindActivity(Activity activity) {
        this.activity = activity;
    }

    public boolean isReady() {
        return preInit;
    }

    public boolean isLoggedIn() {
        UserService userService = ServiceLocator.get(UserService.class);
        // False when no UserService is registered or it has no user info.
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
     * Asks for the privacy agreement once; after it was given, attribution and the callback are
     * told at once.
     */
    public void showPrivacyPage(Activity activity, PrivacyCallback callback) {
        // Stored agreement skips the dialog; attribution hears true and onAgreed runs
        // synchronously.
        if (agreed) {
            AttributionManager.getInstance().onPrivacyResult(true);
            callback.onAgreed();
            return;
        }
        // Not cancelable, so only one of the two buttons closes it.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("用户协议与隐私政策")
                .setMessage(withLinks("请阅读并同意《用户协议》和《隐私政策》后开始游戏。",
                        () -> AgreementLinks.openUserAgreement(activity), () -> AgreementLinks.openPrivacyPolicy(activity)))
                .setCancelable(false)
                .setPositiveButton("同意", (d, which) -> {
                    // Set in memory and persisted before the callbacks, so a callback that calls
                    // showPrivacyPage again takes the agreed path.
                    agreed = true;
                    new SharedPrefs(AppEnvironment.getApp(), PREFS).putBoolean(KEY_AGREED, true);
                    callback.onCallbackAction(1);
                    AttributionManager.getInstance().onPrivacyResult(true);
                    callback.onAgreed();
                })
                .setNegativeButton("不同意", (d, which) -> {
                    // Disagreeing reports and then finishes the activity; onAgreed is not called.
                    callback.onCallbackAction(2);
                    AttributionManager.getInstance().onPrivacyResult(false);
                    activity.finish();
                })
                .show();
        ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The text with 《用户协议》 and 《隐私政策》 made into links that run the given actions.
     */
    public static CharSequence withLinks(String text, Runnable userAgreement, Runnable privacyPolicy) {
        SpannableString spannable = new SpannableString(text);
        link(spannable, "《用户协议》", userAgreement);
        link(spannable, "《隐私政策》", privacyPolicy);
        return spannable;
    }

    public static void link(SpannableString text, String part, Runnable action) {
        // Only the first occurrence is linked; indexOf gives -1 when part is absent and setSpan
        // then throws, so the text must contain each part.
        int start = text.toString().indexOf(part);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                action.run();
            }
        }, start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
