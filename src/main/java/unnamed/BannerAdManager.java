/*
 * Keeps one Banner per ad code, creating it on first use, and sends load, show and close calls to
 * it. Every Banner draws into the single container view from AppContext. A show requested before
 * its ad is ready is remembered and replayed when the load ends. getLoadedInfo reports each
 * banner's loaded ad.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.quavonex.hongbao.AppActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The game's banner slots, one Banner per ad code: each loads through RewardAdLoader into the
 * shared ad container over the game, drawn by the SDK's own banner views (ViewFactory). No script
 * tells the game of a banner's state: none is named in the bridge.
 */
public class BannerAdManager {
    /**
     * Insertion order means closing all banners and getLoadedInfo visit the banners in the order
     * they were first requested.
     */
    public final Map<String, Banner> banners = new LinkedHashMap<>();

    public Banner getOrCreate(String id) {
        Banner banner = banners.get(id);
        if (banner == null) {
            banner = new Banner(AppActivity.instance, id);
            banners.put(id, banner);
        }
        return banner;
    }

    public void loadBanner(String id) {
        getOrCreate(id).load();
    }

    public void showBanner(String id) {
        getOrCreate(id).show();
    }

    /**
     * Closes the slot's banner; no id closes every banner.
     */
    public void closeBanner(String id) {
        if (TextUtils.isEmpty(id)) {
            for (Banner banner : banners.values()) {
                banner.close();
            }
        } else {
            getOrCreate(id).close();
        }
    }

    public JSONArray getLoadedInfo() {
        JSONArray json = new JSONArray();
        for (Banner banner : banners.values()) {
            JSONObject info = AdReportBuilder.build(banner.loader.getAdData(), banner.id);
            // When AdReportBuilder returns null for a banner, that banner is left out, so the
            // array can be shorter than the map.
            if (info != null) {
                json.put(info);
            }
        }
        return json;
    }

    public static class Banner extends BaseAdListener {
        public final Activity activity;
        public final String id;
        public RewardAdLoader loader;
        public boolean loading;
        public boolean pendingShow;

        public Banner(Activity activity, String id) {
            this.activity = activity;
            this.id = id;
            AdContainer container = new AdContainer();
            container.setContainer(AppContext.getInstance().getContainerView());
            loader = new RewardAdLoader(activity, new AdReloadRequest(id), container, this);
        }

        public void load() {
            // The loading flag stops repeated load or show calls from starting a second request
            // while one is in flight, and onAdLoaded or onAdFailed clears it.
            if (!loader.isAdReady() && !loading) {
                loading = true;
                loader.loadRewardVideo();
            }
        }

        public void show() {
            if (loader.isAdReady()) {
                ViewGroup container = AppContext.getInstance().getContainerView();
                // All banners share one container, so showing this banner first clears whatever
                // another banner left there.
                container.removeAllViews();
                container.setVisibility(View.VISIBLE);
                loader.finishLoad();
                loader.showAd(activity);
            } else {
                // If show() is called mid-load, this sets pendingShow and joins the running load,
                // and onAdLoaded then clears the flag and calls show() again.
                pendingShow = true;
                load();
            }
        }

        public void close() {
            // Clearing pendingShow keeps a load still in flight from showing a banner that was
            // already closed.
            pendingShow = false;
            AppContext.getInstance().getContainerView().setVisibility(View.GONE);
            loader.closeAd();
        }

        @Override
        public void onAdLoaded() {
            loading = false;
            if (pendingShow) {
                pendingShow = false;
                show();
            }
        }

        @Override
        public void onAdFailed(String message) {
            // A failed load leaves pendingShow set, so the next load that succeeds still shows the
            // banner.
            loading = false;
        }
    }
}
