/*
 * Keeps the run-time channel id in the "scenesdk_channel" preferences under "channel_id", through
 * one shared instance.
 */
package unnamed;

import android.content.Context;

/**
 * The channel id set at run time, kept across launches.
 */
public class ChannelStore {
    public static ChannelStore instance;
    public final SharedPrefs prefs;

    public ChannelStore(Context context) {
        prefs = new SharedPrefs(context, "scenesdk_channel");
    }

    /**
     * The instance is built once from the application context, so no activity is retained;
     * contexts passed on later calls are ignored.
     */
    public static synchronized ChannelStore getInstance(Context context) {
        if (instance == null) {
            instance = new ChannelStore(context.getApplicationContext());
        }
        return instance;
    }

    public void setChannelId(String channelId) {
        prefs.putString("channel_id", channelId);
    }

    public String getChannelId() {
        return prefs.getString("channel_id");
    }
}
