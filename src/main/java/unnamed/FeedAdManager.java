/*
 * Drives a banner-style feed ad for one slot. create wires a RewardAdLoader to the shared
 * container view and reads the interval and minimum-count config; the loader then reports back
 * through the BaseAdListener callbacks. scheduleShow, re-run by its own timer, decides each cycle
 * whether only to reveal the container or to display a fresh ad, loading one when the loader is
 * idle. loadState and pendingShow tie the load callbacks to that decision. Each step is announced
 * to the web page through JsBridge functions named after posId.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.quavonex.hongbao.data.AppGlobalData;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedAdManager extends BaseAdListener {

  /**
   * mode, posX and posY are stored by scheduleShow and read by showAd to place the container.
   */
  public int mode;
  public String posId; //广告位
  public float posX;
  public float posY;

  public RewardAdLoader adLoader;
  public boolean clicked = false;
  public CountDownTimer countDownTimer;
  /**
   * Counts scheduleShow cycles since the last full display; displayAd resets it to 0.
   */
  public int showCount = 3;
  /**
   * Zero makes the first passTime cover the whole epoch, so the first scheduleShow never takes the
   * only-show branch.
   */
  public long lastShowTime = 0l;
  public Activity activity;
  public int minShowCount = 3;
  public int intervalSeconds = 10;
  public Handler handler = new Handler(Looper.getMainLooper());
  public int loadState = 0; //0 未加载 1 加载中 2 已加载

  public String logTag = "FEED -> ";
  public boolean onlyShow = false;
  public boolean pendingShow;
  /**
   * Static, so the report sequence is shared by every instance of this class.
   */
  public static int reportSeq = 0;

  public static FeedAdManager create(final Activity activity, String posId) {
    FeedAdManager contentAdFacade = new FeedAdManager();
    contentAdFacade.activity = activity;
    contentAdFacade.posId = posId;
    contentAdFacade.setLogTag("FEED_" + posId + "-> ");
    // Part 0 is the interval in seconds and part 1 the minimum show count. Integer.valueOf throws
    // NumberFormatException if either part is not numeric.
    String[] config = HomeStateManager.getInstance().getConfigParts();
    if (config != null && config.length == 2) {
      contentAdFacade.minShowCount = Integer.valueOf(config[1]);
      contentAdFacade.intervalSeconds = Integer.valueOf(config[0]);
    }
    AdContainer adContainer = new AdContainer();
    adContainer.setContainer(AppContext.getInstance().getContainerView());
    adContainer.setViewFactory(new AdViewFactory() {
      @Override
      public ViewWrapper createView(int widget, Context parent, ViewGroup containerView, AdProvider<?> provider) {
        return new NativeBannerAdView(activity, AppContext.getInstance().getContainerView());
      }
    });
    AdReloadRequest adRequestConfig = new AdReloadRequest(contentAdFacade.posId);
    contentAdFacade.adLoader = new RewardAdLoader(activity, adRequestConfig, adContainer, contentAdFacade);
    return contentAdFacade;
  }

  @Override
  public void onAdShowed() {
    super.onAdShowed();
    Logger.info(logTag + " onAdShowed");
    // The load event is reported when the ad shows, not in onAdLoaded.
    reportLoadEvent();
    reportShowEvent();
  }

  public void close() {
    AppContext.getInstance().getContainerView().setVisibility(View.GONE);
    Logger.info(logTag + " close isOnlyShow:" + onlyShow);
    // In only-show mode just the container is hidden; the loader, pendingShow and loadState are
    // left as they were.
    if (!onlyShow) {
      adLoader.closeAd();
      pendingShow = false;
      loadState = 0;
    }
    if (countDownTimer != null) {
      countDownTimer.cancel();
    }
  }

  public JSONObject getAdInfoJson() {
    if (adLoader == null) {
      return null;
    }
    return AdReportBuilder.build(adLoader.getAdData(), posId);
  }

  @Override
  public void onAdClicked() {
    super.onAdClicked();
    clicked = true;
    Logger.info(logTag + " adinfo:" + new Gson().toJson(adLoader.getAdData()));
  }

  @Override
  public void onAdClosed() {
    super.onAdClosed();
    loadState = 0;
    Logger.info(logTag + " onAdClosed");
  }

  @Override
  public void onAdFailed(String s) {
    Logger.info(logTag + " onAdFailed: " + s);
    JsBridge.getInstance().invokeScript("xm_jsbridge_loadexpressback_" + posId + "('fail')");
    super.onAdFailed(s);
    // Returning to 0 lets the next loadAd or scheduleShow start a new load.
    loadState = 0;
  }

  @Override
  public void onAdLoaded() {
    super.onAdLoaded();
    Logger.info(logTag + " onAdLoaded:" + pendingShow + ", info:" + adLoader.getAdData().getInfo());
    JsBridge.getInstance().invokeScript("xm_jsbridge_loadexpressback_" + posId + "('success')");
    loadState = 2;
    // pendingShow is set when scheduleShow found no ready ad, so the ad is displayed as soon as it
    // arrives.
    if (pendingShow) {
      displayAd();
    }
  }

  public void loadAd() {
    // Only an idle loader (state 0) starts a load; while loading or loaded, the call does nothing.
    if (loadState != 0) {
      return;
    }
    JsBridge.getInstance().invokeScript("xm_jsbridge_loadexpressback_" + posId + "('start')");
    adLoader.loadRewardVideo();
    // A plain load does not display on completion.
    pendingShow = false;
    loadState = 1;
  }

  public final void showAd() {
    AppContext.getInstance().getContainerView().setVisibility(View.VISIBLE);
    PrefsUtil.applyLayout(AppContext.getInstance().getContainerView(), mode, posX, posY);
    JsBridge.getInstance().invokeScript("xm_jsbridge_showexpressback_" + posId + "('start')");
  }

  public final void reportLoadEvent() {
    if (adLoader == null) {
      return;
    }
    AdExtraData adExtraData = adLoader.getAdData();
    if (adExtraData == null) {
      return;
    }
    boolean isFirstCome = false;
    // The first-load mark is stored once for a new player, so later reports send false.
    if (AppGlobalData.isNewPlayer && TextUtils.isEmpty(PrefsUtil.get("FIRTST_LOAD_FEED_SIGN", ""))) {
      PrefsUtil.put("FIRTST_LOAD_FEED_SIGN", "sign");
      isFirstCome = true;
    }
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put(ProgressConstants.ecpmNumberNc, adExtraData.getEcpm());
      jsonObject.put(ProgressConstants.ecpmTypeNc, "信息流");
      jsonObject.put(ProgressConstants.ecpmPositionNc, posId);
      jsonObject.put(ProgressConstants.isFirstShow, isFirstCome);
      // Pre-increment, so the first report sends 1.
      jsonObject.put(ProgressConstants.numberOfTimeNc, ++reportSeq);
      jsonObject.put(ProgressConstants.adPlace, "");
      EventReporter3.reportEvent(ProgressConstants.ecpmNc, jsonObject);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public final void reportShowEvent() {
    if (adLoader == null) {
      return;
    }
    AdExtraData dt = adLoader.getAdData();
    if (dt == null) {
      return;
    }
    try {
      JSONObject reportData = AdReportBuilder.build(dt, posId);
      reportData.put("cmd", "reportpkgname");
      reportData.put("isClick", clicked);
      String jsonStr = reportData.toString();
      Logger.info(logTag + "广告信息: " + jsonStr);
      // escaped so the JSON stays intact inside the single-quoted JS string
      String jsArg = jsonStr.replace("\\", "\\\\").replace("'", "\\'");
      JsBridge.getInstance().invokeScript("xm_jsbridge_showexpressback_" + posId + "('" + jsArg + "')");
    } catch (JSONException e) {
      Logger.info("JSONException: " + e.getMessage());
    }
  }

  public void setLogTag(String tag) {
    this.logTag = tag;
  }

  public void scheduleShow(final int mode, final float x, final float y) {
    this.mode = mode;
    this.posY = y;
    this.posX = x;
    final long passTime = System.currentTimeMillis() - lastShowTime;
    Logger.info(logTag + " showCount:" + showCount + ", passtime: " +  passTime);
    // Example with the defaults (interval 10 s, minimum 3): showCount 1 and 4 s since the last
    // show gives only-show. showCount 3, or 12 s elapsed, gives a full display.
    onlyShow = showCount < minShowCount && passTime < intervalSeconds * 1000;
    if (onlyShow) {
      showAd();
    } else {
      // A ready ad is displayed now; otherwise pendingShow lets onAdLoaded display it when loading
      // ends.
      if (adLoader.isAdReady()) {
        displayAd();
      }
      pendingShow = true;
      Logger.info(logTag + " onAdLoaded:" + pendingShow + ", mLoadState: " + loadState);
      if (loadState == 0) {
        adLoader.loadRewardVideo();
      }
    }
    // When displayAd ran during this call it set the count to 0, so it ends at 1.
    showCount++;
    // Fires once after intervalSeconds + 3 s, e.g. 13 s with the defaults. Ticks are ignored. It
    // replaces the last cycle's timer, so close can stop the one cycle that runs.
    if (countDownTimer != null) {
      countDownTimer.cancel();
    }
    countDownTimer = new CountDownTimer(intervalSeconds * 1000 + 3000, 1000) {
      @Override
      public void onTick(long l) {
      }
      @Override
      public void onFinish() {
        // Re-runs with the stored mode and position, starting the next cycle and its timer.
        scheduleShow(FeedAdManager.this.mode, posX, posY);
      }
    };
    countDownTimer.start();
  }

  public final void displayAd() {
    if (!onlyShow) {
      // Only a full display restarts the only-show window and resets the count.
      lastShowTime = System.currentTimeMillis();
      showCount = 0;
      showAd();
      adLoader.finishLoad();
      adLoader.showAd(activity);
      clicked = false;
    } else {
      showAd();
    }
  }
}
