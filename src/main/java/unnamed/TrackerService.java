/*
 * Forwards analytics calls to reporters looked up from AppEnvironment's application on every call:
 * events go to EventReporter and profile properties to SensorsDataManager, through one eagerly
 * created shared instance.
 */
package unnamed;

import org.json.JSONObject;

/**
 * The app's analytics calls (AppEnvironment.track and profileSet).
 */
public class TrackerService {
    public static final TrackerService instance = new TrackerService();

    public static TrackerService getInstance() {
        return instance;
    }

    public void track(String eventName, JSONObject attrs) {
        EventReporter.getInstance(AppEnvironment.getApp()).trackEvent(eventName, attrs);
    }

    public void profileSet(JSONObject properties) {
        SensorsDataManager.getInstance(AppEnvironment.getApp()).profileSet(properties);
    }
}
