/*
 * Checks how AdWorker loads, shows and falls through ad layers, driven the way RewardAdLoader
 * drives it. Each test serves a position config at CONFIG_PATH, gives chosen CSJ placements a
 * fill, latency or nothing through TTAdSdk, starts the app and then calls load. Events records
 * each listener callback as a string, so the assertions compare the exact callback order, the
 * winning placement's id and ecpm, and the requests the platform server received. A show is
 * checked only after load has reported, and looper time is run forward for it.
 */
package com.quavonex.hongbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bytedance.sdk.openadsdk.TTAdSdk;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import unnamed.AdReloadRequest;
import unnamed.AdWorker;

/**
 * The ad jobs, driven as RewardAdLoader drives AdWorker: load a position through the server's
 * config and the CSJ network, show it, fall through the waterfall.
 */
public class AdWorkerTest extends AdTestBase {

    /**
     * Builds a worker for the position and runs until the listener records its first event, which
     * is "loaded" or a "failed:" entry, so it returns as soon as loading has an outcome; show
     * callbacks need further looper time from the caller.
     */
    public AdWorker load(String posId, Events listener) {
        AdWorker worker = new AdWorker(activity, new AdReloadRequest(posId), null, listener);
        worker.load();
        runUntil(() -> !listener.events.isEmpty());
        return worker;
    }

    @Test
    public void loadGetsTheConfigAndReportsTheLoadedEcpm() throws Exception {
        // The bid item carries no price, so the ecpm asserted below can only come from the 12.5
        // fill set on the placement.
        serve(CONFIG_PATH, positionConfig("9001", csjBidItem("csj-a", 1)));
        TTAdSdk.setFill("csj-a", 12.5);
        startApp();
        Events listener = new Events();
        AdWorker worker = load("9001", listener);
        assertEquals(Collections.singletonList("loaded"), listener.events);
        assertEquals(12.5, worker.getAdInfo().getEcpm(), 0);
        // The config request is a POST to the config path without its .json suffix, with the
        // position id in the body as physicalPosId.
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("POST /" + CONFIG_PATH.replace(".json", ""))
                && r.contains("\"physicalPosId\":\"9001\"")));
    }

    @Test
    public void showPlaysTheLoadedAdThroughToClose() throws Exception {
        serve(CONFIG_PATH, positionConfig("9002", csjItem("csj-a", 1, 12.5)));
        TTAdSdk.setFill("csj-a", 12.5);
        startApp();
        Events listener = new Events();
        AdWorker worker = load("9002", listener);
        worker.showAdWithMode(activity, -1);
        // One simulated second is enough for the show to pass through every callback up to close,
        // in the order asserted next.
        runLooper(1000);
        assertEquals(Arrays.asList("loaded", "showed", "videoFinish", "reward", "closed"), listener.events);
        assertTrue(worker.getSucceededAd().hasShownFlag());
    }

    @Test
    public void waterfallFallsThroughANoFillToTheNextLayer() throws Exception {
        // Layer 1 (csj-a, price 30) gets no fill, so the worker has to drop to layer 2, where
        // csj-b fills at 10.
        serve(CONFIG_PATH, positionConfig("9003", csjItem("csj-a", 1, 30), csjItem("csj-b", 2, 10)));
        TTAdSdk.setFill("csj-b", 10.0);
        startApp();
        Events listener = new Events();
        AdWorker worker = load("9003", listener);
        assertEquals("csj-b", worker.getAdInfo().getPositionId());
        worker.showAdWithMode(activity, -1);
        runLooper(1000);
        assertEquals(Arrays.asList("loaded", "showed", "videoFinish", "reward", "closed"), listener.events);
        assertEquals("csj-b", worker.getSucceededAd().getPositionId());
    }

    @Test
    public void emptyOrFailedConfigReportsFailure() throws Exception {
        // A config with no items for the position fails at once, and the failure message names the
        // position id.
        serve(CONFIG_PATH, positionConfig("9004"));
        startApp();
        Events empty = new Events();
        load("9004", empty);
        assertEquals(Collections.singletonList("failed:9004 广告位策略为空"), empty.events);

        Events failed = new Events();
        // Position 9005 is not in the served config; the only check is that exactly one failure
        // event arrives, whatever its text.
        load("9005", failed);
        assertEquals(1, failed.events.size());
        assertTrue(failed.events.get(0), failed.events.get(0).startsWith("failed:"));
    }

    @Test
    public void aFailedConfigRequestFallsBackToTheCachedConfig() throws Exception {
        serve(CONFIG_PATH, positionConfig("9006", csjItem("csj-a", 1, 12.5)));
        TTAdSdk.setFill("csj-a", 12.5);
        startApp();
        // The first, successful load and show leave a config behind for the second load to fall
        // back on.
        load("9006", new Events()).showAdWithMode(activity, -1);
        runLooper(1000);
        // With the file removed the config request gets a 404, so the second load can succeed only
        // from the cached config.
        serve(CONFIG_PATH, null);

        Events listener = new Events();
        AdWorker worker = load("9006", listener);
        assertEquals(Collections.singletonList("loaded"), listener.events);
        // Two requests for 9006 prove the second load still asked the server before using the
        // cache.
        assertEquals(2, server.requests().stream().filter(r -> r.contains("\"physicalPosId\":\"9006\"")).count());
        assertTrue(worker.getSucceededAd().getReportData().isConfigFromCache());
    }

    @Test
    public void aFilledLayerKeepsTheLowerLayersFromLoading() throws Exception {
        // csj-a in layer 1 is cheaper (5) than csj-b in layer 2 (20), yet it wins, because a
        // filled layer ends the waterfall before the next one starts.
        serve(CONFIG_PATH, positionConfig("9007", csjItem("csj-a", 1, 5), csjItem("csj-b", 2, 20)));
        TTAdSdk.setFill("csj-a", 5.0);
        TTAdSdk.setFill("csj-b", 20.0);
        startApp();
        AdWorker worker = load("9007", new Events());
        assertEquals("csj-a", worker.getAdInfo().getPositionId());
        // The next group's first loader was never started, so no request went out for csj-b.
        assertFalse(worker.getLoaderGroup().getNextGroup().firstLoader.isLoadStarted());
    }

    @Test
    public void aLoaderThatTimesOutGivesWayToTheNextLayer() throws Exception {
        serve(CONFIG_PATH, positionConfig("9008", csjItem("csj-a", 1, 30), csjItem("csj-b", 2, 10)));
        TTAdSdk.setFill("csj-a", 30.0);
        // csj-a would fill at the highest price but answers only after 10 s; the 12 s run lets the
        // worker give up on it and take csj-b instead.
        TTAdSdk.setLatency("csj-a", 10_000);
        TTAdSdk.setFill("csj-b", 10.0);
        startApp();
        Events listener = new Events();
        AdWorker worker = load("9008", listener);
        runLooper(12_000);
        // A single "loaded" event shows that csj-a's late fill does not report a second load.
        assertEquals(Collections.singletonList("loaded"), listener.events);
        assertEquals("csj-b", worker.getAdInfo().getPositionId());
    }

    @Test
    public void aLayerWaitsForItsSlowLoaderAfterAnotherFails() throws Exception {
        // Layer 1 holds csj-a, which gets no fill, and csj-b, which fills after 1 s; layer 2's
        // csj-c would fill at once.
        serve(CONFIG_PATH, positionConfig("9009", csjItem("csj-a", 1, 30), csjItem("csj-b", 1, 20),
                csjItem("csj-c", 2, 10)));
        TTAdSdk.setFill("csj-b", 20.0);
        TTAdSdk.setLatency("csj-b", 1000);
        TTAdSdk.setFill("csj-c", 10.0);
        startApp();
        Events listener = new Events();
        AdWorker worker = load("9009", listener);
        runLooper(2000);
        assertEquals(Collections.singletonList("loaded"), listener.events);
        // csj-b wins, so csj-a's failure did not send the worker on to csj-c while csj-b was still
        // loading.
        assertEquals("csj-b", worker.getAdInfo().getPositionId());
    }
}
