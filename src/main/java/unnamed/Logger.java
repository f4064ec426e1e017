package unnamed;

import android.util.Log;

public class Logger {
    public static boolean enabled = true;
    public static String tag = "XM_ANDROID_LOG === >";
    public static String netTag = "XM_ANDROID_NET_LOG === >";

    /**
     * All three levels log under the same tag, so filter by level, not tag.
     */
    public static void debug(String msg) {
        Log.d(tag, msg);
    }

    public static void error(String msg) {
        Log.e(tag, msg);
    }
    public static void info(String msg) {
        Log.i(tag, msg);
    }
}
