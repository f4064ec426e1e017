/*
 * Routes every log call through Android's Log after mapping a null tag to the default. The many
 * aliases funnel into four levels: debug, info, warn and error. The boolean-taking variants add a
 * per-call condition on top of the global switch that gates debug, verbose and info output.
 */
package unnamed;

import android.util.Log;

/**
 * The SDK's logger (also called as AdLogger). A null tag logs under "ygsdk". Debug and info lines
 * are written only while debug logging is enabled; warnings and errors always are.
 */
public class AdLog {
    public static final String DEFAULT_TAG = "ygsdk";
    /**
     * Read on each debug, verbose and info call, so a change through setDebugEnabled affects only
     * later calls; it starts false, so those levels print nothing until it is enabled.
     */
    public static boolean debugEnabled;

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static boolean isDebug() {
        return debugEnabled;
    }

    public static boolean isEnabled() {
        return debugEnabled;
    }

    public static boolean isLogEnabled() {
        return debugEnabled;
    }

    /**
     * Keeps Log from receiving a null tag: null becomes "ygsdk" and any other tag passes through
     * unchanged.
     */
    private static String tagOf(String tag) {
        return tag == null ? DEFAULT_TAG : tag;
    }

    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            // String.valueOf turns a null message into the text "null" instead of passing null on
            // to Log.
            Log.d(tagOf(tag), String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void trace(String tag, String msg) {
        debug(tag, msg);
    }

    /**
     * Prints only when both the argument and the global switch are true, because it delegates to
     * debug.
     */
    public static void trace(String tag, String msg, boolean enabled) {
        if (enabled) {
            debug(tag, msg);
        }
    }

    /**
     * Despite its name, this overload writes at info level through infoIf, so it still needs the
     * global switch as well as the argument.
     */
    public static void log(String tag, String msg, boolean enabled) {
        infoIf(tag, msg, enabled);
    }

    public static void verbose(String tag, String msg) {
        if (debugEnabled) {
            Log.v(tagOf(tag), String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        if (debugEnabled) {
            Log.i(tagOf(tag), String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void log(String tag, String msg) {
        info(tag, msg);
    }

    public static void log(String tag, String msg, String requestId) {
        // With msg "loaded" and requestId "r1" the line reads "loaded [r1]"; a null requestId logs
        // msg unchanged.
        info(tag, requestId == null ? msg : msg + " [" + requestId + "]");
    }

    public static void notice(String tag, String msg) {
        info(tag, msg);
    }

    public static void logStep(String tag, String msg) {
        info(tag, msg);
    }

    public static void infoIf(String tag, String msg, boolean enabled) {
        if (enabled) {
            info(tag, msg);
        }
    }

    public static void infoWithFlag(String tag, String msg, boolean enabled) {
        infoIf(tag, msg, enabled);
    }

    /**
     * Has no debugEnabled check, so warnings, like errors below, are written even while debug
     * logging is off.
     */
    public static void warn(String tag, String msg) {
        Log.w(tagOf(tag), String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void logWarning(String tag, String msg) {
        warn(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tagOf(tag), String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable error) {
        Log.e(tagOf(tag), String.valueOf(msg), error);
    }

    public static void errorIf(String tag, String msg, boolean enabled) {
        if (enabled) {
            error(tag, msg);
        }
    }
}
