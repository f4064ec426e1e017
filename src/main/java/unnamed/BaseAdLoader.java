/*
 * Base class for one ad-source loader: it takes one placement's configuration, loads that ad
 * through its source once, and guards the load with a timeout. It records each outcome in an
 * AdReportData record and tells the parent AdLoaderGroup about success or failure. It then shows
 * the ad and triggers the cache-pool refills that follow a show. Loaders form a chain through
 * nextLoader, which findShowableLoader and getLastLoader walk recursively and which destroyAd
 * follows to the end. Every SDK callback passes through the inner AdEventForwarder, which reports
 * the event and then relays it to the caller's listener. The code expects load() once per
 * instance, showInternal only after onAdLoaded has set ready, and destroyAd or resetForReuse to
 * detach listeners at the end.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.ad.loader.LifeCycleLoader;
import com.yao.guang.adcore.global.AdSourceType;
import com.yao.guang.pack.view.NativeInteractionDialog;
import com.yao.guang.pack.view.NativeInteractionView2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Subclasses implement onLoadStart, which runs after the source has initialised and starts the
 * real request, and doShow, which displays the loaded ad. They may override the hooks near the end
 * of the class, such as getAdSourceType, isServerSide, isBidLoad, wrapView and wrapRender.
 */
public abstract class BaseAdLoader extends LifeCycleLoader {
    /**
     * Once-only guard for notifyLoadFailed, so the parent group is told of a failure at most once,
     * however many error paths fire.
     */
    public boolean failureNotified;
    public boolean shown;
    /**
     * Once-only guard for reportShowError: only the first show error of this loader is reported.
     */
    public boolean showFailReported;
    public long loadTime;
    /**
     * Once-only guard for reportLoadError, which keeps a timeout followed by a late SDK error from
     * producing two failure reports.
     */
    public boolean failureReported;
    public NativeInteractionDialog interactionDialog;
    public int loaderIndex;
    public int showMode;
    /**
     * Reference count read by prepareNextCache: a cached ad shown with a count above 1 triggers a
     * refill after show. decrementRef clamps the count at zero, so extra decrements are harmless.
     */
    public int refCount;
    @Nullable
    public AdWorker cachedAd;
    /**
     * Worker set by attachEntry when a cached or prefetched loader is handed to a new request.
     * Reporting and show code prefer it over cachedAd.
     */
    public AdWorker entryAd;
    public AdLoaderGroup parentListener;
    /**
     * True once any outcome is known (success, failure or activateGuard). Unlike ready, it does
     * not mean the ad can be shown.
     */
    public boolean loaded;
    /**
     * Set on the first successful pass through showInternal. A second show either goes back to the
     * parent group or fails with error 503.
     */
    public boolean hasShown;
    public VersionRegistry.VersionInfo versionInfo;
    /**
     * Bid price from setEcpm. It stays null until a price is known, and getRealEcpm reads it only
     * for bidding loaders (property 5 or 2).
     */
    public Double ecpm;
    public AdReloadRequest reportBean;
    public String sessionId;
    public long cacheExpire;
    public boolean recordShowCount;
    /**
     * Set after a timeout has been handled. From then on, failure reports, onAdLoaded and
     * onAdFailed are all ignored for this loader.
     */
    public boolean timedOut;
    public BaseAdLoader prevLoader;
    public boolean transferred;
    /**
     * Next loader in the chain. Recursive walks follow it, so a cycle would never end;
     * checkLoopAndGetHead cuts one before walking.
     */
    public BaseAdLoader nextLoader;
    public boolean pendingFlag;
    public boolean logEnabled;
    @Deprecated
    public boolean cacheShownMarked;
    @Deprecated
    public boolean biddingFailed;
    public String extraInfo;
    public int extraCode;
    public AdProvider<?> adProvider;
    /**
     * Copied from isFromRigged in showInternal. It selects code "3" or "2" in getBidTypeCodeStr,
     * and it skips prepareNextCache and the fallback to the parent group.
     */
    public boolean showDirectly;
    /**
     * Set only by onAdLoaded. It gates showInternal, findShowableLoader and getLastLoader.
     */
    public boolean ready;
    public int index;
    public boolean destroyFlag;
    public boolean closed;
    public boolean winnerMarked;
    public String logTag = AdLog.DEFAULT_TAG;
    /**
     * Number of load() calls that got as far as initialising the source; a second load() is
     * refused once this is at least 1. It is volatile so other threads read the latest value.
     */
    public volatile int loadCount = 0;
    // 缓存来源标记位：2 缓存，4 预加载，8 高价池，16 共享池，32 兜底池
    public int flags = 0;
    /**
     * Value -1 means showInternal keeps the configured adStyle. A value of 0 or more replaces
     * adStyle for the length of one show.
     */
    public int showPosition = -1;
    public int maxRetry = 30;
    /**
     * Lets destroyAd pass to nextLoader at most once, even if the chain loops back to this loader.
     */
    public AtomicBoolean destroyed2 = new AtomicBoolean(false);
    // 加载状态标记位：2 缓存已展示，16 竞价失败，32 竞价加载成功
    public int stateFlags;
    public Application app;
    public Context context;
    public AdSource source;
    public int adType;
    public AdListener adListener;
    public AdContainer adContainer;
    public String productAdId;
    public String sceneAdId;
    public String vAdPosId;
    public int adStyle;
    public int errorClickRate;
    public int screenAdCountDown;
    public String positionId;
    /**
     * Delay in milliseconds before the load timeout fires, posted by both load() and
     * scheduleTimeout.
     */
    public long bestWaiting;
    public boolean autoStrategy;
    public int adPositionType;
    public final String recordShowCountKey;
    /**
     * Bidding mode: 5 is server bidding and 2 is client bidding (see isServerBidding and
     * isClientBidding). Any other value is priced from revealEcpm alone.
     */
    public final int property;
    public boolean openShare;
    public final String ip;
    public String primaryAdId;
    public String secondaryAdId;
    public long lastTimestamp;
    /**
     * Third-party ecpm times 100000, with a missing value read as 0; for example, 1.5 becomes
     * 150000.0.
     */
    public Double ecpmScaled;
    public String uuid;
    /**
     * Configured third-party ecpm, or the configured reveal ecpm when the third-party value is
     * missing or 0. getEcpmValue falls back to it when no bid price is set.
     */
    public Double revealEcpm;
    public int priority;
    public int weight;
    /**
     * Bound to the main looper and owned by this loader alone, so cancelTimeout can clear every
     * pending message on it without touching other loaders.
     */
    public final Handler mainHandler;
    public String reqSessionId;
    /**
     * One report record that this loader fills in over its whole life and passes to
     * AdErrorReporter for load, show, click and close events.
     */
    public AdReportData statistics;
    public AdExtraData extraData;
    public final int muted;
    public final boolean shakeStatus;
    public GuardState guardStateObj;

    public BaseAdLoader(
        Context context,
        AdSource source,
        PositionConfigBean.PositionConfigItem config,
        AdListener listener,
        AdContainer container,
        String sceneAdId
    ) {
        // Stays true unless the bidding branch below decides on client-side ("c2c") bidding.
        boolean serverSide = true;
        this.stateFlags = 1;
        this.app = AppEnvironment.getApp();
        this.context = context;
        this.source = source;
        this.adType = config.getAdType();
        // The caller's listener is wrapped so every SDK callback is reported first. destroyAd and
        // releaseListener later clear only the inner reference.
        this.adListener = new AdEventForwarder(listener);
        this.adContainer = container;
        this.productAdId = config.getAdProductID();
        this.sceneAdId = sceneAdId;
        this.vAdPosId = config.getVAdPosId();

        this.adStyle = config.getAdStyle();
        this.errorClickRate = config.getErrorClickRate();
        this.screenAdCountDown = config.getScreenAdCountDown();
        this.positionId = config.getAdId();
        this.bestWaiting = config.getBestWaiting();

        this.autoStrategy = PositionConfigBean.isAutoStrategy(config.getAutoStrategyType());
        this.adPositionType = config.getAdPositionType();
        this.recordShowCountKey = config.getRecordShowCountKey();
        this.property = config.getProperty();
        this.openShare = config.isOpenShare();
        this.ip = config.getIp();

        // With "a#b", primaryAdId is "a" and secondaryAdId is "b". Without a "#", the whole id
        // goes into primaryAdId and secondaryAdId is "".
        String[] ids = splitAdId(config.getAdId());
        this.primaryAdId = ids[0];
        this.secondaryAdId = ids[1];

        this.lastTimestamp = 0L;

        this.ecpmScaled = (config.getThirdEcpm() == null ? 0D : config.getThirdEcpm()) * 100000D;
        this.uuid = UUID.randomUUID().toString();
        this.revealEcpm = config.getThirdEcpm() == null ? 0D : config.getThirdEcpm();
        // A missing or 0 third-party ecpm falls back to the reveal ecpm from the configuration,
        // which may itself be null.
        if (this.revealEcpm == 0) {
            this.revealEcpm = config.getRevealEcpm();
        }
        this.priority = config.getPriorityS();
        this.weight = config.getWeightL();

        this.mainHandler = new Handler(Looper.getMainLooper());
        // Runs inside the super constructor, so subclass overrides of getAdSourceType,
        // isServerSide and isBidLoad called here run before the subclass's own fields are
        // initialised. An OTHER type makes construction throw.
        checkAdSourceType();

        AdReportData data = new AdReportData();
        data.setProductId(this.productAdId);
        data.setSceneAdId(this.sceneAdId);
        data.setOpenShare(this.openShare);
        data.setOpenShareFlag(this.openShare);
        data.setCpAdPosId(config.getCpAdPosId());
        data.setVAdPosId(config.getVAdPosId());
        data.setVAdPosName(config.getVadPosName());
        data.setAdPosName(config.getAdPosName());
        data.setAdPositionType(config.getAdPositionType());
        data.setAdPositionTypeName(config.getAdPositionTypeName());
        data.setAdSourceId(source.getSourceId());
        data.setPositionId(this.positionId);
        data.setAdPlatform("Mustang");
        data.setSceneAdIdExt(this.sceneAdId);
        // Priority 0 marks a bidding slot and is reported as "bid"; any other priority is reported
        // as its number, for example "3".
        data.setBidMode(this.priority == 0 ? "bid" : String.valueOf(this.priority));
        data.setWeight(config.getWeightL());
        data.setAdTypeCode(this.adType);
        data.setAdStyleStr(this.adStyle > 0 ? String.valueOf(this.adStyle) : "");
        data.setAdSourceName(TextUtils.equals(source.getSourceName(), "commonad") ? "通用广告" : "SDK广告");
        Double thirdEcpm = config.getThirdEcpm() != null ? config.getThirdEcpm() : 0D;
        data.setThirdEcpm(thirdEcpm);
        // Bidding loaders report the third-party ecpm (0 when missing) as their reveal ecpm. Other
        // loaders report the fallback-resolved revealEcpm.
        if (property != 5 && property != 2) {
            data.setRevealEcpm(revealEcpm);
        } else {
            data.setRevealEcpm(thirdEcpm);
        }

        data.setStateCode("1");
        data.setStrategyId(config.getStgId());
        data.setStrategyName(config.getStgName());
        data.setCrowdId(config.getCrowdId());
        data.setModuleId(config.getModuleId());
        data.setModuleName(config.getModuleName());

        data.setAdTypeName(config.getAdTypeName());
        data.setAdSdkVersionCode(getAdSdkVersionCode());
        data.setAdSdkVersionName(getAdSdkVersionName());
        data.setEcpmLimit(config.getEcpmLimit());
        data.setMaxShowCount(config.getMaxShowCount());
        data.setAutoStrategyId(config.getAutoStrategyId());
        data.setAutoStrategyType(config.getAutoStrategyType());
        data.setAutoStrategyFlag(config.getAutoStrategyType());
        if (container != null) {
            data.setAdContainerId(container.getContainerId());
        }
        // This id is shared by statistics, extraData, the reward parameters and impression
        // recording. It tells this loader's request apart from the group's sessionId.
        this.reqSessionId = AdErrorReporter.generateSessionId();
        data.setSourceSessionId(this.reqSessionId);

        // The bidding type is reported only for bidding loaders. GDT sources count as server-side
        // only when the configured GDT mode is 1; other sources ask isServerSide(). Server-side
        // becomes "c2s" when c2s is enabled and isBidLoad() is true, and "s2s" otherwise;
        // client-side is "c2c".
        if (isServerBidding() || isClientBidding()) {
            if ("GDT".equals(source.getSourceName())) {
                if (1 != AdConfigManager.getInstance().getGdtMode()) {
                    serverSide = false;
                }
            } else {
                serverSide = isServerSide();
            }
            if (serverSide) {
                if (AdConfigManager.getInstance().isC2sEnabled() && isBidLoad()) {
                    data.setBiddingType("c2s");
                } else {
                    data.setBiddingType("s2s");
                }
            } else {
                data.setBiddingType("c2c");
            }
        }

        this.statistics = data;
        this.extraData = new AdExtraData();
        String sourceId = source.getSourceId();
        this.extraData.setSourceName(sourceId);
        this.extraData.setAdTypeValue(this.adPositionType);
        this.extraData.setEcpmValue(revealEcpm);
        this.extraData.setStrategyId(config.getStgId());
        this.extraData.setReqSessionId(this.reqSessionId);
        this.extraData.setPositionId(this.positionId);
        // For position type 6 the reward status starts false. The forwarder's onStimulateSuccess
        // and onStimulateFail later set it.
        if (this.adPositionType == 6) {
            this.extraData.setStimulateStatus(false);
        }
        this.muted = config.getMuted();
        this.shakeStatus = config.isShakeStatus();
        this.guardStateObj = new GuardState();
    }

    /**
     * Static accessors below give the inner AdEventForwarder direct access to this loader's fields
     * and helpers.
     */
    public static void notifyVideoState(BaseAdLoader loader, String state) {
        loader.reportVideoState(state);
    }

    /**
     * Callback given to initSource. Its arguments are not read, so onLoadStart runs even when
     * initialisation reports failure.
     */
    private void onLoadCallback(boolean success, String message) {
        onLoadStart();
        LoadTracker.trackLoadEnd(sessionId, positionId, source.getSourceId());
    }

    public static AdSource getSourceOf(BaseAdLoader loader) {
        return loader.source;
    }

    /**
     * Posted by load(). notifyLoadFailed and reportLoadError run before timedOut is set, because
     * both skip their work once timedOut is true. Server-to-server bidding reports code 511 and
     * everything else reports 500.
     */
    private void onLoadTimeout() {
        boolean serverSide = isServerBidding() && isServerSide();
        int errorCode = serverSide ? 511 : 500;
        String errorMsg = serverSide ? "S2S获取价格超时" : "广告源加载超时";
        LoadTracker.trackLoadFinish(sessionId, positionId, source.getSourceId(), errorCode, errorMsg);
        notifyLoadFailed();
        reportLoadError(errorCode + "-" + errorMsg);
        timedOut = true;
        AdLog.debug(logTag, "代码位[" + positionId + "],下标[" + index + "], 填充超时");
    }

    private void notifyOverlayTriggered() {
        adProvider.onOverlayTriggered();
    }

    public static AdLoaderGroup getParentListenerOf(BaseAdLoader loader) {
        return loader.parentListener;
    }

    public static AdWorker getCachedAdOf(BaseAdLoader loader) {
        return loader.cachedAd;
    }

    public static String getSessionIdOf(BaseAdLoader loader) {
        return loader.sessionId;
    }

    public static AdExtraData getExtraDataOf(BaseAdLoader loader) {
        return loader.extraData;
    }

    /**
     * Posted by scheduleTimeout. It always reports 500, and unlike onLoadTimeout it does not call
     * LoadTracker.
     */
    private void handleTimeout() {
        notifyLoadFailed();
        reportLoadError("500-广告源加载超时");
        timedOut = true;
    }

    public static void fillAdMetaOf(BaseAdLoader loader) {
        loader.fillAdMeta();
    }

    public static long getLoadTimeOf(BaseAdLoader loader) {
        return loader.loadTime;
    }

    public static boolean isLogEnabledOf(BaseAdLoader loader) {
        return loader.logEnabled;
    }

    public static boolean isRecordShowCountOf(BaseAdLoader loader) {
        return loader.recordShowCount;
    }

    public static String getRecordShowCountKeyOf(BaseAdLoader loader) {
        return loader.recordShowCountKey;
    }

    public static String getReqSessionIdOf(BaseAdLoader loader) {
        return loader.reqSessionId;
    }

    /**
     * Sets the given bits in flags; target may hold several bits at once.
     */
    public final void addFlag(int target) {
        flags = target | flags;
    }

    public int getAdPositionType() {
        return adPositionType;
    }

    public void reportLoadFailure(int statusCode, String errorMsg) {
        reportLoadError(statusCode + "-" + errorMsg);
    }

    /**
     * Clamps at zero, so decrementing from 0 leaves 0.
     */
    public void decrementRef() {
        if (--refCount < 0) {
            refCount = 0;
        }
    }

    public BaseAdLoader getPrevLoader() {
        return prevLoader;
    }

    /**
     * Error strings follow the form "code-detail", which parseErrorInfo splits apart; for example,
     * "500-timeout" is reported as code 500 with detail "timeout". Only the first call before a
     * timeout is reported.
     */
    public void reportLoadError(String errorMsg) {
        AdLog.info(logTag, getAdSource().getSourceId() + "代码位：" + positionId + " 加载失败，错误信息：" + errorMsg);
        if (!timedOut && !failureReported) {
            failureReported = true;
            if (getAdSource() != null) {
                Pair<Integer, String> info = parseErrorInfo(errorMsg);
                int errCode = info.first;
                String errDetail = info.second;
                bindReportData();
                long now = SystemClock.uptimeMillis();
                statistics.setLastRequestTime(now);
                // Server-to-server bidding records the failure time as its first load time when
                // none was set, so a loader that failed before any price still has a start time.
                if (isServerBidding() && isServerSide() && statistics.getFirstLoadTime() <= 0L) {
                    statistics.setFirstLoadTime(now);
                }
                statistics.setFinishTime(now);
                // For auto-strategy bidding loaders, this adds a lost bid with ecpm 0 and lose
                // ecpm -1 to the report.
                fixBidAutoStatistics(false);
                AdErrorReporter.reportLoadResult(statistics, errCode, errDetail);
                LoadTracker.trackLoadFinish(sessionId, positionId, getAdSource().getSourceId(), errCode, errDetail);
            }
        }
    }

    /**
     * 填充竞价日志
     *
     * @param summary 竞价映射回来的广告信息
     * @param reason  竞价失败的原因
     */
    public void fillBidReport(BidStatistics.Summary summary, @Nullable AdRequestConfig.Extra reason) {
        // The slot key wins over the slot id whenever it is non-empty.
        statistics.setSlotId(!TextUtils.isEmpty(summary.slotKey) ? summary.slotKey : summary.slotId);
        statistics.setBidResult(summary.bidResult);
        statistics.setLoseEcpm(summary.loseEcpm);
        statistics.setBidType(summary.bidType);
        statistics.setAutoStrategyId(summary.autoStrategyId);
        // A missing or non-positive auto-strategy type is reported as 2.
        if (statistics.getAutoStrategyTypeValue() > 0) {
            statistics.setAutoStrategyType(statistics.getAutoStrategyTypeValue());
        } else {
            statistics.setAutoStrategyType(2);
        }

        AdRequestConfig.Entry info = summary.requestConfig;
        if (info != null) {
            statistics.setBidAdSourceId(info.getSourceId());
            statistics.setPriceRange(summary.requestConfig.getMinEcpm(), summary.requestConfig.getMaxEcpm());
        }
        if (reason != null) {
            statistics.setLoseReason(reason.getReason());
            statistics.setLoseRange(reason.getRangeMin(), reason.getRangeMax());
        }
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Marks the loader loaded even though it failed, so group logic that waits on loaded can go
     * on. Server-to-server bidding also swaps state bit 32 for bit 16. All pending timeouts are
     * removed before the parent's onLoaderFailed runs.
     */
    public void notifyLoadFailed() {
        if (!timedOut && !failureNotified) {
            failureNotified = true;
            loaded = true;
            if (isServerBidding() && isServerSide()) {
                addStateFlag(16);
                removeStateFlag(32);
                biddingFailed = true;
                onServerBidFailed();
            }
            cancelTimeout();
            if (parentListener != null) {
                AdLog.infoIf(logTag, "回调分层加载失败：parentOnAdFailed", logEnabled);
                parentListener.onLoaderFailed(this);
            }
        }
    }

    /**
     * When the source is not yet initialised, the check is repeated inside a lock on its id
     * string, so only one caller runs init and passes it the callback. When there is no source, or
     * it is already initialised, the callback gets (true, null) at once, on the calling thread.
     */
    public final void initSource(AdSource.InitCallback callback) {
        Context current = this.context;
        Context appContext = current != null ? current.getApplicationContext() : AppEnvironment.getApp();
        if (source != null) {
            AdSourceTracker.track(source);
        }
        if (source != null && !source.isInited()) {
            synchronized (source.getSourceId()) {
                if (!source.isInited()) {
                    AdLog.info("ygsdk_AD_LOAD", source.getSourceId() + " init begin");
                    source.init(appContext, AppEnvironment.getParams(), callback);
                    AdLog.info("ygsdk_AD_LOAD", source.getSourceId() + " init end");
                } else {
                    callback.onResult(true, null);
                }
            }
        } else {
            callback.onResult(true, null);
        }
    }

    public String getSceneAdId() {
        return sceneAdId;
    }

    /**
     * Only non-empty app and developer names are added, so the map may be empty; renderBanner
     * passes it to banner views.
     */
    public final Map<String, String> buildExtraMap() {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(statistics.getAppName())) {
            map.put("app_name", statistics.getAppName());
        }
        if (!TextUtils.isEmpty(statistics.getDeveloperName())) {
            map.put("developer_name", statistics.getDeveloperName());
        }
        return map;
    }

    /**
     * A listener that is an AdCallback receives the full error; a plain AdListener only gets
     * onAdShowFailNotice. While the constructor's or attachEntry's AdEventForwarder is installed,
     * the first branch is taken.
     */
    public final void dispatchError(AdError error) {
        AdListener listener = adListener;
        if (listener == null) {
            return;
        }
        if (listener instanceof AdCallback) {
            ((AdCallback) listener).onAdShowFailed(error);
        } else {
            listener.onAdShowFailNotice();
        }
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getRewardParams() {
        return buildRewardParams(false);
    }

    /**
     * The video state is merged with buildReportMap's fields and sent as ad info. Any exception is
     * printed and swallowed, so reporting never breaks playback callbacks.
     */
    public final void reportVideoState(String state) {
        if (getAdSource() != null) {
            try {
                Map<String, Object> map = new HashMap<>();
                map.put("videoState", state);
                if (buildReportMap() != null) {
                    map.putAll(buildReportMap());
                }
                EventReporter.getInstance(app).trackAdInfo(sceneAdId, getAdSource().getSourceId(), positionId,
                        adStyle, map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public AdWorker getEntryAd() {
        return entryAd;
    }

    /**
     * 透传用户的自定义激励验证参数
     *
     * @param isVideo 是否为视频广告
     * @return 激励验证参数
     */
    public String buildRewardParams(boolean isVideo) {
        CustomRewardVerifier verifier = AppEnvironment.getParams().getRewardVerifier();
        if (verifier != null) {
            Map<String, String> map = new HashMap<>();
            map.put("adSourceId", source.getSourceId());
            map.put("sceneAdId", sceneAdId);
            map.put("positionId", positionId);
            map.put("ecpm", String.valueOf(getEcpmValue()));
            map.put("sessionId", reqSessionId);
            String rewardType = verifier.build(map);
            if (!TextUtils.isEmpty(rewardType)) {
                AdLog.debug("ygsdk_AD_LOAD", "使用外部自定义的激励验证参数：" + rewardType);
                return rewardType;
            }
        }

        try {
            JSONObject object = new JSONObject();
            object.put("androidID", DeviceUtils.getAndroidID());
            object.put("cdID", AppEnvironment.getDeviceId(app));
            object.put("ecpm", getEcpmValue());
            object.put("positionID", positionId);
            object.put("positionType", adPositionType);
            object.put("sessionID", reqSessionId);
            object.put("mustangSessionID", statistics.getMustangSessionId());
            object.put("userID", getUserIdentity());
            return object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Runs only for auto-strategy loaders that bid. On success both the summary ecpm and the lose
     * ecpm are getRealEcpm(); on failure they are 0 and -1. The summary is recorded against the
     * cached worker and then copied into statistics by fillBidReport.
     */
    public void fixBidAutoStatistics(boolean success) {
        if (autoStrategy && (isServerBidding() || isClientBidding())) {
            long start = System.currentTimeMillis();
            double ecpmValue = success ? getRealEcpm() : 0.0;
            double loseEcpm = success ? getRealEcpm() : -1.0;
            String sourceId = getAdSource() != null ? getAdSource().getSourceId() : "EMPTY";
            BidStatistics.Summary summary = BidStatistics.buildSummary(statistics.getAdTypeCode(),
                    statistics.getAdStyleStr(), statistics.getPosType(), ecpmValue, sourceId);
            if (AdLog.isEnabled()) {
                AdLog.debug(logTag, "Bidding代码位[" + getPositionId() + "]加载" + (success ? "成功" : "失败")
                        + "，补充自动策略埋点：" + JSON.toJSONString(summary));
            }
            summary.loseEcpm = loseEcpm;
            new AdWorker.BidAutoRecorder(getCachedAd()).record(summary);
            fillBidReport(summary, null);
            AdLog.debug(logTag, "fixBidAutoStatistics 方法耗时：" + (System.currentTimeMillis() - start) + "ms");
        }
    }

    public AdSource getAdSource() {
        return source;
    }

    public String getUserIdentity() {
        // Produces "productId:androidId" for the reward parameters.
        return String.format("%s:%s", AppEnvironment.getProductId(), DeviceUtils.getAndroidID());
    }

    public String getReqSessionId() {
        return reqSessionId;
    }

    public void markTransferred() {
        transferred = true;
    }

    public void incrementRef() {
        refCount++;
    }

    public AdReportData getReportData() {
        return statistics;
    }

    public void markWinner() {
        winnerMarked = true;
        AdLog.debug(logTag, "标记代码位[" + getPositionId() + "]为本次请求的最高价/竟胜代码位，Ecpm：" + getRealEcpm());
    }

    public void addStateFlag(int type) {
        stateFlags = type | stateFlags;
    }

    /**
     * If LoopDetector finds a cycle, the link out of the first node it returns (or the second,
     * when the first is null) is cut. The recursive getLastLoader that follows then ends instead
     * of recursing forever.
     */
    public BaseAdLoader checkLoopAndGetHead() {
        long start = System.nanoTime();
        BaseAdLoader[] loops = LoopDetector.detect(this);
        long cost = System.nanoTime() - start;
        AdLog.debug(logTag, "检测链表闭环，耗时：" + cost + "ns");
        if (loops != null) {
            BaseAdLoader loader = loops[0] != null ? loops[0] : loops[1];
            if (loader != null) {
                loader.setNextLoader(null);
            }
        }
        return getLastLoader();
    }

    /**
     * A loader counts as a bid ad when its sessionId matches the entry worker's group slot id;
     * when it does not match, it counts as a bid ad only if it is not cached. Results are bid "1"
     * or "3" and non-bid "0" or "2", where the higher number marks showDirectly. For example, a
     * cached loader with no entry worker and showDirectly false gives "0".
     */
    public final String getBidTypeCodeStr() {
        boolean isBidAd = true;
        boolean notCached = !isCachedAd();
        if (sessionId == null || entryAd == null || entryAd.getLoaderGroup() == null
                || !sessionId.equals(entryAd.getLoaderGroup().getSlotId())) {
            isBidAd = notCached;
        }
        return isBidAd ? (showDirectly ? "3" : "1") : (showDirectly ? "2" : "0");
    }

    /**
     * Leading dashes are stripped but remembered as a sign. For example, "-101-no fill" gives
     * (-101, "no fill") and "500-timeout" gives (500, "timeout"). A code that does not parse
     * leaves -500, so "timeout" gives (-500, ""), and so do null or "".
     */
    public final Pair<Integer, String> parseErrorInfo(String sourceError) {
        String detail = "";
        int errorCode = -500;
        if (!TextUtils.isEmpty(sourceError)) {
            int index = sourceError.indexOf("-");
            boolean isNegativeError = index == 0;
            while (index == 0) {
                sourceError = sourceError.replaceFirst("-", "");
                index = sourceError.indexOf("-");
            }
            String codeText;
            if (index >= 0) {
                codeText = (isNegativeError ? "-" : "") + sourceError.substring(0, index);
                detail = sourceError.substring(index + 1);
            } else {
                codeText = (isNegativeError ? "-" : "") + sourceError;
            }
            try {
                errorCode = Integer.parseInt(codeText);
            } catch (Exception e) {
            }
        }
        return new Pair<>(errorCode, detail);
    }

    /**
     * Returns the first loader along the chain, starting here, that is either ready or a
     * server-to-server bid whose cache was shown and whose bid has not failed. It returns null
     * when none qualifies.
     */
    public BaseAdLoader findShowableLoader() {
        if (ready) {
            return this;
        }
        if (isServerBidding() && isServerSide() && isCacheShown() && !isBidFailedState()) {
            return this;
        }
        return nextLoader != null ? nextLoader.findShowableLoader() : null;
    }

    /**
     * Returns the first ready loader from here down the chain, or null. Recursion depth equals the
     * chain length.
     */
    public final BaseAdLoader getLastLoader() {
        if (ready) {
            return this;
        }
        return nextLoader != null ? nextLoader.getLastLoader() : null;
    }

    public AdWorker getCachedAd() {
        return cachedAd;
    }

    public void logThirdPartyFailure(String message) {
        AdLog.errorIf(logTag, BaseAdLoader.class.getSimpleName() + " productADId：" + productAdId +
                "，sceneAdId: " + sceneAdId + " positionId: " + positionId + " 调用第三方接口失败：" + message, logEnabled);
    }

    /**
     * All bits of target must be set; for example, hasFlag(6) needs both bit 2 and bit 4.
     */
    public final boolean hasFlag(int target) {
        return (flags & target) == target;
    }

    /**
     * A configured code above 0 wins. Otherwise the version registry entry for this source is
     * looked up once, cached in versionInfo and shared with getAdSdkVersionName; 0 means nothing
     * is known.
     */
    public int getAdSdkVersionCode() {
        int code = source.getConfiguredVersionCode();
        if (code > 0) {
            return code;
        }
        if (versionInfo == null) {
            versionInfo = VersionRegistry.forSource(source.getSourceId());
        }
        VersionRegistry.VersionInfo info = versionInfo;
        return info != null ? info.getCode() : 0;
    }

    public boolean isGuardActive() {
        GuardState state = this.guardStateObj;
        return state != null && state.active;
    }

    /**
     * Logs the pair and reports the loss; reportRival sends something only for client-side loaders
     * whose property is 5.
     */
    public void onBidLose(BaseAdLoader competitionLoader) {
        AdLog.debug(logTag, "平台：" + getAdSource().getSourceId() + "，代码位：" + positionId + " 竞价失败，ecpm：" + getRealEcpm()
                + "，比不过的平台：" + competitionLoader.getAdSource().getSourceId()
                + "，比不过的代码位：" + competitionLoader.getPositionId() + "， ecpm：" + competitionLoader.getRealEcpm());
        reportRival(false, competitionLoader);
    }

    /**
     * Falls back to the version registry like getAdSdkVersionCode, but returns "0" when nothing is
     * known.
     */
    public String getAdSdkVersionName() {
        String name = source.getSdkVersionName();
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        if (versionInfo == null) {
            versionInfo = VersionRegistry.forSource(source.getSourceId());
        }
        VersionRegistry.VersionInfo info = versionInfo;
        return info != null ? info.getName() : "0";
    }

    /**
     * competitionLoader is the second-price loader and may be null when there was no runner-up;
     * reportRival then reports a rival price of 0.
     */
    public void onBidWin(BaseAdLoader competitionLoader) {
        if (competitionLoader != null) {
            AdLog.debug(logTag, "平台：" + getAdSource().getSourceId() + "，代码位：" + positionId + " 竞价成功，ecpm：" + getRealEcpm()
                    + "，二价的代码位平台：" + competitionLoader.getAdSource().getSourceId()
                    + "，二价的代码位：" + competitionLoader.getPositionId() + "，ecpm：" + competitionLoader.getRealEcpm());
        } else {
            AdLog.debug(logTag, "平台：" + getAdSource().getSourceId() + "，代码位：" + positionId + " 竞价成功，ecpm：" + getRealEcpm()
                    + "，无二价的代码位");
        }
        reportRival(true, competitionLoader);
    }

    /**
     * ad_loader_index_int is 1-based (loaderIndex 0 is reported as 1). The bid price is preferred
     * over revealEcpm, and the key is left out when both are null.
     */
    public Map<String, Object> buildReportMap() {
        Map<String, Object> reportMap = new HashMap<>();
        reportMap.put("ad_sdk_version_name", getAdSdkVersionName());
        reportMap.put("ad_sdk_version_code", getAdSdkVersionCode());
        reportMap.put("ad_loader_index_int", loaderIndex + 1);
        if (this.ecpm != null) {
            reportMap.put("ad_ecpm_number", ecpm);
        } else if (this.revealEcpm != null) {
            reportMap.put("ad_ecpm_number", revealEcpm);
        }
        reportMap.put("source_session_id", reqSessionId);
        reportMap.put("ad_pos_type", statistics.getPosType());
        AdSourceType adSourceType = resolveAdSourceType();
        if (adSourceType != null) {
            reportMap.put("ad_source_type", adSourceType.getType());
        }
        if (statistics.getCheckSameResource() != null) {
            reportMap.put("check_same_resource", statistics.getCheckSameResource());
        }
        return reportMap;
    }

    /**
     * Also sets the deprecated boolean mirror. A BiddingCompareAdGroup parent is asked to handle
     * this loader's result at once.
     */
    public void markCacheShown() {
        addStateFlag(2);
        cacheShownMarked = true;
        AdLoaderGroup parent = getParentListener();
        if (parent instanceof BiddingCompareAdGroup) {
            ((BiddingCompareAdGroup) parent).handleLoaderResult(this);
        }
    }

    public int getWeightValue() {
        return weight;
    }

    public void removeStateFlag(int type) {
        // Clears only the given bits and leaves the others as they are.
        stateFlags = ~type & stateFlags;
    }

    /**
     * The view is built and rendered whether or not activity is null, but a dialog shows it only
     * when an activity is given. The close callback dismisses that dialog before relaying
     * onAdClosed.
     */
    public void showInteractionView(Activity activity) {
        NativeInteractionView2 nativeInteractionView = new NativeInteractionView2(app, adStyle, adContainer, adProvider,
                new InteractionCallback() {
                    @Override
                    public void onVideoFinish() {
                        AdListener listener = BaseAdLoader.this.adListener;
                        if (listener != null) {
                            listener.onVideoFinish();
                        }
                    }

                    @Override
                    public void onAdShowed() {
                        AdListener listener = BaseAdLoader.this.adListener;
                        if (listener != null) {
                            listener.onAdShowed();
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        Dialog dialog = BaseAdLoader.this.interactionDialog;
                        if (dialog != null && dialog.isShowing()) {
                            BaseAdLoader.this.interactionDialog.dismiss();
                        }
                        AdListener listener = BaseAdLoader.this.adListener;
                        if (listener != null) {
                            listener.onAdClosed();
                        }
                    }
                }) {
            @Override
            public RenderWrapper wrapperRender(RenderWrapper render) {
                return BaseAdLoader.this.wrapRender(render);
            }
        };

        nativeInteractionView.setErrorClickRate(errorClickRate);
        nativeInteractionView.setTotalCountdownTime(screenAdCountDown);
        nativeInteractionView.render();
        if (activity != null) {
            interactionDialog = new NativeInteractionDialog(activity);
            interactionDialog.setContentView(nativeInteractionView);
            interactionDialog.show();
        }
    }

    /**
     * A null type from getAdSourceType falls back to SourceTypeResolver. A resolved OTHER throws
     * NullPointerException, so every concrete loader must resolve to a specific type.
     */
    public final void checkAdSourceType() {
        AdSourceType adSourceType = getAdSourceType();
        if ((adSourceType == null ? SourceTypeResolver.resolve(this) : adSourceType) == AdSourceType.OTHER) {
            AdLog.error(logTag, "需重写 getAdSourceType() 方法");
            throw new NullPointerException("需重写 getAdSourceType() 方法");
        }
    }

    /**
     * With no activity, renderBanner draws with the application context.
     */
    public void showAd() {
        showAdIn(null);
    }

    public final void clearFlag(int target) {
        flags = ~target & flags;
    }

    /**
     * Also backs isLoading().
     */
    public boolean isLoadStarted() {
        return loadCount > 0;
    }

    public void showAdIn(Activity activity) {
        renderBanner(activity, false);
    }

    /**
     * 检查是否需要预加载填充，以及执行填充操作
     *
     * @param startSessionId 本轮请求的会话ID
     */
    public void prepareNextCache(String startSessionId) {
        AdLog.debug(logTag, "检查是否需要展示后预加载");
        // 检查当前加载器是否是兜底广告位的广告
        if (isBannerPosition()) {
            AdLog.error(logTag, "positionId：" + positionId + "，此AdLoader是 [兜底广告位] 缓存");
            BottomAdPoolManager.getInstance().loadConfigThenStart();
            return;
        }
        // 如果当前加载器是高价值广告数据，进行预加载填充
        if (isHighEcpmPosition()) {
            AdLog.error(logTag, "positionId：" + primaryAdId + "，此AdLoader是 [高价值广告位] 缓存");
            if (!CachePool.getHighEcpmPoolPolicy().hasCache(startSessionId)) {
                AdLog.debug(logTag, "positionId：" + positionId + "，[高价值广告位] 类型-[" + startSessionId + "] 缓存为空，开始《预加载》高价值广告池");
                HighEcpmPoolManager.getInstance().refreshFillPool(startSessionId);
            }
            return;
        }
        AdLog.debug(logTag, "非 高价池/兜底池 广告展示，不需要填充对应缓存池");

        // The entry worker is preferred over the cached worker. Without either, no preload or
        // cache comparison happens.
        AdWorker workerItem = getEntryAd() != null ? getEntryAd() : getCachedAd();
        // 如果是普通类型广告, 检查普通缓存池是否还有
        if (workerItem != null) {
            BaseAdLoader cacheAdLoader = CachePool.getSharePoolPolicy().getCachedLoader(workerItem.getPositionKey());
            AdLog.debug(logTag, "当前普通缓存池有无缓存代码位：" + (cacheAdLoader != null));
            if (cacheAdLoader == null) {
                if (!CachePool.getDefaultPoolPolicy().hasSharedCache(workerItem.getPositionKey(), workerItem.getAdPositionTypeStr())) {
                    AdLog.debug(logTag, "开始检查是否共享池展示后预加载");
                    CachePreloader.getInstance().preloadShared(parentListener);
                } else {
                    AdLog.debug(logTag, "对应共享池不为空，不需要预加载填充共享池");
                }
                // With no configured bid limit the threshold is 0, so any open-share ad with a
                // non-negative ecpm counts as high value.
                Double bidLimit = AdConfigManager.getBidLimitEcpm();
                double bidLimitEcpm = bidLimit != null ? bidLimit : 0.0;
                boolean isHighEcpm = isOpenShare() && getEcpmValue() >= bidLimitEcpm;
                if (!isFromSharedPosition() && !isHighEcpm) {
                    // A non-shared, low-value loader triggers a preload only if it was prefetched;
                    // the return then skips the cache comparison below.
                    if (isPrefetchFlag()) {
                        AdLog.debug(logTag, "positionId：" + primaryAdId + "，此AdLoader是虚拟位加载的广告位给物理位使用，尝试进行预加载");
                        CachePreloader.getInstance().preloadAfterShow(parentListener, false);
                        return;
                    }
                } else {
                    AdLog.debug(logTag, "检查共享广告引用计数");
                    boolean hasShared = CachePool.getDefaultPoolPolicy().hasSharedCacheFor(
                            workerItem.getAdPositionTypeStr(), sceneAdId, vAdPosId);
                    AdLog.debug(logTag, "检查共享池是否还有可用缓存 " + hasShared);
                    if (!hasShared) {
                        AdLog.debug(logTag, "检查当前广告是否之前从缓存里拿出来的 " + isCachedAd());
                        if (isCachedAd()) {
                            // A count above 1 means the cached ad was shared. A refill starts from
                            // the cached worker's group when there is one, and from the parent
                            // group otherwise.
                            if (refCount > 1) {
                                AdLog.debug(logTag, "检查当前广告 " + positionId + " 缓存引用计数：" + refCount
                                        + (refCount > 1 ? ", 判断引用计数大于1，需要展示后预填充" : ""));
                                if (getCachedAd() != null) {
                                    CachePreloader.getInstance().preloadAfterShow(getCachedAd().getLoaderGroup(), false);
                                } else {
                                    CachePreloader.getInstance().preloadAfterShow(parentListener, false);
                                }
                                return;
                            }
                            AdLog.debug(logTag, "positionId：" + primaryAdId + "，此AdLoader是缓存的，判断下引用依数，小于等于1，不需要预加载");
                        } else {
                            AdLog.debug(logTag, "实时请求的广告，不需要预加载，引用计数: " + refCount);
                        }
                    } else {
                        AdLog.debug(logTag, "对应共享池里还有广告可用，不需要预加载");
                    }
                }
            } else {
                AdLog.debug(logTag, "对应普通池不为空，不需要展示预加载");
            }
        }
        if (workerItem != null) {
            AdLog.debug(logTag, "开始执行缓存比价逻辑");
            CachePreloader.getInstance().compareCache(workerItem);
        }
    }

    /**
     * Same all-bits test as hasFlag, but on stateFlags.
     */
    public boolean hasStateFlag(int type) {
        return (stateFlags & type) == type;
    }

    /**
     * Does nothing when adContainer or its ViewGroup is missing; with no activity, the application
     * context is used. A view from the container's own factory is preferred over ViewFactory.
     * addAfterBind chooses whether the layout is attached before or after the ad data is bound.
     */
    public void renderBanner(Activity activity, boolean addAfterBind) {
        ContextWrapper contextWrapper = activity;
        AdContainer container = this.adContainer;
        if (container == null) {
            return;
        }
        if (activity == null) {
            contextWrapper = app;
        }
        ViewGroup flipView = container.getViewGroup();
        if (flipView != null) {
            ViewWrapper form = null;
            if (this.adContainer.getViewFactory() != null) {
                form = this.adContainer.getViewFactory().createView(adStyle, contextWrapper, flipView, adProvider);
            }
            if (form == null) {
                form = ViewFactory.createView(adStyle, contextWrapper, flipView, adProvider);
            }
            if (form instanceof BannerViewWrapper) {
                BannerViewWrapper bannerView = (BannerViewWrapper) form;
                bannerView.setAdStyle(adStyle);
                bannerView.setShakeStatus(shakeStatus);
            }
            ViewWrapper wrapped = wrapView(form);
            // The view is kept hidden while it is laid out and bound.
            wrapped.setVisible(false);
            wrapped.setPlacement(isUsingBanner());
            wrapped.setLayoutMode(this.adContainer.getStyleFlag());

            int width = flipView.getWidth();
            ViewGroup layout = wrapped.getContainer();
            ViewGroup bannerContainer = wrapped.getBannerContainer();
            // When the host already has a width, the container's bounds are set to it before
            // binding, so content is sized against that width.
            if (width > 0) {
                layout.setLeft(0);
                layout.setRight(width);
                bannerContainer.setLeft(0);
                bannerContainer.setRight(width);
            }

            // Android's addView throws when a child already has a parent, so a layout reused from
            // an earlier render is detached first.
            if (layout.getParent() != null) {
                AdLog.info(logTag, layout + "：该布局已经有一个父布局");
                if (layout.getParent() instanceof ViewGroup) {
                    AdLog.info(logTag, layout + "：手动从父布局移除");
                    ((ViewGroup) layout.getParent()).removeView(layout);
                }
            }

            if (!addAfterBind) {
                AdLog.debug("xyz", "addView adContainer");
                flipView.addView(layout);
            }

            if (wrapped instanceof BannerViewWrapper) {
                AdLog.debug(logTag, "渲染前设置额外信息");
                ((BannerViewWrapper) wrapped).setExtraInfo(buildExtraMap());
            }
            wrapped.setNativeDate(adProvider);
            wrapped.setLayoutMode(this.adContainer.getStyleFlag());
            wrapped.getContainer().setClickable(true);
            // Placing an overlay on the container calls notifyOverlayTriggered, which passes the
            // event to the ad provider.
            ViewHelper.addOverlayWithCallback(flipView, layout, this::notifyOverlayTriggered);

            if (addAfterBind) {
                AdLog.debug("xyz", "addView adContainer : " + layout);
                flipView.addView(layout);
            }
        }
    }

    /**
     * 取消超时回调
     */
    public void cancelTimeout() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void showToast(String text) {
        if (AppEnvironment.isDebug()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads ids from the entry worker, or from the cached worker when there is no entry. A
     * worker's config also replaces adContainer as a side effect. Show type 0 means this position,
     * 1 another position, 2 a different virtual position, 3 the high-value pool and 4 the bottom
     * pool. It is set only when the physical position's config is cached.
     */
    public final void bindReportData() {
        AdWorker worker = getEntryAd();
        String physicalPosId = null;
        String workerVAdPosId;
        if (worker != null) {
            if (worker.getWorkerConfig() != null) {
                AdContainer config = this.adContainer = worker.getWorkerConfig();
                statistics.setAdContainerId(config.getContainerId());
            }
            workerVAdPosId = worker.getVAdPosId();
            physicalPosId = worker.getPhysicalPosId();
            statistics.setSourceKey(worker.getStateFlagsBinary());
        } else {
            AdWorker cached = getCachedAd();
            if (cached != null) {
                workerVAdPosId = cached.getVAdPosId();
                physicalPosId = cached.getPhysicalPosId();
                if (cached.getWorkerConfig() != null) {
                    AdContainer config = this.adContainer = cached.getWorkerConfig();
                    statistics.setAdContainerId(config.getContainerId());
                }
            } else {
                workerVAdPosId = null;
            }
        }

        AdLog.debug(logTag, "当前广告的 req_session_id： " + statistics.getReqSessionId());

        String requestSessionId = statistics.getSourceId();
        PositionConfigBean configBean = AdConfigCache.getPositionConfig(physicalPosId);
        statistics.setSceneAdId(physicalPosId);
        if (configBean != null) {
            statistics.setAdPosName(configBean.getAdPosName());
            statistics.setVAdPosId(configBean.getVAdPosId());
            statistics.setCpAdPosId(configBean.getCpAdPosId());
            statistics.setVAdPosName(configBean.getVadPosName());
            statistics.setLastSessionId(requestSessionId);

            if (isFromSharedPosition()) {
                int showType = 1;
                // For a shared ad shown on its own physical position, the show type is 0. An empty
                // vAdPosId, or one that differs from the worker's, gives 2; otherwise 1.
                if (sceneAdId.equals(physicalPosId)) {
                    showType = 0;
                } else if (TextUtils.isEmpty(vAdPosId) || !vAdPosId.equals(workerVAdPosId)) {
                    showType = 2;
                }
                statistics.setShowType(showType);
            } else if (isHighEcpmPosition()) {
                statistics.setShowType(3);
            } else if (isBannerPosition()) {
                statistics.setShowType(4);
            } else if (!TextUtils.isEmpty(vAdPosId) && !sceneAdId.equals(physicalPosId)) {
                statistics.setShowType(1);
            } else {
                statistics.setShowType(0);
            }
        }

        fixCacheAdStyle();
    }

    /**
     * Exceptions from dismissing the dialog are swallowed so the rest of the teardown still runs.
     * Listeners are detached so late SDK callbacks reach no caller, and the cascade to nextLoader
     * happens at most once.
     */
    public void destroyAd() {
        AdLog.info(logTag, this + "positionId：" + primaryAdId + "执行 destroy");

        try {
            if (interactionDialog != null) {
                AdLog.info(logTag, "positionId：" + primaryAdId + "开始关闭插屏自渲染弹窗");
                interactionDialog.dismiss();
            }
        } catch (Exception e) {
        }
        context = null;

        if (adListener instanceof AdEventForwarder) {
            ((AdEventForwarder) adListener).listener = null;
        }
        if (adProvider != null) {
            adProvider.setListener(null);
        }

        if (destroyed2.compareAndSet(false, true)) {
            if (nextLoader != null) {
                nextLoader.destroyAd();
            }
        }
        adContainer = null;
        releaseLifecycle();
    }

    public boolean isFromSharedPosition() {
        return hasFlag(16);
    }

    /**
     * The pool-origin bits 8, 16 and 32 are exclusive: each of these setters clears the other two
     * before setting its own.
     */
    public void setSharedState() {
        clearFlag(8);
        clearFlag(32);
        addFlag(16);
    }

    /**
     * 释放监听
     */
    public void releaseListener() {
        if (adListener instanceof AdEventForwarder) {
            ((AdEventForwarder) adListener).listener = null;
        }
        if (adProvider != null) {
            adProvider.setListener(null);
        }
    }

    public boolean isServerBidding() {
        return property == 5;
    }

    public void reportClickAd(AdReloadRequest reloadRequest) {
        reportClickEvent(reloadRequest, this.positionId, getAdSource().getSourceId());
    }

    public void setBottomState() {
        clearFlag(8);
        clearFlag(16);
        addFlag(32);
    }

    /**
     * The event is always tracked. Placement count, tag and the click report are added only when
     * the ad came from a cache worker. Exceptions are printed and swallowed.
     */
    public void reportClickEvent(AdReloadRequest reportBean, String requestPositionId, String sourceId) {
        if (getAdSource() != null) {
            try {
                EventReporter.getInstance(app).trackAdResult(reportBean, sourceId, requestPositionId,
                        adStyle, getAdExtraMap(), buildReportMap());
                if (cachedAd != null) {
                    AdReportData reportData = getReportData();
                    reportData.setStateTag(cachedAd.getPlacementCount(sessionId));
                    reportData.setStateFlagCode(cachedAd.getPlacementTag(sessionId));
                    AdErrorReporter.reportClick(statistics);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isCacheShown() {
        return hasStateFlag(2);
    }

    public void setMaxRetry(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    public void reportLoadOk() {
        if (getAdSource() != null) {
            AdErrorReporter.reportLoadResult(statistics, 200, "");
        }
    }

    public boolean isBidFailedState() {
        return hasStateFlag(16);
    }

    public void setCacheExpire(long millSecond) {
        this.cacheExpire = millSecond;
    }

    public void reportImpression(AdReloadRequest reloadRequest) {
        sendImpression(reloadRequest, this.positionId, getAdSource().getSourceId());
    }

    public boolean isBannerPosition() {
        return hasFlag(32);
    }

    /**
     * A null value clears the bid price but leaves the reported ecpm values as they were.
     */
    public void setEcpm(Double value) {
        ecpm = value;
        AdReportData data = this.statistics;
        if (data != null && value != null) {
            data.setThirdEcpm(value);
            this.statistics.setRevealEcpm(value);
        }
    }

    /**
     * A show result is reported only for cached ads, against the entry worker when one is
     * attached.
     */
    public void sendImpression(AdReloadRequest reportBean, String requestPositionId, String sourceId) {
        if (getAdSource() != null) {
            try {
                EventReporter.getInstance(app).trackAdEvent(reportBean, sourceId, requestPositionId, adStyle,
                        getAdExtraMap(), buildReportMap());
                if (cachedAd != null) {
                    int mode = getShowMode();
                    statistics.setBidTypeCode(getBidTypeCodeStr());
                    statistics.setShowMode(mode);
                    AdWorker worker = getEntryAd() != null ? getEntryAd() : cachedAd;
                    AdErrorReporter.reportShowResult(statistics, worker.getTrackInfo(), 200, "");
                }
                if (AppEnvironment.isTestMode()) {
                    AppEnvironment.resetTestMode();
                    EventReporter.getInstance(app);
                    throw null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isCachedAd() {
        return hasFlag(2);
    }

    public void setLoaderIndex(int curLoaderIndex) {
        loaderIndex = curLoaderIndex;
    }

    public boolean isWinnerMarked() {
        return winnerMarked;
    }

    public void setHasShown(boolean hasShown) {
        this.hasShown = hasShown;
    }

    public boolean isOpenShare() {
        return openShare;
    }

    public void setHighEcpmState() {
        clearFlag(16);
        clearFlag(32);
        addFlag(8);
    }

    public boolean hasShownFlag() {
        return hasShown;
    }

    public void setShowMode(int mode) {
        showMode = mode;
    }

    public boolean isHighEcpmPosition() {
        return hasFlag(8);
    }

    public void applyPositionConfig(PositionConfigBean config) {
        AdErrorReporter.fillBean(statistics, config);
        statistics.setConfigFromCache(config.isConfigFromCache());
        statistics.setAlgStrategy(config.isAlgStrategy());
        statistics.setPredictEcpmMap(config.getPredictEcpmMap());
        statistics.setPredictId(config.getPredictId());
        statistics.setAutoStrategyType(config.getAutoStrategyType());
    }

    public AdExtraData getExtraData() {
        if (ecpm != null) {
            extraData.setEcpmValue(ecpm);
        }
        extraData.setAdSourceType(resolveAdSourceType());
        AdReportData data = getReportData();
        extraData.setPackageName(data.getPackageName());
        return extraData;
    }

    public boolean isClientBidding() {
        return property == 2;
    }

    public void setRecordShowCount(boolean recordShowCount) {
        this.recordShowCount = recordShowCount;
    }

    public String getVAdPosId() {
        return vAdPosId;
    }

    public boolean isTransferred() {
        return transferred;
    }

    public void setNextLoader(BaseAdLoader loader) {
        nextLoader = loader;
    }

    public void setParentListener(AdLoaderGroup listener) {
        parentListener = listener;
        logTag = listener.logTag + "_" + source.getSourceId();
    }

    public int getAdType() {
        return adType;
    }

    public void setPrevLoader(BaseAdLoader prevLoader) {
        this.prevLoader = prevLoader;
    }

    public void setLastTimestamp(long timestamp) {
        lastTimestamp = timestamp;
    }

    public int getMaxRetry() {
        return maxRetry;
    }

    public boolean isCheckPassed() {
        if (!isValid()) {
            return false;
        }
        return true;
    }

    public void setReportBean(AdReloadRequest reportBean) {
        this.reportBean = reportBean;
    }

    public int getRefCount() {
        return refCount;
    }

    public boolean isPrefetchFlag() {
        return hasFlag(4);
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getCacheExpire() {
        return cacheExpire;
    }

    public boolean isRewardOrFull() {
        return getAdSourceType() == AdSourceType.REWARD_VIDEO
                || getAdSourceType() == AdSourceType.FULL_VIDEO;
    }

    /**
     * Checks run in order and the first match wins: bid load "2", high-value fill "3", bottom fill
     * "6", loader fill "4", high pool "5", shared pool "7", otherwise "1".
     */
    public void bindCachedAd(AdWorker worker, String cacheKey) {
        cachedAd = worker;
        if (worker.isBidLoad()) {
            statistics.setStateCode("2");
        } else if (cachedAd.isFillHighEcpmMode()) {
            statistics.setStateCode("3");
        } else if (cachedAd.isFillBottomMode()) {
            statistics.setStateCode("6");
        } else if (cachedAd.isFillLoaderMode()) {
            statistics.setStateCode("4");
        } else if (cachedAd.isFillFromHighPool()) {
            statistics.setStateCode("5");
        } else if (cachedAd.isFillSharedPoolMode()) {
            statistics.setStateCode("7");
        } else {
            statistics.setStateCode("1");
        }
        statistics.setHashCode(worker.hashCode());
        statistics.setSourceKey(cachedAd.getStateFlagsBinary());
        statistics.setCheckValue(cachedAd.getCheckValue(cacheKey));
        statistics.setCacheTime(cachedAd.getCacheExpire());
    }

    /**
     * Examples: "a#b" gives ["a","b"], "a#b#c" gives all three parts, and "a#" splits into one
     * part, so it gives ["a#",""]. Null or empty input gives [adId, ""].
     */
    public String[] splitAdId(String adId) {
        if (!TextUtils.isEmpty(adId) && adId.contains("#")) {
            String[] split = adId.split("#");
            if (split.length > 1) {
                return split;
            }
        }
        return new String[]{adId, ""};
    }

    public void addPrefetchFlag() {
        addFlag(4);
    }

    /**
     * Bid price first, then revealEcpm, then 0. Unlike getRealEcpm, it does not depend on the
     * bidding mode.
     */
    public double getEcpmValue() {
        if (ecpm == null) {
            if (revealEcpm == null) {
                return 0.0;
            }
            return revealEcpm;
        }
        return ecpm;
    }

    /**
     * Reads the style from the first ad config of the entry worker's physical position, or else
     * its first bid config. Only a style above 0 replaces adStyle and the reported style; with no
     * entry worker nothing changes.
     */
    public final void fixCacheAdStyle() {
        AdWorker worker = getEntryAd();
        int newAdStyle = -1;
        String cacheKey;
        if (worker != null) {
            cacheKey = worker.getPhysicalPosId();
            PositionConfigBean positionConfig = AdConfigCache.getPositionConfig(cacheKey);
            if (positionConfig != null) {
                if (positionConfig.getAdConfig() != null && positionConfig.getAdConfig().size() > 0) {
                    newAdStyle = positionConfig.getAdConfig().get(0).getAdStyle();
                } else if (positionConfig.getBidConfigs() != null && positionConfig.getBidConfigs().size() > 0) {
                    newAdStyle = positionConfig.getBidConfigs().get(0).getAdStyle();
                }
            }
        } else {
            cacheKey = "";
        }
        if (newAdStyle > 0) {
            AdLog.debug(logTag, "修正缓存广告 positionId：" + positionId + "，广告位Id: " + sceneAdId + ", adStyle："
                    + adStyle + ", 为当前广告位自己的配置, 广告位Id: " + cacheKey + ", adStyle: " + newAdStyle);
            statistics.setAdStyleStr(String.valueOf(newAdStyle));
            this.adStyle = newAdStyle;
        }
    }

    public void show2(Activity activity, int position) {
        showInternal(activity, position, false);
    }

    /**
     * Bidding loaders (property 5 or 2) use only the bid price; others use only revealEcpm. For
     * example, property 5 with no bid price and revealEcpm 3.0 returns 0.0, while getEcpmValue
     * returns 3.0.
     */
    public double getRealEcpm() {
        if (property != 5 && property != 2) {
            if (revealEcpm == null) {
                return 0.0;
            }
            return revealEcpm;
        }
        if (ecpm == null) {
            return 0.0;
        }
        return ecpm;
    }

    public void showInternal(Activity activity, int position, boolean isFromRigged) {
        showDirectly = isFromRigged;
        showPosition = position;
        // bindReportData runs before the old style is saved, so a correction made by
        // fixCacheAdStyle outlasts the show, while the showPosition override below is undone at
        // the end.
        bindReportData();
        int oldStyle = adStyle;
        if (showPosition >= 0) {
            adStyle = showPosition;
        }

        if (ready) {
            if (hasShown) {
                AdLog.infoIf(logTag, toString() + "cur adLoader hasTransferShow, showNext productADId："
                        + productAdId + "，sceneAdId:" + sceneAdId + ",positionId:" + positionId, logEnabled);
                // Shown before: a cached loader with a parent hands the request back to the group,
                // unless this is a direct show. Otherwise the caller receives error 503.
                if (isCachedAd() && parentListener != null && !isFromRigged) {
                    parentListener.showAd(activity, position);
                } else {
                    AdError error = new AdError();
                    error.setErrorCode(503);
                    error.setErrorMsg("该广告位已经展示过了");
                    dispatchError(error);
                }
            } else {
                // Set before doShow so a re-entrant show cannot display the same ad twice.
                hasShown = true;
                String cacheKey = null;
                if (cachedAd != null) {
                    cacheKey = cachedAd.getCacheKey();
                    ShowPreparer.create(this, cachedAd, logTag).prepare(statistics, this);
                    AdLog.debug(logTag, "AdLoader 广告位：" + getSceneAdId() + ", 代码位：" + getPositionId() + " 广告完成出池，准备展示");
                    AdLog.infoIf(logTag, toString() + " doShow productADId："
                            + productAdId + "，sceneAdId:" + sceneAdId + ",positionId:" + positionId, logEnabled);
                    if (parentListener != null) {
                        AdLog.infoIf(logTag, parentListener.groupTag + "AdLoader开始展示，positionId：" + positionId, logEnabled);
                    } else {
                        AdLog.infoIf(logTag, "AdLoader开始展示，positionId：" + positionId, logEnabled);
                    }
                }

                // The reported cache key comes from the worker's group slot id when the worker has
                // a group, and from the worker's own session id otherwise.
                AdWorker showWorker = getEntryAd() != null ? getEntryAd() : getCachedAd();
                if (showWorker != null) {
                    if (showWorker.getLoaderGroup() != null) {
                        statistics.setCacheKeyStr(showWorker.getCacheKeyFor(showWorker.getLoaderGroup().getSlotId()));
                    } else {
                        statistics.setCacheKeyStr(showWorker.getCacheKeyFor(showWorker.getWorkerSessionId()));
                    }
                }
                bindActivity(activity);
                doShow(activity);
                ReportManager.getInstance().onShow(sessionId, reqSessionId, adPositionType);
                AdContainer container = this.adContainer;
                if (container != null) {
                    checkContainer(container.getViewGroup(), adPositionType,
                            new AdSourceType[]{AdSourceType.BANNER, AdSourceType.FEED});
                }
                // Direct shows do not refill cache pools. cacheKey is null when there is no cached
                // worker.
                if (!isFromRigged) {
                    prepareNextCache(cacheKey);
                }
                // 检测异常广告，和重复素材广告
                AbnormalAdDetector.runCheck(activity, getEcpmValue());
            }
        } else {
            AdLog.infoIf(logTag, toString() + " showNext productADId："
                    + productAdId + "，sceneAdId:" + sceneAdId + ",positionId:" + positionId, logEnabled);
            // Not ready: a cached loader with a parent hands the request back to the group;
            // anything else receives error 503.
            if (isCachedAd() && parentListener != null) {
                parentListener.showAd(activity, position);
            } else {
                AdError error = new AdError();
                error.setErrorCode(503);
                error.setErrorMsg("该广告位已经展示过了");
                dispatchError(error);
            }
        }
        adStyle = oldStyle;
    }

    public int getIndex() {
        return index;
    }

    /**
     * The subclass type wins; SourceTypeResolver is used only when it returns null.
     */
    public final AdSourceType resolveAdSourceType() {
        AdSourceType adSourceType = getAdSourceType();
        return adSourceType == null ? SourceTypeResolver.resolve(this) : adSourceType;
    }

    /**
     * Reported only once, only before a timeout, and only for ads from a cache worker. The code
     * and detail are split by parseErrorInfo the same way as load errors.
     */
    public void reportShowError(String errorMsg) {
        if (!timedOut && !showFailReported) {
            showFailReported = true;
            if (cachedAd != null && getAdSource() != null) {
                Pair<Integer, String> info = parseErrorInfo(errorMsg);
                int errCode = info.first;
                String errDetail = info.second;
                bindReportData();
                cachedAd.isLoadedFromCache();
                int mode = getShowMode();
                statistics.setBidTypeCode(getBidTypeCodeStr());
                statistics.setShowMode(mode);
                statistics.setLastRequestTime(SystemClock.uptimeMillis());
                AdWorker worker = getEntryAd() != null ? getEntryAd() : cachedAd;
                AdErrorReporter.reportShowResult(statistics, worker.getTrackInfo(), errCode, errDetail);
            }
        }
    }

    public Map<String, Object> getAdExtraMap() {
        Map<String, Object> map = new HashMap<>();
        if (adProvider != null) {
            map.put("ad_down_type", adProvider.getAdDownType());
            map.put("ad_title_name", adProvider.getMaterialName());
        }
        map.put("adPlatform", "Mustang");
        return map;
    }

    /**
     * Replaces any pending timeout, including the one posted by load(), with handleTimeout after
     * bestWaiting milliseconds.
     */
    public void scheduleTimeout() {
        cancelTimeout();
        mainHandler.postDelayed(this::handleTimeout, bestWaiting);
    }

    public int getShowMode() {
        return showMode;
    }

    /**
     * Only the first material image is recorded; with no provider, nothing is set.
     */
    public final void fillAdMeta() {
        if (adProvider == null) {
            return;
        }
        statistics.setMaterialId(adProvider.getMaterialId());
        statistics.setMaterialName(adProvider.getMaterialName());
        statistics.setMaterialType(adProvider.getMaterialType());
        statistics.setMaterialUrl(adProvider.getMaterialUrl());

        List<String> imageList = adProvider.getMaterialImages();
        if (imageList != null && imageList.size() > 0) {
            statistics.setMaterialImage(imageList.get(0));
        }
    }

    public int getWeightCopy() {
        return getWeightValue();
    }

    /**
     * Strips ties to the old caller (context, listeners, parent, container) and marks the loader
     * as a cache entry so a later request can reattach it. The state code is recomputed like
     * bindCachedAd, but a worker loaded from cache gives "0", and "1" stays when nothing matches.
     */
    public BaseAdLoader resetForReuse() {
        context = null;
        if (adProvider != null) {
            adProvider.setListener(null);
        }
        if (adListener instanceof AdEventForwarder) {
            ((AdEventForwarder) adListener).listener = null;
        }
        adListener = null;
        parentListener = null;
        adContainer = null;
        setCacheState();
        getReportData().setStateCode("1");
        AdWorker worker = cachedAd;
        if (worker != null) {
            if (worker.isBidLoad()) {
                getReportData().setStateCode("2");
            } else if (cachedAd.isFillHighEcpmMode()) {
                getReportData().setStateCode("3");
            } else if (cachedAd.isFillBottomMode()) {
                getReportData().setStateCode("6");
            } else if (cachedAd.isFillLoaderMode()) {
                getReportData().setStateCode("4");
            } else if (cachedAd.isFillFromHighPool()) {
                getReportData().setStateCode("5");
            } else if (cachedAd.isFillSharedPoolMode()) {
                getReportData().setStateCode("7");
            } else if (cachedAd.isLoadedFromCache()) {
                getReportData().setStateCode("0");
            }
        }
        return this;
    }

    public AdProvider<?> getAdProvider() {
        return adProvider;
    }

    /**
     * The request session id is always recorded. Listener, container and entry are replaced only
     * for cached or prefetched loaders; others are returned unchanged. The new forwarder goes to
     * both the loader and the provider so SDK callbacks reach the new caller.
     */
    public BaseAdLoader attachEntry(Context context, AdWorker entry, AdContainer container,
                                    String reqSessionId, AdCallback callback) {
        AdLog.debug(logTag, "AdLoader.toEntry, req_session_id " + reqSessionId + ", session_id " + sessionId);
        statistics.setReqSessionId(reqSessionId);
        if (!isCachedAd() && !isPrefetchFlag()) {
            return this;
        }
        this.context = context;
        AdEventForwarder forwarder = new AdEventForwarder(callback);
        this.adListener = forwarder;
        if (this.adProvider != null) {
            this.adProvider.setListener(forwarder);
        }
        this.adContainer = container;
        this.entryAd = entry;
        if (isHighEcpmPosition() && this.entryAd != null) {
            statistics.setCachePosId(entry.getPhysicalPosId());
        }
        return this;
    }

    public BaseAdLoader getNextLoader() {
        return nextLoader;
    }

    /**
     * Reports only when property is 5 and the loader is not server-side. The rival price is sent
     * in cents and truncated; for example, ecpm 12.345 gives 1234.
     */
    public void reportRival(boolean winned, BaseAdLoader rivalLoader) {
        if (isServerBidding() && !isServerSide()) {
            int rivalCent = rivalLoader != null ? (int) (rivalLoader.getEcpmValue() * 100.0) : 0;
            AdErrorReporter.reportBidResult(statistics, winned, rivalCent);
        }
    }

    public AdLoaderGroup getParentListener() {
        return parentListener;
    }

    /**
     * A cached loader, or one already loaded, reports a "9999" failure. Otherwise the timeout is
     * posted first, so the load-limit check and source initialisation both run under it. A blocked
     * load cancels that timeout through notifyLoadFailed.
     */
    public void load() {
        AdLog.infoIf(logTag, toString() + " load productADId：" + productAdId + "，sceneAdId:" + sceneAdId
                + ",positionId:" + positionId, logEnabled);
        if (isCachedAd()) {
            notifyLoadFailed();
            reportLoadError("9999-loader为缓存版本，实例多次加载");
            return;
        }
        if (loadCount >= 1) {
            notifyLoadFailed();
            reportLoadError("9999-loader实例多次加载");
        } else {
            mainHandler.postDelayed(this::onLoadTimeout, bestWaiting);
            AdLog.debug(logTag, "代码位[" + positionId + "],下标[" + index + "], 设置超时：" + bestWaiting + "ms");
            statistics.setLoadStartTime(SystemClock.uptimeMillis());
            boolean bidding = property == 5 || property == 2;
            int blockCode = LoadTracker.checkLoadLimit(positionId, source.getSourceId(), statistics.getLimitKey(),
                    bidding, statistics.getThirdEcpm() == 0.0);
            if (blockCode != 0) {
                statistics.setLastRequestTime(SystemClock.uptimeMillis());
                AdErrorReporter.reportLoadBlocked(statistics, blockCode);
                notifyLoadFailed();
                return;
            }
            // loadCount is raised only after initSource returns. When the source is already
            // initialised, onLoadStart runs synchronously while isLoadStarted() is still false.
            initSource(this::onLoadCallback);
            loadCount++;
        }
    }

    /**
     * Marks the loader loaded without setting ready, so it counts as finished but is never picked
     * for display.
     */
    public void activateGuard() {
        guardStateObj.active = true;
        loaded = true;
    }

    /**
     * 广告代码位id
     */
    public String getPositionId() {
        return positionId;
    }

    /**
     * Clears bit 1 and sets cache bit 2, which makes load() refuse this instance and lets
     * attachEntry rebind it.
     */
    public final void setCacheState() {
        clearFlag(1);
        addFlag(2);
    }

    /**
     * Hook that lets subclasses wrap the renderer used by the interaction view; the default
     * returns it unchanged.
     */
    public RenderWrapper wrapRender(RenderWrapper render) {
        return render;
    }

    /**
     * Hook applied in renderBanner before the view is set up; the default returns it unchanged.
     */
    public ViewWrapper wrapView(ViewWrapper view) {
        return view;
    }

    /**
     * Called from notifyLoadFailed when a server-to-server bid fails.
     */
    public void onServerBidFailed() {
    }

    // 广告加载成功后处理，由子类实现
    public void onLoadedMarker() {
    }

    /**
     * Default false. Combined with property 5, it separates server-to-server bidding (flags,
     * timeout code 511) from the rival reporting in reportRival.
     */
    public boolean isServerSide() {
        return false;
    }

    public abstract void doShow(Activity activity);

    public AdSourceType getAdSourceType() {
        return null;
    }

    public boolean isBidLoad() {
        return false;
    }

    public boolean isValid() {
        return true;
    }

    public Object getRawAd() throws Throwable {
        return null;
    }

    public boolean isNeedWait() {
        return false;
    }

    public boolean isUsingBanner() {
        return false;
    }

    public boolean isS2sBidding() {
        return isServerBidding() && isServerSide();
    }

    /**
     * True as soon as setEcpm has stored a non-null price.
     */
    public boolean hasBidPrice() {
        return ecpm != null;
    }

    /**
     * Requested, with or without a result yet (WaterfallLoader tells the two apart by loaded).
     */
    public boolean isLoading() {
        return isLoadStarted();
    }

    public void setTransferred(boolean transferred) {
        this.transferred = transferred;
    }

    /**
     * Warns when an ad of one of the given types, which draw into the app's container, is shown
     * without a container view.
     */
    public void checkContainer(ViewGroup container, int adPositionType, AdSourceType[] containerTypes) {
        // Logs a warning once per matching type in containerTypes. Nothing is thrown and the show
        // goes on.
        AdSourceType type = resolveAdSourceType();
        for (AdSourceType containerType : containerTypes) {
            if (type == containerType && container == null) {
                AdLog.warn(logTag, "广告类型[" + adPositionType + "]，代码位[" + positionId + "]展示需要容器，但AdContainer未设置ViewGroup");
            }
        }
    }

    public abstract void onLoadStart();

    /**
     * Inner, so every callback can update this loader's state and report record. listener is the
     * caller's listener; destroyAd, releaseListener and resetForReuse set it to null, after which
     * callbacks still report but reach no caller.
     */
    public class AdEventForwarder implements AdCallback {

        public AdListener listener;

        public AdEventForwarder(AdListener listener) {
            this.listener = listener;
        }

        @Override
        public void onStimulateSuccess() {
            // Marks the reward as granted in extraData. The placement tag and the reward report
            // are added only for ads from a cache worker.
            AdLog.info(logTag, getAdSource().getSourceId() + "广告位：" + sceneAdId + "，代码位：" + positionId + " onStimulateSuccess");
            getExtraDataOf(BaseAdLoader.this).setStimulateStatus(true);
            if (getCachedAdOf(BaseAdLoader.this) != null) {
                AdReportData reportData = getReportData();
                reportData.setStateTag(getCachedAdOf(BaseAdLoader.this).getPlacementCount(getSessionIdOf(BaseAdLoader.this)));
                reportData.setStateFlagCode(getCachedAdOf(BaseAdLoader.this).getPlacementTag(getSessionIdOf(BaseAdLoader.this)));
                AdErrorReporter.reportStimulateSuccess(statistics);
            }
            AdListener current = listener;
            if (current != null) {
                current.onStimulateSuccess();
            }
        }

        @Override
        public void onVideoFinish() {
            AdLog.info(logTag, getAdSource().getSourceId() + "广告位：" + sceneAdId + "，代码位：" + positionId + " onVideoFinish");
            AdListener current = listener;
            if (current != null) {
                current.onVideoFinish();
            }
            // Video-state reports go out only for reward and full-screen video types.
            if (isRewardOrFull()) {
                notifyVideoState(BaseAdLoader.this, "播放完成");
            }
        }

        @Override
        public void onAdShowed() {
            AdLog.info(logTag, getAdSource().getSourceId() + "广告位：" + sceneAdId + "，代码位：" + positionId + " onAdShowed, " + SystemClock.uptimeMillis());
            // Each loader records an impression only once: show counts, limits, statistics and
            // reportImpression are skipped on repeat calls, and shown is set only after all of
            // them.
            if (shown) {
                return;
            }
            getExtraDataOf(BaseAdLoader.this).setCheckResult(statistics.getCheckSameResource());
            ShowCountStore.getInstance().recordShow(BaseAdLoader.this);
            statistics.setDayShowCount(ShowCountStore.getInstance().getDayShowCount(adPositionType));
            statistics.setTotalShowCount(ShowCountStore.getInstance().getTotalShowCount(adPositionType));
            AdShowLimit.record(BaseAdLoader.this);
            ImpressionTracker.getInstance().track(BaseAdLoader.this);
            // Show counts per key are kept only when recordShowCount is set; otherwise the key is
            // just logged.
            if (isRecordShowCountOf(BaseAdLoader.this)) {
                ShowCountStore.getInstance().recordShowCount(getRecordShowCountKeyOf(BaseAdLoader.this));
            } else {
                AdLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "人群ID-物理位/虚拟位ID-代码位：" + getRecordShowCountKeyOf(BaseAdLoader.this));
                AdLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "此代码位不限制请求次数，不记录次数");
            }
            statistics.setShowTime(SystemClock.uptimeMillis());
            AdStatsRecorder.getInstance().record(getReqSessionIdOf(BaseAdLoader.this), statistics);
            AdListener current = listener;
            if (current != null) {
                current.onAdShowed();
            }
            if (isRewardOrFull()) {
                notifyVideoState(BaseAdLoader.this, "开始播放");
            }
            reportImpression(reportBean);
            shown = true;
        }

        @Override
        public void onRewardFinish() {
            AdLog.info(logTag, getAdSource().getSourceId() + "广告位：" + sceneAdId + "，代码位：" + positionId + " onRewardFinish");
            AdListener current = listener;
            if (current != null) {
                current.onRewardFinish();
            }
            if (isRewardOrFull()) {
                notifyVideoState(BaseAdLoader.this, "发放奖励");
            }
        }

        @Override
        public void onAdExtraReward(AdExtraReward reward) {
            AdLog.info(logTag, getAdSource().getSourceId() + "广告位：" + sceneAdId + "，代码位：" + positionId + " onAdExtraReward");
            if (getCachedAdOf(BaseAdLoader.this) != null) {
                AdReportData reportData = getReportData();
                reportData.setStateTag(getCachedAdOf(BaseAdLoader.this).getPlacementCount(getSessionIdOf(BaseAdLoader.this)));
                reportData.setStateFlagCode(getCachedAdOf(BaseAdLoader.this).getPlacementTag(getSessionIdOf(BaseAdLoader.this)));
                AdErrorReporter.reportExtraReward(statistics);
            }
            AdListener current = listener;
            // Extra rewards reach only listeners that implement AdCallback.
            if (current != null && current instanceof AdCallback) {
                ((AdCallback) current).onAdExtraReward(reward);
            }
        }

        @Override
        public void onAdShowFailed(AdError error) {
            AdLog.info(logTag, getAdSource().getSourceId() + "广告位：" + sceneAdId + "，代码位：" + positionId + " onAdShowFailed，errorInfo：" + error.toString());
            AdListener current = listener;
            if (current != null && current instanceof AdCallback) {
                ((AdCallback) current).onAdShowFailed(error);
            }
        }

        @Override
        public void onStimulateFail(AdError info) {
            AdLog.info(logTag, getAdSource().getSourceId() + "广告位：" + sceneAdId + "，代码位：" + positionId + " onStimulateFail " + (info != null ? info.toString() : "null"));
            AdErrorReporter.reportStimulateFail(statistics, info);
            getExtraDataOf(BaseAdLoader.this).setStimulateStatus(false);
            AdListener current = listener;
            // instanceof is false for null, so this also covers a cleared listener.
            if (current instanceof AdCallback) {
                ((AdCallback) current).onStimulateFail(info);
            }
        }

        @Override
        public void onAdShowFailNotice() {
            AdLog.info(logTag, getAdSource().getSourceId() + "广告位：" + sceneAdId + "，代码位：" + positionId + " onAdShowFailed");
            AdListener current = listener;
            if (current != null) {
                current.onAdShowFailNotice();
            }
        }

        @Override
        public void onAdClicked() {
            AdLog.info(logTag, getAdSource().getSourceId() + "广告位：" + sceneAdId + "，代码位：" + positionId + " onAdClicked");
            AdListener current = listener;
            if (current != null) {
                current.onAdClicked();
            }
            // The package name from the report record is checked against installed apps, so the
            // click report says whether the advertised app is already installed.
            ClickHelper.prepareClick(AppEnvironment.getApp());
            String pkg = statistics.getPackageName();
            if (!TextUtils.isEmpty(pkg) && AppUtils.isAppInstalled(pkg)) {
                statistics.setAppInstalled(true);
            }
            reportClickAd(reportBean);
            EventQueue.getInstance().enqueue(EventFactory.createClickEvent(statistics));
        }

        @Override
        public void onAdClosed() {
            AdLog.info(logTag, getAdSource().getSourceId() + "广告位：" + sceneAdId + "，代码位：" + positionId + " onAdClosed");
            closed = true;
            if (getCachedAdOf(BaseAdLoader.this) != null) {
                AdReportData reportData = getReportData();
                reportData.setStateTag(getCachedAdOf(BaseAdLoader.this).getPlacementCount(getSessionIdOf(BaseAdLoader.this)));
                reportData.setStateFlagCode(getCachedAdOf(BaseAdLoader.this).getPlacementTag(getSessionIdOf(BaseAdLoader.this)));
                AdErrorReporter.reportAdClosed(statistics);
            }
            AdListener current = listener;
            if (current != null) {
                current.onAdClosed();
            }
            // After close the lifecycle binding is released; the loader itself is not destroyed.
            releaseLifecycle();
        }

        @Override
        public void onAdFailed(String error) {
            AdLog.info(logTag, getAdSource().getSourceId() + "广告位：" + sceneAdId + "，代码位：" + positionId + " onAdFailed，msg：" + error);
            // Late SDK errors after a timeout are dropped. Otherwise the timeout is cancelled so
            // it cannot report too; this method does not call notifyLoadFailed itself.
            if (timedOut) {
                return;
            }
            cancelTimeout();
            logThirdPartyFailure(error);
            AdListener current = listener;
            if (current != null) {
                current.onAdFailed(error);
            }
        }

        @Override
        public void onAdLoaded() {
            if (AdLog.isEnabled()) {
                AdLog.info(logTag, "广告位： " + sceneAdId + "，代码位：" + positionId + " onAdLoaded");
                AdLog.info(logTag, "RECORD:【onAdLoaded】sourceSessionId=" + getReqSessionIdOf(BaseAdLoader.this)
                        + ", ecpm=" + getEcpmValue() + ", adPosType=" + adPositionType + ", adPosId=" + sceneAdId
                        + ", adPositionId=" + positionId + ", sourceType=" + getSourceOf(BaseAdLoader.this).getSourceName()
                        + ", sessionId=" + getSessionIdOf(BaseAdLoader.this));
            }
            // A fill that arrives after the timeout is ignored, so ready stays false and the
            // parent is not told.
            if (timedOut) {
                if (AdLog.isEnabled()) {
                    AdLog.warn(logTag, "广告位： " + sceneAdId + "，代码位：" + positionId + " 已超时，不再处理");
                }
                return;
            }
            LoadTracker.trackLoadFinish(getSessionIdOf(BaseAdLoader.this), positionId, getAdSource().getSourceId(), 200, "");
            cancelTimeout();
            loaded = true;
            ready = true;
            onLoadedMarker();
            fillAdMetaOf(BaseAdLoader.this);
            long timeStamp = SystemClock.uptimeMillis();
            statistics.setLastRequestTime(timeStamp);
            statistics.setFinishTime(timeStamp);
            fixBidAutoStatistics(true);
            reportLoadOk();
            AdLog.infoIf(logTag, BaseAdLoader.this.toString() + ",productADId：" + productAdId + "，sceneAdId:" + sceneAdId
                    + ",positionId:" + positionId + ",调用第三方接口成功：" + getLoadTimeOf(BaseAdLoader.this),
                    isLogEnabledOf(BaseAdLoader.this));

            // Server-to-server bidding swaps the bid-failed bit 16 for bit 32 on success.
            if (isServerBidding() && isServerSide()) {
                addStateFlag(32);
                removeStateFlag(16);
            }
            // The parent is told last, after ready, statistics and reports are set, so the group
            // sees a fully updated loader.
            if (getParentListenerOf(BaseAdLoader.this) != null) {
                getParentListenerOf(BaseAdLoader.this).onLoadAdLoader(BaseAdLoader.this);
            }
        }

        @Override
        public void onSkippedVideo() {
            AdLog.info(logTag, getAdSource().getSourceId() + "广告位：" + sceneAdId + "，代码位：" + positionId + " onSkippedVideo");
            AdListener current = listener;
            if (current != null) {
                current.onSkippedVideo();
            }
            // Unlike the other video events, a skip is reported for every ad type.
            notifyVideoState(BaseAdLoader.this, "跳过播放");
        }
    }
}
