/*
 * Singleton front for the analytics SDK. trackEvent sends an event straight to SensorsSdk when
 * EnvironmentSettings.isRemoteReady() is false. When it is true, the event is queued in
 * pendingEvents. Moving to the background replays the queue through trackEvent, then flushes
 * SensorsDataManager. The ad-tracking methods only forward to AdStatsManager. pageEnter is a
 * static value that the next trackPageLaunch attaches and then clears.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventReporter {
    public static EventReporter instance;

    public Context context;
    /**
     * Created on first queued event, so it stays null until then. onForegroundChanged checks for
     * that.
     */
    public List<TrackedEvent> pendingEvents;
    public SensorsSdk sdk;
    /**
     * Static and volatile, so a value set from any thread is seen by the next trackPageLaunch on
     * any instance.
     */
    public static volatile String pageEnter;

    public void trackEvent(String event, JSONObject properties) {
        EnvironmentSettings settings = ServiceLocator.get(EnvironmentSettings.class);
        // Events are queued while this returns true and sent directly only when it returns false.
        if (settings.isRemoteReady()) {
            // 先缓存事件，稍后在 onForegroundChanged 中补发
            if (pendingEvents == null) {
                pendingEvents = new ArrayList<>();
            }
            pendingEvents.add(new TrackedEvent(event, properties));
        } else {
            sdk.track(event, properties);
        }
    }

    /**
     * Non-static inner class, so each queued event also holds a reference to its EventReporter.
     */
    public class TrackedEvent {
        public String name;
        public JSONObject properties;

        public TrackedEvent(String name, JSONObject properties) {
            this.name = name;
            this.properties = properties;
        }
    }

    public void initialize() {
        // The SDK manager is initialised with a config built from null.
        SensorsDataManager.getInstance(context)
                .init(new SensorsInitConfig(null));
    }

    public EventReporter(Context context) {
        // The singleton keeps the application context instead of the context passed in, which may
        // have a shorter lifetime.
        this.context = context.getApplicationContext();
        sdk = new SensorsSdk(this.context);
    }

    /**
     * The context from the first call creates the instance. Contexts passed on later calls are
     * ignored.
     */
    public static EventReporter getInstance(Context context) {
        if (instance == null) {
            synchronized (EventReporter.class) {
                if (instance == null) {
                    instance = new EventReporter(context);
                }
            }
        }
        return instance;
    }

    public static void setPageEnter(String enter) {
        pageEnter = enter;
    }

    /**
     * Only moving to the background does anything. The list is cleared, queued events pass back
     * through trackEvent, then the SDK flushes.
     */
    public void onForegroundChanged(boolean isForeground) {
        if (!isForeground) {
            if (pendingEvents != null) {
                // The loop works on a copy because trackEvent may append to pendingEvents again
                // while it runs. Events re-queued that way remain for the next background switch.
                List<TrackedEvent> queued = new ArrayList<>(pendingEvents);
                pendingEvents.clear();
                for (TrackedEvent event : queued) {
                    trackEvent(event.name, event.properties);
                }
            }
            // The flush runs on every move to the background, even when nothing was queued.
            SensorsDataManager.getInstance(context).flush();
        }
    }

    public void trackAdEvent(AdReloadRequest req, String adPosId, String name, int eventType, @Nullable Map<String, Object> eventArgs, Map<String, Object> extra) {
        AdStatsManager.getInstance(context).trackAdRequest(req, adPosId, name, eventType, eventArgs, extra);
    }
    public void trackSimpleEvent(int eventType, String adPosId, String name, String source, String blockId) {
        AdStatsManager.getInstance(context).trackSimpleEvent(eventType, adPosId, name, source, blockId);
    }

    public void trackAdResult(AdReloadRequest req, String adPosId, String name, int eventType, @Nullable Map<String, Object> eventArgs, Map<String, Object> extra) {
        AdStatsManager.getInstance(context).trackAdResult(req, adPosId, name, eventType, eventArgs, extra);
    }

    public void trackAdInfo(String adPosId, String name, String ruleId, int eventType, @Nullable Map<String, Object> eventArgs) {
        AdStatsManager.getInstance(context).trackAdInfo(adPosId, name, ruleId, eventType, eventArgs);
    }

    /**
     * SDK初始化上报
     */
    public void trackInitialize()
    {
        JSONObject properties = new JSONObject();
        try {
            properties.put("sdk_type", "YaoGuang");
            properties.put("sdk_desc", "新归因");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This event goes through EnvironmentSettings' own trackEvent, not this class's queueing
        // path.
        ServiceLocator.get(EnvironmentSettings.class).trackEvent("SA_Initialize", properties);
    }

    /**
     * 上报页面启动事件，附带并清空来源页面
     */
    public void trackPageLaunch(String pageLabel) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("sa_page", pageLabel);
            if (!TextUtils.isEmpty(pageEnter)) {
                properties.put("sa_page_enter", pageEnter);
                // Cleared after one use, so only the first launch after setPageEnter carries the
                // source page.
                pageEnter = null;
            }
            trackEvent("SA_Launch", properties);
            // The same properties object goes both to trackEvent and to ReportManager.
            ReportManager.getInstance().report(context, "SA_Launch", properties);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
