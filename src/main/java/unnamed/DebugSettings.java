package unnamed;

/**
 * Debug overrides of the app's own values.
 */
public class DebugSettings {
    public static String getDebugVersionCode() {
        // Stored as text, so parsing it into a number is left to the caller.
        return new SharedPrefs(AppEnvironment.getApp(), DebugHelper.PREFS).getString("versionCode");
    }
}
