/*
 * Loads, caches and shows ads for one physical ad position, and reports each load session. Each
 * load entry point clears modeFlags, sets one or two mode bits and calls startLoad. startLoad then
 * either reuses a pooled ad, binds a shared source ad, or dispatches a config request. For that
 * request, LoadCallback builds the AdLoaderGroup chain through configureLoader and arms a
 * chain-wide timeout on mainHandler. The ListenerProxy built in setAdListener wraps the caller's
 * listener, ends loading through stopLoad and can pool an ad that finishes after destroy.
 * Per-session report data sits in placementStates, keyed by session id, until reportLoadResult
 * sends it once per session.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ToastUtils;
import com.yao.guang.adcore.ad.data.HighEcpmPositionConfigBean;
import com.yao.guang.adcore.ad.data.PositionConfigBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Mutable worker whose fields are read and written by startLoad, the nested LoadCallback, the
 * recorder classes and the anonymous listener proxy. The public static ...Of methods give those
 * nested classes plain access to its state.
 */
public class AdWorker {
    // ==================== 加载模式标志常量 ====================
    private static final int FLAG_NORMAL_LOAD = 1;
    /**
     * Each mode bit is a distinct power of two, so combined modes keep every bit. For example,
     * FLAG_FILL_FROM_HIGH_POOL | FLAG_SHARED_LOAD is 512 + 2 = 514, which getStateFlagsBinary
     * renders as 1000000010.
     */
    private static final int FLAG_SHARED_LOAD = 1 << 1;
    private static final int FLAG_BID_MODE = 1 << 2;
    private static final int FLAG_FROM_SHARED_POSITION = 1 << 3;
    private static final int FLAG_LOCAL_ONLY = 1 << 4;
    private static final int FLAG_PRECACHE = 1 << 5;
    private static final int FLAG_HIGH_ECPM_POOL = 1 << 6;
    private static final int FLAG_PRELOAD = 1 << 7;
    private static final int FLAG_FILL_LOADER = 1 << 8;
    private static final int FLAG_FILL_FROM_HIGH_POOL = 1 << 9;
    private static final int FLAG_BOTTOM_POOL = 1 << 10;
    private static final int FLAG_SHARED_POOL = 1 << 11;

    // ==================== 实例字段 ====================
    public AdCache cacheStore;
    /**
     * When set, it hears each config result (onError or onConfigLoaded) before LoadCallback does
     * its own handling.
     */
    public WorkerCallback externalCallback;
    /**
     * Session id of the latest startLoad that got past the early exits. findShowCacheAd passes it
     * to findTempCacheAd, and BidAutoRecorder writes into that session's report.
     */
    public String workerSessionId;
    /**
     * Set by releaseWorker and cleared by onConfigLoaded just before a new chain starts.
     * onLoadTimeout unregisters the virtual position only while it is false.
     */
    public boolean released;
    /**
     * Set by the proxy's onAdClosed. configureLoader reads it in debug builds to warn about
     * reloading before the ad was closed, then clears it.
     */
    public boolean adClosed;
    /**
     * Pool key for this worker's ads. onConfigLoaded sets it to the position key in normal modes
     * and to the position type as text in high-ecpm and bottom fills. getCacheManager uses
     * whatever value it holds at its first call.
     */
    public String cacheKey;
    // 虚拟广告位id
    public String vAdPosId;
    /**
     * The three getAdPositionType* methods all return this value as decimal text, for example 3
     * becomes "3".
     */
    public int adPositionType;
    public String adPositionTypeName;
    public ListenerProxy adListener;
    public AdLoaderGroup loaderGroup;
    /**
     * Uptime at which startLoad reached the config stage. configureLoader subtracts it from the
     * current uptime to get the request time.
     */
    public long startTime;
    /**
     * Ad taken from another physical position by loadFromSharedAd. It is bound directly through
     * attachLoader instead of building a fresh loader chain.
     */
    public BaseAdLoader sourceAd;
    public HighEcpmPositionConfigBean.HighEcpmPositionConfigItem highEcpmConfig;
    /**
     * Config carried in by loadWithFillResponse, so bottom-pool fills skip the network config
     * request.
     */
    public FillResponse loadResponse;
    public long highEcpmFillStartTime;
    /**
     * In high-ecpm fill mode, LoadCallback writes this value instead of the clock as requestTime
     * on the reports it builds.
     */
    public long highEcpmFillTimeout;
    /**
     * Bid result from loadWithBid. getBidEcpm, the request's bidEcpm and the bid fields in
     * reportLoadResult all read it.
     */
    public BidResponse bidInfo;
    public boolean loadedFromCache;
    public StringBuilder logBuffer;
    /**
     * Handed to each ListenerProxy built by setAdListener. Being copy-on-write, addLoaderConfig
     * can add to it while another thread iterates without a ConcurrentModificationException.
     */
    public List<AdListener> loaderList = new CopyOnWriteArrayList<>();
    /**
     * Set by destroy and not cleared anywhere in this class. startLoad, showInternal and both
     * LoadCallback methods stop early once it is set.
     */
    public final AtomicBoolean destroyFlag = new AtomicBoolean();
    /**
     * Bit set of FLAG_* values for the current load. Every entry point zeroes it through
     * resetFlags before adding its own bits.
     */
    public int modeFlags = 0;
    /**
     * One PlacementState per session key, created lazily by getPlacementState. No entry is removed
     * in this class.
     */
    public final Map<String, PlacementState> placementStates = new ConcurrentHashMap<>();
    /**
     * Cleared at each startLoad. When true, getSucceededAd falls back to findShowCacheAd once the
     * live ad is missing or already shown.
     */
    public boolean cacheEnabled = false;
    /**
     * Pooled ad that reportLoadResult may report instead of the live winner when it belongs to the
     * same session. afterShowCache re-parents it onto the current group.
     */
    public BaseAdLoader showCacheAd = null;
    public Context context;
    /**
     * Main-looper handler holding the chain timeout. Both releaseWorker and onConfigLoaded remove
     * all of its pending messages.
     */
    public final Handler mainHandler;
    /**
     * Fixed at construction; it is null when the request already carried a physical id.
     */
    public final String productPosId;
    public final String physicalPosId;
    public AdContainer workerConfig;
    public AdReloadRequest adRequestParams;
    public String logTag;
    /**
     * Guards normal loads against reentry. startLoad sets it with compareAndSet, and releaseWorker
     * and onLoadTimeout clear it. onLoadFinished treats a flag that is still set as a fill
     * timeout.
     */
    public final AtomicBoolean loadingFlag;
    public final MTracker trackReporter;
    // 所有广告源都加载失败
    public volatile boolean allSourcesFailed;

    /**
     * Builds a worker with no container and no listener; the proxy then wraps a null delegate.
     */
    public AdWorker(Context context, @NonNull AdReloadRequest request) {
        this(context, request, null, null);
    }

    public AdWorker(Context context
            , @NonNull AdReloadRequest request
            , AdContainer container) {
        this(context, request, container, null);
    }

    /**
     * Resolves the position ids first, because logTag and trackReporter are both keyed by
     * physicalPosId.
     */
    public AdWorker(Context context
            , @NonNull AdReloadRequest request
            , AdContainer container
            , AdListener listener) {
        this.context = context;
        mainHandler = new Handler(Looper.getMainLooper());

        // 传入的是产品位id时，需要查询对应的物理广告位
        if (AdConfigManager.getInstance().isProductPosId(request.getProductPosId())) {
            productPosId = request.getProductPosId();
            physicalPosId = AdConfigManager.getInstance().getPhysicalIdOf(productPosId);
        } else {
            productPosId = null;
            physicalPosId = request.getProductPosId();
        }

        workerConfig = container;
        // The listener is always wrapped, so adListener is non-null after construction even for a
        // null delegate.
        setAdListener(listener);
        adRequestParams = request;
        logTag = "ygsdk_AD_LOAD_" + physicalPosId;
        loadingFlag = new AtomicBoolean(false);
        trackReporter = new MTracker(physicalPosId);
        allSourcesFailed = false;
    }

    // ==================== 静态访问方法 ====================

    public static String getPhysicalPosIdOf(AdWorker worker) {
        // The static ...Of methods below expose fields and private methods to the nested classes
        // and the proxy. Each setter returns the value it stored.
        return worker.physicalPosId;
    }

    /**
     * Only releases the worker (handler messages, loadingFlag, released); no loader is destroyed
     * here.
     */
    public static void stopLoad(AdWorker worker) {
        worker.releaseWorker();
    }

    public static String setVAdPosIdOf(AdWorker worker, String vAdPosId) {
        worker.vAdPosId = vAdPosId;
        return vAdPosId;
    }

    public static boolean setAdClosedOf(AdWorker worker, boolean closed) {
        worker.adClosed = closed;
        return closed;
    }

    public static BaseAdLoader getSourceAdOf(AdWorker worker) {
        return worker.sourceAd;
    }

    public static String setAdPositionTypeNameOf(AdWorker worker, String typeName) {
        worker.adPositionTypeName = typeName;
        return typeName;
    }

    public static ListenerProxy getAdListenerOf(AdWorker worker) {
        return worker.adListener;
    }

    public static long getHighEcpmFillTimeoutOf(AdWorker worker) {
        return worker.highEcpmFillTimeout;
    }

    public static AdContainer getWorkerConfigOf(AdWorker worker) {
        return worker.workerConfig;
    }

    public static String getProductPosIdOf(AdWorker worker) {
        return worker.productPosId;
    }

    public static boolean isReleasedOf(AdWorker worker) {
        return worker.released;
    }

    public static Handler getMainHandlerOf(AdWorker worker) {
        return worker.mainHandler;
    }

    public static int setAdPositionTypeOf(AdWorker worker, int type) {
        worker.adPositionType = type;
        return type;
    }

    public static Context getContextOf(AdWorker worker) {
        return worker.context;
    }

    public static BaseAdLoader selectCachedAdOf(AdWorker worker, PositionConfigBean config) {
        return worker.selectCachedAd(config);
    }

    public static String getLogTagOf(AdWorker worker) {
        return worker.logTag;
    }

    public static void bindSourceAdOf(AdWorker worker, PositionConfigBean config, BaseAdLoader loader) {
        worker.attachLoader(config, loader);
    }

    public static void attachCachedLoaderOf(AdWorker worker, PositionConfigBean config, BaseAdLoader loader, String sessionId) {
        worker.attachCachedLoader(config, loader, sessionId);
    }

    public static void postFailureOf(AdWorker worker, AdError error) {
        worker.postFailure(error);
    }

    public static void reportLoadModeOf(AdWorker worker, String key) {
        worker.reportLoadMode(key);
    }

    public static void configureLoaderOf(AdWorker worker, String sessionId, PositionConfigBean config) {
        worker.configureLoader(sessionId, config);
    }

    public static void onLoadTimeoutOf(AdWorker worker) {
        worker.onLoadTimeout();
    }

    public static MTracker getTrackReporterOf(AdWorker worker) {
        return worker.trackReporter;
    }

    /**
     * Builds a fresh worker for the same request and container. It falls back to the app context
     * because destroy nulls context. The container is reset first, and the listener is not carried
     * over, so the new worker's proxy wraps null.
     */
    public static AdWorker recreate(AdWorker worker) {
        Context workerContext = worker.context;
        if (workerContext == null) {
            workerContext = AppEnvironment.getApp();
        }
        AdContainer container = worker.workerConfig;
        if (container != null) {
            container.reset();
        }
        return new AdWorker(workerContext, worker.adRequestParams, worker.workerConfig);
    }

    public static boolean setReleasedOf(AdWorker worker, boolean released) {
        worker.released = released;
        return released;
    }

    public static WorkerCallback getExternalCallbackOf(AdWorker worker) {
        return worker.externalCallback;
    }

    public static String getVAdPosIdOf(AdWorker worker) {
        return worker.vAdPosId;
    }

    public static AdLoaderGroup getLoaderGroupOf(AdWorker worker) {
        return worker.loaderGroup;
    }

    // ==================== 加载入口 ====================

    public void load() {
        // Normal load is the one mode in which startLoad saves a session report, checks
        // virtual-position conflicts, takes loadingFlag and tries the cache pools before
        // requesting config.
        AdLog.debug(logTag, this + "执行了load");
        resetFlags();
        addFlag(FLAG_NORMAL_LOAD);
        startLoad();
    }

    public void loadShared() {
        // Every entry point calls resetFlags first, so mode bits from a previous load do not leak
        // into this one.
        resetFlags();
        addFlag(FLAG_SHARED_LOAD);
        startLoad();
    }

    /**
     * If the position config is already cached, startLoad binds this source ad without a request.
     * Otherwise the request goes out and onConfigLoaded binds it.
     */
    public void loadFromSharedAd(BaseAdLoader sourceAd) {
        resetFlags();
        addFlag(FLAG_FROM_SHARED_POSITION);
        this.sourceAd = sourceAd;
        startLoad();
    }

    /**
     * The bid response is kept for getBidEcpm, for the request's bidEcpm and for the bid fields
     * that reportLoadResult writes.
     */
    public void loadWithBid(BidResponse ecpm) {
        resetFlags();
        addFlag(FLAG_BID_MODE);
        bidInfo = ecpm;
        startLoad();
    }

    /**
     * Both bits are set. The show-type and ad-mode checks test FILL_FROM_HIGH_POOL before the
     * shared bits, so this load reports show type "5" and ad mode 2.
     */
    public void loadSharedFromHighPool() {
        resetFlags();
        addFlag(FLAG_FILL_FROM_HIGH_POOL);
        addFlag(FLAG_SHARED_LOAD);
        startLoad();
    }

    /**
     * Shared-pool fill: show type "7", ad mode 2 and load mode code 7.
     */
    public void loadWithSharedFill() {
        resetFlags();
        addFlag(FLAG_SHARED_POOL);
        addFlag(FLAG_SHARED_LOAD);
        startLoad();
    }

    /**
     * Pre-cache alone goes straight to the config request, and configureLoader marks the resulting
     * chain as preLoad. It reports ad mode 0 and load mode code -1.
     */
    public void loadWithPreCache() {
        resetFlags();
        addFlag(FLAG_PRECACHE);
        startLoad();
    }

    /**
     * Bottom-pool fill: startLoad hands this response to fillBottomPool instead of requesting
     * config.
     */
    public void loadWithFillResponse(FillResponse response) {
        resetFlags();
        loadResponse = response;
        addFlag(FLAG_BOTTOM_POOL);
        startLoad();
    }

    /**
     * fillStartTime becomes the session's request start time, and fillTimeout is reported as
     * requestTime by LoadCallback.
     */
    public void loadWithHighEcpm(HighEcpmPositionConfigBean.HighEcpmPositionConfigItem config
            , long fillStartTime
            , long fillTimeout) {
        resetFlags();
        addFlag(FLAG_HIGH_ECPM_POOL);
        highEcpmConfig = config;
        highEcpmFillStartTime = fillStartTime;
        highEcpmFillTimeout = fillTimeout;
        startLoad();
    }

    public void loadWithHighPoolAndPreCache() {
        // Reports show type "5" and ad mode 2, and configureLoader marks the chain as preLoad
        // because of the pre-cache bit.
        resetFlags();
        addFlag(FLAG_FILL_FROM_HIGH_POOL);
        addFlag(FLAG_PRECACHE);
        startLoad();
    }

    public final void onLoadFinished(BaseAdLoader loader) {
        trackReporter.trackMShowIfNeeded(this);
        // A still-set loadingFlag means neither stopLoad nor onLoadTimeout has cleared it yet, so
        // the load is reported as a fill timeout (code 500) through postFailure.
        if (loadingFlag.get()) {
            postFailure(new AdError(500, "填充超时"));
        }
    }

    public void finishLoad() {
        onLoadFinished(getSucceededAd());
    }

    public void markLocalOnly() {
        // Adds a bit without resetting the flags, so any entry point called after it clears the
        // bit again.
        addFlag(FLAG_LOCAL_ONLY);
    }

    public final void reportLoadMode(String key) {
        // Classifies the whole chain for the session report. The label depends on whether any
        // group runs loaders in parallel and whether the first group is a bidding comparison.
        boolean hasSequential = false;
        boolean hasParallel = false;
        AdLoaderGroup group = loaderGroup;
        boolean isBidding = group instanceof BiddingCompareAdGroup;

        while (group != null) {
            int count = group.getLoaderCount();
            // Groups with 0 or 1 loaders count as sequential and groups with 2 or more as
            // parallel. For example, counts 1, 3, 1 with a non-bidding first group give the
            // serial-parallel label, and all counts of 1 with a bidding first group give the
            // parallel label.
            if (count < 2) {
                hasSequential = true;
            } else {
                hasParallel = true;
            }
            // The walk stops as soon as both kinds have been seen, since further groups cannot
            // change the label.
            if (hasSequential && hasParallel) {
                break;
            }
            group = group.getNextGroup();
        }

        String mode;
        if (hasParallel) {
            mode = isBidding ? "混合串并行" : "串并行";
        } else {
            mode = isBidding ? "并行" : "串行";
        }

        PlacementState state = getPlacementState(key);
        state.setLoadMode(mode);
    }

    public synchronized void reportLoadResult(String finalKey) {
        // Synchronized, so two completions of the same session send one unit report. It expects
        // the session's report data that onConfigLoaded stores, and it reads that data before
        // checking whether a report was already sent.
        PlacementState state = getPlacementState(finalKey);
        boolean localReported = state.isReported();
        int placeCount = state.getPlacementCount();
        int loadCount = state.getLoadCount();
        int retryCount = state.getRetryCount();
        String placement = state.getPlacementTag();
        AdReportData localReport = state.getReportData();
        int fillTargetNum = localReport.getFillTargetNum();
        boolean configFromCache = localReport.isConfigFromCache();
        String reason = localReport.getUseLocalStgReason();
        localReport.setSdkVersionCode(trackReporter.getSessionData().getSdkVersionCode());
        boolean messageDispatched;
        if (!localReported) {
            BaseAdLoader bestLoader = getSucceededAd();
            long createTime = localReport.getCreateTime();
            long currentTick = SystemClock.uptimeMillis();

            // A same-session showCacheAd replaces the live winner when no winner exists or the
            // winner pays less. For example, a live ad at 4.0 against a show-cache ad at 6.0
            // reports the show-cache ad.
            if (showCacheAd != null && showCacheAd.getSessionId().equals(finalKey) &&
                    (bestLoader == null || bestLoader.getEcpmValue() < showCacheAd.getEcpmValue())) {
                bestLoader = showCacheAd;
                AdLog.debug("ygsdk_AD_STATIST_" + physicalPosId, "showCache已展示了实时加载的AdLoader代码位" + bestLoader.getPositionId());
            }

            if (bestLoader != null) {
                AdReportData actualReport;
                // A pooled ad from another session is reported with this session's own report
                // data. In bid mode, the origin fields copy the report's current values, and
                // cacheElapsed is measured from the bid start time.
                if (bestLoader.isCachedAd() && !bestLoader.getSessionId().equals(finalKey)) {
                    AdLog.info("ygsdk_AD_STATIST_" + physicalPosId, "如果是从共享缓存池里拿出来的广告，那么它的ad_unit 埋点，需要用原来广告自己的，不能用共享池里的广告的");
                    if (isBidLoad()) {
                        localReport.setAdPositionIdOrigin(localReport.getAdPositionId());
                        localReport.setAdSourceNameOrigin(localReport.getAdSourceName());
                        localReport.setEcpmOrigin(localReport.getEcpm());
                        localReport.setBidTypeOrigin(localReport.getBidType());
                        localReport.setCacheElapsed(SystemClock.elapsedRealtime() - bidInfo.getStartTime());
                    }
                    actualReport = localReport;
                } else {
                    // Otherwise the loader's own report is sent, stamped with its position id. In
                    // bid mode, the origin fields come from the loader, and cacheElapsed is its
                    // cache expiry minus the bid start time.
                    actualReport = bestLoader.getReportData();
                    actualReport.setAdPositionId(bestLoader.getPositionId());
                    if (isBidLoad()) {
                        actualReport.setAdPositionIdOrigin(bestLoader.getPositionId());
                        actualReport.setAdSourceNameOrigin(bestLoader.getAdSource().getName());
                        actualReport.setEcpmOrigin(bestLoader.getEcpmValue());
                        actualReport.setBidTypeOrigin(bestLoader.getReportData().getBidType());
                        actualReport.setCacheElapsed(bestLoader.getCacheExpire() - bidInfo.getStartTime());
                    }
                }
                AdLog.debug("ygsdk_AD_STATIST_" + physicalPosId, "当前Unit所使用的代码位：" + actualReport.getAdPositionId() + ",来自物理位：" + actualReport.getPhysicalPosId() + ", ecpm : " + actualReport.getEcpm());
                setAdInfoFields(actualReport, getTrackInfo());
                // The order matters because modes combine. Bid is tested first, then high-ecpm
                // fill, bottom, fill loader, fill from high pool and shared pool; a plain load
                // keeps the show type the report already has.
                if (isBidLoad()) {
                    actualReport.setShowType("2");
                    actualReport.setBidRequestTime(bidInfo.getRequestTime());
                    actualReport.setBidResponseTime(bidInfo.getResponseTime());
                    actualReport.setBidEcpm(bidInfo.getBidEcpm());
                    actualReport.setBidCount(bidInfo.getBidCount());
                } else if (isFillHighEcpmMode()) {
                    actualReport.setShowType("3");
                } else if (isFillBottomMode()) {
                    actualReport.setShowType("6");
                } else if (isFillLoaderMode()) {
                    actualReport.setShowType("4");
                } else if (isFillFromHighPool()) {
                    actualReport.setShowType("5");
                } else if (isFillSharedPoolMode()) {
                    actualReport.setShowType("7");
                }

                if (bestLoader.getCachedAd() != null) {
                    actualReport.setWorkerHash(bestLoader.getCachedAd().hashCode());
                }
                // Counters and config flags from this session's state are copied onto the outgoing
                // report, which may belong to the loader rather than the session.
                actualReport.setBidFlag(localReport.getBidFlag());
                actualReport.setPlacementCount(placeCount);
                actualReport.setLoadCount(loadCount);
                actualReport.setRetryCount(retryCount);
                actualReport.setPlacementTag(placement);
                actualReport.setFillTargetNum(fillTargetNum);
                actualReport.setConfigFromCache(configFromCache);
                actualReport.setUseLocalStgReason(reason);

                long loadStart = state.getLoadStartTime();
                // For example, loadStart 20000 and currentTick 21200 give 1200 ms. A result that
                // is not positive is recomputed from a fresh uptime reading.
                long loadDuration = currentTick - loadStart;
                if (loadDuration <= 0) {
                    loadDuration = SystemClock.uptimeMillis() - loadStart;
                }
                trackReporter.setPreTakeTime(loadDuration);
                AdLog.debug("ygsdk_AD_LOAD", "=================================================");
                AdLog.debug("ygsdk_AD_LOAD", "开始上报Unit " + actualReport.getAdPositionId() + ", take : " + loadDuration);
                AdLog.debug("ygsdk_AD_LOAD", "=================================================");
                AdErrorReporter.reportUnit(actualReport, loadStart, currentTick, loadDuration);
                // The session is marked reported before the refresh report goes out, so any later
                // call takes the already-reported branch. needsRefresh is consumed once.
                state.setReported(true);
                // 上报刷新
                if (state.needsRefresh()) {
                    state.setNeedsRefresh(false);
                    trackReporter.reportShowAfterTimeout(loaderGroup);
                }
                // The load outcome is sent as a success using the winning loader's own report data
                // and ids.
                AdReportData info = bestLoader.getReportData();
                ReportManager.getInstance().reportLoadOutcome(
                        true,
                        info.getSlotType(),
                        bestLoader.getSceneAdId(),
                        info.getPhysicalPosId(),
                        bestLoader.getPositionId(),
                        bestLoader.getAdPositionType(),
                        info.getBidLevel(),
                        info.getAdSourceName(),
                        false,
                        System.currentTimeMillis()
                );
            } else {
                // With no ad to report, the session's own report is sent, tagged with this
                // worker's hash and its own takeTime.
                setAdInfoFields(localReport, getTrackInfo());
                if (isBidLoad()) {
                    localReport.setShowType("2");
                } else if (isFillHighEcpmMode()) {
                    localReport.setShowType("3");
                } else if (isFillBottomMode()) {
                    localReport.setShowType("6");
                } else if (isFillLoaderMode()) {
                    localReport.setShowType("4");
                } else if (isFillFromHighPool()) {
                    localReport.setShowType("5");
                } else if (isFillSharedPoolMode()) {
                    localReport.setShowType("7");
                }
                localReport.setWorkerHash(this.hashCode());
                localReport.setPlacementCount(placeCount);
                localReport.setLoadCount(loadCount);
                localReport.setRetryCount(retryCount);
                localReport.setPlacementTag(placement);
                localReport.setRequestTime(SystemClock.uptimeMillis());
                AdErrorReporter.reportUnit(localReport, createTime, currentTick, localReport.getTakeTime());
                AdLog.debug("ygsdk_AD_LOAD", "=================================================");
                AdLog.debug("ygsdk_AD_LOAD", "开始上报Unit " + physicalPosId + " , take : " + localReport.getTakeTime());
                AdLog.debug("ygsdk_AD_LOAD", "=================================================");
                trackReporter.setPreTakeTime(localReport.getTakeTime());
                state.setReported(true);
                if (state.needsRefresh()) {
                    state.setNeedsRefresh(false);
                    trackReporter.reportShowAfterTimeout(loaderGroup);
                }
            }
            messageDispatched = true;
        } else {
            AdLog.debug("ygsdk_AD_LOAD_" + physicalPosId, "已上报过Unit，不重复上报");
            messageDispatched = false;
        }
        // The pool merge runs on every call, while afterShowCache only follows a first report for
        // the session.
        saveCacheAd(cacheKey);
        if (messageDispatched) {
            afterShowCache(null);
        }
    }

    public boolean isBelowBidLimit(PositionConfigBean config, BaseAdLoader loader) {
        // Applies only to server-bidding loaders; a null or non-bidding loader is never below the
        // limit.
        if (loader == null || !loader.isServerBidding()) {
            return false;
        }
        if (config == null) {
            config = AdConfigCache.getPositionConfig(physicalPosId);
        }
        // With no config at all the limit is -1.0, so any ecpm of -1.0 or more passes. For
        // example, ecpm 4.5 against a limit of 5.0 returns true, and the ad is treated as too
        // cheap.
        double limit = (config != null) ? config.getBidEcpmLimit() : -1.0;
        AdLog.info("ygsdk_AD_LOAD", "广告位：" + physicalPosId + "，代码位：" + loader.getPositionId() + ", ecpm:" + loader.getEcpmValue() + ", bid门槛：" + limit);
        return loader.getEcpmValue() < limit;
    }

    private void fillBottomPool() {
        // Feeds the stored bottom-pool config into a new LoadCallback, as if it had come back from
        // a request, under a fresh session id. A config that is not successful is passed to
        // onError with code -1.
        AdLog.debug(logTag, "startFillBottomAdPoolMode");
        if (loadResponse != null && loadResponse.getConfig() != null) {
            final String sessionId = AdErrorReporter.newSessionId();
            PlacementState state = getPlacementState(sessionId);
            state.setRequestStartTime(SystemClock.uptimeMillis());

            if (loadResponse.getConfig().isSuccess()) {
                new LoadCallback(this, sessionId).onConfigLoaded(loadResponse.getConfig());
            } else {
                new LoadCallback(this, sessionId).onError(-1, loadResponse.getConfig().errorMsg);
            }
            return;
        }

        // No stored config: the proxy's onAdFailed also runs stopLoad.
        if (adListener != null) {
            adListener.onAdFailed("填充兜底广告池配置为空");
        }
    }

    private void fillHighEcpmPool() {
        // Feeds the stored high-ecpm config into a new LoadCallback, using highEcpmFillStartTime
        // as the session's request start rather than the current time.
        if (highEcpmConfig != null) {
            final String sessionId = AdErrorReporter.newSessionId();
            PlacementState state = getPlacementState(sessionId);
            state.setRequestStartTime(highEcpmFillStartTime);

            if (highEcpmConfig.isSuccess()) {
                new LoadCallback(this, sessionId).onConfigLoaded(highEcpmConfig);
            } else {
                new LoadCallback(this, sessionId).onError(-1, highEcpmConfig.errorMsg);
            }
            return;
        }
        if (adListener != null) {
            adListener.onAdFailed("填充高价值广告池配置为空");
        }
    }

    public final void startLoad() {
        // Early exits, in order: SDK not initialized, worker destroyed, position closed by server
        // config. Only the first and the last notify the listener.
        if (!AppEnvironment.isInitialized()) {
            if (adListener != null) {
                adListener.onAdFailed("pleases init sdk first");
            }
            return;
        }
        if (isDestroyed()) {
            AdLog.warn(logTag, "AdWorker 已经执行destroy() 了");
            return;
        }
        // Both flags are reset here so results from a previous load do not affect this one.
        allSourcesFailed = false;
        cacheEnabled = false;

        GlobalConfig globalConfig = AdConfigCache.getGlobalConfig();
        List<String> closedIds = globalConfig != null ? globalConfig.closedPositionIds : null;
        // Positions listed as closed in the global config fail at once without any request.
        if (closedIds != null && closedIds.size() > 0 && closedIds.contains(physicalPosId)) {
            AdLog.error(logTag, "=========================该广告位服务器已配置为[关闭]，不再发起广告请求===========================");
            if (adListener != null) {
                adListener.onAdFailed("该广告位服务器已配置为[关闭]，不再发起广告请求");
            }
            return;
        }
        // The loading stage is marked before the fill branches, so those paths are tracked too.
        trackReporter.markLoadingStage();
        // The high-eCPM and bottom pool fills skip the config request. They already hold their
        // config, in highEcpmConfig or loadResponse, and are posted via ThreadUtil and then
        // back to main. They also return before startTime is set, so configureLoader measures
        // requestTime against the last startTime value, or 0.
        if (isFillHighEcpmMode()) {
            AdLog.debug(logTag, "AdWorker 开始填充高价池广告位：" + physicalPosId);
            ThreadUtil.execute(this::fillHighEcpmPoolAsync);
            return;
        }
        if (isFillBottomMode()) {
            AdLog.debug(logTag, "AdWorker 开始填充兜底池广告位：" + physicalPosId);
            ThreadUtil.execute(this::fillBottomPoolAsync);
            return;
        }

        startTime = SystemClock.uptimeMillis();
        // 从缓存看看有没有可展示的广告 有的话就展示、没有的话再去加载
        PositionConfigBean config = AdConfigCache.getPositionConfig(physicalPosId);
        // The cached position config can be null on a first load, in which case the strategy type
        // is 0.
        int strategyType = config != null ? config.getBidStrategyType() : 0;
        AdLog.debug(logTag, "当前代码位[" + getPhysicalPosId() + "]请求模式为："
                + LoadRequest.describeType(strategyType));
        // Each pass gets a new session id. placementStates, the request and LoadCallback are all
        // keyed by it.
        final String sessionId = AdErrorReporter.newSessionId();
        workerSessionId = sessionId;
        if (isNormalLoadMode()) {
            // 记录该广告位的当前会话
            AdReportData report = new AdReportData();
            // Saved so the position's current session is known before any loader runs.
            report.setPhysicalPosId(physicalPosId);
            report.setSessionId(sessionId);
            AdErrorReporter.saveReport(report);

            // The config fields are set before cacheKey because getPositionKey reads vAdPosId.
            if (config != null) {
                vAdPosId = config.getVAdPosId();
                adPositionType = config.getAdPositionType();
                adPositionTypeName = config.getAdPositionTypeName();
                trackReporter.applyPositionConfig(config, sessionId);
                cacheKey = getPositionKey();
                if (!TextUtils.isEmpty(vAdPosId)) {
                    // Another worker already loading the same virtual position makes this one
                    // return before loadingFlag is taken and without any listener callback.
                    if (VirtualPositionRegistry.getInstance().isLoadingVirtual(vAdPosId, this)) {
                        AdLog.verbose(logTag, physicalPosId + " " + vAdPosId + " 该广告有相同虚拟位在加载");
                        return;
                    }
                    AdLog.verbose(logTag, physicalPosId + " " + vAdPosId + " 该广告作为虚拟位宿主在加载");
                }
            }
            // Only one normal load passes until stopLoad or onLoadTimeout clears the flag.
            if (!loadingFlag.compareAndSet(false, true)) {
                AdLog.warn(logTag, "当前 AdWorker 正在加载中，拦截load重复加载");
                return;
            }
            // 重复加载检测
            if (!isAllLoadersReady()) {
                BaseAdLoader existing = getSucceededAd();
                if (existing != null && !existing.hasShownFlag()
                        && !isBelowBidLimit(config, existing)
                        && !AdCacheEntry.isCacheable(existing)) {
                    AdLog.warn(logTag, "当前 AdWorker 有广告填充但未展示，拦截load重复加载");
                    if (adListener != null) {
                        adListener.onAdLoaded();
                    }
                    return;
                }
            }
            String containerKey = (getWorkerConfig() != null) ? getWorkerConfig().getContainerKey() : null;
            trackReporter.autoPrepare(containerKey);
            // 判断是否需要去缓存池里查看代码位
            if (config != null) {
                vAdPosId = config.getVAdPosId();
                adPositionType = config.getAdPositionType();
                adPositionTypeName = config.getAdPositionTypeName();
                // selectCachedAd raises the picked ad's reference count before the bid-limit check
                // below. A pooled ad under the limit is not attached, and the load falls through
                // to a request.
                BaseAdLoader bestCache = selectCachedAd(config);
                if (bestCache != null && !isBelowBidLimit(config, bestCache)) {
                    attachCachedLoader(config, bestCache, sessionId);
                    // For non-bid strategies, a request without a callback still goes out after
                    // the cached ad is attached. Bid strategies skip it, and both return here.
                    if (!LoadRequest.isBidStrategyType(strategyType)) {
                        LoadRequest dispatchRequest = LoadRequest.builder()
                                .productPosId(productPosId)
                                .physicalPosId(physicalPosId)
                                .sessionId(sessionId)
                                .bidEcpm(getBidEcpm())
                                .loadMode(getLoadModeCode())
                                .bidStrategy(strategyType)
                                .build();
                        AdRequestDispatcher.getInstance(context).dispatch(dispatchRequest);
                    }
                    return;
                }
            }
        }
        // With a cached config, the source ad is bound without a request. The method returns here
        // even when sourceAd is null.
        if (isFromSharedPosition() && config != null) {
            vAdPosId = config.getVAdPosId();
            adPositionType = config.getAdPositionType();
            adPositionTypeName = config.getAdPositionTypeName();
            cacheKey = getPositionKey();
            if (sourceAd != null) {
                attachLoader(config, sourceAd);
                AdLog.verbose(logTag, physicalPosId + " " + vAdPosId + " 该广告从其他物理位加载虚拟位中获取广告源");
            }
            return;
        }

        // Preload mode reports loaded, without filling, when the share pool already holds an ad
        // for the position key that passes the bid limit.
        if (isPreloadMode() && config != null) {
            vAdPosId = config.getVAdPosId();
            String globalKey = getPositionKey();
            BaseAdLoader preloadedAd = CachePool.getSharePoolPolicy().findFirstCache(globalKey);
            // 有缓存的广告可以不被填充，否则需要处理填充逻辑
            if (preloadedAd != null && !isBelowBidLimit(config, preloadedAd)) {
                AdLog.debug(this.logTag, this.physicalPosId + " " + this.vAdPosId + " 该广告已经有缓存了，不填充了");
                trackReporter.applyAutoStrategyNoAd(config);
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
                return;
            }
        }

        AdLog.verbose(logTag, "物理位：" + physicalPosId + "，开始请求广告配置数据");
        // The request start is stamped for this session; LoadCallback's onError measures the
        // config duration from it.
        PlacementState placementState = getPlacementState(sessionId);
        placementState.setRequestStartTime(SystemClock.uptimeMillis());
        LoadRequest loadRequest = LoadRequest.builder()
                .productPosId(productPosId)
                .physicalPosId(physicalPosId)
                .sessionId(sessionId)
                .bidEcpm(getBidEcpm())
                .loadMode(getLoadModeCode())
                .bidStrategy(strategyType)
                .callback(new LoadCallback(this, sessionId))
                .build();

        AdRequestDispatcher dispatcher = AdRequestDispatcher.getInstance(context);
        dispatcher.dispatch(loadRequest);
    }

    private void destroy() {
        // Runs through destroyAsync. Setting destroyFlag first makes callbacks arriving during
        // teardown stop early.
        AdLog.debug(logTag, this + " 执行了destroy");
        destroyFlag.set(true);

        if (adListener != null) {
            // Detaching the delegate stops further callbacks from reaching the caller's listener.
            adListener.setDelegate(null);
        }

        BaseAdLoader succeeded = getSucceededAd();
        if (succeeded != null) {
            // When this worker is not the virtual-position owner, its ad stays alive. Only a shown
            // ad is destroyed; an unshown ad is left alone.
            if (!VirtualPositionRegistry.getInstance().isOwner(this)) {
                AdLog.debug(logTag, this + " 虚拟广告位在用，别回收广告");
            } else {
                if (succeeded.hasShownFlag()) {
                    AdLog.debug(logTag, this + " 销毁广告 " + succeeded);
                    destroyAd(succeeded);
                }
            }
        }

        // Cleared last; recreate falls back to the app context when context is null.
        context = null;
        workerConfig = null;
    }

    public void setAdListener(AdListener delegate) {
        // Replaces the proxy with a new one around the given delegate that shares loaderList. The
        // overrides add reporting and load-state handling before or after forwarding to the
        // delegate.
        adListener = new ListenerProxy(delegate, loaderList) {
            private void reportLoadSuccess() {
                AdWorker.getTrackReporterOf(AdWorker.this).onAdShow(AdWorker.this, AdWorker.this.getSucceededAd());
            }

            @Override
            public void onAdShowed() {
                BehaviorReporter.reportShow(AdWorker.getPhysicalPosIdOf(AdWorker.this));
                // The show success is tracked through a posted task after the behaviour report,
                // with the current succeeded ad at the time the task runs.
                ThreadUtil.post(() -> reportLoadSuccess());
                super.onAdShowed();
            }

            @Override
            public void onAdShowFailed(AdError adError) {
                BehaviorReporter.reportLoadError(AdWorker.getPhysicalPosIdOf(AdWorker.this), adError);
                // The show failure is tracked through postFailure against the current succeeded ad
                // before being forwarded.
                AdWorker.postFailureOf(AdWorker.this, adError);
                super.onAdShowFailed(adError);
            }

            @Override
            public void onAdClosed() {
                AdWorker.setAdClosedOf(AdWorker.this, true);
                super.onAdClosed();
            }

            @Override
            public void onAdFailed(String error) {
                AdLog.debug(AdWorker.getLogTagOf(AdWorker.this), AdWorker.this + "，执行了 onAdFailed");
                if (AdWorker.this.isNormalLoadMode()) {
                    BehaviorReporter.reportFailedMessage(AdWorker.getPhysicalPosIdOf(AdWorker.this), error);
                }
                // stopLoad runs before forwarding, so a listener that starts a new load from
                // onAdFailed is not blocked by loadingFlag.
                AdWorker.stopLoad(AdWorker.this);
                if ("所有广告源加载失败".equals(error)) {
                    AdWorker.this.allSourcesFailed = true;
                }
                super.onAdFailed(error);
            }

            @Override
            public void onAdLoaded() {
                BaseAdLoader loader = AdWorker.this.getSucceededAd();
                AdLog.debug(AdWorker.getLogTagOf(AdWorker.this), AdWorker.this + "，执行了 onAdLoaded 引用计数： " + (loader != null ? loader.getRefCount() : -1));
                // A bid win below the configured limit is turned into a failure instead. A null
                // loader passes this check.
                if (AdWorker.this.isBelowBidLimit(null, loader)) {
                    onAdFailed("bid竞胜但低于门槛值");
                    return;
                }
                if (AdWorker.this.isNormalLoadMode()) {
                    BehaviorReporter.reportLoaded(AdWorker.getPhysicalPosIdOf(AdWorker.this), AdWorker.this.getSucceededAd());
                }
                // Released before forwarding for the same reason as in onAdFailed.
                AdWorker.stopLoad(AdWorker.this);
                super.onAdLoaded();

                // After destroy, a fresh ad (unshown, not cached, priority not 0) is pooled under
                // cacheKey rather than lost. It goes to the high-ecpm pool in high-ecpm fill mode
                // and to the share pool otherwise.
                if (AdWorker.this.isDestroyed() && loader != null && !loader.hasShownFlag() && !loader.isCachedAd() && loader.getPriority() != 0) {
                    if (AdWorker.this.isFillHighEcpmMode()) {
                        CachePool.getHighEcpmPoolPolicy().addCache(AdWorker.this.cacheKey, loader);
                    } else {
                        CachePool.getSharePoolPolicy().putCache(AdWorker.this.cacheKey, loader);
                    }
                }
            }
        };
    }

    public boolean isDestroyed() {
        return destroyFlag.get();
    }

    public final void afterShowCache(PositionConfigBean config) {
        // Reattaches the show-cache ad to the current group and asks it to prepare the next cache
        // using its wrapped worker's cache key. If either the show-cache ad or the group is
        // missing, it only logs.
        if (showCacheAd != null && loaderGroup != null) {
            showCacheAd.setParentListener(loaderGroup);
            if (showCacheAd.getCachedAd() == null) {
                AdLog.info("ygsdk_AD_LOAD", "ShowCache检查展示后预加载失败，showCacheAdLoader.getTargetWorker()为空");
            } else {
                showCacheAd.prepareNextCache(showCacheAd.getCachedAd().getCacheKey());
            }
        } else {
            AdLog.info("ygsdk_AD_LOAD", "ShowCache检查展示后预加载失败，showCacheAdLoader=" + showCacheAd + ", group=" + loaderGroup);
        }
    }

    public void addLoaderConfig(AdListener loaderCallBack) {
        // Listeners added here are shared with each proxy through loaderList.
        loaderList.add(loaderCallBack);
    }

    public void showAd(Activity parent) {
        // Holder code -1 and no container change.
        showAdWithWorker(parent, -1, null);
    }

    private void showInternal(Activity activity, int holderCode) {
        // Does nothing once destroyed or before any chain exists. Otherwise it records the first
        // show and the session, then lets the group show.
        if (this.isDestroyed()) {
            return;
        }
        AdLoaderGroup group = this.loaderGroup;
        if (group != null) {
            trackReporter.recordFirstShow(this, this.physicalPosId, group.getSlotId());
            AdErrorReporter.recordSession(this.physicalPosId, this.loaderGroup.getSlotId());
            this.loaderGroup.showAd(activity, holderCode);
        }
    }

    public void showAdWithMode(Activity parent, int holderCode) {
        showAdWithWorker(parent, holderCode, null);
    }

    public void showAdWithWorker(Activity activity, int holderCode, AdContainer workerRef) {
        // A given container replaces workerConfig before the show is posted; null keeps the
        // current one.
        if (workerRef != null) {
            this.workerConfig = workerRef;
        }

        ThreadUtil.post(() -> showInternal(activity, holderCode));
    }

    public void destroyAsync() {
        // Teardown runs as a ThreadUtil task instead of inline.
        ThreadUtil.execute(() -> destroy(), false);
    }

    public void closeAd() {
        // Notifying close also sets adClosed through the proxy. Only an ad already shown is
        // destroyed.
        if (adListener != null) {
            adListener.onAdClosed();
        }
        BaseAdLoader loader = getSucceededAd();
        if (loader != null && loader.hasShownFlag()) {
            destroyAd(loader);
        }
    }

    public Double getBidLimitEcpm() {
        // Null when no high-ecpm config was given.
        HighEcpmPositionConfigBean.HighEcpmPositionConfigItem config = this.highEcpmConfig;
        if (config == null) {
            return null;
        }
        return config.bidLimitEcpm;
    }

    public Double getBidEcpm() {
        // Null when this is not a bid load.
        BidResponse bid = this.bidInfo;
        if (bid == null) {
            return null;
        }
        return bid.getBidEcpm();
    }

    public void saveAdToCache(String key, BaseAdLoader loader) {
        getCacheManager().putAd(key, loader);
    }

    public final void destroyAd(BaseAdLoader loader) {
        // The listener is released before the ad is destroyed, so destroying it produces no
        // callbacks to this worker.
        if (loader == null) {
            return;
        }
        loader.releaseListener();
        loader.destroyAd();
    }

    public final void postFailure(final AdError error) {
        // Failure tracking is posted as a task and reads the succeeded ad at the time it runs.
        ThreadUtil.post(() -> reportFailure(error));
    }

    private void reportFailure(AdError error) {
        trackReporter.onAdShowFail(this, getSucceededAd(), error);
    }

    public String getAdPositionTypeStr() {
        return String.valueOf(this.adPositionType);
    }

    public String getAdPositionTypeKey() {
        return String.valueOf(this.adPositionType);
    }

    public String getAdPositionTypeValue() {
        return String.valueOf(this.adPositionType);
    }

    public boolean isLoadedFromCache() {
        return loadedFromCache;
    }

    public String getPositionKey() {
        // An empty or null vAdPosId falls back to the physical id. For example, "v7" gives "v7",
        // and "" gives physicalPosId.
        if (TextUtils.isEmpty(vAdPosId)) {
            return physicalPosId;
        }
        return vAdPosId;
    }

    public String getPhysicalPosId() {
        return physicalPosId;
    }

    public String getVAdPosId() {
        return vAdPosId;
    }

    public String getLogTag() {
        return logTag;
    }

    public String getWorkerSessionId() {
        return workerSessionId;
    }

    public AdContainer getWorkerConfig() {
        return workerConfig;
    }

    public AdCallback getAdListener() {
        return adListener;
    }

    public final void setAdInfoFields(AdReportData info, TrackSession trackInfo) {
        // Ad mode: bid 3, high-ecpm fill 4, neither shared nor pre-cache 0, then fill loader 1,
        // fill from high pool 2, shared pool 2, else 0. For example, loadShared alone gives 0, and
        // loadWithSharedFill gives 2.
        info.setSdkVersionCode(trackInfo.getSdkVersionCode());
        if (isBidLoad()) {
            info.setAdMode(3);
        } else if (isFillHighEcpmMode()) {
            info.setAdMode(4);
        } else if (!isSharedLoadMode() && !isPreCacheMode()) {
            info.setAdMode(0);
        } else if (isFillLoaderMode()) {
            info.setAdMode(1);
        } else if (isFillFromHighPool()) {
            info.setAdMode(2);
        } else if (isFillSharedPoolMode()) {
            info.setAdMode(2);
        } else {
            info.setAdMode(0);
        }
    }

    public TrackSession getTrackInfo() {
        return trackReporter.getSessionData();
    }

    public BaseAdLoader getSucceededAd() {
        // Returns the group's first loader, except when cacheEnabled is on and that loader is
        // missing or already shown; then the best show-cache candidate is returned.
        AdLoaderGroup group = this.loaderGroup;
        BaseAdLoader firstLoader = group != null ? group.getFirstLoader() : null;
        if (firstLoader != null) {
            AdLog.info("ygsdk_AD_LOAD", "succeedLoader: adPosId=" + firstLoader.getSceneAdId() + ", adPositionId=" + firstLoader.getPositionId() + ", vPosId=" + firstLoader.getVAdPosId() + ", isCache=" + firstLoader.isCachedAd()
                    + ", ecpm=" + firstLoader.getEcpmValue() + ", isBid=" + firstLoader.isServerBidding() + ", sessionId=" + firstLoader.getSessionId() + ", workerSessionId=" + this.loaderGroup.getSlotId());
        }

        return this.cacheEnabled && (firstLoader == null || firstLoader.hasShownFlag()) ? this.findShowCacheAd() : firstLoader;
    }

    public final BaseAdLoader findShowCacheAd() {
        // Picks among three candidates: the best shared cache for the physical id, plus temp-pool
        // waterfall (flag 0) and bidding (flag 1) ads under cacheKey. The temp lookups run only
        // when cacheKey is set.
        String searchKey = this.physicalPosId;
        BaseAdLoader biddingLoader = null;
        BaseAdLoader[] cachedLoaders = AdCachePool.selectBestCachedAds(searchKey, this, null, true, false);
        BaseAdLoader poolLoader = cachedLoaders != null && cachedLoaders.length > 0 ? cachedLoaders[0] : null;
        StringBuilder builder;
        if (poolLoader != null) {
            builder = new StringBuilder();
            builder.append("showCache缓存池: adPosId=").append(poolLoader.getSceneAdId());
            builder.append(", adPositionId=").append(poolLoader.getPositionId());
            builder.append(", vPosId=").append(poolLoader.getVAdPosId());
            builder.append(", isCache=").append(poolLoader.isCachedAd());
            builder.append(", ecpm=").append(poolLoader.getEcpmValue());
            builder.append(", isBid=").append(poolLoader.isServerBidding());
            builder.append(", sessionId=").append(poolLoader.getSessionId());
            builder.append(", workerSessionId=").append(this.workerSessionId);
            AdLog.info("ygsdk_AD_LOAD", builder.toString());
        }

        String tempPoolKey = this.getCacheKey();
        BaseAdLoader waterfallLoader;
        if (tempPoolKey != null) {
            waterfallLoader = this.findTempCacheAd(tempPoolKey, this.workerSessionId, 0);
            if (waterfallLoader != null) {
                builder = new StringBuilder();
                builder.append("showCache临时池瀑布流: adPosId=").append(waterfallLoader.getSceneAdId());
                builder.append(", adPositionId=").append(waterfallLoader.getPositionId());
                builder.append(", vPosId=").append(waterfallLoader.getVAdPosId());
                builder.append(", isCache=").append(waterfallLoader.isCachedAd());
                builder.append(", ecpm=").append(waterfallLoader.getEcpmValue());
                builder.append(", isBid=").append(waterfallLoader.isServerBidding());
                builder.append(", sessionId=").append(waterfallLoader.getSessionId());
                builder.append(", workerSessionId=").append(this.workerSessionId);
                AdLog.info("ygsdk_AD_LOAD", builder.toString());
            }

            biddingLoader = this.findTempCacheAd(tempPoolKey, this.workerSessionId, 1);
            if (biddingLoader != null) {
                builder = new StringBuilder();
                builder.append("showCache临时池Bidding: adPosId=").append(biddingLoader.getSceneAdId());
                builder.append(", adPositionId=").append(biddingLoader.getPositionId());
                builder.append(", vPosId=").append(biddingLoader.getVAdPosId());
                builder.append(", isCache=").append(biddingLoader.isCachedAd());
                builder.append(", ecpm=").append(biddingLoader.getEcpmValue());
                builder.append(", isBid=").append(biddingLoader.isServerBidding());
                builder.append(", sessionId=").append(biddingLoader.getSessionId());
                builder.append(", workerSessionId=").append(this.workerSessionId);
                AdLog.info("ygsdk_AD_LOAD", builder.toString());
            }
        } else {
            waterfallLoader = null;
        }

        BaseAdLoader tempResult = biddingLoader;
        // Bidding wins over waterfall unless the waterfall ad pays strictly more, and the temp
        // pick beats the pool ad unless the pool pays strictly more. For example, pool 8.0,
        // waterfall 5.0 and bidding 6.0 give bidding as the temp pick, then the pool ad as the
        // result.
        if (tempResult == null || waterfallLoader != null && waterfallLoader.getEcpmValue() > tempResult.getEcpmValue()) {
            tempResult = waterfallLoader;
        }

        return tempResult != null && (poolLoader == null || !(poolLoader.getEcpmValue() > tempResult.getEcpmValue()))
                ? tempResult : poolLoader;
    }

    public AdExtraData getAdInfo() {
        // Null when no ad has succeeded.
        BaseAdLoader active = getSucceededAd();
        return active != null ? active.getExtraData() : null;
    }

    public void applyBidStatistics(String key, BidStatistics.PriceSegment segment) {
        // A null segment or a session without report data leaves the report unchanged. The adapter
        // fields are written only when the segment carries an adapter.
        if (segment == null) {
            return;
        }
        AdReportData report = getPlacementState(key).getReportData();
        if (report != null) {
            report.setWinSourceId(segment.winSourceId);
            report.setSecondSourceId(segment.secondSourceId);
            report.setWinEcpm(segment.winEcpm);
            report.setSecondEcpm(segment.secondEcpm);
            report.setRequestId(segment.requestId);
            report.setBidStatus(2);
            if (report.getBidStatus() > 0) {
                report.setBidStatus(report.getBidStatus());
            } else {
                report.setBidStatus(2);
            }
            BidAdapter.Info adapter = segment.adapter;
            if (adapter != null) {
                report.setWinAdapterName(adapter.getName());
                report.setWinPlatform(segment.adapter.getPlatformId(), segment.adapter.getPlatformName());
            }
        }
    }

    public void applyPlacementFromAd(String key, BaseAdLoader source) {
        // Copies display fields from the source ad's report into the session's report when the
        // session has one. The source must be non-null.
        PlacementState state = getPlacementState(key);
        AdReportData published = source.getReportData();
        AdReportData placement = state.getReportData();
        if (placement != null) {
            placement.setAdStyle(published.getAdStyle());
            placement.setAdUnitName(published.getAdUnitName());
            placement.setAdSourceName(published.getAdSourceName());
            placement.setAdPositionId(published.getAdPositionId());
            placement.setEcpm(published.getEcpm());
            placement.setBidLevel(published.getBidLevel());
            placement.setExtraTag(published.getExtraTag());
        }
    }

    public void setBidFlag(String sessionKey, boolean flag) {
        // Assumes the session already has report data.
        getPlacementState(sessionKey).getReportData().setBidFlag(flag);
    }

    public final void configureLoader(String sessionId, PositionConfigBean configBean) {
        // A config with no ad config that is not a bid strategy leaves the current chain
        // untouched.
        if (configBean.getAdConfig() == null && !configBean.isBidStrategy()) {
            return;
        }
        AdLoaderGroup group = this.loaderGroup;
        if (group != null) {
            if (AppEnvironment.isDebug()) {
                BaseAdLoader topLoader = this.getSucceededAd();
                if (topLoader != null && !topLoader.hasShownFlag() && !this.adClosed) {
                    AdLog.warn(this.logTag, "重复调用androidx.core.support.adcore.core.AdWorker.load，须在androidx.core.support.adcore.core.IAdListener.onAdClosed中调用");
                    AdLog.warn(this.logTag, "当前AdWorker未走完一个广告展示周期，重复调用androidx.core.support.adcore.core.AdWorker.load，会导致当前展示的广告源无回调，请调整至androidx.core.support.adcore.core.IAdListener.onAdClosed中调用androidx.core.support.adcore.core.AdWorker.load");
                    ToastUtils.showShort("重复调用AdWorker.load，须在onAdClosed中调用");
                }
            }

            // The old chain is destroyed before the new one is built, so its loaders stop
            // reporting into this worker.
            this.adClosed = false;
            this.loaderGroup.destroy();
        }

        // For example, startTime 10000 and current uptime 10350 give 350 ms. Fill modes return
        // before startTime is set.
        long requestTime = SystemClock.uptimeMillis() - this.startTime;
        // Shared, bid, pre-cache, high-ecpm and bottom loads build the chain as preLoad; normal
        // and from-shared-position loads do not.
        boolean disableCloseLoad = this.isSharedLoadMode() || this.isBidLoad() || this.isPreCacheMode() || this.isFillHighEcpmMode() || this.isFillBottomMode();
        AdLoadUtils.LoadParams params = new AdLoadUtils.LoadParams();
        params.adTag = sessionId;
        params.extraKey = this.productPosId;
        params.preLoad = disableCloseLoad;
        params.context = this.context;
        params.adSession = this;
        params.config = configBean;
        params.callback = this.adRequestParams;
        params.requestTime = requestTime;
        this.loaderGroup = AdLoadUtils.buildAdPipeline(params);
    }

    public final BaseAdLoader pickHigherEcpm(BaseAdLoader first, BaseAdLoader second) {
        // When one side is null, the other is returned. On equal ecpm the first wins, for example
        // 3.0 against 3.0 returns first.
        return second != null ? (first != null && first.getEcpmValue() >= second.getEcpmValue() ? first : second) : first;
    }

    public BaseAdLoader selectBestAd(boolean fromHighEcpmPool, boolean deepScan) {
        // Gathers candidates from the high-ecpm pool (when asked), the default and share pools,
        // and the bottom pool (when its manager allows). Null results are added too, and the
        // comparator's order decides which element comes first.
        String globalPosKey = this.getPositionKey();
        String typeKey = this.getAdPositionTypeValue();
        String typeStrKey = this.getAdPositionTypeStr();
        String bottomKey = this.getAdPositionTypeKey();
        List<BaseAdLoader> fullPool = new ArrayList<>();
        if (fromHighEcpmPool) {
            BaseAdLoader highEcpmAd = CachePool.getHighEcpmPoolPolicy().findCache(typeKey, deepScan);
            fullPool.add(highEcpmAd);
        }
        BaseAdLoader sharedAd = CachePool.getDefaultPoolPolicy().findCacheByIds(typeStrKey, this.getPhysicalPosId(), this.getVAdPosId(), deepScan);
        fullPool.add(sharedAd);
        BaseAdLoader cachedAd = CachePool.getSharePoolPolicy().findCacheForPlacement(globalPosKey, deepScan);
        fullPool.add(cachedAd);
        PositionConfigBean bean = AdConfigCache.getPositionConfig(this.physicalPosId);
        if (BottomAdPoolManager.getInstance().shouldUseBottomPool(this.physicalPosId, bean)) {
            BaseAdLoader bottomAd = CachePool.getBottomPoolPolicy().getPool(bottomKey);
            fullPool.add(bottomAd);
        }
        Collections.sort(fullPool, new EcpmDescComparator());
        return fullPool.get(0);
    }

    public final BaseAdLoader selectCachedAd(PositionConfigBean config) {
        // Needs a non-null config. Candidates come from the high-ecpm pool (unless the container
        // disables it or its manager declines), the default shared pool and, when the config
        // enables cache, the share pool.
        String positionKey = getPositionKey();
        String typeValue = getAdPositionTypeValue();
        String typeStr = getAdPositionTypeStr();
        boolean skipHighEcpmPool = getWorkerConfig() != null && getWorkerConfig().isHighEcpmPoolDisabled();
        BaseAdLoader highEcpmAd;
        if (!skipHighEcpmPool && HighEcpmPoolManager.getInstance().shouldUsePool(physicalPosId, config)) {
            AdLog.info(logTag, "支持从高价广告池获取广告");
            highEcpmAd = CachePool.getHighEcpmPoolPolicy().findCache(typeValue, false);
            if (highEcpmAd != null) {
                AdLog.info(logTag, "高价广告池中查询广告 " + highEcpmAd.getPositionId());
                AdLog.info(logTag, "高价广告池中查询广告ECPM " + highEcpmAd.getEcpmValue());
            } else {
                AdLog.info(logTag, "高价广告池无缓存广告");
                // An empty high-ecpm pool asks its manager to fill for this position type.
                HighEcpmPoolManager.getInstance().fillPool(typeValue);
            }
        } else {
            if (skipHighEcpmPool) {
                AdLog.info(logTag, "本次加载，AdWorker 参数指定 不从高价广告池查询广告");
            } else {
                AdLog.info(logTag, "不支持从高价广告池查询广告");
            }
            highEcpmAd = null;
        }
        BaseAdLoader sharedAd = CachePool.getDefaultPoolPolicy().findCacheByIds(typeStr, getPhysicalPosId(), getVAdPosId(), false);
        boolean hasSharedCache = CachePool.getDefaultPoolPolicy().hasCacheFor(positionKey, typeStr);
        if (sharedAd != null) {
            AdLog.info(logTag, "共享广告池中查询广告 " + sharedAd.getPositionId());
            AdLog.info(logTag, "共享广告池中查询广告ECPM " + sharedAd.getEcpmValue());
        } else {
            AdLog.info(logTag, "共享广告池无缓存广告");
        }
        BaseAdLoader normalAd;
        if (config.isEnableCache()) {
            AdLog.info(logTag, "广告池配置支持缓存");
            normalAd = CachePool.getSharePoolPolicy().findFirstCache(positionKey);
            if (normalAd != null) {
                AdLog.info(logTag, "普通广告池中查询广告 " + normalAd.getPositionId());
                AdLog.info(logTag, "普通广告池中查询广告ECPM " + normalAd.getEcpmValue());
            } else {
                AdLog.info(logTag, "普通广告池无缓存广告");
            }
        } else {
            AdLog.info(logTag, "广告池配置不支持缓存，不从普通缓存池获取广告");
            normalAd = null;
        }
        // Highest ecpm wins, with ties going to the earlier argument. For example, high 10, shared
        // 12 and normal 9 pick the shared ad.
        BaseAdLoader selected = pickHigherEcpm(normalAd, pickHigherEcpm(highEcpmAd, sharedAd));
        // A default-pool hit found by ids is dropped when the other two pools found nothing and
        // the default pool holds nothing for this position key and type. The load then goes to a
        // real-time request.
        if (highEcpmAd == null && normalAd == null && !hasSharedCache) {
            AdLog.debug(logTag, "普通缓存为空 且 共享池没有该物理位或虚拟位的缓存，继续走实时请求");
            selected = null;
        }
        if (selected != null) {
            // When the high-pool ad loses, its report records its own ecpm and the winning one.
            // With the example above, that is 10 and 12.
            if (highEcpmAd != null && selected != highEcpmAd) {
                highEcpmAd.getReportData().setHighPoolEcpm(highEcpmAd.getEcpmValue());
                double finalEcpm = selected.getEcpmValue();
                highEcpmAd.getReportData().setFinalEcpm(finalEcpm);
            }
            AdLog.info(logTag, "最终加载的缓存广告位 " + selected.getPositionId());
            // The returned ad's reference count is raised here, and callers take it over.
            selected.incrementRef();
            if (selected.isHighEcpmPosition()) {
                cacheKey = typeValue;
            }
            if (selected.isCachedAd()) {
                cacheKey = typeStr;
            }
            cacheKey = positionKey;
            return selected;
        }
        return null;
    }

    public final void releaseWorker() {
        // Removing all messages also cancels the chain timeout armed in onConfigLoaded.
        // compareAndSet only flips the flag from true to false.
        this.mainHandler.removeCallbacksAndMessages(null);
        this.loadingFlag.compareAndSet(true, false);
        this.released = true;
    }

    public final void attachLoader(PositionConfigBean configBean, BaseAdLoader loader) {
        // Wraps a single ad as this worker's group, keeping the ad's own session id and its
        // priority class (0 stays 0, anything else becomes 1).
        AdGroupConfig config = new AdGroupConfig();
        config.setWorker(this);
        config.setPhysicalPosId(this.physicalPosId);
        config.setListener(this.adListener);
        config.setContext(this.context);
        config.setContainer(this.workerConfig);
        config.setStgId(configBean.getStgId());
        config.setAdPositionType(configBean.getAdPositionType());
        config.setPriorityType(loader.getPriority() == 0 ? 0 : 1);
        config.setSessionId(loader.getSessionId());
        // The debug log lines below and applyAutoStrategy describe this bound ad, and resetState
        // then prepares the new group.
        this.loaderGroup = CachedAdLoader.create(config, loader);

        this.appendLog("广告源：" + loader.getAdSource().getName());
        this.appendLog("策略中的优先级：" + loader.getPriority());
        this.appendLog("优先级中的权重：" + loader.getWeightValue());
        this.appendLog("是否从缓存获取：false");
        this.appendLog("广告源ID：" + loader.getPositionId());
        this.trackReporter.applyAutoStrategy(configBean);
        this.loaderGroup.resetState();
    }

    public final void attachCachedLoader(PositionConfigBean configBean, BaseAdLoader loader, String sessionId) {
        // Like attachLoader, but under this worker's session id. It also marks the ad's wrapped
        // worker and this worker as loaded from cache.
        AdGroupConfig config = new AdGroupConfig();
        config.setWorker(this);
        config.setPhysicalPosId(this.physicalPosId);
        config.setListener(this.adListener);
        config.setContext(this.context);
        config.setContainer(this.workerConfig);
        config.setStgId(configBean.getStgId());
        config.setAdPositionType(configBean.getAdPositionType());
        config.setSessionId(sessionId);
        config.setPriorityType(loader.getPriority() == 0 ? 0 : 1);
        AdWorker wrapped = loader.getCachedAd();
        if (wrapped != null) {
            wrapped.loadedFromCache = true;
            // A cached ad from a plain load gets show type "0" for a local cached config, "1"
            // otherwise. One from a high-ecpm fill instead takes module and position fields from
            // this config.
            if (!wrapped.isBidLoad() && !wrapped.isFillHighEcpmMode()) {
                if (configBean.isLocalCacheConfig()) {
                    loader.getReportData().setShowType("0");
                } else {
                    loader.getReportData().setShowType("1");
                }
            } else if (wrapped.isFillHighEcpmMode()) {
                loader.getReportData().setModuleId(configBean.getModuleId());
                loader.getReportData().setModuleName(configBean.getModuleName());
                loader.getReportData().setAdPosName(configBean.getAdPosName());
                loader.getReportData().setAdPositionType(configBean.getAdPositionType());
                loader.getReportData().setAdPositionTypeName(configBean.getAdPositionTypeName());
            }
        }

        this.loaderGroup = CachedAdLoader.create(config, loader);
        this.loadedFromCache = true;
        this.appendLog("广告源：" + loader.getAdSource().getName());
        this.appendLog("策略中的优先级：" + loader.getPriority());
        this.appendLog("优先级中的权重：" + loader.getWeightValue());
        this.appendLog("是否从缓存获取：true");
        this.appendLog("广告源ID：" + loader.getPositionId());
        // The no-ad variant is used because this ad came from a pool, not from the fresh strategy.
        this.trackReporter.applyAutoStrategyNoAd(configBean);
        this.loaderGroup.resetState();
    }

    public long getReportDelay(String key) {
        return trackReporter.getFirstShowTime(key);
    }

    public AdLoaderGroup getLoaderGroup() {
        return loaderGroup;
    }

    public AdCache getCacheManager() {
        // Created once per worker for the current mode and the cacheKey at that moment; a later
        // cacheKey change does not rebuild it.
        AdCache cache = cacheStore;
        if (cache != null) {
            return cache;
        }
        if (isFillHighEcpmMode()) {
            cacheStore = CachePool.newHighEcpmPoolPolicy(this.cacheKey);
        } else if (isFillBottomMode()) {
            cacheStore = CachePool.newBottomPoolPolicy(this.cacheKey);
        } else {
            cacheStore = CachePool.newSharePoolPolicy(this.cacheKey);
        }
        return cacheStore;
    }

    public void saveCacheAd(String key) {
        // Merges this worker's store into the global pool of the same mode under the given key.
        AdCache cache = getCacheManager();
        if (isFillHighEcpmMode()) {
            CachePool.getHighEcpmPoolPolicy().mergeFrom(key, cache);
        } else if (isFillBottomMode()) {
            CachePool.getBottomPoolPolicy().mergeFrom(key, cache);
        } else {
            CachePool.getSharePoolPolicy().mergeFrom(key, cache);
        }
    }

    public String getCacheKey() {
        return this.cacheKey;
    }

    public BaseAdLoader getShowCacheAd() {
        return this.showCacheAd;
    }

    public BaseAdLoader findTempCacheAd(String poolId, String exceptSlotId, int flags) {
        // Looks up the store under poolId, passing the session id and flag through (0 waterfall, 1
        // bidding as used by findShowCacheAd).
        return this.getCacheManager().getAd(poolId, exceptSlotId, flags);
    }

    public boolean isAllLoadersReady() {
        // No chain counts as ready. Otherwise every group along getNextGroup must validate.
        AdLoaderGroup group = loaderGroup;
        if (group == null) {
            return true;
        }
        while (group != null) {
            if (!group.validateLoaderChain()) {
                return false;
            }
            group = group.getNextGroup();
        }
        return true;
    }

    public PlacementState getPlacementState(String key) {
        // Created on first use with the position tag for this physical id, then reused for the
        // same key.
        PlacementState state;
        if (placementStates.containsKey(key)) {
            state = placementStates.get(key);
        } else {
            state = new PlacementState();
            state.setPositionTag(AdConfigManager.getInstance().getPositionTag(physicalPosId));
            placementStates.put(key, state);
        }
        return state;
    }

    public void incrementPlacementCount(String key) {
        // Each counter lives on the session's state and is copied onto the unit report by
        // reportLoadResult.
        PlacementState state = getPlacementState(key);
        state.setPlacementCount(state.getPlacementCount() + 1);
    }

    public void incrementPlacementRetry(String key) {
        PlacementState state = getPlacementState(key);
        state.setRetryCount(state.getRetryCount() + 1);
    }

    public void setPlacementStatus(String key, int count) {
        getPlacementState(key).setLoadCount(count);
    }

    public int getPlacementRetryCount(String key) {
        return getPlacementState(key).getRetryCount();
    }

    public String getPlacementTag(String key) {
        return getPlacementState(key).getPlacementTag();
    }

    public boolean isPlacementFlagged(String key) {
        return getPlacementState(key).isFlagged();
    }

    public boolean isLoadingPlacement(String key) {
        // Returns whether the session's unit was already reported.
        return getPlacementState(key).isReported();
    }

    @Deprecated
    public void enableMTrack() {
        // In debug builds a toast shows setup guidance before the manual prepare runs.
        if (AppEnvironment.isDebug()) {
            StringBuilder tip = new StringBuilder();
            tip.append("如需使用MGet功能，请在SDK初始时设置");
            tip.append("builder.enableMTrack(true)");
            Toast.makeText(this.context, tip.toString(), Toast.LENGTH_SHORT).show();
        }

        String containerKey = this.workerConfig != null ? this.workerConfig.getContainerKey() : null;
        trackReporter.onManualPrepare(containerKey);
    }

    public final void resetFlags() {
        // Zeroes every mode bit, including markLocalOnly's.
        modeFlags = 0;
    }

    public final void addFlag(int flag) {
        modeFlags = flag | modeFlags;
    }

    public final boolean hasFlag(int flag) {
        // Every bit of the argument must be set. For example, hasFlag(514) is true only with both
        // FILL_FROM_HIGH_POOL and SHARED_LOAD set.
        return (modeFlags & flag) == flag;
    }

    public boolean isSharedLoadMode() {
        return hasFlag(FLAG_SHARED_LOAD);
    }

    public boolean isFromSharedPosition() {
        return hasFlag(FLAG_FROM_SHARED_POSITION);
    }

    public boolean isLocalOnlyMode() {
        return hasFlag(FLAG_LOCAL_ONLY);
    }

    public boolean isBidMode() {
        return hasFlag(FLAG_BID_MODE);
    }

    public boolean isBidLoad() {
        return hasFlag(FLAG_BID_MODE);
    }

    public boolean isFillBottomMode() {
        return hasFlag(FLAG_BOTTOM_POOL);
    }

    public boolean isPreCacheMode() {
        return hasFlag(FLAG_PRECACHE);
    }

    public boolean isPreloadMode() {
        return hasFlag(FLAG_PRELOAD);
    }

    public boolean isFillHighEcpmMode() {
        return hasFlag(FLAG_HIGH_ECPM_POOL);
    }

    public boolean isNormalLoadMode() {
        return hasFlag(FLAG_NORMAL_LOAD);
    }

    public boolean isFillLoaderMode() {
        return hasFlag(FLAG_FILL_LOADER);
    }

    public boolean isFillFromHighPool() {
        return hasFlag(FLAG_FILL_FROM_HIGH_POOL);
    }

    public boolean isFillSharedPoolMode() {
        return hasFlag(FLAG_SHARED_POOL);
    }

    public boolean isAdReady() {
        // Requires a chain that can load and a succeeded ad that is not under the bid limit.
        AdLoaderGroup group = loaderGroup;
        if (group != null && group.canLoad()) {
            return !isBelowBidLimit(null, getSucceededAd());
        }
        return false;
    }

    public boolean containsLoader(BaseAdLoader loader) {
        // False when no chain exists.
        AdLoaderGroup group = loaderGroup;
        if (group != null) {
            return group.containsLoader(loader);
        }
        return false;
    }

    // 加载超时：结束加载状态，未被释放时注销虚拟位占用
    public final void onLoadTimeout() {
        loadingFlag.compareAndSet(true, false);
        if (!released) {
            VirtualPositionRegistry.getInstance().unregister(this);
        }
    }

    public int getLoadModeCode() {
        // The first matching mode wins. For example, a bid load gives 2, a bottom fill 6 and a
        // normal load -1.
        if (isBidMode()) {
            return 2;
        }
        if (isBidLoad()) {
            return 3;
        }
        if (isFillLoaderMode()) {
            return 4;
        }
        if (isFillFromHighPool()) {
            return 5;
        }
        if (isFillBottomMode()) {
            return 6;
        }
        if (isFillSharedPoolMode()) {
            return 7;
        }
        return -1;
    }

    public int getLoaderCount() {
        // For a bidding comparison group, counting starts at its second bidding group. For
        // example, a chain A to B to C gives 3.
        AdLoaderGroup current = loaderGroup;
        if (current instanceof BiddingCompareAdGroup) {
            current = ((BiddingCompareAdGroup) current).getBiddingGroup2();
        }
        int count = 0;
        while (current != null) {
            current = current.getNextGroup();
            count++;
        }
        return count;
    }

    public String getDebugLog() {
        // Returns the accumulated debug log, creating an empty buffer on first use.
        if (this.logBuffer == null) {
            this.logBuffer = new StringBuilder("");
        }
        return this.logBuffer.toString();
    }

    public String appendLog(String message) {
        // Outside debug builds nothing is stored, and a fixed message is returned instead of the
        // buffer.
        if (!AppEnvironment.isDebug()) {
            return "非测试环境不输出";
        }
        if (this.logBuffer == null) {
            this.logBuffer = new StringBuilder("");
        }
        this.logBuffer.append(message);
        this.logBuffer.append("\n");
        return this.logBuffer.toString();
    }

    public String getStateFlagsBinary() {
        // For example, 544 (high pool plus pre-cache) gives "1000100000". LoadCallback stores this
        // string on its reports.
        return Integer.toBinaryString(this.modeFlags);
    }

    public final void fillBottomPoolAsync() {
        // startLoad runs this through ThreadUtil.execute, and it then posts the actual fill.
        ThreadUtil.post(() -> fillBottomPool());
    }

    public final void fillHighEcpmPoolAsync() {
        ThreadUtil.post(() -> fillHighEcpmPool());
    }

    /**
     * One more loader of the session started loading.
     */
    public void countRequest(String key) {
        // Called once per loader that starts, raising the session's load count.
        PlacementState state = getPlacementState(key);
        state.setLoadCount(state.getLoadCount() + 1);
    }

    public int getPlacementCount(String key) {
        return getPlacementState(key).getPlacementCount();
    }

    public String getCheckValue(String key) {
        return getPlacementTag(key);
    }

    public String getCacheKeyFor(String key) {
        // For example, key "s1" and cacheKey "pos9" give "s1_pos9"; a null cacheKey gives
        // "s1_null".
        return key + "_" + cacheKey;
    }

    /**
     * How long this worker's ads may stay in a cache pool, in ms: the SDK config's maximum cache
     * minutes, 30 minutes when it sets none.
     */
    public long getCacheExpire() {
        SdkConfig config = AppEnvironment.getConfig();
        // For example, a configured 10 minutes gives 600000 ms, and no config gives 1800000 ms.
        // The long literal keeps the product in long arithmetic.
        int minutes = config != null && config.getMaxAdCacheMinute() > 0 ? config.getMaxAdCacheMinute() : 30;
        return minutes * 60_000L;
    }

    /**
     * A live loader of the session gave way to a pooled ad and went to the cache pool.
     */
    public void onLoaderRemoved(String sessionId, BaseAdLoader loader) {
        // Only logs the replacement.
        AdLog.debug(logTag, "会话[" + sessionId + "]的代码位[" + loader.getPositionId() + "]被缓存池广告替换，放入缓存池");
    }

    /**
     * The worker loads for a virtual position, which other physical positions share.
     */
    public boolean isVirtualPosition() {
        return !TextUtils.isEmpty(vAdPosId);
    }

    /**
     * Records the auto strategy bid summary of a bidding loader into the current session's report.
     */
    public static final class BidAutoRecorder {
        /**
         * May be null; record then does nothing.
         */
        public final AdWorker worker;

        public BidAutoRecorder(AdWorker worker) {
            this.worker = worker;
        }

        public void record(BidStatistics.Summary summary) {
            // Skips when no session has started. It assumes the session has report data.
            if (worker == null || worker.getWorkerSessionId() == null) {
                return;
            }
            AdReportData report = worker.getPlacementState(worker.getWorkerSessionId()).getReportData();
            report.setBidType(summary.bidType);
            report.setAutoStrategyId(summary.autoStrategyId);
        }
    }

    /**
     * Lets bidding code update the session report and the tracker through one worker without
     * touching its fields.
     */
    public static final class WorkerBridge {
        public final AdWorker worker;

        public WorkerBridge(AdWorker worker) {
            this.worker = worker;
        }

        public void updateEcpm(double price, String sourceId, String sessionKey) {
            // Winner and runner-up are both set to the same price and source. The report is left
            // unchanged when the session has none.
            AdReportData report = worker.getPlacementState(sessionKey).getReportData();
            if (report != null) {
                report.setSecondEcpm(price);
                report.setWinEcpm(price);
                report.setSecondSourceId(sourceId);
                report.setWinSourceId(sourceId);
            }
        }

        public void applyBidInfo(BidStatistics.PriceSegment info) {
            AdWorker.getTrackReporterOf(worker).applyRequestParams(info);
        }

        public boolean isWorkerReleased() {
            return AdWorker.isReleasedOf(worker);
        }

        public void stopBidding() {
            AdWorker.getTrackReporterOf(worker).markFailStage();
        }

        public void resetBidding() {
            AdWorker.getTrackReporterOf(worker).reset();
        }
    }

    /**
     * Handles the config result of one session, whose id is passed as positionKey. Failures are
     * reported and posted to the listener; a success ends in a built chain and an armed timeout.
     */
    public static class LoadCallback implements WorkerCallback {
        public final String positionKey;
        public final AdWorker worker;

        public LoadCallback(AdWorker worker, String positionKey) {
            this.positionKey = positionKey;
            this.worker = worker;
        }

        private void failNoLoader() {
            // In a bid load, no loader beat the cached ad, so the session is reported before the
            // failure is raised.
            if (worker.isBidLoad()) {
                AdLog.info(AdWorker.getLogTagOf(worker), "未加载广告源无大于缓存广告源ecpm");
                worker.reportLoadResult(positionKey);
            }
            if (AdWorker.getAdListenerOf(worker) != null) {
                AdWorker.getAdListenerOf(worker).onAdFailed(
                        "产品位ID：" + AdWorker.getProductPosIdOf(worker)
                                + "，物理位ID：" + AdWorker.getPhysicalPosIdOf(worker)
                                + "，广告配置解析获取loader为空");
            }
        }

        private void failEmptyStrategy(PositionConfigBean config) {
            worker.appendLog(config.getAdPosName());
            if (AdWorker.getAdListenerOf(worker) != null) {
                AdWorker.getAdListenerOf(worker).onAdFailed(config.getAdPosName() + " 广告位策略为空");
            }
        }

        public static void onTimeout(AdWorker worker) {
            // Delegates to onLoadTimeout, which clears loadingFlag and may unregister the virtual
            // position.
            AdWorker.onLoadTimeoutOf(worker);
        }

        private void failWithMessage(String message) {
            // The listener's onAdFailed also runs stopLoad through the proxy.
            worker.appendLog(message);
            if (AdWorker.getAdListenerOf(worker) != null) {
                AdWorker.getAdListenerOf(worker).onAdFailed(message);
            }
        }

        @Override
        public void onError(int errorCode, String message) {
            AdWorker instance = worker;
            // A destroyed worker drops the result, and the external callback is not told either.
            if (instance == null || instance.isDestroyed()) {
                return;
            }

            if (AdWorker.getExternalCallbackOf(worker) != null) {
                AdWorker.getExternalCallbackOf(worker).onError(errorCode, message);
            }

            long requestStart = worker.getPlacementState(positionKey).getRequestStartTime();
            // Code -2 gets a highlighted banner asking to check the configured keys; other codes
            // get one line.
            if (errorCode == -2) {
                AdLog.warn(null, "===================================================================");
                AdLog.warn(null, "========         " + AdWorker.getPhysicalPosIdOf(worker) + " 错误码: " + errorCode + " " + message + "        =========");
                AdLog.warn(null, "==                                                               ==");
                AdLog.warn(null, "===========请检查Mustang Appkey、SecurityKey 是否配置正确============");
                AdLog.warn(null, "==                                                               ==");
                AdLog.warn(null, "===================================================================");
            } else {
                AdLog.warn(null, AdWorker.getPhysicalPosIdOf(worker) + " 错误码: " + errorCode + " " + message);
            }

            long duration = SystemClock.uptimeMillis() - requestStart;
            AdLog.info(null, "请求广告" + AdWorker.getPhysicalPosIdOf(worker) + "配置耗时： " + duration);

            AdReportData report = new AdReportData();
            report.setWorkerHash(worker.hashCode());
            report.setSessionId(positionKey);
            report.setPhysicalPosId(AdWorker.getPhysicalPosIdOf(worker));
            report.setTimestamp(requestStart);
            // High-ecpm fills report their fill timeout as requestTime instead of the clock.
            if (worker.isFillHighEcpmMode()) {
                report.setRequestTime(AdWorker.getHighEcpmFillTimeoutOf(worker));
            } else {
                report.setRequestTime(SystemClock.uptimeMillis());
            }

            // Same mode order as reportLoadResult, with "1" for a plain load.
            if (worker.isBidLoad()) {
                report.setShowType("2");
            } else if (worker.isFillHighEcpmMode()) {
                report.setShowType("3");
            } else if (worker.isFillBottomMode()) {
                report.setShowType("6");
            } else if (worker.isFillLoaderMode()) {
                report.setShowType("4");
            } else if (worker.isFillFromHighPool()) {
                report.setShowType("5");
            } else if (worker.isFillSharedPoolMode()) {
                report.setShowType("7");
            } else {
                report.setShowType("1");
            }

            report.setErrorCode(errorCode);
            report.setErrorMsg(message);
            report.setStateFlags(worker.getStateFlagsBinary());
            if (AdWorker.getWorkerConfigOf(worker) != null) {
                report.setContainerId(AdWorker.getWorkerConfigOf(worker).getContainerId());
            }

            AdErrorReporter.reportEvent(report);

            EventReporter.getInstance(AdWorker.getContextOf(worker))
                    .trackSimpleEvent(3, AdWorker.getPhysicalPosIdOf(worker), "", "", message);
            // The listener failure is posted after the event reports are sent.
            ThreadUtil.post(() -> failWithMessage(message));
        }

        @Override
        public void onConfigLoaded(PositionConfigBean config) {
            AdWorker instance = worker;
            if (instance == null || instance.isDestroyed()) {
                return;
            }

            if (AdWorker.getExternalCallbackOf(worker) != null) {
                AdWorker.getExternalCallbackOf(worker).onConfigLoaded(config);
            }

            // Config fields are applied before cacheKey because getPositionKey reads vAdPosId.
            AdWorker.setVAdPosIdOf(worker, config.getVAdPosId());
            AdWorker.setAdPositionTypeOf(worker, config.getAdPositionType());
            AdWorker.setAdPositionTypeNameOf(worker, config.getAdPositionTypeName());
            AdWorker.getTrackReporterOf(worker).applyPositionConfig(config, positionKey);
            // For example, a high-ecpm or bottom fill of position type 3 gets cacheKey "3", while
            // other modes use the position key.
            if (!worker.isFillHighEcpmMode() && !worker.isFillBottomMode()) {
                worker.cacheKey = worker.getPositionKey();
            } else {
                worker.cacheKey = String.valueOf(config.getAdPositionType());
            }

            // An auto or bid strategy turns on bidding fill globally in the config manager.
            if (config.isAutoStrategy() || config.isBidStrategy()) {
                AdLog.info(AdErrorReporter.TAG, worker.getPhysicalPosId() + "使用自动策略，设置全局开启Bidding填充放缓存");
                AdConfigManager.getInstance().enableBiddingFill();
            }

            if (worker.isNormalLoadMode()) {
                if (!TextUtils.isEmpty(AdWorker.getVAdPosIdOf(worker))) {
                    if (VirtualPositionRegistry.getInstance().isLoadingVirtual(AdWorker.getVAdPosIdOf(worker), worker)) {
                        AdLog.verbose(AdWorker.getLogTagOf(worker),
                                "物理位：" + AdWorker.getPhysicalPosIdOf(worker)
                                        + ",虚拟位：" + AdWorker.getVAdPosIdOf(worker)
                                        + " 该广告有相同虚拟位在加载");
                        // The dropped load ends, so a later load of the position is not refused.
                        AdWorker.stopLoad(worker);
                        return;
                    }

                    AdLog.verbose(AdWorker.getLogTagOf(worker),
                            "物理位：" + AdWorker.getPhysicalPosIdOf(worker)
                                    + ",虚拟位：" + AdWorker.getVAdPosIdOf(worker)
                                    + " 该广告作为虚拟位宿主在加载");
                }

                // With the fresh config, a normal load tries the pools again; a hit is attached
                // under this session and no chain is built.
                BaseAdLoader loader = AdWorker.selectCachedAdOf(worker, config);
                if (loader != null) {
                    AdWorker.attachCachedLoaderOf(worker, config, loader, positionKey);
                    return;
                }
            }

            if (worker.isFromSharedPosition() && AdWorker.getSourceAdOf(worker) != null) {
                AdWorker.bindSourceAdOf(worker, config, AdWorker.getSourceAdOf(worker));
                AdLog.verbose(AdWorker.getLogTagOf(worker),
                        AdWorker.getPhysicalPosIdOf(worker) + " " + AdWorker.getVAdPosIdOf(worker)
                                + " 该广告从其他物理位加载虚拟位中获取广告源");
                return;
            }

            // Preload mode stops when the share pool already holds an ad under cacheKey; unlike
            // startLoad, the bid limit is not checked here.
            if (worker.isPreloadMode() && CachePool.getSharePoolPolicy().findFirstCache(worker.cacheKey) != null) {
                AdLog.debug(AdWorker.getLogTagOf(worker),
                        AdWorker.getPhysicalPosIdOf(worker) + " " + AdWorker.getVAdPosIdOf(worker)
                                + " 该广告已经有缓存了，不填充了");
                AdWorker.getTrackReporterOf(worker).applyAutoStrategyNoAd(config);
                if (AdWorker.getAdListenerOf(worker) != null) {
                    AdWorker.getAdListenerOf(worker).onAdLoaded();
                }
                return;
            }

            AdWorker.getTrackReporterOf(worker).applyAutoStrategy(config);
            int typeCode = config.getAdPositionType();
            int posTypeCode = AdConfigManager.getInstance().getGlobalConfigItem(typeCode).adPositionType;
            PlacementState state = worker.getPlacementState(positionKey);
            long configStart = state.getRequestStartTime();
            // An empty strategy that still has a strategy id is reported with error code 0, then
            // the listener fails with the position name.
            if (config.isEmpty() && !TextUtils.isEmpty(config.getStgId())) {
                AdReportData report = AdReportData.fromBean(config);
                report.setWorkerHash(worker.hashCode());
                AdErrorReporter.fillBean(report, config);
                report.setSessionId(positionKey);
                report.setPhysicalPosId(AdWorker.getPhysicalPosIdOf(worker));
                report.setTimestamp(SystemClock.uptimeMillis());
                if (worker.isBidLoad()) {
                    report.setShowType("2");
                } else if (worker.isFillHighEcpmMode()) {
                    report.setShowType("3");
                } else if (worker.isFillBottomMode()) {
                    report.setShowType("6");
                } else if (worker.isFillLoaderMode()) {
                    report.setShowType("4");
                } else if (worker.isFillFromHighPool()) {
                    report.setShowType("5");
                } else if (worker.isFillSharedPoolMode()) {
                    report.setShowType("7");
                } else {
                    report.setShowType(config.isConfigFromCache() ? "0" : "1");
                }

                report.setConfigFromCache(config.isConfigFromCache());
                if (worker.isFillHighEcpmMode()) {
                    report.setRequestTime(AdWorker.getHighEcpmFillTimeoutOf(worker));
                } else {
                    report.setRequestTime(SystemClock.uptimeMillis());
                }

                report.setErrorCode(0);
                report.setPosTypeCode(posTypeCode);
                report.setStateFlags(worker.getStateFlagsBinary());
                if (AdWorker.getWorkerConfigOf(worker) != null) {
                    report.setContainerId(AdWorker.getWorkerConfigOf(worker).getContainerId());
                }

                AdErrorReporter.reportEvent(report);
                AdLog.verbose(
                        AdWorker.getLogTagOf(worker),
                        AdWorker.getPhysicalPosIdOf(worker)
                                + " " + AdWorker.getVAdPosIdOf(worker)
                                + " 广告位策略为空");
                ThreadUtil.post(() -> failEmptyStrategy(config));
                return;
            }

            // The load start is stored on the session; reportLoadResult measures the unit duration
            // from it.
            long checkTime = SystemClock.uptimeMillis();
            state.setLoadStartTime(checkTime);

            AdReportData firstReport = AdReportData.fromBean(config);
            firstReport.setSessionId(positionKey);
            firstReport.setPhysicalPosId(AdWorker.getPhysicalPosIdOf(worker));
            firstReport.setFillTargetNum(config.getFillAdTargetNum());
            firstReport.setTimestamp(checkTime);
            if (worker.isBidLoad()) {
                firstReport.setShowType("2");
            } else if (worker.isFillHighEcpmMode()) {
                firstReport.setShowType("3");
            } else if (worker.isFillBottomMode()) {
                firstReport.setShowType("6");
            } else if (worker.isFillLoaderMode()) {
                firstReport.setShowType("4");
            } else if (worker.isFillFromHighPool()) {
                firstReport.setShowType("5");
            } else if (worker.isFillSharedPoolMode()) {
                firstReport.setShowType("7");
            } else {
                firstReport.setShowType(config.isConfigFromCache() ? "0" : "1");
            }

            firstReport.setPosTypeCode(posTypeCode);
            firstReport.setConfigFromCache(config.isConfigFromCache());
            firstReport.setUseLocalStgReason(config.getUseLocalStgReason());
            firstReport.setStateFlags(worker.getStateFlagsBinary());
            if (AdWorker.getWorkerConfigOf(worker) != null) {
                firstReport.setContainerId(AdWorker.getWorkerConfigOf(worker).getContainerId());
            }

            firstReport.setRequestBidEcpm(worker.getBidEcpm());
            AdErrorReporter.fillBean(firstReport, config);

            // Becomes the session's report data, which reportLoadResult and the counters update
            // later.
            state.setReportData(firstReport);

            AdReportData extraReport = AdReportData.fromBean(config);
            AdErrorReporter.fillBean(extraReport, config);
            extraReport.setSessionId(positionKey);
            extraReport.setWorkerHash(worker.hashCode());
            extraReport.setPhysicalPosId(AdWorker.getPhysicalPosIdOf(worker));
            // This report is sent now and is stamped with the config request start, not the load
            // start.
            extraReport.setTimestamp(configStart);
            if (worker.isBidLoad()) {
                extraReport.setShowType("2");
            } else if (worker.isFillHighEcpmMode()) {
                extraReport.setShowType("3");
            } else if (worker.isFillBottomMode()) {
                extraReport.setShowType("6");
            } else if (worker.isFillLoaderMode()) {
                extraReport.setShowType("4");
            } else if (worker.isFillFromHighPool()) {
                extraReport.setShowType("5");
            } else if (worker.isFillSharedPoolMode()) {
                extraReport.setShowType("7");
            } else {
                extraReport.setShowType(config.isConfigFromCache() ? "0" : "1");
            }

            extraReport.setConfigFromCache(config.isConfigFromCache());
            extraReport.setUseLocalStgReason(config.getUseLocalStgReason());
            if (worker.isFillHighEcpmMode()) {
                extraReport.setRequestTime(AdWorker.getHighEcpmFillTimeoutOf(worker));
            } else {
                extraReport.setRequestTime(SystemClock.uptimeMillis());
            }

            extraReport.setErrorCode(0);
            extraReport.setPosTypeCode(posTypeCode);
            extraReport.setStateFlags(worker.getStateFlagsBinary());
            if (AdWorker.getWorkerConfigOf(worker) != null) {
                extraReport.setContainerId(AdWorker.getWorkerConfigOf(worker).getContainerId());
            }

            AdErrorReporter.reportEvent(extraReport);
            worker.appendLog("产品位ID：" + AdWorker.getProductPosIdOf(worker));
            worker.appendLog("物理位ID：" + AdWorker.getPhysicalPosIdOf(worker));
            worker.appendLog("全局物理位ID：" + config.getCpAdPosId());
            worker.appendLog("虚拟广告位ID：" + config.getVAdPosId());
            worker.appendLog("广告位名称：" + config.getAdPosName());
            worker.appendLog("策略ID：" + config.getStgId());
            AdLog.debug(
                    AdWorker.getLogTagOf(worker),
                    "产品位ID：" + AdWorker.getProductPosIdOf(worker)
                            + "，物理位ID：" + AdWorker.getPhysicalPosIdOf(worker)
                            + "，广告配置请求成功");
            AdLog.debug(
                    AdWorker.getLogTagOf(worker),
                    "产品位ID：" + AdWorker.getProductPosIdOf(worker)
                            + "，物理位ID：" + AdWorker.getPhysicalPosIdOf(worker)
                            + "，虚拟位：" + config.getVAdPosId());

            // Builds the chain. A null group means the config produced no loader, and the failure
            // is posted.
            AdWorker.configureLoaderOf(worker, positionKey, config);
            if (AdWorker.getLoaderGroupOf(worker) == null) {
                AdLog.warn(
                        AdWorker.getLogTagOf(worker),
                        "产品位ID：" + AdWorker.getProductPosIdOf(worker)
                                + "，物理位ID：" + AdWorker.getPhysicalPosIdOf(worker)
                                + "，广告配置解析获取loader为空");

                ThreadUtil.post(() -> failNoLoader());
                return;
            }

            // Records the chain shape before loading starts.
            AdWorker.reportLoadModeOf(worker, positionKey);
            AdLog.debug(AdWorker.getLogTagOf(worker), "开始第一个广告分层组加载 物理位ID:" + AdWorker.getPhysicalPosIdOf(worker));
            // released is cleared before resetState, so a timeout armed below can still unregister
            // the virtual position.
            AdWorker.setReleasedOf(worker, false);
            AdWorker.getLoaderGroupOf(worker).resetState();
            // For example, three groups with a per-group load time of 3000 ms arm a 9000 ms
            // timeout.
            int loaderCount = worker.getLoaderCount();
            // Pending messages from an earlier load, including its timeout, are removed before the
            // new timeout is armed.
            AdWorker.getMainHandlerOf(worker).removeCallbacksAndMessages(null);
            Handler handler = AdWorker.getMainHandlerOf(worker);
            AdWorker timeoutWorker = worker;
            // 整条加载链的超时：每个分层组的加载时长乘以分层组数量
            handler.postDelayed(
                    () -> onTimeout(timeoutWorker),
                    AdWorker.getLoaderGroupOf(worker).getLoadTime() * loaderCount);
        }
    }
}
