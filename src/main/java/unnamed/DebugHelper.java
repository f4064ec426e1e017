package unnamed;

import android.app.Activity;
import android.app.Application;

import com.yao.guang.base.log.LogConfigE;

/**
 * Debug-build helpers: the log settings used when the config gives none, and the debug overrides
 * kept in the "scenesdk_debug" preferences.
 */
public class DebugHelper {
    public static final String PREFS = "scenesdk_debug";

    /**
     * Returns every LogConfigE value, in declaration order.
     */
    public static LogConfigE[] getLogConfigs() {
        return LogConfigE.values();
    }

    /**
     * Read from preferences on every call, so a changed override applies without a restart.
     */
    public static String getChannelOverride() {
        return new SharedPrefs(AppEnvironment.getApp(), PREFS).getString("channel");
    }

    public static void initCsjDebug(Application app) {
        AdLog.d(null, "CSJ 调试模式");
    }

    public static void openDebugPage(Activity activity) {
        AdLog.d(null, "调试页面：" + activity.getClass().getName());
    }
}
