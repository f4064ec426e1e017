package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * Hands every shown ad to the revenue listeners (the 24-hour ARPU and the daily ARPU); a changed
 * value is set on the user's analytics profile under the listener's source id.
 */
public class ImpressionTracker {
    public static ImpressionTracker instance;

    public final List<RevenueListener> listeners;

    public ImpressionTracker() {
        // Arrays.asList gives a fixed-size list, so no listener can be added or removed later.
        listeners = Arrays.asList(new ArpuTracker(), EcpmDispatcher.getInstance());
    }

    public static synchronized ImpressionTracker getInstance() {
        if (instance == null) {
            instance = new ImpressionTracker();
        }
        return instance;
    }

    public void track(BaseAdLoader loader) {
        for (RevenueListener listener : listeners) {
            listener.onAdShown(loader, value -> {
                JSONObject profile = new JSONObject();
                try {
                    // The key is "arpu_" plus the listener's source id. If put fails, the empty
                    // profile is still sent.
                    profile.put("arpu_" + listener.getSourceId(), value);
                } catch (JSONException ignored) {
                }
                AppEnvironment.profileSet(profile);
            });
        }
    }
}
