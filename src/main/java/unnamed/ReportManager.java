package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * Second path for SDK reports: hands each report to the analytics SDK directly, past
 * EventReporter's queue.
 */
public class ReportManager {
    public static final ReportManager instance = new ReportManager();

    public static ReportManager getInstance() {
        return instance;
    }

    public void report(Context context, String event, JSONObject properties) {
        AdLog.i("ygsdk_REPORT", event + " " + properties);
        new SensorsSdk(context).track(event, properties);
    }
}
