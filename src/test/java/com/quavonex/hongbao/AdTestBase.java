package com.quavonex.hongbao;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.qq.e.comm.managers.GDTAdSdk;
import com.quavonex.hongbao.bridge.NativeBridge;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import unnamed.AdError;
import unnamed.AdCallback;
import unnamed.AdRequestDispatcher;
import unnamed.CachePool;

/**
 * Starts the app as the user does (the game activity, then the privacy agreement, which inits the
 * SDK) against the stand-in platform server (see AppTestBase), whose answers each test writes.
 */
public abstract class AdTestBase extends AppTestBase {
    public static final String CONFIG_PATH = "commerce_ad_service/api/ad/positionConfig.json";

    public AppActivity activity;

    @After
    public void resetAds() {
        // Fills, latencies and pools are static and stay across tests in the same JVM, so each
        // test clears them.
        TTAdSdk.prices.clear();
        TTAdSdk.latencies.clear();
        BaiduNativeManager.fills.clear();
        GDTAdSdk.prices.clear();
        // Dropping the dispatcher makes the next test build a fresh one.
        AdRequestDispatcher.instance = null;
        for (CachePool pool : new CachePool[]{(CachePool) CachePool.getSharePoolPolicy(),
                (CachePool) CachePool.getDefaultPoolPolicy(), (CachePool) CachePool.getHighEcpmPoolPolicy(),
                (CachePool) CachePool.getBottomPoolPolicy()}) {
            // Clearing all four pools stops ads cached in one test from being served in the next.
            pool.pools.clear();
        }
    }

    /**
     * The position config reply for a physical position with the given waterfall items.
     */
    public static String positionConfig(String posId, String... items) {
        // Every position gets type 6, and stgId is "stg-" + posId.
        return "{\"code\":0,\"data\":{\"adPositionType\":6,\"adPosName\":\"" + posId + "\",\"stgId\":\"stg-" + posId
                + "\",\"adConfig\":[" + String.join(",", items) + "]}}";
    }

    /**
     * A CSJ full-screen video item (adType 2) in a waterfall layer.
     */
    public static String csjItem(String codeId, int priority, double ecpm) {
        return item("CSJ", 2, codeId, priority, ecpm);
    }

    /**
     * An item of the network (its source name) and ad type (AdSourceType's number) in a waterfall
     * layer.
     */
    public static String item(String platform, int adType, String codeId, int priority, double ecpm) {
        // Every item gets weight 1 and a bestWaiting of 3000.
        return "{\"adPlatform\":\"" + platform + "\",\"adId\":\"" + codeId + "\",\"adType\":" + adType
                + ",\"adPositionType\":6,\"priorityS\":" + priority + ",\"weightL\":1,\"thirdEcpm\":" + ecpm
                + ",\"bestWaiting\":3000}";
    }

    /**
     * A CSJ full-screen video item priced by the network (client bidding, property 2), with a
     * floor of 1.
     */
    public static String csjBidItem(String codeId, int priority) {
        // Replacing "}" is enough because the item JSON has no nested object.
        return csjItem(codeId, priority, 1).replace("}", ",\"property\":2}");
    }

    /**
     * Runs the main looper, with the HTTP and worker threads' replies, until the condition holds;
     * the looper's clock moves 50 ms a round, for at most 10 s of real time.
     */
    public static void runUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        // The condition is checked before each round, so one that already holds costs nothing; on
        // timeout the loop just ends and the caller's assertion fails.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                // The real sleep gives the HTTP and worker threads time to post their replies
                // before the looper runs again.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Moves the looper clock 50 ms so delayed tasks and the set latencies advance.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Starts the game activity and agrees to the privacy terms, which initialises the SDK.
     */
    public void startApp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The privacy dialog must be the latest one; in debug start the server choice comes first.
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 200 ms lets the SDK init posted by the agreement run.
        runLooper(200);
    }

    /**
     * Starts the app, then has the engine report ready through NativeBridge.
     */
    public void startGame() {
        startApp();
        // The ad jobs driven through NativeBridge expect the engine to have reported ready.
        NativeBridge.xm_nativebridge_clientready();
        runLooper(100);
    }

    /**
     * Keeps the events an ad position's listener gets, in order.
     */
    public static class Events implements AdCallback {
        public final List<String> events = new ArrayList<>();

        @Override
        public void onAdLoaded() {
            events.add("loaded");
        }

        @Override
        public void onAdFailed(String message) {
            events.add("failed:" + message);
        }

        @Override
        public void onAdShowed() {
            events.add("showed");
        }

        @Override
        public void onAdClicked() {
            events.add("clicked");
        }

        @Override
        public void onAdClosed() {
            events.add("closed");
        }

        @Override
        public void onVideoFinish() {
            events.add("videoFinish");
        }

        @Override
        public void onRewardFinish() {
            events.add("reward");
        }

        @Override
        public void onStimulateSuccess() {
            events.add("stimulate");
        }

        @Override
        public void onSkippedVideo() {
            events.add("skipped");
        }

        @Override
        public void onAdShowFailNotice() {
            events.add("showFailed");
        }

        @Override
        public void onAdShowFailed(AdError error) {
            // Records the error code so failed shows can be told apart.
            events.add("showFailed:" + error.getCode());
        }
    }
}
