/*
 * Answers SDK configuration queries by reading them from AppEnvironment's config, params and
 * static getters, and returns fixed values for the SDK version and additional info. It also routes
 * decrypt errors, incoming data and tracked events to AdErrorReporter and DataHandler. The primary
 * and secondary id getters and the two URL getters return null when AppEnvironment.getConfig() is
 * null. The other config-backed getters call through the config directly, and isConfigMissing
 * reports whether it is null.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.AppUtils;

import java.util.List;

import org.json.JSONObject;

public class AppConfigAdapter extends BaseSdkConfig implements EnvironmentSettings {

    @Override
    public void init(Application context) {
        super.init(context);
    }

    @Override
    public String getConfigName() {
        return AppEnvironment.getConfig().getAppName();
    }

    @Override
    public String getVersion() {
        return AppEnvironment.getVersion();
    }

    @Override
    public String getAdditionalInfo() {
        // Returns an empty string rather than null, so callers can append it without a null check.
        return "";
    }

    @Override
    public int getSDKVersionCode() {
        return 30011;
    }

    @Override
    public String getSDKVersionName() {
        return "3.0.1.1";
    }

    @Override
    public String getChannelValue() {
        return AppEnvironment.getChannelValue();
    }

    @Override
    public int getChannelType() {
        return AppEnvironment.getChannelType();
    }

    @Override
    public String getPrimaryId() {
        // The null check lets this return null instead of reading from an absent config.
        return AppEnvironment.getConfig() != null ? AppEnvironment.getConfig().getPrimaryId() : null;
    }

    @Override
    public String getSecondaryId() {
        return AppEnvironment.getConfig() != null ? AppEnvironment.getConfig().getSecondaryId() : null;
    }

    @Override
    public String getChannelName() {
        return AppEnvironment.getChannelName();
    }

    @Override
    public boolean isChannelEnabled() {
        return AppEnvironment.isChannelEnabled();
    }

    @Override
    public boolean isDebug() {
        return AppEnvironment.isDebug();
    }

    @Override
    public boolean isDebugFlag() {
        return AppEnvironment.isDebugFlag();
    }

    @Override
    public String getExtraValue() {
        return AppEnvironment.getConfig().getExtraValue();
    }

    @Override
    public String getPrimaryParam() {
        return AppEnvironment.getParams().getPrimaryParam();
    }

    @Override
    public String getSecondaryParam() {
        return AppEnvironment.getParams().getSecondaryParam();

    }

    @Override
    public String getExtraParam() {
        return AppEnvironment.getParams().getExtraParam();
    }

    @Override
    public Class<? extends BaseReceiver> getReceiverClass() {
        return AppEnvironment.getConfig().getReceiverClass();
    }

    @Override
    public int getVersionCode() {
        Context context = AppEnvironment.getApp();
        // In debug mode a positive debug version code takes precedence over the installed one. For
        // example, a setting of "5" returns 5, while null or "0" falls back to the package's
        // installed version code. A non-numeric setting makes Integer.parseInt throw
        // NumberFormatException.
        if (isDebug()) {
            // 调试时优先使用调试设置的版本号
            String versionCodeTmp = DebugSettings.getDebugVersionCode();
            if (versionCodeTmp != null && Integer.parseInt(versionCodeTmp) > 0) {
                return Integer.parseInt(versionCodeTmp);
            }
        }
        return AppUtils.getAppVersionCode(context.getPackageName());

    }

    @Override
    public int getMode() {
        return AppEnvironment.getConfig().getMode();
    }

    @Override
    public String getProductId() {
        return AppEnvironment.getProductId();
    }

    @Override
    public List<String> getFilteredEvents() {
        // Returns null when the cached global config is absent, and otherwise returns that
        // config's filteredEvents list. Either case is logged.
        GlobalConfig config = AdConfigCache.getGlobalConfig();
        List<String> result = null;
        if (config == null) {
            AdLog.d(null, "服务器配置是否关闭埋点：未拿到全局配置，缓存为空，请检查接口是否正确");
        } else {
            result = config.filteredEvents;
            AdLog.d(null, "服务器配置过滤埋点事件上报列表：" + joinList(result));
        }
        return result;
    }

    @Override
    public boolean isRemoteReady() {
        return RemoteConfig.getInstance().isReady();
    }

    /**
     * Each element is followed by a comma, so a list holding a and b gives "[a,b,]". A null or
     * empty list gives "[]".
     */
    public final String joinList(List<?> list) {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        if (list != null && list.size() > 0) {
            for (Object object : list) {
                builder.append(object);
                builder.append(",");
            }
        }
        builder.append("]");
        return builder.toString();
    }

    @Override
    public void onDecryptError(JSONObject errorJson) {
        // optString yields an empty string for a missing key, so the report is still sent with
        // empty fields.
        String errorMessage = errorJson.optString("errorMessage");
        String errorSrc = errorJson.optString("errorSrc");
        ErrorInfo errorCommon = new ErrorInfo();
        errorCommon.type = "接口AES解密失败";
        errorCommon.message = errorMessage;
        errorCommon.source = errorSrc;
        AdErrorReporter.reportError(errorCommon);
    }

    @Override
    public void handleData(Context context, String json) {
        DataHandler.handle(context, json);
    }

    @Override
    public void trackEvent(String eventName, JSONObject object) {
        AdErrorReporter.trackEvent(eventName, object);
    }

    @Override
    public boolean isConfigMissing() {
        return AppEnvironment.getConfig() == null;
    }

    @Override
    public String getUserAgreementUrl() {
        return AppEnvironment.getConfig() != null ? AppEnvironment.getConfig().getAgreementPageUrl() : null;
    }

    @Override
    public String getPrivacyPolicyUrl() {
        return AppEnvironment.getConfig() != null ? AppEnvironment.getConfig().getPolicyPageUrl() : null;
    }

    @Override
    public boolean isAndroidIdDisabled() {
        // The same device-info flag backs both this and isDeviceIdDisabled, so the two identifiers
        // are always disabled or enabled together.
        return FeatureFlags.flags.isDeviceInfoDisabled();
    }

    @Override
    public boolean isDeviceIdDisabled() {
        return FeatureFlags.flags.isDeviceInfoDisabled();
    }
}
