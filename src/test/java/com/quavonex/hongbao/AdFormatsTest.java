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
        synchronized (GameEngine.class) {
            return GameEngine.scripts.stream().filter(s -> s.startsWith(prefix))
                    .map(s -> s.substring(prefix.length())).collect(Collectors.toList());
        }
    }

    public void startGame() {
        startApp();
        NativeBridge.xm_nativebridge_clientready();
        runLooper(100);
    }

    @Test
    public void rewardVideoLoadsAndPlaysThroughToClose() throws Exception {
        serve(CONFIG_PATH, positionConfig("9101", csjItem("csj-r", 1, 12.5)));
        TTAdSdk.setFill("csj-r", 12.5);
        startGame();
        NativeBridge.xm_jsbridge_loadrewardvideoad("{\"id\":\"9101\"}");
        runUntil(() -> scripts("xm_jsbridge_loadrewardvideoback_9101").size() > 1);
        assertEquals(List.of("('start')", "('success')"), scripts("xm_jsbridge_loadrewardvideoback_9101"));
        assertTrue(NativeBridge.xm_jsbridge_getrewardloadedinfo().contains("\"ecpm\":12.5"));

        NativeBridge.xm_jsbridge_showrewardvideo("{\"id\":\"9101\",\"message\":\"+100\"}");
        runLooper(1000);
        List<String> show = scripts("xm_jsbridge_showrewardvideoback_9101('");
        assertEquals("start')", show.get(0));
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
        assertEquals("loading')", scripts("xm_jsbridge_showrewardvideoback_9102('").get(0));
        assertTrue(scripts("xm_jsbridge_showrewardvideoback_9102('").contains("reward')"));
    }
}
