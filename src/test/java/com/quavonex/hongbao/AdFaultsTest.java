/*
 * Drives ad positions through NativeBridge the way a game script does, and checks the scripts the
 * engine gets back when calls go wrong. The cases are shows tapped during a slow load, a show that
 * failed for lack of fill, an interstitial closed before its auto-close timer, two formats sharing
 * a virtual position, and an express ad shown twice and then closed. Each test serves its position
 * config, sets the network fills, starts the game and then waits on scripts().
 */
package com.quavonex.hongbao;

import static com.quavonex.hongbao.AdFormatsTest.scripts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.quavonex.hongbao.bridge.NativeBridge;

import org.junit.Test;

import java.util.List;

import unnamed.AppContext;
import unnamed.XmManager;

/**
 * Faults a player hits in the ad jobs the engine drives through NativeBridge: repeated calls,
 * shows while loading, closes.
 */
public class AdFaultsTest extends AdTestBase {

    @Test
    public void rewardShowTappedWhileASlowLoadRunsStillPlays() throws Exception {
        serve(CONFIG_PATH, positionConfig("9301", csjItem("csj-r", 1, 12.5)));
        TTAdSdk.setFill("csj-r", 12.5);
        // The fill arrives 2000 ms after the request, so every tap, between 300 and 700 ms, lands
        // while the load is still running.
        TTAdSdk.setLatency("csj-r", 2000);
        startGame();
        NativeBridge.xm_jsbridge_loadrewardvideoad("{\"id\":\"9301\"}");
        runLooper(300);
        // Taps after the third while loading restart the load; an earlier load's answer must not undo it.
        for (int i = 0; i < 5; i++) {
            NativeBridge.xm_jsbridge_showrewardvideo("{\"id\":\"9301\"}");
            runLooper(100);
        }
        runUntil(() -> scripts("xm_jsbridge_showrewardvideoback_9301('close')").size() > 0);
        // The ad that finally plays still grants the reward.
        assertTrue(scripts("xm_jsbridge_showrewardvideoback_9301('").contains("reward')"));
    }

    @Test
    public void rewardShowWithNoFillDoesNotPlayOnALaterLoad() throws Exception {
        serve(CONFIG_PATH, positionConfig("9303", csjItem("csj-r", 1, 12.5)));
        startGame();
        // No fill is set yet, so the load this show starts ends in fail.
        NativeBridge.xm_jsbridge_showrewardvideo("{\"id\":\"9303\"}");
        runUntil(() -> scripts("xm_jsbridge_loadrewardvideoback_9303").contains("('fail')"));
        TTAdSdk.setFill("csj-r", 12.5);
        NativeBridge.xm_jsbridge_loadrewardvideoad("{\"id\":\"9303\"}");
        runUntil(() -> scripts("xm_jsbridge_loadrewardvideoback_9303").contains("('success')"));
        runLooper(1000);
        // A later successful load does not play the earlier show: that show's only answer stays
        // the loading notice.
        assertEquals(List.of("('loading')"), scripts("xm_jsbridge_showrewardvideoback_9303"));
    }

    @Test
    public void interstitialClosedByThePlayerIsNotClosedAgainByTheAutoClose() throws Exception {
        // The game config carries an auto-close time of 5. The test waits for fetchGameConfig so
        // that this value is in force before the show.
        serve(LoadingFlowTest.CONFIG, LoadingFlowTest.configAnswer("{\"interadautoclosetime\":5}"));
        serve(CONFIG_PATH, positionConfig("9304", csjItem("csj-i", 1, 8)));
        TTAdSdk.setFill("csj-i", 8.0);
        startGame();
        runUntil(() -> XmManager.getInstance().fetchGameConfig(null) != null);
        NativeBridge.xm_jsbridge_showinterstitialad("{\"id\":\"9304\"}");
        runUntil(() -> scripts("xm_jsbridge_showinterstitialback_9304('close')").size() > 0);
        // Runs the clock past the configured auto-close, so a second close would show up in the
        // count.
        runLooper(6000);
        assertEquals(1, scripts("xm_jsbridge_showinterstitialback_9304('close')").size());
    }

    @Test
    public void interstitialLoadedWithAPositionOfTheSameVirtualPositionShowsLater() throws Exception {
        // The replace puts the virtual position id v93 before the position name, so the reward and
        // interstitial formats of 9306 share it.
        serve(CONFIG_PATH, positionConfig("9306", csjItem("csj-v", 1, 8)).replace("\"adPosName\"", "\"vAdPosId\":\"v93\",\"adPosName\""));
        TTAdSdk.setFill("csj-v", 8.0);
        TTAdSdk.setLatency("csj-v", 1000);
        startGame();
        // The reward position loads the shared virtual position, so the interstitial's load is dropped.
        NativeBridge.xm_jsbridge_loadrewardvideoad("{\"id\":\"9306\"}");
        NativeBridge.xm_jsbridge_loadinterstitialad("{\"id\":\"9306\"}");
        // Waits for the second reward load script, its result.
        runUntil(() -> scripts("xm_jsbridge_loadrewardvideoback_9306").size() > 1);
        NativeBridge.xm_jsbridge_showinterstitialad("{\"id\":\"9306\"}");
        runUntil(() -> scripts("xm_jsbridge_showinterstitialback_9306('close')").size() > 0);
        // The first show answer is start, not loading, so the interstitial plays the ad brought in
        // by the reward load.
        assertEquals("start')", scripts("xm_jsbridge_showinterstitialback_9306('").get(0));
    }

    @Test
    public void expressShownTwiceStaysClosedAfterClose() throws Exception {
        serve(CONFIG_PATH, positionConfig("9305", item("baidu", 4, "bd-f", 1, 5)));
        BaiduNativeManager.setFill("bd-f", "500");
        startGame();
        NativeBridge.xm_jsbridge_loadexpressad("{\"id\":\"9305\"}");
        runUntil(() -> scripts("xm_jsbridge_loadexpressback_9305").size() > 1);
        String show = "{\"id\":\"9305\",\"top\":100,\"scaleX\":1,\"scaleY\":1}";
        NativeBridge.xm_jsbridge_showexpressad(show);
        // The repeated show must leave nothing behind that reopens the container after the close.
        NativeBridge.xm_jsbridge_showexpressad(show);
        NativeBridge.xm_jsbridge_closeexpressad("{\"id\":\"9305\"}");
        // 30 s of looper time lets any pending show or refresh timer fire before the visibility
        // check.
        runLooper(30_000);
        assertEquals(View.GONE, AppContext.getInstance().getContainerView().getVisibility());
    }
}
