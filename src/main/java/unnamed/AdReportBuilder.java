package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad info the game receives for a shown or loaded ad of one of its codes.
 */
public class AdReportBuilder {
    public static JSONObject build(AdExtraData info, String code) {
        // A null info gives null, not an empty object, so callers must check before using the
        // result.
        if (info == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("ecpm", info.getEcpm());
            json.put("source", info.getSourceId());
            json.put("positionId", info.getPositionId());
            json.put("adType", info.getAdType());
            json.put("pkgName", info.getPackageName());
        } catch (JSONException e) {
            // When a put fails, the fields already added stay, and the partial object is still
            // returned.
            e.printStackTrace();
        }
        return json;
    }
}
