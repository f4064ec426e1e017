package unnamed;

import android.app.Application;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tracking of the attribution server's report data (the "j" field of a result).
 */
public class ReportTracker {
    public static Application app;

    public static void init(Application application) {
        app = application;
    }

    public static void report(String reportData) {
        // Empty data, or a call before init, is dropped without a report.
        if (TextUtils.isEmpty(reportData) || app == null) {
            return;
        }
        try {
            // The raw string goes under data in an attribution_report event.
            EventReporter.getInstance(app).trackEvent("attribution_report", new JSONObject().put("data", reportData));
        } catch (JSONException ignored) {
        }
    }
}
