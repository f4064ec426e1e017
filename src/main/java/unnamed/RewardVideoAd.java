/*
 * Drives one rewarded video ad slot, identified by adCode, and mirrors each step of its life to
 * JavaScript through JsBridge calls whose function names end in the ad code. The state in
 * loadState (idle, loading, loaded) and the open flag link the calls: show either plays a ready ad
 * or sets open and starts loadAd. When onAdLoaded finds a usable ad, toLoadSuccess plays it if
 * open is set. loadAd always discards the current RewardAdLoader and builds a fresh one bound to
 * this listener. Shows, first loads and first plays are also reported as analytics events, with
 * one-time markers kept in PrefsUtil.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.quavonex.hongbao.bridge.NativeBridge;
import com.quavonex.hongbao.data.AppGlobalData;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardVideoAd extends BaseAdListener {
    public String adCode = "";
    public Activity activity;
    public RewardAdLoader rewardAd;
    public int loadState;// 0没有加载 1加载中 2加载成功
    /**
     * Set when a show is asked for before an ad is ready; toLoadSuccess then plays it, and toShow,
     * onAdShowFailed and onAdFailed clear it.
     */
    public boolean open = false;
    /**
     * Counts show calls made while a load is running; toShow resets it, loadAd does not.
     */
    public int waitCount = 0;
    public long lastCloseTime = 0;
    public long showStartTime = 0;
    public String toastMessage ;
    public String toastSubtitle;
    public boolean showing;
    public String logPrefix = "XMRewardVideoAD -> ";
    public boolean click = false;
    /**
     * Show failures since the last toShow; only the first one starts a new load.
     */
    public int failCount = 0;

    /**
     * PrefsUtil keys whose non-empty value marks that the one-time first load or first show event
     * is done.
     */
    public final String FIRST_LOAD_SIGN="FIRTST_LOAD_VIDEO_SIGN";
    public final String FIRST_SHOW_SIGN="FIRTST_SHOW_VIDEO_SIGN";

    /**
     * Static, so it counts reported shows across every instance in the process.
     */
    public static int totalShowCount = 0 ;

    public static RewardVideoAd create(Activity activity, String adCode) {
        RewardVideoAd ad = new RewardVideoAd();
        ad.activity = activity;
        ad.adCode = adCode;
        // The first loader is only created here; no load starts until preload, show or a failure
        // calls loadAd.
        ad.rewardAd = new RewardAdLoader(activity, new AdReloadRequest(adCode), null, ad);
        ad.resetState();
        ad.setLogPrefix("XMRewardVideoAD " + adCode + " -> ");
        return ad;
    }

    @Override
    public void onStimulateSuccess() {
        super.onStimulateSuccess();
        Logger.debug(logPrefix + "onStimulateSuccess");
        ServiceLocator2.getInstance().getTimeRecorder().recordTime(System.currentTimeMillis());
    }

    @Override
    public void onVideoFinish() {
        super.onVideoFinish();
        Logger.debug(logPrefix + "onVideoFinish");
        JsBridge.getInstance().invokeScript("xm_jsbridge_showrewardvideoback_" + adCode + "('" + "end" + "')");
    }

    @Override
    public void onAdShowed() {
        super.onAdShowed();
        showing = true;
        showStartTime = System.currentTimeMillis();
        Logger.debug(logPrefix + "onAdShowed");
        // Must run before reportShow, which writes FIRST_SHOW_SIGN: reportFirstShow only fires
        // while that marker is still empty.
        this.reportFirstShow(rewardAd.getAdData());
        JsBridge.getInstance().invokeScript("xm_jsbridge_showrewardvideoback_" + adCode + "('" + "start" + "')");
        JSONObject jo = new JSONObject();
        try {
            jo.put("cmd", "reportstart");
            jo.put("code", adCode);
            jo.put("verifyStamp", System.currentTimeMillis());
            String joStr = jo.toString();
            JsBridge.getInstance().invokeScript("xm_jsbridge_showrewardvideoback_" + adCode + "('" + joStr + "')");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        reportPackage();
        if (rewardAd.getAdData() != null)
            ServiceLocator2.getInstance().getAdRecord().setLastEcpm("" + rewardAd.getAdData().getEcpm());
        ServiceLocator2.getInstance().getAdRecord().setLastAdCode("" + adCode);
        // Both toast texts give the custom toast, a message alone gives the video toast, and no
        // message shows nothing.
        if (!TextUtils.isEmpty(toastMessage) && !TextUtils.isEmpty(toastSubtitle)) {
            NativeBridge.xm_jsbridge_showCustomtoast(toastMessage, toastSubtitle);
        } else if (!TextUtils.isEmpty(toastMessage)) {
            NativeBridge.xm_jsbridge_showVideoToast(toastMessage);
        }
        reportShow();
    }

    @Override
    public void onRewardFinish() {
        super.onRewardFinish();
        Logger.debug(logPrefix + "onRewardFinish");
        JsBridge.getInstance().invokeScript("xm_jsbridge_showrewardvideoback_" + adCode + "('" + "reward" + "')");
        JSONObject jo = new JSONObject();
        try {
            jo.put("cmd", "reportreward");
            jo.put("code", adCode);
            String joStr = jo.toString();
            JsBridge.getInstance().invokeScript("xm_jsbridge_showrewardvideoback_" + adCode + "('" + joStr + "')");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdShowFailed(AdError adError) {
        super.onShowFailed();
        Logger.debug(logPrefix + "onAdShowFailed:" + adError.getMessage());
        loadState = 0;
        open = false;
        JsBridge.getInstance().invokeScript("xm_jsbridge_showrewardvideoback_" + adCode + "('" + "error" + "')");
        // With failCount starting at 0, the first failure raises it to 1 and reloads; a second
        // failure before the next toShow leaves the slot idle.
        failCount++;
        if (failCount < 2) {
            loadAd();
        }
    }

    public long getLastCloseTime() {
        return lastCloseTime;
    }

    public boolean isShowing() {
        return showing;
    }

    public JSONObject getReportJson() {
        if (rewardAd == null) return null;
        return AdReportBuilder.build(rewardAd.getAdData(), adCode);
    }

    public final void resetState() {
        loadState = 0;
        open = false;
        click = false;
    }

    public void preload() {
        // A ready ad is only reported as repeat; otherwise a load starts just from the idle state,
        // so calls while loading, or while marked loaded without a ready ad, do nothing.
        if (rewardAd.isAdReady()) {
            loadState = 2;
            JsBridge.getInstance().invokeScript("xm_jsbridge_loadrewardvideoback_" + adCode + "('" + "repeat" + "')");
            return;
        }
        if (loadState == 0) loadAd();
    }

    public final void toLoadSuccess() {
        loadState = 2;
        click = false;
        JsBridge.getInstance().invokeScript("xm_jsbridge_loadrewardvideoback_" + adCode + "('" + "success" + "')");
        // Plays at once when show was called while the ad was still loading.
        if (open) toShow();

    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        click = true;
        JsBridge.getInstance().invokeScript("xm_jsbridge_showrewardvideoback_" + adCode + "('" + "click" + "')");
        Logger.debug(logPrefix + "onAdClicked");
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        showing = false;
        long now = System.currentTimeMillis();
        lastCloseTime = now;
        Logger.debug(logPrefix + "onAdClosed");
        click = false;
        JsBridge.getInstance().invokeScript("xm_jsbridge_showrewardvideoback_" + adCode + "('" + "close" + "')");
        JSONObject jo = new JSONObject();
        try {
            jo.put("cmd", "reportclose");
            jo.put("code", adCode);
            AdExtraData extra = rewardAd.getAdData();
            // isRewardVerify is added only when the loader still has ad data.
            if (extra != null) jo.put("isRewardVerify", extra.isRewardVerify());

            String joStr = jo.toString();
            JsBridge.getInstance().invokeScript("xm_jsbridge_showrewardvideoback_" + adCode + "('" + joStr + "')");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServiceLocator2.getInstance().getTimeRecorder().recordTime(System.currentTimeMillis());
    }

    @Override
    public void onAdFailed(String s) {
        super.onAdFailed(s);
        Logger.debug(logPrefix + "视频加载失败" + s);
        PrefsUtil.showDebugMessage("加载失败：" + adCode);
        loadState = 0;
        // A failed load drops a show asked for while loading, so a later preload does not play.
        open = false;
        JsBridge.getInstance().invokeScript("xm_jsbridge_loadrewardvideoback_" + adCode + "('" + "fail" + "')");
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        AdExtraData extra = rewardAd.getAdData();
        if (extra != null) {
            Logger.debug(logPrefix + "onAdLoaded," + rewardAd.isAdReady() + ", info:" + new Gson().toJson(extra));
            PrefsUtil.showDebugMessage("加载成功：" + adCode);
            // reportFirstLoad is reached only with ad data, so its getEcpm call has an object to
            // read.
            reportFirstLoad(extra);
        }
        // A loaded callback without ad info counts as not usable, and this starts a fresh load,
        // unless one is running: then the answer came from a loader that loadAd replaced.
        if (rewardAd.isAdReady() && extra != null) {
            toLoadSuccess();
        } else if (loadState != 1) {
            loadAd();
        }
    }

    @Override
    public void onSkippedVideo() {
        super.onSkippedVideo();
        Logger.debug(logPrefix + "onSkippedVideo");
    }

    public final void reportShow(){
        if (rewardAd == null) return;
        AdExtraData extra = rewardAd.getAdData();
        if (extra == null) return;

        // The marker is written as soon as the first play is seen, so later shows send false.
        boolean isFirstPlay = false;
        if ( AppGlobalData.isNewPlayer &&  TextUtils.isEmpty(PrefsUtil.get(FIRST_SHOW_SIGN, ""))) {// 如果是新玩家,并且还没有播放过
            isFirstPlay = true;
            PrefsUtil.put(FIRST_SHOW_SIGN, "sign");
        }
        // send info
        try {
            JSONObject data = new JSONObject();
            data.put(ProgressConstants.ecpmNumberNc, extra.getEcpm());
            data.put(ProgressConstants.ecpmTypeNc, "激励视频");
            data.put(ProgressConstants.ecpmPositionNc, adCode);
            data.put(ProgressConstants.isFirstShow, isFirstPlay);
            // Pre-increment: the first reported show sends 1.
            data.put(ProgressConstants.numberOfTimeNc,  ++totalShowCount);
            data.put(ProgressConstants.adPlace, "");
            EventReporter3.reportEvent(ProgressConstants.ecpmNc, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /** 首次加载成功上报 */
    public final void reportFirstLoad(AdExtraData extra) {
        // The marker is written only after the event call returns, so a JSONException leaves it
        // empty and the next load tries again.
        if ( AppGlobalData.isNewPlayer && TextUtils.isEmpty(PrefsUtil.get(FIRST_LOAD_SIGN, ""))) {// 如果是新玩家,并且还没有数据加载成功
            try {
                JSONObject jo = new JSONObject();
                jo.put("first_load_code", adCode);
                jo.put("first_load_ecpm", extra.getEcpm());
                EventReporter2.report(EventNames.FIRST_LOAD, jo);
                PrefsUtil.put(FIRST_LOAD_SIGN, "sign");
            } catch (JSONException e) {
                Logger.error(e.getMessage());
            }
        }
    }

    /** 首次播放上报 */
    public final void reportFirstShow(AdExtraData extra) {
        if(AppGlobalData.isNewPlayer && TextUtils.isEmpty(PrefsUtil.get(FIRST_SHOW_SIGN,"")) && extra!=null){
            try{
                JSONObject jo = new JSONObject();
                jo.put("first_play_code", adCode);
                jo.put("first_play_ecpm", extra.getEcpm());
                EventReporter2.report(EventNames.FIRST_PLAY, jo);
                PrefsUtil.put(FIRST_LOAD_SIGN,"sign");
            }catch (JSONException e){
                Logger.error(e.getMessage());
            }
        }
    }
    public final void reportPackage() {
        if (rewardAd == null) return;
        AdExtraData extra = rewardAd.getAdData();
        if (extra == null) return;
        try {
            JSONObject jsonObject = AdReportBuilder.build(extra, adCode);
            jsonObject.put("cmd", "reportpkgname");
            jsonObject.put("isClick", click);
            // Backslashes are doubled before quotes are escaped, so the JSON fits in the
            // single-quoted JavaScript literal below; done the other way, the backslash added
            // before each quote would itself be doubled. For example it's becomes it\'s.
            String str = jsonObject.toString().replace("\\", "\\\\").replace("'", "\\'");
            Logger.debug(logPrefix + "广告信息: "+str);
            JsBridge.getInstance().invokeScript("xm_jsbridge_showrewardvideoback_" + adCode + "('" + str + "')");
        } catch (JSONException e) {
            Logger.debug("JSONException: " + e.getMessage());
        }
    }

    public void setLogPrefix(String logPrefix) {
        this.logPrefix = logPrefix;
    }

    public void setToastMessage(String toastMessage) {
        // The literal text null is stored as a real null, so onAdShowed treats it as no toast.
        this.toastMessage = "null".equals(toastMessage)?null:toastMessage;
    }

    public void setToastSubtitle(String toastSubtitle) {
        this.toastSubtitle = "null".equals(toastSubtitle)?null:toastSubtitle;
    }

    public void show() {
        Logger.debug(logPrefix + "show: isReady: " + rewardAd.isAdReady() + ", mLoadState" + loadState);

        boolean ready = rewardAd.isAdReady();
        if (ready) {  //有广告，正常播放
            toShow();
        } else {
            if (loadState == 1) {  //正在加载，连续调用三次，不要在加载了，尝试新加载冲洗播放
                open = true;
                waitCount++;
                JsBridge.getInstance().invokeScript("xm_jsbridge_showrewardvideoback_" + adCode + "('" + "loading" + "')");
                // The fourth and every later call while loading restarts the load, since waitCount
                // is only reset in toShow: the fourth call makes it 4 and calls loadAd, and each
                // call after that does too.
                if (waitCount > 3) {
                    loadAd();
                }
            } else {  //非加载中，重新加载
                open = true;
                // open is set before loading, so the ad plays once toLoadSuccess runs.
                loadAd();
                JsBridge.getInstance().invokeScript("xm_jsbridge_showrewardvideoback_" + adCode + "('" + "loading" + "')");
            }
        }
    }


    public final void loadAd() {
        // The old loader is finished and dropped first; loadState 1 then keeps onAdLoaded from
        // starting yet another load for a late answer.
        rewardAd.finishLoad();
        rewardAd = null;
        rewardAd = new RewardAdLoader(activity, new AdReloadRequest(adCode), null, this);
        rewardAd.loadRewardVideo();
        loadState = 1;
        JsBridge.getInstance().invokeScript("xm_jsbridge_loadrewardvideoback_" + adCode + "('" + "start" + "')");
    }

    public void toShow() {
        Logger.debug(logPrefix + "toShow: " + adCode);
        PrefsUtil.showDebugMessage("播放广告：" + adCode);
        failCount = 0;
        // After showing, the state returns to idle with no pending show or wait count, so the next
        // preload or show builds a new loader through loadAd.
        rewardAd.finishLoad();
        rewardAd.showAd(activity);//显示视频
        open = false;
        loadState = 0;
        click = false;
        waitCount = 0;
    }
}
