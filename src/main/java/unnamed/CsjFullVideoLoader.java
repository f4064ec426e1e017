/*
 * Loads a full-screen video ad from the TT ad SDK, then shows it on request. onLoadStart builds
 * the request with createAdSlot. On success it keeps the ad and an interaction listener in fields,
 * and doShow attaches both again before showing, so doShow does nothing until a load has
 * succeeded. Interaction events go to adListener, and AdReporter counts shows and completed
 * videos. getBiddingToken2 builds the same kind of slot to get a bidding token instead of loading.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.ReflectUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.global.AdSourceType;

import org.json.JSONObject;

public class CsjFullVideoLoader extends BaseAdLoader2 {

    /**
     * Stays null until onFullScreenVideoAdLoad runs; doShow and getRawAd both read it.
     */
    public TTFullScreenVideoAd fullScreenVideoAd;
    /**
     * Kept after loading so that doShow can attach the same listener again.
     */
    public TTFullScreenVideoAd.FullScreenVideoAdInteractionListener interactionListener;

    public CsjFullVideoLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem sceneAd, AdListener adListener, AdContainer adContainer, String sceneAdId) {
        super(context, adSource, sceneAd, adListener, adContainer, sceneAdId);
    }

    @Override
    public void onLoadStart() {
        final AdSlot adSlot = createAdSlot();
        getAdNative().loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                // Inside the anonymous listener, this names the listener object, not the loader.
                AdLog.error(logTag, this.toString() + " CSJLoader onError,sceneAdId:" + sceneAdId + ",position:" + positionId + ",code: " + i + ", message: " + s);
                // The load is marked failed first, then the error is reported as "code-message",
                // e.g. code 5 and message timeout give "5-timeout".
                notifyLoadFailed();
                reportLoadError(i + "-" + s);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                AdLog.info(logTag, this.toString() + " CSJLoader onFullScreenVideoAdLoad" +
                        " sceneAdId:" + sceneAdId + ",position:" + positionId);
                // Stored before any listener is attached, so a show that starts from onAdLoaded
                // finds an ad.
                fullScreenVideoAd = ttFullScreenVideoAd;
                setExtraInfo(ttFullScreenVideoAd.getMediaExtraInfo());
                fullScreenVideoAd.setDownloadListener(new DownloadListener());

                // A new listener is built for each successful load and replaces the previous one.
                interactionListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        AdLog.info(logTag, "CSJLoader onAdShow" +
                                " sceneAdId:" + sceneAdId + ",position:" + positionId);
                        if (adListener != null) {
                            adListener.onAdShowed();
                        }
                        // The page id stays empty when no container was given, and the show is
                        // still recorded.
                        String pageId = "";
                        if (adContainer != null) {
                            pageId = adContainer.getPageId();
                        }
                        AdReporter.getInstance(app).recordShow(pageId);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        AdLog.info(logTag, "CSJLoader onAdVideoBarClick");
                        if (adListener != null) {
                            adListener.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdClose() {
                        AdLog.info(logTag, "CSJLoader onAdClose");
                        // The interaction listener has no reward callback, so closing counts as
                        // reward finish, which is sent before the close.
                        if (adListener != null) {
                            adListener.onRewardFinish();
                            adListener.onAdClosed();
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        AdLog.info(logTag, "CSJLoader onVideoComplete");
                        if (adListener != null) {
                            adListener.onVideoFinish();
                        }
                        // Recorded even when no adListener is set.
                        AdReporter.getInstance(app).recordVideoComplete();
                    }

                    @Override
                    public void onSkippedVideo() {
                        AdLog.info(logTag, "CSJLoader onSkippedVideo");
                        if (adListener != null) {
                            adListener.onSkippedVideo();
                        }
                    }
                };
                fullScreenVideoAd.setFullScreenVideoAdInteractionListener(interactionListener);
                // Sent only after the ad and its listeners are in place.
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {

            }

            @Override
            public void onFullScreenVideoCached() {
                AdLog.info(logTag, this.toString() + " CSJLoader onFullScreenVideoCached");
            }
        });
    }

    @Override
    public void doShow(Activity activity) {
        // Returns without any callback if nothing has loaded or no activity was given.
        if (fullScreenVideoAd == null || activity == null) {
            return;
        }
        // A fresh DownloadListener is set and the stored interaction listener is attached again
        // before each show.
        fullScreenVideoAd.setDownloadListener(new DownloadListener());
        fullScreenVideoAd.setFullScreenVideoAdInteractionListener(interactionListener);
        fullScreenVideoAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
    }

    @Override
    public String getBiddingToken2() {
        AdSlot adSlot = createAdSlot();
        // Passes true and the full-screen ad type together with a slot built the same way as for
        // loading.
        return TTAdSdk.getAdManager().getBiddingToken(adSlot, true, AdSlot.TYPE_FULL_SCREEN);
    }

    public final AdSlot createAdSlot() {
        // The slot always asks for a 500x500 express size, deep-link support and vertical
        // orientation.
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(positionId)
                .setExpressViewAcceptedSize(500, 500)
                .setSupportDeepLink(true)
                .setOrientation(TTAdConstant.VERTICAL);
        // A bid payload is attached only when bidData is non-empty.
        if (!TextUtils.isEmpty(bidData)) {
            builder.withBid(bidData);
        }
        // configureSlot runs after the fixed settings and the bid, so it can add to them.
        configureSlot(builder);
        return builder.build();//创建广告请求参数AdSlot
    }

    @Override
    public AdSourceType getAdSourceType() {
        return AdSourceType.FULL_VIDEO;
    }

    /**
     * The reflected value is cast to JSONObject. A member that is missing or of a different type
     * makes ReflectUtils or the cast throw, and the throws clause passes that to the caller.
     */
    @Override
    public Object getRawAd() throws Throwable {
        // reads the SDK's internal ad data through its obfuscated field and method names
        return (JSONObject) ReflectUtils.reflect((Object) ReflectUtils.reflect((Object) ReflectUtils.reflect(fullScreenVideoAd).field("bh").get())
                .field("h").get())
                .method("ar").get();
    }

    /**
     * Reports valid whether or not an ad has loaded.
     */
    @Override
    public boolean isValid() {
        return true;
    }

}
