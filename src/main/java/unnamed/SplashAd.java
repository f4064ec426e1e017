/*
 * Runs one splash ad slot. It loads an ad through a RewardAdLoader, shows it in the app's shared
 * ad container, and reports load, show and close steps to the web page through JsBridge scripts.
 * show() displays the ad at once if it is ready; if not, it sets pendingShow and starts a load,
 * and onAdLoaded then displays it. Closing clears and hides the container, records the close time
 * and starts loading the next ad. showCount is static, so the show numbers reported with ecpm
 * count across all instances.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.quavonex.hongbao.data.AppGlobalData;
import com.quavonex.hongbao.view.SplashActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开屏广告
 */
public class SplashAd extends BaseAdListener {
    /**
     * The constructor replaces this with a tag that includes the slot id.
     */
    public String logTag = "XMSplashAD -> ";
    public RewardAdLoader splashAd;
    public String slotId;
    public long loadStartMillis;
    /**
     * reloadAd increments this, and showNow resets it to 0.
     */
    public int retryCount;
    public Activity activity;
    public SplashActivity splashActivity;

    /**
     * Static, so every instance shares the count until the process ends. reportShow increments it
     * before each report.
     */
    public static int showCount = 0;

    /**
     * Set by show(). When true, showNow skips the ad while the home state is in game, and
     * onAdClosed sends the launch-splash close script.
     */
    public boolean inGame = false;
    /**
     * Cleared on resume, close, failure and release. onLoadSuccess shows the ad only while this is
     * set.
     */
    public boolean pendingShow;//是否已经调用了显示
    /**
     * True from onResume until onAdClosed.
     */
    public boolean resumed;

    public long closeTimeMillis = 0;//关闭广告的时间

    public SplashAdListener listener;//开屏广告监听器，外部可根据需要监听相关事件

    public SplashAd(Activity activity, String slotId) {
        this.retryCount = 0;
        this.loadStartMillis = 0;
        this.activity = activity;
        this.slotId = slotId;
        // splashAd is still null in a new instance, so this branch always runs here.
        if (splashAd == null) {
            AdContainer adContainer = new AdContainer();
            // The loader's container wraps the app-wide ad container, which showNow, onAdClosed
            // and release also change directly.
            adContainer.setContainer(AppContext.getInstance().getAdContainer());
            AdReloadRequest adRequest = new AdReloadRequest(slotId);
            splashAd = new RewardAdLoader(activity, adRequest, adContainer, this);
            logTag = "XMSplashAD " + slotId + " -> ";
        }
    }

    public static SplashAd create(Activity activity, String slotId) {
        return new SplashAd(activity, slotId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(logTag + " finish");
        release();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming means the ad is on screen: any pending show request is done, the show is
        // reported, and the ad info is sent to the page.
        pendingShow = false;
        resumed = true;
        reportShow();
        sendAdInfoToClient();
    }

    public void release() {
        pendingShow = false;
        // Closes the ad and hides the shared container, but leaves its child views in place.
        splashAd.closeAd();
        AppContext.getInstance().getAdContainer().setVisibility(View.INVISIBLE);
    }

    /**
     * 获取当前广告的信息
     */
    public AdExtraData getAdInfo() {
        if (splashAd != null && splashAd.getAdData() != null) {
            return splashAd.getAdData();
        }
        return null;
    }

    /**
     * 获得当前开屏广告关闭的时间
     */
    public long getCloseTimeMillis() {
        return closeTimeMillis;
    }

    /**
     * 返回当前广告是否处于显示状态
     */
    public boolean isResumed() {
        return resumed;
    }

    /**
     * 获得当前广告的信息
     */
    public JSONObject getAdInfoJson() {
        // Returns null only when there is no loader. A loader without ad data is still passed to
        // AdReportBuilder.
        if (splashAd == null) {
            return null;
        }
        return AdReportBuilder.build(splashAd.getAdData(), slotId);
    }

    /**
     * 加载开屏广告
     */
    public void loadAd() {
        Logger.debug(logTag + " loadAd: isReady: " + splashAd.isAdReady());
        // The script name includes the slot id so the page can tell slots apart. It is sent only
        // while the home state is in game.
        if (HomeStateManager.getInstance().isInGame()) {
            JsBridge.getInstance().invokeScript("xm_jsbridge_loadsplashback_" + slotId + "('start')");
        }
        // onAdLoaded uses this start time to log how long the load took.
        loadStartMillis = System.currentTimeMillis();
        splashAd.loadRewardVideo();
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        Logger.debug(logTag + " close");
        pendingShow = false;
        resumed = false;
        closeTimeMillis = System.currentTimeMillis();

        if (inGame) {
            JsBridge.getInstance().invokeScript("xm_jsbridge_laucnsplashadback('close')");
        }
        if (this.listener != null) {
            this.listener.onAdClose();
        }
        // Removes the ad's views and hides the container. release, by contrast, only hides the
        // container.
        AppContext.getInstance().getAdContainer().removeAllViews();
        AppContext.getInstance().getAdContainer().setVisibility(View.INVISIBLE);

        // Stores the close time in the shared splash state too, then loadAd starts fetching the
        // next ad right away.
        ServiceLocator2.getInstance().getSplashState().setCloseTime(System.currentTimeMillis());
        //重新加载开屏广告
        loadAd();
    }

    @Override
    public void onAdFailed(String err) {
        super.onAdFailed(err);
        pendingShow = false;
        Logger.debug(logTag + " failed:" + err);
        // The page hears about the failure only while in game; no retry starts from here.
        if (HomeStateManager.getInstance().isInGame()) {
            JsBridge.getInstance().invokeScript("xm_jsbridge_loadsplashback_" + slotId + "('fail')");
        }
    }

    /**
     * 广告加载成功
     */
    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        long currentTimeMillis = System.currentTimeMillis();
        // Works out the load time. For example, a load started at 1000 ms and finished at 3500 ms
        // logs 2500. If loadStartMillis was never set, it is 0 and the full current time is
        // logged.
        long time = currentTimeMillis - loadStartMillis;
        Logger.debug(logTag + " onAdLoaded: 加载时间:" + time);

        // A load reported as successful but with no ad data, or not ready, goes to reloadAd
        // instead of onLoadSuccess.
        if (splashAd.getAdData() == null || !splashAd.isAdReady()) {
            reloadAd();
            return;
        }
        Logger.debug(logTag + " Info:" + new Gson().toJson(splashAd.getAdData()));
        //加载成功回调
        onLoadSuccess();

    }


    /**
     * 重新创建并加载广告
     */
    public final void reloadAd() {
        AdContainer adContainer = new AdContainer();
        adContainer.setContainer(AppContext.getInstance().getAdContainer());

        // Destroys the old loader before a new one, with a new container wrapper, replaces it and
        // loads. Each rebuild increments retryCount.
        splashAd.destroyAsync();

        splashAd = null;
        AdReloadRequest adRequest = new AdReloadRequest(slotId);
        splashAd = new RewardAdLoader(activity, adRequest, adContainer, this);
        splashAd.loadRewardVideo();
        retryCount++;

        if (HomeStateManager.getInstance().isInGame()) {
            // Tells the page that a new load started, only while in game.
            JsBridge.getInstance().invokeScript("xm_jsbridge_loadrewardvideoback_" + slotId + "('start')");
        }
    }


    /**
     * 回调返回成功
     */
    public final void onLoadSuccess() {
        if (HomeStateManager.getInstance().isInGame()) {
            JsBridge.getInstance().invokeScript("xm_jsbridge_loadsplashback_" + slotId + "(" + "'success'" + ")");
        }
        // Shows the ad only if show() asked for it earlier. Otherwise the ad stays loaded until
        // show() finds it ready.
        if (pendingShow) {
            showNow();
        }
    }

    /**
     * 上报广告展示
     */
    public final void reportShow() {
        if (splashAd == null) {
            return;
        }
        AdExtraData adData = splashAd.getAdData();
        if (adData == null) {
            return;
        }
        boolean isFirstShow = false;
        // For a new player, the first show stores a sign in preferences, so isFirstShow is true
        // that one time. Later shows, and players who are not new, report false.
        if (AppGlobalData.isNewPlayer) {
            String SIGN = PrefsUtil.get("FIRTST_LOAD_SPLASH_SIGN", "");
            // 是否是首次展示广告
            if (TextUtils.isEmpty(SIGN)) {
                PrefsUtil.put("FIRTST_LOAD_SPLASH_SIGN", "sign");
                isFirstShow = true;
            }
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(ProgressConstants.ecpmNumberNc, adData.getEcpm());
            jsonObject.put(ProgressConstants.ecpmTypeNc, "开屏");
            jsonObject.put(ProgressConstants.ecpmPositionNc, slotId);
            jsonObject.put(ProgressConstants.isFirstShow, isFirstShow);
            // Pre-increments, so the first show reported in a process sends 1.
            jsonObject.put(ProgressConstants.numberOfTimeNc, ++showCount);


            jsonObject.put(ProgressConstants.adPlace, AppGlobalData.channelCode);

            EventReporter3.reportEvent(ProgressConstants.ecpmNc, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 给H5推送广告信息
     */
    public final void sendAdInfoToClient() {
        if (splashAd == null) {
            return;
        }
        AdExtraData adData = splashAd.getAdData();
        if (adData == null) {
            return;
        }
        try {
            JSONObject jsonObject = AdReportBuilder.build(adData, slotId);
            jsonObject.put("cmd", "reportpkgname");
            jsonObject.put("isClick", false);

            String adInfo = jsonObject.toString();
            Logger.info(logTag + "sendAdInfoToClient: 广告信息: " + adInfo);
            // Escapes backslashes before single quotes so the backslash added before a quote is
            // not doubled. For example, a'b becomes a\'b and a\b becomes a\\b, which keeps the
            // JSON whole inside the single-quoted script argument.
            String escapedAdInfo = adInfo.replace("\\", "\\\\").replace("'", "\\'");
            JsBridge.getInstance().invokeScript("xm_jsbridge_splashadinfo('" + escapedAdInfo + "')");
        } catch (JSONException e) {
            Logger.info("JSONException: " + e.getMessage());
        }
    }

    /**
     * 将广告显示在指定的区域内
     */
    public void showInLayout(FrameLayout frameLayout) {
        if (splashAd != null && splashAd.getAdConfig() != null) {
            splashAd.getAdConfig().showInLayout(frameLayout);
        }
    }

    /**
     * 设置监听器，如有需要可以通过实现SplashAdListener的方法来监听显示与关闭事件
     *
     * @param listener 待设置的监听器
     */
    public void setListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public void setSplashActivity(SplashActivity activity) {
        this.splashActivity = activity;
    }

    /**
     * 显示开屏广告
     */
    public void show(boolean inGame) {

        this.inGame = inGame;
        if (splashAd != null) {
            Logger.debug(logTag + " show: isReady:" + splashAd.isAdReady());
            // A ready ad shows now. If it is not ready, pendingShow is set and a load starts;
            // onLoadSuccess then shows it.
            if (splashAd.isAdReady()) {
                showNow();
            } else {
                pendingShow = true;
                loadStartMillis = System.currentTimeMillis();
                splashAd.loadRewardVideo();
            }
        } else {
            Logger.error(logTag + " 尚未初始化开屏广告！");
        }
    }


    public final void showNow() {
        //自然量不播放
        if (AppGlobalData.isNatureChannel) {
            Logger.error(logTag + " 自然量用户不播放插屏");
            AppContext.getInstance().getAdContainer().setVisibility(View.INVISIBLE);
            return;
        }
        //如果进入游戏不播放
        if (inGame && HomeStateManager.getInstance().isInGame()) {
            Logger.error(logTag + " 已经进入游戏，不播放开屏广告了");
            AppContext.getInstance().getAdContainer().setVisibility(View.INVISIBLE);
            return;
        }

        retryCount = 0;
        // Clears the shared container before making it visible, since release hides it but leaves
        // earlier child views in place.
        AppContext.getInstance().getAdContainer().removeAllViews();
        AppContext.getInstance().getAdContainer().setVisibility(View.VISIBLE);

        if (listener != null) {
            listener.onAdShow();
        }
        // Calls finishLoad before showAd. The splash activity is used when one was set, otherwise
        // the activity from the constructor.
        splashAd.finishLoad();
        splashAd.showAd(splashActivity != null ? splashActivity : activity);
        Logger.info(logTag + "showAd: 展示开屏广告");
        // Always sends the slot-specific start script; the launch-splash start script goes only
        // for in-game shows.
        JsBridge.getInstance().invokeScript("xm_jsbridge_showsplashback_" + slotId + "('start')");
        if (inGame) {
            JsBridge.getInstance().invokeScript("xm_jsbridge_laucnsplashadback('start')");
        }
    }

    /**
     * 开屏广告监听器
     * 通过实现下面的方法监听显示与关闭事件
     */
    public interface SplashAdListener {
        /**
         * 显示广告
         */
        void onAdShow();

        /**
         * 关闭广告
         */
        void onAdClose();

    }
}
