/*
 * Loads a CSJ splash ad for the loader's position id through the TTAdSdk ad manager. On load it
 * keeps the TTSplashAd, takes its price as eCPM when bidding applies, wires the SDK's interaction
 * events to adListener and reports the load. Load errors and timeouts go to notifyLoadFailed and
 * reportLoadError. doShow works only after a successful load, and it needs a container with a view
 * group.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.global.AdSourceType;

/**
 * Loads a CSJ splash ad for the code id and, when shown, draws the SDK's splash view into the ad
 * container; the SDK's show, click, skip and time-over events go on to adListener.
 */
public class AdLoaderBase extends BaseAdLoader {
    /**
     * Timeout in milliseconds, passed as the last argument of loadSplashAd.
     */
    public static final int LOAD_TIMEOUT = 3000;

    /**
     * Set only in onSplashAdLoad; while null, doShow draws nothing.
     */
    public TTSplashAd splashAd;

    public AdLoaderBase(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem config,
                        AdListener adListener, AdContainer adContainer, String sceneAdId) {
        super(context, adSource, config, adListener, adContainer, sceneAdId);
    }

    @Override
    public AdSourceType getAdSourceType() {
        return AdSourceType.SPLASH;
    }

    @Override
    public void onLoadStart() {
        AdSlot adSlot = new AdSlot.Builder().setCodeId(positionId).setSupportDeepLink(true).build();
        // Falls back to the app context when the loader has none.
        TTAdSdk.getAdManager().createAdNative(context != null ? context : app).loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                AdLog.error(logTag, "SplashLoader onError,position:" + positionId + ",code: " + code + ", message: " + message);
                notifyLoadFailed();
                // The reported reason joins the SDK code and message with a dash.
                reportLoadError(code + "-" + message);
            }

            @Override
            public void onTimeout() {
                AdLog.error(logTag, "SplashLoader onTimeout,position:" + positionId);
                notifyLoadFailed();
                reportLoadError("timeout");
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                AdLog.info(logTag, "SplashLoader onSplashAdLoad,position:" + positionId);
                splashAd = ad;
                // The price is applied only for server or client bidding. It is converted through
                // its string form, so a non-numeric value throws NumberFormatException; a price of
                // 1500 becomes eCPM 1500.0.
                Object price = ad.getMediaExtraInfo().get("price");
                if (price != null && (isServerBidding() || isClientBidding())) {
                    setEcpm(Double.valueOf(String.valueOf(price)));
                }
                // Skip and time-over both end as onAdClosed, so the listener cannot tell them
                // apart.
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        if (adListener != null) {
                            adListener.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        if (adListener != null) {
                            adListener.onAdShowed();
                        }
                    }

                    @Override
                    public void onAdSkip() {
                        if (adListener != null) {
                            adListener.onAdClosed();
                        }
                    }

                    @Override
                    public void onAdTimeOver() {
                        if (adListener != null) {
                            adListener.onAdClosed();
                        }
                    }
                });
                // Called after the eCPM is set and the listener is attached, so the listener can
                // already read the price.
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        }, LOAD_TIMEOUT);
    }

    @Override
    public void doShow(Activity activity) {
        ViewGroup container = adContainer != null ? adContainer.getViewGroup() : null;
        // Returns quietly when nothing is loaded or the container has no view group.
        if (splashAd == null || container == null) {
            AdLog.warn(logTag, "SplashLoader 没有广告或容器，position:" + positionId);
            return;
        }
        View splashView = splashAd.getSplashView();
        // The view is detached from any old parent because addView throws IllegalStateException
        // for a view that already has one.
        if (splashView.getParent() instanceof ViewGroup) {
            ((ViewGroup) splashView.getParent()).removeView(splashView);
        }
        container.addView(splashView);
    }
}
