/*
 * Runs AdWorker directly against served global, pool and position configs to check the rules that
 * sit under the ad jobs. It covers the bid winner and its notice, GDT server bidding, the
 * high-eCPM and bottom pools filling and serving, the risk check that drops a pooled ad, and the
 * first-day ARPU profile value. load and loadAndShow wrap an AdWorker around an Events listener.
 * Two tests first load a strategy position, so that bid results are reported at the show.
 */
package com.quavonex.hongbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.qq.e.comm.managers.GDTAdSdk;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

import unnamed.AdConfigCache;
import unnamed.AdReloadRequest;
import unnamed.AdWorker;
import unnamed.BaseAdLoader;
import unnamed.CachePool;
import unnamed.GdtRewardVideoLoader;
import unnamed.SensorsDataManager;

/**
 * The rules the ad jobs rest on, run from the server's configs as the program joins them: bid
 * results, GDT server bidding, the high-eCPM and bottom pools, the abnormal-ad check and ARPU.
 */
public class AdRulesTest extends AdTestBase {
    /**
     * The path where the global config, with the GDT mode and the risk settings, is served.
     */
    public static final String GLOBAL_PATH = "commerce_ad_service/api/ad/globalConfig.json";
    public static final String POOL_PATH = "commerce_ad_service/api/ad/poolConfig.json";

    /**
     * The item has one closing brace, so gdtItem("gdt-s", 5) ends in
     * ,"bestWaiting":3000,"property":5}.
     */
    public static String gdtItem(String posId, int property) {
        return item("GDT", 1, posId, 1, 1).replace("}", ",\"property\":" + property + "}");
    }

    /**
     * fields is pasted directly before items, so it must end with a comma, as in "gdtMode":1,.
     */
    public static String globalConfig(String fields) {
        return "{\"code\":0,\"data\":{" + fields + "\"items\":[{\"adPositionType\":6}]}}";
    }

    /**
     * A pool of the pool config: the position type it serves and the waterfall that fills it.
     */
    public static String pool(String id, String minCount, String item) {
        // minCount is a whole field, because the high-eCPM pool config uses minCacheCount and the
        // bottom pool config uses minCacheAdCount.
        return "{\"adPositionType\":6,\"adPoolId\":\"" + id + "\",\"stgId\":\"stg-" + id + "\"," + minCount
                + ",\"stepCount\":2,\"minDuration\":5,\"maxDuration\":10,\"adConfig\":[" + item + "]}";
    }

    public AdWorker load(String posId, Events listener) {
        AdWorker worker = new AdWorker(activity, new AdReloadRequest(posId), null, listener);
        worker.load();
        // Returns after the first event, loaded or failed; this method never starts a show.
        runUntil(() -> !listener.events.isEmpty());
        return worker;
    }

    public AdWorker loadAndShow(String posId, Events listener) {
        AdWorker worker = load(posId, listener);
        // Shows with mode -1, then gives the ad a second of looper time to play through to its
        // close.
        worker.showAdWithMode(activity, -1);
        runLooper(1000);
        return worker;
    }

    /**
     * Once a strategy position has loaded, every bid result is reported back at the show.
     */
    public void loadStrategyPosition() throws Exception {
        // Served before the test's own position config, which each test then serves over it at the
        // same path.
        serve(CONFIG_PATH, AdStrategyTest.strategyConfig("9400", AdStrategyTest.AUTO, csjItem("csj-s", 1, 1)));
        TTAdSdk.setFill("csj-s", 1.0);
        load("9400", new Events());
    }

    @Test
    public void theShowPicksTheHighestBidAndTellsTheClientBidWinner() throws Exception {
        GDTAdSdk.setFill("gdt-a", 1200);
        // Both GDT items fill, gdt-a at 1200 and gdt-b at 1850, which is eCPM 12 and 18.5.
        GDTAdSdk.setFill("gdt-b", 1850);
        startApp();
        loadStrategyPosition();
        serve(CONFIG_PATH, AdStrategyTest.strategyConfig("9401", "\"enableCache\":true", gdtItem("gdt-a", 2),
                gdtItem("gdt-b", 2)));
        Events listener = new Events();
        AdWorker worker = loadAndShow("9401", listener);
        // gdt-a filled first and was loaded; the higher bid, kept in the pool, is what plays.
        assertEquals(List.of("loaded", "showed", "videoFinish", "reward", "closed"), listener.events);
        GdtRewardVideoLoader shown = (GdtRewardVideoLoader) worker.getSucceededAd();
        assertEquals("gdt-b", shown.getPositionId());
        // The winner's notice carries its own price, 1850.
        assertEquals("win:1850", shown.rewardVideoAD.biddingResult);
    }

    @Test
    public void aGdtServerBidLoadsAtTheBidPriceWithItsTokenAndSendsTheWinNotice() throws Exception {
        // gdtMode 1 makes GDT items go through server bidding.
        serve(GLOBAL_PATH, globalConfig("\"gdtMode\":1,"));
        serve("gdt/server_bidding.json", "{\"token\":\"tok-1\",\"seatbid\":[{\"bid\":[{\"price\":2500,"
                + "\"nurl\":\"http://gdt.example/gdt/win/${AUCTION_PRICE}\",\"lurl\":\"http://gdt.example/gdt/loss\"}]}]}");
        // The SDK's own price of 900 would give eCPM 9. The served bid of 2500 gives the 25.0
        // checked below.
        GDTAdSdk.setFill("gdt-s", 900);
        startApp();
        runUntil(() -> AdConfigCache.getGlobalConfig() != null);
        loadStrategyPosition();
        serve(CONFIG_PATH, positionConfig("9402", gdtItem("gdt-s", 5)));
        Events listener = new Events();
        AdWorker worker = load("9402", listener);
        assertEquals(List.of("loaded"), listener.events);
        assertEquals(25.0, worker.getAdInfo().getEcpm(), 0);
        assertEquals("tok-1", ((GdtRewardVideoLoader) worker.getSucceededAd()).rewardVideoAD.token);
        // The bid request names the position code and the buyer id.
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("POST /gdt/server_bidding")
                && r.contains("\"pos_id\":\"gdt-s\"") && r.contains("\"buyer_id\":\"gdt-buyer\"")));

        worker.showAdWithMode(activity, -1);
        // The win notice is the nurl with ${AUCTION_PRICE} replaced by the price, so the path
        // becomes /gdt/win/2500.
        runUntil(() -> server.requests().contains("GET /gdt/win/2500"));
        assertTrue(server.requests().contains("GET /gdt/win/2500"));
    }

    @Test
    public void theHighEcpmPoolFillsAndOutbidsALiveLoad() throws Exception {
        // One pool for position type 6, holding csj-h at eCPM 40, with at least one cached ad.
        serve(POOL_PATH, "{\"code\":0,\"data\":{\"poolConfigs\":[" + pool("pool-h", "\"minCacheCount\":1",
                csjItem("csj-h", 1, 40)) + "]}}");
        serve(CONFIG_PATH, positionConfig("9405", csjItem("csj-a", 1, 10)));
        TTAdSdk.setFill("csj-a", 10.0);
        TTAdSdk.setFill("csj-h", 40.0);
        startApp();
        // The first load of a position type with an empty pool fills the pool.
        load("9405", new Events());
        // Pool counts are keyed by the position type as text, "6" here as in every config.
        runUntil(() -> CachePool.getHighEcpmPoolPolicy().getCacheCount("6", false) > 0);

        Events listener = new Events();
        AdWorker worker = loadAndShow("9405", listener);
        assertEquals(List.of("loaded", "showed", "videoFinish", "reward", "closed"), listener.events);
        // The pooled csj-h at 40 beats the position's own csj-a at 10.
        assertEquals("csj-h", worker.getSucceededAd().getPositionId());
        // Its show refills the pool.
        runUntil(() -> CachePool.getHighEcpmPoolPolicy().getCacheCount("6", false) > 0);
        // The count is exactly one again: the shown ad left the pool and a new one took its place.
        assertEquals(1, CachePool.getHighEcpmPoolPolicy().getCacheCount("6", false));
    }

    @Test
    public void theBottomPoolFillsAndServesAPositionNothingFills() throws Exception {
        // The bottom pool holds csj-bt at 3. csj-n gets no fill, so the position's own waterfall
        // can never fill.
        serve(POOL_PATH, "{\"code\":0,\"data\":{\"bottomAdPoolConfigs\":[" + pool("pool-b", "\"minCacheAdCount\":1",
                csjItem("csj-bt", 1, 3)) + "]}}");
        serve(CONFIG_PATH, positionConfig("9406", csjItem("csj-n", 1, 10)));
        TTAdSdk.setFill("csj-bt", 3.0);
        startApp();
        Events first = new Events();
        load("9406", first);
        // The first load still fails, and the bottom pool only fills after it.
        assertEquals(List.of("failed:所有广告源加载失败"), first.events);
        runUntil(() -> CachePool.getBottomPoolPolicy().getPoolCount("6", false) > 0);

        Events listener = new Events();
        AdWorker worker = loadAndShow("9406", listener);
        assertEquals(List.of("loaded", "showed", "videoFinish", "reward", "closed"), listener.events);
        assertEquals("csj-bt", worker.getSucceededAd().getPositionId());
        // Its show refills the pool with a new ad.
        runUntil(() -> CachePool.getBottomPoolPolicy().openPool("6") != null);
        BaseAdLoader pooled = CachePool.getBottomPoolPolicy().openPool("6");
        // The pool holds a new loader, not the one that was just shown.
        assertTrue(pooled != null && pooled != worker.getSucceededAd());
    }

    @Test
    public void aShowAtTheRiskEcpmDropsTheRiskyPooledAdAndLoadsItsPositionAgain() throws Exception {
        // The risk ecpm threshold is 10, and the served risk reply names csj-b.
        serve(GLOBAL_PATH, globalConfig("\"riskConfig\":{\"riskEcpm\":10},"));
        serve("publish_indicator_service/api/risk/queryAdRisk.json", "{\"riskPlatforms\":[{\"platform\":\"CSJ\","
                + "\"adIds\":[\"csj-b\"],\"adPosTypes\":[-99],\"ecpm\":5}]}");
        serve(CONFIG_PATH, AdStrategyTest.strategyConfig("9404", "\"enableCache\":true", csjItem("csj-a", 1, 30),
                csjItem("csj-b", 1, 20)));
        TTAdSdk.setFill("csj-a", 30.0);
        TTAdSdk.setFill("csj-b", 20.0);
        startApp();
        runUntil(() -> AdConfigCache.getGlobalConfig() != null);
        // With enableCache, the load can keep csj-b in the pool beside the winning csj-a.
        AdWorker worker = load("9404", new Events());
        runLooper(500);
        worker.showAdWithMode(activity, -1);
        // A second request naming 9404 marks the position being loaded again.
        runUntil(() -> server.requests().stream().filter(r -> r.contains("\"physicalPosId\":\"9404\"")).count() > 1);
        List<String> requests = server.requests();
        assertTrue(requests.contains("POST /publish_indicator_service/api/risk/queryAdRisk {}"));
        // The last request is that reload, sent with its own loadMode.
        assertTrue(requests.get(requests.size() - 1).contains("\"loadMode\":7"));
    }

    @Test
    public void aShowOnTheFirstDayAddsItsEcpmToTheArpu() throws Exception {
        serve(CONFIG_PATH, positionConfig("9403", csjItem("csj-a", 1, 12.5)));
        TTAdSdk.setFill("csj-a", 12.5);
        Application app = RuntimeEnvironment.getApplication();
        // Setting the first install time to now makes this the user's first day.
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .firstInstallTime = System.currentTimeMillis();
        startApp();
        loadAndShow("9403", new Events());
        // For an eCPM of 12.5 the profile value is the text "1.250", with three decimals.
        assertTrue(SensorsDataManager.getInstance(app).tracked.contains("profileSet {\"arpu_10029\":\"1.250\"}"));
    }
}
