/*
 * Checks strategy positions end to end: an auto position and a bid position each load and play
 * through NativeBridge, and an auto waterfall picks its winner directly through AdWorker.
 * strategyConfig builds these configs by inserting the strategy fields ahead of adConfig in
 * positionConfig's reply. AUTO and BID are the two strategy texts passed in.
 */
package com.quavonex.hongbao;

import static com.quavonex.hongbao.AdFormatsTest.scripts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.quavonex.hongbao.bridge.NativeBridge;

import org.junit.Test;

import java.util.List;

import unnamed.AdReloadRequest;
import unnamed.AdWorker;

/**
 * Positions whose config picks a strategy (auto, or the real-time bid algorithm with bid items):
 * one strategy layer requests the waterfall items by eCPM, and the first fill that no higher item
 * can still beat wins early.
 */
public class AdStrategyTest extends AdTestBase {
    public static final String AUTO = "\"autoStrategyType\":1";
    /**
     * The bid strategy carries one bid item, csj-x, priced by the network with a floor of 1.
     */
    public static final String BID = "\"bidStrategyType\":1,\"bidConfigs\":[" + csjBidItem("csj-x", 1) + "]";

    public static String strategyConfig(String posId, String strategy, String... items) {
        // For example, strategyConfig("9301", AUTO, item) yields
        // ..."stgId":"stg-9301","autoStrategyType":1,"adConfig":[item]...
        return positionConfig(posId, items).replace("\"adConfig\"", strategy + ",\"adConfig\"");
    }

    @Test
    public void autoAndBidStrategyPositionsLoadAndPlayThroughNativeBridge() throws Exception {
        // Only csj-a fills, so on the bid position csj-x gets nothing and csj-a's 12.5 still wins.
        TTAdSdk.setFill("csj-a", 12.5);
        startApp();
        NativeBridge.xm_nativebridge_clientready();
        for (String[] position : new String[][]{{"9301", AUTO}, {"9302", BID}}) {
            String id = position[0];
            // Served again for each position, so each load reads its own strategy.
            serve(CONFIG_PATH, strategyConfig(id, position[1], csjItem("csj-a", 1, 12.5)));
            NativeBridge.xm_jsbridge_loadrewardvideoad("{\"id\":\"" + id + "\"}");
            runUntil(() -> scripts("xm_jsbridge_loadrewardvideoback_" + id).size() > 1);
            assertEquals(List.of("('start')", "('success')"), scripts("xm_jsbridge_loadrewardvideoback_" + id));
            assertTrue(NativeBridge.xm_jsbridge_getrewardloadedinfo().contains("\"ecpm\":12.5"));

            NativeBridge.xm_jsbridge_showrewardvideo("{\"id\":\"" + id + "\"}");
            runUntil(() -> scripts("xm_jsbridge_showrewardvideoback_" + id + "('close')").size() > 0);
            List<String> show = scripts("xm_jsbridge_showrewardvideoback_" + id + "('");
            assertTrue(show.toString(), show.containsAll(List.of("start')", "end')", "reward')", "close')")));
        }
    }

    @Test
    public void theFirstFillNoHigherItemCanBeatWinsAndNoFillFails() throws Exception {
        // csj-n, the highest item at 30, never fills; csj-b at 20 and csj-c at 10 both do.
        serve(CONFIG_PATH, strategyConfig("9303", AUTO, csjItem("csj-n", 1, 30), csjItem("csj-b", 1, 20),
                csjItem("csj-c", 1, 10)));
        TTAdSdk.setFill("csj-b", 20.0);
        TTAdSdk.setFill("csj-c", 10.0);
        startApp();
        Events listener = new Events();
        AdWorker worker = new AdWorker(activity, new AdReloadRequest("9303"), null, listener);
        worker.load();
        runUntil(() -> !listener.events.isEmpty());
        assertEquals(List.of("loaded"), listener.events);
        // Once csj-n has failed, nothing left can beat 20, so csj-b wins over csj-c.
        assertEquals("csj-b", worker.getAdInfo().getPositionId());
        assertEquals(20.0, worker.getAdInfo().getEcpm(), 0);

        // Neither csj-n nor the bid item csj-x has a fill, so the load fails.
        serve(CONFIG_PATH, strategyConfig("9304", BID, csjItem("csj-n", 1, 30)));
        Events none = new Events();
        new AdWorker(activity, new AdReloadRequest("9304"), null, none).load();
        runUntil(() -> !none.events.isEmpty());
        assertEquals(List.of("failed:所有广告源加载失败"), none.events);
    }
}
