/*
 * Opens four in-app web pages (user agreement, privacy policy, privacy settings, feedback) by
 * building a webview route string and passing it to PageRouter.open with the given context. The
 * two agreement methods read the product id, channel and a configured URL from the
 * EnvironmentSettings found through ServiceLocator. When the configured URL is empty they fall
 * back to one built from DeviceInfoUtil.getBaseUrl(). The settings and feedback pages are always
 * built from the base URL.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

public class AgreementLinks {

    public static void openUserAgreement(Context context) {
        EnvironmentSettings environmentSettings = ServiceLocator.get(EnvironmentSettings.class);
        String prdid = environmentSettings.getProductId();
        String channel = environmentSettings.getChannelValue();
        String agreementUrl = environmentSettings.getUserAgreementUrl();
        // The fallback is built even when it goes unused; it differs from the privacy-policy
        // fallback only in type=2 versus type=1.
        String defaultUrl = DeviceInfoUtil.getBaseUrl() + "scenead-frontend/agreement?type=2&prdId=" + prdid + "&channel=" + channel;
        // A null or empty configured URL selects the fallback; any other value is used as given.
        if (TextUtils.isEmpty(agreementUrl)) {
            agreementUrl = defaultUrl;
        }
        // The URL and title are spliced into the route text by plain concatenation, so the URL
        // goes in exactly as it stands.
        String stub = "{\"type\":\"webview\",\"param\":{\"htmlUrl\":\""
                + agreementUrl + "\",\"withHead\":true,\"title\":用户协议}}";
        PageRouter.open(context, stub);
    }

    public static void openPrivacyPolicy(Context context) {
        EnvironmentSettings environmentSettings = ServiceLocator.get(EnvironmentSettings.class);
        String prdid = environmentSettings.getProductId();
        String channel = environmentSettings.getChannelValue();
        String agreementUrl = environmentSettings.getPrivacyPolicyUrl();
        String defaultUrl = DeviceInfoUtil.getBaseUrl() + "scenead-frontend/agreement?type=1&prdId=" + prdid + "&channel=" + channel;
        if (TextUtils.isEmpty(agreementUrl)) {
            agreementUrl = defaultUrl;
        }
        String stub = "{\"type\":\"webview\",\"param\":{\"htmlUrl\":\""
                + agreementUrl + "\",\"withHead\":true,\"title\":隐私政策}}";
        PageRouter.open(context, stub);
    }

    public static void openPrivacySettings(Context context) {
        String agreementUrl = DeviceInfoUtil.getBaseUrl() + "scenead-frontend/entry-set";
        String stub = "{\"type\":\"webview\",\"param\":{\"htmlUrl\":\""
                + agreementUrl + "\",\"withHead\":true,\"title\":隐私设置}}";
        PageRouter.open(context, stub);
    }

    public static void openFeedback(Context context) {
        String url = DeviceInfoUtil.getBaseUrl() + "scenead-frontend/user/feedback";
        String stub = "{\"type\":\"webview\",\"param\":{\"htmlUrl\":\""
                + url + "\",\"withHead\":true,\"title\":意见反馈}}";
        PageRouter.open(context, stub);
    }

}
