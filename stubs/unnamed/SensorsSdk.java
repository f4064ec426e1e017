package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * Stand-in for the Sensors Analytics SDK's tracking call, bound to a context; see
 * SensorsDataManager.
 */
public class SensorsSdk {
    public final Context context;

    public SensorsSdk(Context context) {
        this.context = context;
    }

    public void track(String event, JSONObject properties) {
        SensorsDataManager.getInstance(context).track(event, properties);
    }
}
