package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the apk channel: from the manifest meta-data under the key, else the channel set at run
 * time, else the SDK config's channel.
 */
public class ChannelResolver {
    /**
     * Returns null when the package is not found, when there is no meta-data, or when the key is
     * null or absent. Numeric meta-data comes back as text.
     */
    public static String readChannel(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null || key == null ? null : info.metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The key is not used here. The channel id stored at run time is returned.
     */
    public static String readChannelBackup(Context context, String key) {
        return ChannelStore.getInstance(context).getChannelId();
    }

    /**
     * Returns null when no SDK config is set.
     */
    public static String readChannelFallback(Context context, String key) {
        SdkConfig config = AppEnvironment.getConfig();
        return config == null ? null : config.getChannel();
    }
}
