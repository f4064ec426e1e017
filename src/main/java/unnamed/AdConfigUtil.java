package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The ad risk-control settings: on when the SDK config enables aid risk management; the risk
 * info (strategy, level, score, black/white list, daily reward-video limit and the reward
 * position ids it limits) is the JSON kept under "ext_risk_info" in SceneAdExt_SP.
 */
public class AdConfigUtil {
    public static final String PREFS = "SceneAdExt_SP";
    public static final String RISK_INFO_KEY = "ext_risk_info";

    public static boolean isRiskControlEnabled() {
        SdkConfig config = AppEnvironment.getConfig();
        return config != null && config.isEnableAidRiskManagement();
    }

    /**
     * The reward-video play count is kept per day.
     */
    public static String getCountKey() {
        // The date part gives a new key each local day, so each day's count is kept apart from the
        // others.
        return "ext_reward_video_count_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public static String getRiskInfo(Context context) {
        String info = new SharedPrefs(context, PREFS).getString(RISK_INFO_KEY);
        // A missing entry reads as an empty JSON object, so callers can parse it without a null
        // check.
        return info == null ? "{}" : info;
    }

    public static boolean isRewardPosId(String posId) {
        try {
            JSONArray ids = new JSONObject(getRiskInfo(AppEnvironment.getApp())).optJSONArray("rewardPosIds");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                if (ids.getString(i).equals(posId)) {
                    return true;
                }
            }
        } catch (Exception e) {
            AdLog.info("ext", "risk info: " + e.getMessage());
        }
        return false;
    }
}
