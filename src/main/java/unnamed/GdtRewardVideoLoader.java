/*
 * Runs one GDT reward video through its life: loadAd builds the SDK object with the server bid
 * token and starts the request, and the SDK's listener turns each event into an adListener call.
 * doShow, reportAuctionResult and notifyBidShown then act on that same object; before loadAd has
 * run, rewardVideoAD is null and they do nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.yao.guang.adcore.ad.data.PositionConfigBean;

import java.util.Map;

/**
 * Loads and shows a GDT reward video, and passes the SDK's load, show, click, video, reward and
 * close events on to adListener; a bid's result goes back to the SDK.
 */
public class GdtRewardVideoLoader extends GdtBiddingLoader {
    public RewardVideoAD rewardVideoAD;

    public GdtRewardVideoLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem config,
                                AdListener adListener, AdContainer adContainer, String sceneAdId) {
        super(context, adSource, config, adListener, adContainer, sceneAdId);
    }

    @Override
    public void loadAd() {
        // The activity context is preferred and the application is the fallback. The field is
        // assigned from this call's return value and the listener reads the field, so callbacks
        // raised by loadAD below find it set.
        rewardVideoAD = createRewardVideoAd(context != null ? context : app, positionId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                AdLog.info(logTag, "GDTLoader onADLoad,position:" + positionId);
                // Price, request id and app info are handled before onAdLoaded, so whatever they
                // record is in place when the listener runs.
                onBidPriceResult(rewardVideoAD.getECPM(), rewardVideoAD.getECPMLevel());
                handleRequestId(rewardVideoAD.getExtraInfo());
                fillAppInfo();
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onADShow() {
                if (adListener != null) {
                    adListener.onAdShowed();
                }
            }

            @Override
            public void onADExpose() {
            }

            @Override
            public void onReward(Map<String, Object> map) {
                if (adListener != null) {
                    adListener.onRewardFinish();
                }
            }

            @Override
            public void onADClick() {
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            }

            @Override
            public void onVideoComplete() {
                if (adListener != null) {
                    adListener.onVideoFinish();
                }
            }

            @Override
            public void onADClose() {
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onError(AdError error) {
                AdLog.error(logTag, "GDTLoader onError,position:" + positionId + ",code: " + error.getErrorCode() + ", message: " + error.getErrorMsg());
                // The case is chosen by the price: a rewardVideoAD whose getECPM is 0 or more goes
                // to handleAdError; otherwise the error counts as a failed load, and both the
                // failure notice and the load error report follow.
                if (rewardVideoAD != null && rewardVideoAD.getECPM() >= 0) {
                    // an error after the load is a failed show
                    handleAdError(error.getErrorCode(), error.getErrorMsg());
                    return;
                }
                notifyLoadFailed();
                reportLoadError(error.getErrorCode() + "-" + error.getErrorMsg());
            }
        }, serverBidToken);
        rewardVideoAD.loadAD();
    }

    @Override
    public void startFill() {
        // Filling and loading are one step for this loader: startFill simply runs a fresh load.
        loadAd();
    }

    @Override
    public void doShow(Activity activity) {
        if (rewardVideoAD == null) {
            return;
        }
        rewardVideoAD.showAD(activity != null ? activity : getActivity());
    }

    @Override
    public void reportAuctionResult(String auctionResultAdClientName, int auctionEcpm) {
        if (rewardVideoAD != null) {
            // Tells the SDK it lost, giving the winning price and the winner's name; the middle
            // argument is passed as a fixed 1.
            rewardVideoAD.sendLossNotification(auctionEcpm, 1, auctionResultAdClientName);
        }
    }

    @Override
    public void notifyBidShown() {
        if (rewardVideoAD != null) {
            // The win notice quotes the ad's own eCPM as the winning price.
            rewardVideoAD.sendWinNotification(rewardVideoAD.getECPM());
        }
    }
}
