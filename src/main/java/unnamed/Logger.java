/*
 * Static helpers that log through android.util.Log under one shared tag; log and info both write
 * at info level. httpLogger passes OkHttp interceptor messages at debug level under a separate
 * network tag.
 */
package unnamed;

import android.util.Log;

import okhttp3.logging.HttpLoggingInterceptor;

public class Logger {
    public static boolean enabled = true;
    public static String tag = "XM_ANDROID_LOG === >";
    public static String netTag = "XM_ANDROID_NET_LOG === >";

    public static void debug(String msg) {
        Log.d(tag, msg);
    }

    public static void error(String msg) {
        Log.e(tag, msg);
    }
    public static void info(String msg) {
        Log.i(tag, msg);
    }

    public static void log(String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String msg) {
        Log.w(tag, msg);
    }

    /**
     * Where the HTTP client's logging interceptor writes, under the network tag.
     */
    public static HttpLoggingInterceptor.Logger httpLogger = message -> Log.d(netTag, message);
}
