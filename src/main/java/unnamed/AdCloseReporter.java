/*
 * Puts each flag and string into a JSONObject under fixed keys and tracks it through
 * AppEnvironment as one "ad_close_risk" event. The boxed Boolean parameters let callers pass null.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the risk signals gathered while an ad played, when it closes, as the "ad_close_risk"
 * event.
 */
public class AdCloseReporter {
    public final Context context;

    public AdCloseReporter(Context context) {
        this.context = context;
    }

    public void report(Boolean emulator, String emulatorInfo, Boolean hooked, Boolean gyroscopeChanged, Boolean proxy,
                       Boolean rewardVideo, String extra, String extra2) {
        JSONObject data = new JSONObject();
        // In org.json, putting a null value removes the key, so any null argument is left out of
        // the event.
        try {
            data.put("is_emulator", emulator);
            data.put("emulator_info", emulatorInfo);
            data.put("is_hooked", hooked);
            data.put("gyroscope_changed", gyroscopeChanged);
            data.put("is_proxy", proxy);
            data.put("is_reward_video", rewardVideo);
            data.put("extra", extra);
            data.put("extra2", extra2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after the catch, so the event is still tracked with any keys put before a failure.
        AppEnvironment.track("ad_close_risk", data);
    }
}
