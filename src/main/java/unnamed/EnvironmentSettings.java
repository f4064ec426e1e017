/*
 * Puts the host app's identity, channel, debug flags, privacy switches and agreement URLs behind
 * one interface. It also carries callbacks for decrypt errors, pushed data and tracked events, so
 * SDK parts can read settings and report back without depending on the app directly.
 */
package unnamed;

import android.content.Context;

import java.util.List;

import org.json.JSONObject;

/**
 * The SDK settings that its parts look up through ServiceLocator; AppConfigAdapter supplies them.
 */
public interface EnvironmentSettings {
    String getConfigName();

    String getVersion();

    String getAdditionalInfo();

    int getSDKVersionCode();

    String getSDKVersionName();

    String getChannelValue();

    /**
     * DeviceInfoUtil.getBaseUrl picks the test host only when this returns 0.
     */
    int getChannelType();

    String getPrimaryId();

    String getSecondaryId();

    String getChannelName();

    boolean isChannelEnabled();

    boolean isDebug();

    boolean isDebugFlag();

    String getExtraValue();

    String getPrimaryParam();

    String getSecondaryParam();

    String getExtraParam();

    Class<? extends BaseReceiver> getReceiverClass();

    int getVersionCode();

    int getMode();

    String getProductId();

    List<String> getFilteredEvents();

    boolean isRemoteReady();

    void onDecryptError(JSONObject errorJson);

    void handleData(Context context, String json);

    void trackEvent(String eventName, JSONObject object);

    boolean isConfigMissing();

    String getUserAgreementUrl();

    String getPrivacyPolicyUrl();

    boolean isAndroidIdDisabled();

    boolean isDeviceIdDisabled();
}
