/*
 * Drives one interstitial ad placement for a web page. It loads and shows ads through a
 * RewardAdLoader and reports each lifecycle step to JavaScript through JsBridge functions named
 * after the placement. show() plays an ad that is already ready; otherwise it sets waitingToPlay,
 * and onAdLoaded then plays the ad once loading finishes. loadAd only preloads. Each show starts
 * an optional auto-close timer read from game config, and onAdShowed sends analytics events and ad
 * details. The first show failure after show() triggers one reload, and show() resets that retry
 * count.
 */
package unnamed;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.quavonex.hongbao.AppActivity;
import com.quavonex.hongbao.data.AppGlobalData;
import com.quavonex.hongbao.data.GameUserData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc 插屏广告
 */
public class InterstitialAdController extends BaseAdListener {
    /**
     * Static, so it is shared by every controller. It counts shows across all placements and is
     * reported as numberOfTimeNc.
     */
    public static int sCount = 0;
    public Activity activity;
    /**
     * Set by show() when no ad is ready and checked by onAdLoaded to play the ad as soon as it
     * loads. loadAd, reloadAd and onAdClosed clear it.
     */
    public boolean waitingToPlay;
    public String placementId;
    public RewardAdLoader interstitialAd;
    /**
     * Wall-clock milliseconds of the last close, or 0 before any close. startAutoCloseTimer has a
     * local variable with the same name that does not touch this field.
     */
    public long closeTime = 0;
    public long showTime = 0;
    public String logTag = "XMInterActionAD -> ";
    /**
     * Cleared by each doShow and set by onAdClicked, then reported as isClick in reportAdInfo.
     */
    public boolean clicked;
    public boolean adShowing;
    /**
     * Counts reloads after show failures. show() resets it to 0, so each show() allows one retry.
     */
    public int retryCount;

    public InterstitialAdController(Activity activity, String placementId) {
        super();
        this.activity = activity;
        this.placementId = placementId;

        if (interstitialAd == null) {
            AdReloadRequest request = new AdReloadRequest(placementId);
            // Passes this controller as the loader's listener, so the loader's callbacks land in
            // the overrides below.
            interstitialAd = new RewardAdLoader(activity, request, null, this);
        }
    }

    public static InterstitialAdController create(Activity activity, String placementId) {
        InterstitialAdController controller = new InterstitialAdController(activity, placementId);
        // Puts the placement id in the log tag, so logs from several placements can be told apart.
        controller.setLogTag("XMInterActionAD " + placementId + " -> ");
        return controller;
    }

    @Override
    public void onAdShowed() {
        super.onAdShowed();
        Logger.info(logTag + " onAdShowed");
        adShowing = true;
        showTime = System.currentTimeMillis();
        // The callback name is built per placement: for placement "p1" this runs
        // xm_jsbridge_showinterstitialback_p1('start').
        JsBridge.getInstance().invokeScript("xm_jsbridge_showinterstitialback_" + placementId + "('start')");
        reportAdShown();
        reportAdInfo();
    }

    @Override
    public void onAdShowFailed(AdError error) {
        Logger.info(logTag + " onAdShowFailed:" + error.getMessage());
        super.onAdShowFailed(error);
        if (interstitialAd != null) {
            // Worked example: on the first failure retryCount goes from 0 to 1 and the method
            // reloads and returns without reporting. A second failure falls through to the failure
            // reports below.
            if (retryCount < 1) {

                retryCount++;
                interstitialAd.loadRewardVideo();
                return;
            }
        }
        //入库
        EventReporter3.reportKeyValue(ProgressConstants.tablePlaqueEvent, ProgressConstants.activityStatusLabel, "插屏展示失败");
        EventReporter3.reportKeyValue(ProgressConstants.tablePlaqueEvent, ProgressConstants.failReason, "插屏播放失败");
    }


    public final void startAutoCloseTimer() {
        double closeTime;
        // The config value is read as seconds. A missing key, a non-numeric value or a value of
        // zero or less leaves the timer off.
        if (XmManager.getInstance().fetchGameConfig(null) != null
                && XmManager.getInstance().fetchGameConfig(null).has("interadautoclosetime")) {
            try {
                closeTime = XmManager.getInstance().fetchGameConfig(null).getDouble("interadautoclosetime");
            } catch (JSONException e) {
                e.printStackTrace();
                closeTime = 0;
            }
        } else {
            closeTime = 0;
        }
        if (closeTime <= 0) {
            return;
        }
        Logger.info(logTag + "autoClose 开始计时");
        // The cast drops the fraction, so a value of 5.7 gives a 5000 ms countdown.
        long seconds = (long) closeTime;
        // onTick is empty, so the interval argument has no effect; only onFinish matters.
        new CountDownTimer(seconds * 1000, seconds) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                Logger.info(logTag + "autoClose 自动关闭");
                // Closing is done by swapping in a fresh loader, not by a close call on the shown
                // ad; an ad the player closed already is not closed again.
                if (adShowing) {
                    reloadAd();
                }
                cancel();
            }
        }.start();
    }

    /**
     * Closes and destroys the current loader, then builds a new one with this controller as its
     * listener and starts loading. Clearing waitingToPlay keeps the new ad from playing by itself
     * when it loads.
     */
    public void reloadAd() {
        interstitialAd.closeAd();
        interstitialAd.destroyAsync();
        AdReloadRequest request = new AdReloadRequest(placementId);
        interstitialAd = new RewardAdLoader(activity, request, null, this);
        interstitialAd.loadRewardVideo();
        waitingToPlay = false;
    }

    /**
     * Returns the field updated by onAdClosed, in milliseconds, or 0 if no ad has closed yet.
     */
    public long getLastCloseTime() {
        return closeTime;
    }

    public boolean isAdShowing() {
        return adShowing;
    }

    public JSONObject getAdInfo() {
        if (interstitialAd == null) {
            return null;

        }
        return AdReportBuilder.build(interstitialAd.getAdData(), placementId);
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        clicked = true;
        Logger.info(logTag + " onAdClicked");
        JsBridge.getInstance().invokeScript("xm_jsbridge_showinterstitialback_" + placementId + "('click')");
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        Logger.info(logTag + " onAdClosed");
        // Clearing the wait flag here means a load that completes later does not replay an ad on
        // its own.
        waitingToPlay = false;
        adShowing = false;
        closeTime = System.currentTimeMillis();
        JsBridge.getInstance().invokeScript("xm_jsbridge_showinterstitialback_" + placementId + "('close')");
    }

    @Override
    public void onAdFailed(String error) {
        Logger.info(logTag + " onAdFailed:" + error);
        JsBridge.getInstance().invokeScript("xm_jsbridge_loadinterstitialback_" + placementId + "('fail')");
        super.onAdFailed(error);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        Logger.info(logTag + " onAdLoaded:" + new Gson().toJson(interstitialAd.getAdData()));
        JsBridge.getInstance().invokeScript("xm_jsbridge_loadinterstitialback_" + placementId + "('success')");
        // Plays the ad only when show() asked for it before the ad was ready.
        if (waitingToPlay) {
            doShow();
        }
    }

    public void loadAd() {
        // When the ad is not ready, this reports 'start' and loads, and clears waitingToPlay so
        // the load stays a preload. When the ad is ready, it reports 'success' at once without
        // loading.
        if (!interstitialAd.isAdReady()) {
            JsBridge.getInstance().invokeScript("xm_jsbridge_loadinterstitialback_" + placementId + "('start')");
            interstitialAd.loadRewardVideo();
            waitingToPlay = false;
        } else {
            JsBridge.getInstance().invokeScript("xm_jsbridge_loadinterstitialback_" + placementId + "('success')");
        }
    }

    public final void reportAdShown() {
        if (interstitialAd == null) {
            return;
        }
        AdExtraData adData = interstitialAd.getAdData();
        if (adData == null) {
            return;
        }
        boolean isFirstShow = false;
        // isFirstShow is true only for a new player and only until this preference key is stored,
        // so it is true at most once while the preference stays stored.
        if (AppGlobalData.isNewPlayer && TextUtils.isEmpty(PrefsUtil.get("FIRTST_LOAD_INTER_SIGN", ""))) {
            PrefsUtil.put("FIRTST_LOAD_INTER_SIGN", "sign");
            isFirstShow = true;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(ProgressConstants.ecpmNumberNc, adData.getEcpm());
            jsonObject.put(ProgressConstants.ecpmTypeNc, "插屏");
            jsonObject.put(ProgressConstants.ecpmPositionNc, placementId);
            jsonObject.put(ProgressConstants.isFirstShow, isFirstShow);
            // The counter is incremented before it is put in the event, so the first reported show
            // is 1.
            sCount++;
            jsonObject.put(ProgressConstants.numberOfTimeNc, sCount);
            jsonObject.put(ProgressConstants.adPlace, "");
            EventReporter3.reportEvent(ProgressConstants.ecpmNc, jsonObject);
            //入库
            JSONObject tjsonObject = new JSONObject();
            tjsonObject.put(ProgressConstants.activityStatusLabel, "插屏展示成功");
            tjsonObject.put(ProgressConstants.tablePlaqueEcpm, adData.getEcpm());
            tjsonObject.put(ProgressConstants.tablePlaqueName, placementId);
            tjsonObject.put(ProgressConstants.totalVideo, GameUserData.VideoCNT);
            tjsonObject.put(ProgressConstants.averageEcpm, GameUserData.SixArt);
            tjsonObject.put(ProgressConstants.currentTodayGear, GameUserData.GameLevel);
            EventReporter3.reportEvent(ProgressConstants.tablePlaqueEvent, tjsonObject);
            // Consumes the resumed flag, so the notification-bar event is sent only for the first
            // show after the flag was set.
            if (AppActivity.instance.resumed) {
                AppActivity.instance.resumed = false;
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put(ProgressConstants.adShowType, "插屏");
                jsonObject1.put(ProgressConstants.adShowEc, adData.getEcpm());
                EventReporter3.reportEvent(ProgressConstants.notificationBar, jsonObject1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.info(logTag + " reportAdShown:  SourceId: " + adData.getSourceId());
    }

    public final void reportAdInfo() {
        if (interstitialAd == null) {
            return;
        }
        AdExtraData adData = interstitialAd.getAdData();
        if (adData == null) {
            return;
        }
        try {
            JSONObject objs = AdReportBuilder.build(adData, placementId);
            objs.put("cmd", "reportpkgname");
            objs.put("isClick", clicked);
            String obj = objs.toString();
            Logger.info(logTag + "广告信息: " + obj);
            // Escapes backslashes first and then single quotes, so the JSON fits inside a
            // single-quoted JS string. Doing quotes first would double the backslash added before
            // each quote. Example: it's becomes it\'s.
            JsBridge.getInstance().invokeScript("xm_jsbridge_showinterstitialback_" + placementId + "('" + obj.replace("\\", "\\\\").replace("'", "\\'") + "')");
        } catch (JSONException e) {
            Logger.info("JSONException: " + e.getMessage());
        }
    }

    public void setLogTag(String text) {
        logTag = text;
    }

    public void show() {
        Logger.info(logTag + " show isWaitPlay:" + waitingToPlay);
        retryCount = 0;
        if (interstitialAd.isAdReady()) {
            doShow();
        } else {
            waitingToPlay = true;
            interstitialAd.loadRewardVideo();
        }
    }

    public final void doShow() {
        Logger.info(logTag + " showAd:");
        if (interstitialAd == null) {
            return;
        }
        // finishLoad is called on the loader before it shows the ad.
        interstitialAd.finishLoad();
        interstitialAd.showAd(activity);
        // Each show starts out unclicked, so isClick reflects clicks made on this show only.
        clicked = false;
        EventReporter3.reportKeyValue(ProgressConstants.tablePlaqueEvent, ProgressConstants.activityStatusLabel, "满足触发条件");
        // A new timer starts on every doShow, whether or not an earlier one is still running.
        startAutoCloseTimer();
    }
}
