package unnamed;

import android.content.Context;

/**
 * Whether reward videos may play, kept in SceneAdExt_SP.
 */
public class RewardAdSwitch {
    public final SharedPrefs prefs;

    public RewardAdSwitch(Context context) {
        prefs = new SharedPrefs(context, AdConfigUtil.PREFS);
    }

    public void setEnabled(boolean enabled) {
        // The key ext_reward_switch must match wherever the switch is read.
        prefs.putBoolean("ext_reward_switch", enabled);
    }
}
