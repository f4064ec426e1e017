/*
 * Keeps one shared reporter and turns each video show or completion into a named event, which is
 * passed to EventReporter with a JSON properties object.
 */
package unnamed;

import android.app.Application;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports full-screen video shows (with the page they were shown on) and completions as analytics
 * events.
 */
public class AdReporter {
    public static AdReporter instance;
    public final Application app;

    public AdReporter(Application app) {
        this.app = app;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the app passed on any
     * later call is ignored.
     */
    public static synchronized AdReporter getInstance(Application app) {
        if (instance == null) {
            instance = new AdReporter(app);
        }
        return instance;
    }

    public void recordShow(String pageId) {
        JSONObject properties = new JSONObject();
        // If the put fails, the exception is dropped and the event is still sent with empty
        // properties.
        try {
            properties.put("page_id", pageId);
        } catch (JSONException ignored) {
        }
        EventReporter.getInstance(app).trackEvent("ad_video_show", properties);
    }

    public void recordVideoComplete() {
        EventReporter.getInstance(app).trackEvent("ad_video_complete", new JSONObject());
    }
}
