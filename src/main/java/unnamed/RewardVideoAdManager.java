/*
 * Keeps a lazily filled map from ad code to RewardVideoAd, so the load and the show of the same
 * code reach one object. Each ad is created against the game activity current at the code's first
 * use.
 */
package unnamed;

import com.quavonex.hongbao.AppActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The game's reward-video slots, one RewardVideoAd per ad code (NativeBridge's reward calls).
 */
public class RewardVideoAdManager {
    /**
     * LinkedHashMap keeps creation order, which the array from getLoadedInfo follows.
     */
    public final Map<String, RewardVideoAd> ads = new LinkedHashMap<>();
    public float ecpmAve;

    public RewardVideoAd getOrCreate(String id) {
        RewardVideoAd ad = ads.get(id);
        if (ad == null) {
            // The ad is bound to whatever AppActivity.instance is when the code is first used, and
            // is reused after that.
            ad = RewardVideoAd.create(AppActivity.instance, id);
            ads.put(id, ad);
        }
        return ad;
    }

    public JSONArray getLoadedInfo() {
        JSONArray json = new JSONArray();
        for (RewardVideoAd ad : ads.values()) {
            JSONObject info = ad.getReportJson();
            // Ads without report JSON are left out, so the array can be shorter than the map.
            if (info != null) {
                json.put(info);
            }
        }
        return json;
    }

    public void loadRewardVideo(String id) {
        getOrCreate(id).preload();
    }

    public void showRewardVideo(String id, String title, String message) {
        RewardVideoAd ad = getOrCreate(id);
        // The texts are set before show so this show uses them.
        ad.setToastMessage(message);
        ad.setToastSubtitle(title);
        ad.show();
    }

    /**
     * The game's average reward-video eCPM.
     */
    public void syncEcpmAve(float ecpmAve) {
        this.ecpmAve = ecpmAve;
    }
}
