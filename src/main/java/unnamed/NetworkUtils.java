/*
 * Static helpers that read device and network facts: connection type and state, a channel string,
 * the Android ID, the IMEI or device ID, first install time, last known location, user-agent
 * strings and a few system settings. Most getters keep their first result in a public static field
 * and return it on later calls without asking the system again. getAppChannel and getAndroidId
 * share the androidId cache. Several lookups return "" or null instead of throwing. Some consult
 * the EnvironmentSettings obtained from ServiceLocator to turn identifier reads off.
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.PhoneUtils;

import java.util.List;

public class NetworkUtils {

    /**
     * Cached Android ID shared by getAppChannel and getAndroidId. Once it is non-null, both return
     * it without reading settings again.
     */
    public static String androidId;

    /**
     * Stores the value in systemUserAgent and returns it, so the caller gets back exactly what was
     * set.
     */
    public static String setSystemUserAgent(String userAgent) {
        systemUserAgent = userAgent;
        return systemUserAgent;
    }

    public static String setWebViewUserAgent(String userAgent) {
        webViewUserAgent = userAgent;
        return webViewUserAgent;
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider being on counts as enabled, so a device with only network location
        // turned on still passes.
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps || network;
    }

    public static String getNetworkType(Context context) {
        // Stays "" both when there is no active network and when any exception is thrown below, so
        // the result alone can't tell those two cases apart.
        String netType = "";
        try {
            ConnectivityManager ct = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = ct.getActiveNetworkInfo();
            if (ni == null) {
                return netType;
            }
            if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                netType = "WIFI";
            } else if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Mobile subtypes are bucketed by generation: NETWORK_TYPE_HSPAP maps to "3G" and
                // NETWORK_TYPE_LTE to "4G". Any unlisted subtype, and any connection that is
                // neither Wi-Fi nor mobile, gives "UNKNOW".
                switch (ni.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        netType = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                        netType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        netType = "4G";
                        break;
                    default:
                        netType = "UNKNOW";
                }
            } else {
                netType = "UNKNOW";
            }
        } catch (Exception e) {
        }
        return netType;
    }

    /**
     * Get app channel
     */
    public static String getAppChannel(Context context) {
        // Sources are tried in order and the first non-empty one wins. First comes the channel set
        // in EnvironmentSettings, then (in debug mode only) a lookup by the configured extra key,
        // then the Android ID. A null EnvironmentSettings skips the first two steps.
        EnvironmentSettings envConfig = ServiceLocator.get(EnvironmentSettings.class);

        // channel configured in EnvironmentSettings, if present return it
        if (envConfig != null) {
            String tempChannel = envConfig.getChannelValue();
            if (!TextUtils.isEmpty(tempChannel)) {
                return tempChannel;
            }
        }

        if (envConfig != null && envConfig.isDebug()) {
            // look the channel up by its key
            String key = envConfig.getExtraValue();
            String channel = getChannelByKey(context, key);

            if (!TextUtils.isEmpty(channel)) {
                return channel;
            }

            // Reached only when both readers in getChannelByKey came back empty for this key.
            channel = ChannelResolver.readChannelFallback(context, key);

            if (!TextUtils.isEmpty(channel)) {
                return channel;
            }
        }

        // A cached Android ID is returned even when the switch below disables ID reads, because
        // this check runs first.
        if (androidId != null) {
            return androidId;
        }

        // fall back to the android id
        if (envConfig != null && envConfig.isAndroidIdDisabled()) {
            return "";
        }
        // Only a non-empty ID is written to the cache here. An empty or null result is still
        // returned to the caller.
        String testAndroidId = getAndroidId(context);
        if (!TextUtils.isEmpty(testAndroidId)) {
            androidId = testAndroidId;
        }
        return testAndroidId;
    }

    /**
     * Tries the primary reader and then the backup for the same key. Returns the first non-empty
     * value, or "" when both are empty.
     */
    public static String getChannelByKey(Context mContext, String channelKey) {
        String channel = ChannelResolver.readChannel(mContext, channelKey);
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        channel = ChannelResolver.readChannelBackup(mContext, channelKey);
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        return "";
    }

    public static String getAndroidId(Context mContext) {
        // Any cached value, including "", is returned before the disable switch is checked.
        if (androidId != null) {
            return androidId;
        }
        EnvironmentSettings envConfig = ServiceLocator.get(EnvironmentSettings.class);
        if (envConfig != null && envConfig.isAndroidIdDisabled()) {
            return "";
        }
        String id;
        // With no context the result is null and the cache is left as it was, so a later call that
        // has a context can still fill it.
        if (mContext == null) {
            id = null;
        } else {
            // Whatever Settings.Secure returns is cached. If that is null, the next call finds the
            // cache still null and reads again.
            androidId = (id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
        }
        return id;
    }

    public static String deviceIdCache = null;

    public static String reservedCache = null;

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        // A cached "" is returned as well, but only a non-empty value is logged.
        if (deviceIdCache != null) {
            if (!TextUtils.isEmpty(deviceIdCache)) {
                AdLog.info("ygsdk_DEBUGGING", "getDeviceId from cache : " + deviceIdCache);
            }
            return deviceIdCache;
        }

        String deviceId = null;
        EnvironmentSettings envConfig = ServiceLocator.get(EnvironmentSettings.class);
        // From API 29 (Q) onward no read is attempted and "" is cached, so every later call
        // returns "" immediately.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            AdLog.warn("ygsdk_USER", "getDeviceId fail android version >= 29");
            deviceId = "";
        } else {
            // Without READ_PHONE_STATE, or with device ID reads disabled, deviceId stays null.
            // That null is what gets cached below, so the next call goes through these checks
            // again.
            if (envConfig.isDeviceIdDisabled() || ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                AdLog.warn("ygsdk_USER", "getDeviceId fail has no permission");
            } else {
                TelephonyManager telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                // getImei is used from API 26 (O) onward; older releases use getDeviceId.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    deviceId = telephonyMgr.getImei();
                } else {
                    deviceId = telephonyMgr.getDeviceId();
                }

                if (deviceId != null) {
                    AdLog.info("ygsdk_USER", "getDeviceId success " + deviceId);
                } else {
                    deviceIdCache = "";
                    AdLog.warn("ygsdk_USER", "getDeviceId success but empty");
                }
            }
        }
        deviceIdCache = deviceId;
        return deviceIdCache;
    }

    public static long firstInstallTime = 0L;

    public static long getFirstInstallTime(Context context) {
        // Only a positive time counts as cached. If the package lookup fails, the value stays 0
        // and the next call queries PackageManager again.
        if ( firstInstallTime > 0 ) {
            return firstInstallTime;
        }
        long _firstInstallTime = 0;
        PackageManager packageManager = context.getPackageManager();
        try {
            _firstInstallTime = packageManager.getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        firstInstallTime = _firstInstallTime;
        return firstInstallTime;
    }

    public static double[] lastKnownLocation;

    /**
     * Returns {longitude, latitude} of the most accurate last known location, or null.
     */
    public static double[] getLastKnownLocation(Context context) {
        // Once a location has been found, it is returned on every later call; nothing here
        // refreshes it.
        if ( lastKnownLocation != null ) {
            return lastKnownLocation;
        }
        // Runtime permissions exist only from API 23 (M), so this check is skipped on older
        // releases. Either fine or coarse location permission is enough to continue.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            boolean permissionFine = ContextCompat.checkSelfPermission( context, Manifest.permission.ACCESS_FINE_LOCATION ) == PackageManager.PERMISSION_GRANTED;
            boolean permissionCoarse = ContextCompat.checkSelfPermission( context, Manifest.permission.ACCESS_COARSE_LOCATION ) == PackageManager.PERMISSION_GRANTED;
            if ( !permissionFine && !permissionCoarse ) {
                return null;
            }
        }
        if ( !isLocationEnabled( context ) ) {
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService( Context.LOCATION_SERVICE );
        // getProviders(true) lists only enabled providers. A provider with no last fix returns
        // null and is skipped.
        List<String> providers = locationManager.getProviders( true );
        Location bestLocation = null;
        for (String provider : providers) {
            Location location = locationManager.getLastKnownLocation( provider );
            if (location == null) {
                continue;
            }
            // getAccuracy is a radius in meters, so smaller is better. Given a GPS fix at 20 and a
            // network fix at 100, the GPS fix is kept.
            if (bestLocation == null || ((location.getAccuracy() < bestLocation.getAccuracy()))) {
                bestLocation = location;
            }
        }
        if ( bestLocation != null ) {
            // The stored array holds longitude first, then latitude. A null result is not cached,
            // so the next call searches again.
            lastKnownLocation = new double[] {bestLocation.getLongitude(), bestLocation.getLatitude()};
            return lastKnownLocation;
        } else {
            return null;
        }
    }


    public static String systemUserAgent;
    public static String webViewUserAgent;

    public static String getSystemUserAgent() {
        return systemUserAgent;
    }

    public static String getWebViewUserAgent() {
        return webViewUserAgent;
    }

    public static void initUserAgent(final Context context) {
        // Either an earlier call or an already stored user agent makes this call a no-op.
        if (userAgentInitialized) {
            return;
        }
        if (webViewUserAgent != null || systemUserAgent != null) {
            return;
        }

        // Both strings are fetched inside the task handed to ThreadUtil.execute, and a failure is
        // only printed. If the first setter succeeds and the second throws, only systemUserAgent
        // is stored.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    setSystemUserAgent(System.getProperty("http.agent"));
                    setWebViewUserAgent(WebSettings.getDefaultUserAgent(context));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

        // Set right after the task is handed off, not when it finishes, so repeated calls don't
        // submit it again.
        userAgentInitialized = true;
    }

    public static boolean userAgentInitialized = false;

    /**
     * Returns true only for a non-null context with an active network whose isConnected is true.
     * Every other case, including an exception, gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            if (context != null) {
                ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (mConnectivityManager != null) {
                    NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
                    if (netInfo != null && netInfo.isConnected()) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Evaluated once, when the class is initialized.
     */
    public static final boolean isKitKatOrLater = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT;

    public static boolean isDevelopmentSettingsEnabled(Context context) {
        try {
            // Reads the Settings.Global key through Settings.Secure.getInt with a default of 0.
            // Any non-zero value counts as enabled, and any throwable gives false.
            if (Settings.Secure.getInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0) {
                return true;
            }
        } catch (Throwable e) {
            return false;
        }
        return false;
    }

    public static boolean isAdbEnabled(Context context) {
        try {
            // Uses the same read-and-compare pattern for the ADB setting, with the same default of
            // 0 and the same false on any throwable.
            if (Settings.Secure.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) != 0) {
                return true;
            }
        } catch (Throwable e) {
            return false;
        }
        return false;
    }

    public static boolean isSimCardReady() {
        try {
            // If the library call throws, the SIM is reported as ready.
            return PhoneUtils.isSimCardReady();
        } catch (Throwable e) {
            return true;
        }
    }

    public static boolean isVivoDevice() {
        // A null manufacturer is replaced before trimming, and the comparison ignores case, so
        // lowercase or padded spellings of the same name also match.
        String manufacturer = Build.MANUFACTURER != null ? Build.MANUFACTURER : "UNKNOWN";
        return "VIVO".equalsIgnoreCase(manufacturer.trim());
    }

}
