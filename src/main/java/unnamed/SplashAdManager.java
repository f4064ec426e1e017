package unnamed;

import com.quavonex.hongbao.AppActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The game's splash slots, one SplashAd per ad code.
 */
public class SplashAdManager {
    /**
     * LinkedHashMap keeps the slots in creation order, so getLoadedInfo lists them in that order.
     */
    public final Map<String, SplashAd> ads = new LinkedHashMap<>();

    public JSONArray getLoadedInfo() {
        JSONArray json = new JSONArray();
        for (SplashAd ad : ads.values()) {
            JSONObject info = ad.getAdInfoJson();
            // Slots with no ad info are skipped, so the array can be shorter than the slot count
            // or empty.
            if (info != null) {
                json.put(info);
            }
        }
        return json;
    }

    /**
     * When the last splash ad closed (0 before any).
     */
    public long lastShowTime() {
        return ServiceLocator2.getInstance().getSplashState().getCloseTime();
    }

    /**
     * Shows the slot's splash; with a minimum eCPM, a ready ad priced below it is not shown.
     */
    public void showSplash(String id, boolean inGame, double minEcpm) {
        SplashAd ad = ads.get(id);
        // A slot is created on its first show and reused afterwards.
        if (ad == null) {
            ad = SplashAd.create(AppActivity.instance, id);
            ads.put(id, ad);
        }
        AdExtraData info = ad.getAdInfo();
        // The floor applies only to a positive minEcpm, a ready ad and known info. With minEcpm
        // 50, a ready ad at 30 is skipped; otherwise the slot shows.
        if (minEcpm > 0 && info != null && ad.splashAd.isAdReady() && info.getEcpm() < minEcpm) {
            Logger.info("showSplash " + id + " ecpm " + info.getEcpm() + " < " + minEcpm);
            return;
        }
        ad.show(inGame);
    }
}
