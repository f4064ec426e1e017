/*
 * Walks the reward video, interstitial and splash formats through load and show as the engine
 * calls NativeBridge, and checks the order of the scripts the engine receives. scripts() is the
 * shared reader the other ad tests import. It filters the engine's recorded scripts by a callback
 * name and trims that name off, so assertions compare only the argument text.
 */
package com.quavonex.hongbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.quavonex.hongbao.bridge.NativeBridge;

import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

import unnamed.GameEngine;

/**
 * The ad formats as the game engine drives them: it calls NativeBridge's statics, the format
 * loads and shows through RewardAdLoader, AdWorker and the CSJ stand-in, and the results come
 * back to the engine as scripts.
 */
public class AdFormatsTest extends AdTestBase {

    /**
     * The scripts the engine got whose name starts with the prefix, with the prefix cut off.
     */
    public static List<String> scripts(String prefix) {
        // Copies the matches while holding GameEngine.class's lock, so the returned list does not
        // change as later scripts arrive. For example, with the prefix
        // xm_jsbridge_loadrewardvideoback_9101, the script
        // xm_jsbridge_loadrewardvideoback_9101('start') becomes ('start').
        synchronized (GameEngine.class) {
            return GameEngine.scripts.stream().filter(s -> s.startsWith(prefix))
                    .map(s -> s.substring(prefix.length())).collect(Collectors.toList());
        }
    }

    @Test
    public void rewardVideoLoadsAndPlaysThroughToClose() throws Exception {
        serve(CONFIG_PATH, positionConfig("9101", csjItem("csj-r", 1, 12.5)));
        TTAdSdk.setFill("csj-r", 12.5);
        startGame();
        NativeBridge.xm_jsbridge_loadrewardvideoad("{\"id\":\"9101\"}");
        // Waits for both load scripts, the start and the result.
        runUntil(() -> scripts("xm_jsbridge_loadrewardvideoback_9101").size() > 1);
        assertEquals(List.of("('start')", "('success')"), scripts("xm_jsbridge_loadrewardvideoback_9101"));
        assertTrue(NativeBridge.xm_jsbridge_getrewardloadedinfo().contains("\"ecpm\":12.5"));

        NativeBridge.xm_jsbridge_showrewardvideo("{\"id\":\"9101\",\"message\":\"+100\"}");
        runLooper(1000);
        // The prefix ends in (' so each entry is either a bare event word followed by ') or a
        // report payload.
        List<String> show = scripts("xm_jsbridge_showrewardvideoback_9101('");
        assertEquals("start')", show.get(0));
        // Report scripts carry a JSON cmd. The indexes fix the order: start, two reports, end,
        // reward, the reward report, close and the close report.
        assertTrue(show.get(1), show.get(1).contains("\"cmd\":\"reportstart\""));
        assertTrue(show.get(2), show.get(2).contains("\"cmd\":\"reportpkgname\""));
        assertEquals(List.of("end')", "reward')"), show.subList(3, 5));
        assertTrue(show.get(5), show.get(5).contains("\"cmd\":\"reportreward\""));
        assertEquals("close')", show.get(6));
        assertTrue(show.get(7), show.get(7).contains("\"cmd\":\"reportclose\""));
    }

    @Test
    public void showBeforeLoadLoadsThenPlays() throws Exception {
        serve(CONFIG_PATH, positionConfig("9102", csjItem("csj-r", 1, 12.5)));
        TTAdSdk.setFill("csj-r", 12.5);
        startGame();
        NativeBridge.xm_jsbridge_showrewardvideo("{\"id\":\"9102\"}");
        runUntil(() -> scripts("xm_jsbridge_showrewardvideoback_9102('close')").size() > 0);
        // With nothing loaded, the show first answers loading, then loads and plays through to the
        // reward.
        assertEquals("loading')", scripts("xm_jsbridge_showrewardvideoback_9102('").get(0));
        assertTrue(scripts("xm_jsbridge_showrewardvideoback_9102('").contains("reward')"));
    }

    @Test
    public void interstitialLoadsAndShowsThroughNativeBridge() throws Exception {
        serve(CONFIG_PATH, positionConfig("9103", csjItem("csj-i", 1, 8)));
        TTAdSdk.setFill("csj-i", 8.0);
        startGame();
        NativeBridge.xm_jsbridge_loadinterstitialad("{\"id\":\"9103\"}");
        runUntil(() -> scripts("xm_jsbridge_loadinterstitialback_9103").size() > 1);
        assertEquals(List.of("('start')", "('success')"), scripts("xm_jsbridge_loadinterstitialback_9103"));

        NativeBridge.xm_jsbridge_showinterstitialad("{\"id\":\"9103\",\"gamelevel\":3}");
        runLooper(1000);
        List<String> show = scripts("xm_jsbridge_showinterstitialback_9103('");
        assertEquals("start')", show.get(0));
        assertTrue(show.get(1), show.get(1).contains("\"cmd\":\"reportpkgname\""));
        // Only the first two answers and the last one are fixed; the answers in between are left
        // open.
        assertEquals("close')", show.get(show.size() - 1));
        assertTrue(NativeBridge.xm_jsbridge_interstitialloadedinfo().contains("9103"));
    }

    @Test
    public void splashShowsInTheAdContainerAndHidesItOnClose() throws Exception {
        // adType 3 makes this a splash item.
        serve(CONFIG_PATH, positionConfig("9104", item("CSJ", 3, "csj-s", 1, 6)));
        TTAdSdk.setFill("csj-s", 6.0);
        startGame();
        // Waits until the channel flag clears before asking for a splash.
        runUntil(() -> !com.quavonex.hongbao.data.AppGlobalData.isNatureChannel);
        NativeBridge.xm_jsbridge_showsplashad("{\"id\":\"9104\"}");
        runUntil(() -> !scripts("xm_jsbridge_showsplashback_9104").isEmpty());
        assertEquals(List.of("('start')"), scripts("xm_jsbridge_showsplashback_9104"));
        // The network's splash view is drawn in the container until its countdown ends.
        assertEquals(1, unnamed.AppContext.getInstance().getAdContainer().getChildCount());
        // 4000 ms lets the splash countdown run out. The close then hides the container rather
        // than removing it.
        runLooper(4000);
        assertEquals(android.view.View.INVISIBLE, unnamed.AppContext.getInstance().getAdContainer().getVisibility());
        assertTrue(NativeBridge.xm_jsbridge_splashloadedinfo().startsWith("["));
        // A show asked for within the game's delay after the close is skipped.
        NativeBridge.xm_jsbridge_showsplashad("{\"id\":\"9104\",\"delay\":60}");
        runLooper(1000);
        // Still only one answer, so the delayed show produced no start.
        assertEquals(1, scripts("xm_jsbridge_showsplashback_9104").size());
    }
}
