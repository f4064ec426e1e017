/*
 * Keeps one InterstitialAdController per ad code, made on first use against AppActivity.instance,
 * so loading, showing and forced showing for a code all reach the same controller. getLoadedInfo
 * reports on every controller made so far.
 */
package unnamed;

import com.quavonex.hongbao.AppActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The game's interstitial slots, one InterstitialAdController per ad code.
 */
public class InterstitialAdManager {
    /**
     * A LinkedHashMap keeps the order of first use, so getLoadedInfo lists the controllers in the
     * order their codes first appeared.
     */
    public final Map<String, InterstitialAdController> ads = new LinkedHashMap<>();

    public InterstitialAdController getOrCreate(String id) {
        InterstitialAdController ad = ads.get(id);
        if (ad == null) {
            ad = InterstitialAdController.create(AppActivity.instance, id);
            ads.put(id, ad);
        }
        return ad;
    }

    public void loadInterstitial(String id) {
        getOrCreate(id).loadAd();
    }

    public void showInterstitial(String id) {
        getOrCreate(id).show();
    }

    /**
     * The game's forced show; the controller has one show path.
     */
    public void forceShowInterstitial(String id) {
        getOrCreate(id).show();
    }

    public JSONArray getLoadedInfo() {
        JSONArray json = new JSONArray();
        for (InterstitialAdController ad : ads.values()) {
            JSONObject info = ad.getAdInfo();
            // A controller with no ad info is left out, so the array can be shorter than the
            // number of codes.
            if (info != null) {
                json.put(info);
            }
        }
        return json;
    }
}
