/*
 * Turns attribution JSON replies into result objects. data always yields an object, empty when the
 * reply or its data is missing, so every opt call reads a default instead of failing. For example,
 * a null reply gives a null, b true, c 0 and f false. fill sets the fields shared with
 * AttributionResult, and parseActivateInfo adds location, platform, biz codes and the stop and
 * logout fields.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the attribution server's replies: {"code":0,"data":{...}}.
 */
public class AttributionParser {
    public static AttributionResult parseResult(JSONObject response) {
        return fill(new AttributionResult(), data(response));
    }

    public static ActivateInfo parseActivateInfo(JSONObject response) {
        JSONObject data = data(response);
        ActivateInfo info = fill(new ActivateInfo(), data);
        info.city = data.optString("city", null);
        info.province = data.optString("province", null);
        info.marketingPlatform = data.optString("marketingPlatform", null);
        JSONArray codes = data.optJSONArray("bizCodes");
        // z is set only when bizCodes is a JSON array; otherwise it keeps its default.
        if (codes != null) {
            info.z = new ArrayList<>();
            for (int i = 0; i < codes.length(); i++) {
                info.z.add(codes.optString(i));
            }
        }
        info.stopOperation = data.optBoolean("stopOperation");
        info.stopTitle = data.optString("stopTitle", null);
        info.stopContent = data.optString("stopContent", null);
        info.logout = data.optBoolean("logout");
        info.canCancelLogout = data.optBoolean("canCancelLogout");
        // An absent logoutTime stays null instead of the 0 that optLong would give.
        info.logoutTime = data.has("logoutTime") ? data.optLong("logoutTime") : null;
        return info;
    }

    public static JSONObject data(JSONObject response) {
        JSONObject data = response == null ? null : response.optJSONObject("data");
        return data == null ? new JSONObject() : data;
    }

    public static <T extends AttributionResult> T fill(T result, JSONObject data) {
        result.a = data.optString("activityChannel", null);
        // isNatureChannel defaults to true when the key is absent.
        result.b = data.optBoolean("isNatureChannel", true);
        result.c = data.optInt("attributionType");
        result.f = data.optBoolean("isAttributionSuccess");
        result.j = data.optString("reportData", null);
        // e is created only when an extraData key exists, and it holds the value's string form.
        if (data.has("extraData")) {
            result.e = new AttributionResult.ExtraData();
            result.e.b = data.optString("extraData");
        }
        return result;
    }
}
