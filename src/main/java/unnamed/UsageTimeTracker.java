/*
 * Sums foreground time between resume and pause in static state, then reports the total and zeroes
 * it once it reaches UsageTimer's interval.
 */
package unnamed;

import android.os.SystemClock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds up the time the app's activities are in the foreground and reports it as "usage_time".
 */
public class UsageTimeTracker {
    public static long totalMs;
    public static long resumedAt;
    public static boolean started;

    public static void start() {
        started = true;
    }

    public static void onResumed() {
        resumedAt = SystemClock.elapsedRealtime();
    }

    public static void onPaused() {
        // A resumedAt of 0 means no interval is open, so a second pause with no resume in between
        // adds nothing.
        if (resumedAt > 0) {
            totalMs += SystemClock.elapsedRealtime() - resumedAt;
            resumedAt = 0;
        }
        // With the default 1-minute interval the threshold is 60,000 ms: 45 s and then 20 s of use
        // sends 65,000 on the second pause. Before start() the total keeps growing and goes out on
        // the first pause after it.
        if (totalMs >= UsageTimer.getInstance().intervalMinutes * 60_000L) {
            flush();
        }
    }

    public static void flush() {
        if (!started || totalMs == 0) {
            return;
        }
        try {
            EventReporter.getInstance(AppEnvironment.getApp()).trackEvent("usage_time", new JSONObject().put("duration_ms", totalMs));
        } catch (JSONException ignored) {
        }
        totalMs = 0;
    }
}
