package unnamed;

import org.json.JSONObject;

/**
 * Logs the signed request parameters in debug builds.
 */
public class SignatureReporter {
    public static void report(JSONObject signedParams) {
        // The whole parameter object is logged through its toString under the tag ygsdk_SIGN.
        AdLog.d("ygsdk_SIGN", "signed params: " + signedParams);
    }
}
