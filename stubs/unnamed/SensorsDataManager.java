package unnamed;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Sensors Analytics SDK (SensorsDataAPI), an outside analytics service that is
 * not rebuilt here. Events are kept in order until flush; with no server URL set (the SDK starts
 * it with null) a flush only drops them, as the real SDK does. A run can read the events tracked.
 */
public class SensorsDataManager {
    public static SensorsDataManager instance;

    public SensorsInitConfig config;
    public final List<String> tracked = new ArrayList<>();
    public final List<String> pending = new ArrayList<>();

    public static synchronized SensorsDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new SensorsDataManager();
        }
        return instance;
    }

    public void init(SensorsInitConfig config) {
        this.config = config;
    }

    public synchronized void track(String event, JSONObject properties) {
        String line = event + " " + properties;
        Log.d("SensorsData", "track " + line);
        tracked.add(line);
        pending.add(line);
    }

    public synchronized void profileSet(JSONObject properties) {
        Log.d("SensorsData", "profileSet " + properties);
        tracked.add("profileSet " + properties);
    }

    public synchronized void flush() {
        Log.d("SensorsData", "flush " + pending.size() + " events, server " + (config == null ? null : config.serverUrl));
        pending.clear();
    }
}
