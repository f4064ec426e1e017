package unnamed;

import android.content.Context;
import android.text.TextUtils;

/**
 * The apk channel, from the manifest meta-data "CHANNEL" or the channel set at run time.
 */
public class ChannelUtil {
    public static final String CHANNEL_KEY = "CHANNEL";

    public static String getChannel(Context context) {
        String channel = ChannelResolver.readChannel(context, CHANNEL_KEY);
        // An empty or missing manifest value falls back to the stored run-time channel, which may
        // itself be null.
        return TextUtils.isEmpty(channel) ? ChannelResolver.readChannelBackup(context, CHANNEL_KEY) : channel;
    }
}
