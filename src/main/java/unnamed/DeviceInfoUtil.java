package unnamed;

import android.content.Context;
import android.os.Build;

import com.blankj.utilcode.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device and server details sent with SDK requests.
 */
public class DeviceInfoUtil {
    /**
     * The request header of SDK requests (product, platform and device signatures).
     */
    public static JSONObject getDeviceInfo(Context context) {
        return AppEnvironment.getRequestHeader();
    }

    /**
     * The device and app details that signed parameters carry.
     */
    public static JSONObject buildDeviceInfo(Context context) {
        JSONObject info = new JSONObject();
        // Put failures are swallowed. The object is returned as filled so far and is never null.
        try {
            info.put("prdid", AppEnvironment.getProductId());
            info.put("deviceId", AppEnvironment.getDeviceId(context));
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("sysVersion", Build.VERSION.RELEASE);
            info.put("appVersion", AppUtils.getAppVersionName(context.getPackageName()));
            info.put("channel", AppEnvironment.getChannelName());
        } catch (JSONException ignored) {
        }
        return info;
    }

    /**
     * The SDK servers' host: the test host in environment mode 0, else the release host.
     */
    public static String getBaseUrl() {
        EnvironmentSettings settings = ServiceLocator.get(EnvironmentSettings.class);
        // Mode 0 selects the test host over plain HTTP. With no settings registered, the release
        // host is used.
        return settings != null && settings.getChannelType() == 0
                ? "http://commerce-test.example/" : "https://common.example/";
    }
}
