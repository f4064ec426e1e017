/*
 * Tracks the M_prepare, M_get and M_show reports for one ad position. It fills a shared
 * TrackSession with config, price, status and stratify-level data and hands it to AdErrorReporter.
 * Two flags keep the events paired: sessionFresh marks a session id that no M_show has closed yet,
 * and mGetCalled marks that an M_get was reported under it. A show goes through recordFirstShow
 * and ensureShowSession, which back-fill a missing M_get and refresh an id that is already used.
 * trackMShowIfNeeded clears both flags after reporting M_show, so the next trackMGet gets a new
 * id. The show, fail, first-show and prepare paths return early unless the config's
 * isCompanyName() is true.
 */
package unnamed;

import android.os.SystemClock;
import android.text.TextUtils;

import com.yao.guang.adcore.ad.data.PositionConfigBean;

import java.util.concurrent.atomic.AtomicBoolean;

public class MTracker {
    private static final String LOG_TAG = "M_track";
    /**
     * Set once trackMGet reports an M_get for the current session id; trackMShowIfNeeded clears it
     * when M_show is reported.
     */
    public final AtomicBoolean mGetCalled;
    public final String positionId;
    /**
     * True while the current session id has not yet been closed by an M_show report;
     * refreshSessionId sets it and trackMShowIfNeeded clears it.
     */
    public final AtomicBoolean sessionFresh;
    public final TrackSession sessionData = new TrackSession();
    /**
     * Uptime in milliseconds of the first recordFirstShow call since the last reset, or null
     * before that call.
     */
    public Long firstShowTime = null;

    /**
     * Both flags start false, so the session counts as neither fresh nor having an M_get.
     */
    public MTracker(String str) {
        this.positionId = str;
        this.sessionData.setPositionId(str);
        this.sessionFresh = new AtomicBoolean(false);
        this.mGetCalled = new AtomicBoolean(false);
    }

    /**
     * A null container gives null, which autoPrepare treats as no ad source id, so the stored one
     * is left unchanged.
     */
    public final String getAdSourceId(AdContainer adContainer) {
        if (adContainer != null) {
            return adContainer.getContainerId();
        }
        return null;
    }

    /**
     * Does nothing unless the config exists and isCompanyName() is true. It then calls
     * setPrivacySupportExit(true), and runs autoPrepare with the given ad source id only for mode
     * 1 with no session id yet. trackMGet passes 1 and onManualPrepare passes 0.
     */
    public final void prepareIfNoSession(int i, String str) {
        SdkConfig config = AppEnvironment.getConfig();
        if (config == null || !config.isCompanyName()) {
            return;
        }
        config.setPrivacySupportExit(true);
        if (i == 1 && TextUtils.isEmpty(this.sessionData.getSessionId())) {
            autoPrepare(str);
        }
    }

    public void setPreTakeTime(long j) {
        this.sessionData.setPreTakeTime(j);
    }

    /**
     * Sets track mode 1 and the auto strategy fields. Status becomes 1 when the config has at
     * least one ad item, and 2 when the list is null or empty.
     */
    public void applyAutoStrategy(PositionConfigBean positionConfigBean) {
        this.sessionData.setTrackMode(1);
        this.sessionData.setAutoStrategyId(positionConfigBean.getAutoStrategyId());
        this.sessionData.setAutoStrategyType(positionConfigBean.getAutoStrategyType());
        if (positionConfigBean.getAdConfig() != null && positionConfigBean.getAdConfig().size() > 0) {
            markLoadingStage();
        } else {
            markFailStage();
        }
    }

    /**
     * Copies the position and strategy fields into the session. Priority comes from the last ad
     * config item: items with priorities 5, 3, 9 give 9, and a null or empty list gives 0.
     */
    public void applyPositionConfig(PositionConfigBean positionConfigBean, String str) {
        int i;
        this.sessionData.setPositionId(this.positionId);
        this.sessionData.setAdPosName(positionConfigBean.getAdPosName());
        this.sessionData.setAdPositionType(positionConfigBean.getAdPositionType());
        this.sessionData.setAdPositionTypeName(positionConfigBean.getAdPositionTypeName());
        this.sessionData.setVAdPosId(positionConfigBean.getVAdPosId());
        this.sessionData.setVadPosName(positionConfigBean.getVadPosName());
        this.sessionData.setStgId(positionConfigBean.getStgId());
        this.sessionData.setStgName(positionConfigBean.getStgName());
        this.sessionData.setCrowdId(positionConfigBean.getCrowdId());
        this.sessionData.setFillTag(str);
        PositionConfigBean.PositionConfigItem positionConfigItem = null;
        if (positionConfigBean.getAdConfig() != null && positionConfigBean.getAdConfig().size() > 0) {
            positionConfigItem = positionConfigBean.getAdConfig().get(positionConfigBean.getAdConfig().size() - 1);
        }
        if (positionConfigItem != null) {
            i = positionConfigItem.getPriorityS();
        } else {
            i = 0;
        }
        this.sessionData.setPriority(i);
    }

    /**
     * Path for an M_show that trackMShowIfNeeded deferred; unlike that method, it reports without
     * clearing mGetCalled or sessionFresh.
     */
    public void reportShowAfterTimeout(AdLoaderGroup adLoaderGroup) {
        AdLog.debug(LOG_TAG, "超时失败延迟上报的情况，开始上报MShow");
        reportMShow(adLoaderGroup);
    }

    /**
     * Replaces autoStrategyId only with a non-empty strategy id that differs from the stored one;
     * a null segment or an empty id leaves it as it is.
     */
    public void applyRequestParams(BidStatistics.PriceSegment adSlotParams) {
        String str;
        if (adSlotParams != null) {
            str = adSlotParams.strategyId;
        } else {
            str = null;
        }
        if (TextUtils.isEmpty(str)) {
            return;
        }
        String autoStrategyId = this.sessionData.getAutoStrategyId();
        if (!TextUtils.isEmpty(autoStrategyId) && str.equals(autoStrategyId)) {
            return;
        }
        this.sessionData.setAutoStrategyId(str);
    }

    /**
     * Before a show, makes sure the session has a matching M_get. A fresh id with an M_get already
     * sent needs nothing. A used (not fresh) id is refreshed and then gets an M_get. A fresh id
     * without an M_get only gets the M_get. Refreshing first means trackMGet's own compareAndSet
     * finds the flag set and does not refresh again.
     */
    public final void ensureShowSession(AdWorker adWorker) {
        boolean alreadyTracked;
        boolean fresh = this.sessionFresh.get();
        if (fresh && this.mGetCalled.get()) {
            alreadyTracked = true;
        } else {
            alreadyTracked = false;
        }
        if (!alreadyTracked) {
            if (!fresh) {
                AdLog.debug(LOG_TAG, "触发M_show时，当前sessionId，已被使用过，补充一个M_get，并刷新sessionId");
                refreshSessionId();
            } else {
                AdLog.debug(LOG_TAG, "触发M_show时，没有配套调用mGet，补一个M_get 事件");
            }
            trackMGetInner(adWorker);
        }
    }

    public void markLoadingStage() {
        this.sessionData.setStatus(1);
    }

    public void markFailStage() {
        this.sessionData.setStatus(2);
    }

    public final void trackMGetInner(AdWorker adWorker) {
        AdLog.debug(LOG_TAG, "调用 trackMGetInner");
        trackMGet(adWorker);
    }

    /**
     * Issues a new id from AdErrorReporter and marks it fresh; mGetCalled is left as it is.
     */
    public final void refreshSessionId() {
        this.sessionData.setSessionId(AdErrorReporter.newSessionId());
        AdLog.debug(LOG_TAG, "设置新的SessionId " + this.sessionData.getSessionId());
        this.sessionFresh.set(true);
    }

    /**
     * Runs only with a session id and isCompanyName(). It records a successful show with showCode
     * 0, responseCode 200 and an empty message, takes the ecpm values from the loader when one is
     * given, and then tries to report M_show.
     */
    public void onAdShow(AdWorker adWorker, BaseAdLoader baseAdLoader) {
        if (this.sessionData.getSessionId() != null && AppEnvironment.getConfig().isCompanyName()) {
            if (baseAdLoader != null) {
                this.sessionData.setEcpm(baseAdLoader.getReportData().getEcpm());
                this.sessionData.setRevealEcpm(baseAdLoader.getReportData().getRevealEcpm());
            }
            this.sessionData.setShown(true);
            this.sessionData.setShowCode(0);
            this.sessionData.setResponseCode(200);
            this.sessionData.setErrorMsg("");
            AdLog.debug(LOG_TAG, "updateOnAdShow");
            trackMShowIfNeeded(adWorker);
            return;
        }
        AdLog.debug(LOG_TAG, "M_get/M_show 功能未启用，不上报trackMShow");
    }

    public void onAdShowFail(AdWorker adWorker, BaseAdLoader baseAdLoader, AdError adError) {
        // Error code 701 is dropped before the session or config checks, so nothing is recorded or
        // reported for it.
        if (adError != null && adError.getCode() == 701) {
            return;
        }
        if (this.sessionData.getSessionId() == null || !AppEnvironment.getConfig().isCompanyName()) {
            AdLog.debug(LOG_TAG, "M_get/M_show 功能未启用，不上报trackMShow fail");
            return;
        }
        if (baseAdLoader != null) {
            this.sessionData.setEcpm(baseAdLoader.getReportData().getEcpm());
            this.sessionData.setRevealEcpm(baseAdLoader.getReportData().getRevealEcpm());
        }
        this.sessionData.setShown(false);
        // The error code and message are overwritten only when an error is given; otherwise the
        // earlier values stay in the session.
        if (adError != null) {
            this.sessionData.setErrorCode(adError.getCode());
            this.sessionData.setErrorMsg(adError.getMessage());
        }
        AdLog.debug(LOG_TAG, "updateOnAdShowFail");
        trackMShowIfNeeded(adWorker);
    }

    /**
     * Back-fills the session's M_get through ensureShowSession on every call, then keeps only the
     * first call's uptime; str and str2 appear only in the log.
     */
    public void recordFirstShow(AdWorker adWorker, String str, String str2) {
        if (!AppEnvironment.getConfig().isCompanyName()) {
            return;
        }
        ensureShowSession(adWorker);
        if (this.firstShowTime == null) {
            long uptimeMillis = SystemClock.uptimeMillis();
            AdLog.debug(LOG_TAG, "记录广告位[" + str + "], SessionId[" + str2 + "]首次调用展示的时间：" + uptimeMillis);
            this.firstShowTime = Long.valueOf(uptimeMillis);
            return;
        }
        AdLog.debug(LOG_TAG, "广告位[" + str + "], SessionId[" + str2 + "]多次调用展示，当前时间为：" + SystemClock.uptimeMillis() + "，首次调用时间为：" + this.firstShowTime);
    }

    /**
     * Falls back to the current uptime when no show has been recorded, so a timestamp is always
     * returned; str is used only in the log.
     */
    public long getFirstShowTime(String str) {
        long uptimeMillis;
        Long l = this.firstShowTime;
        if (l != null) {
            uptimeMillis = l.longValue();
        } else {
            uptimeMillis = SystemClock.uptimeMillis();
        }
        AdLog.debug(LOG_TAG, "返回广告位[" + this.positionId + "], SessionId[" + str + "]获取首次调用展示的时间：" + uptimeMillis);
        return uptimeMillis;
    }

    public TrackSession getSessionData() {
        return this.sessionData;
    }

    /**
     * Stores the fill level from getFillStgLevel in the session just before handing the session to
     * AdErrorReporter.
     */
    public final void reportMShow(AdLoaderGroup adLoaderGroup) {
        this.sessionData.setFillStgLevel(getFillStgLevel(adLoaderGroup));
        AdLog.debug(LOG_TAG, "上报M_show");
        AdErrorReporter.reportMShowEvent(this.sessionData);
    }

    /**
     * Returns -1 for a null group or when the first waterfall group is a CachedAdLoader, and -2
     * when there is no first waterfall group. Otherwise it walks the chain and stops at the first
     * group that is finished (its stratify type), is the last one with all loaders failed (-1), or
     * uses the shared cache (its stratify type). Running past the end gives -1. Example: if group
     * A is not finished and the next group B is finished with stratify type 2, the result is 2.
     */
    public int getFillStgLevel(AdLoaderGroup adLoaderGroup) {
        boolean isLastGroup;
        AdLog.trace(LOG_TAG, "getFillStgLevel ");
        if (adLoaderGroup == null) {
            AdLog.trace(LOG_TAG, "getFillStgLevel adLoaderStratifyGroup == null");
            return -1;
        }
        AdLoaderGroup currentGroup = getFirstWaterfallGroup(adLoaderGroup);
        if (currentGroup == null) {
            AdLog.trace(LOG_TAG, "getFillStgLevel firstWaterfallGroup == null");
            return -2;
        }
        if (currentGroup instanceof CachedAdLoader) {
            AdLog.trace(LOG_TAG, "直接使用缓存的情况，不算填充");
            return -1;
        }
        int stratifyType = -1;
        while (true) {
            AdLog.trace(LOG_TAG, "check adConfigs level : " + currentGroup.getStratifyType());
            // isFinished is tested before the last-group and shared-cache checks, so a finished
            // last group whose loaders all failed still reports its own level.
            if (currentGroup.isFinished()) {
                stratifyType = currentGroup.getStratifyType();
                AdLog.trace(LOG_TAG, "getFillStgLevel timeout fill level : " + stratifyType);
                break;
            } else if (currentGroup.getNextGroup() == null) {
                isLastGroup = true;
            } else {
                isLastGroup = false;
            }
            boolean isLastLayerLoadFailed = currentGroup.isAllLoadersFailed();
            if (isLastGroup && isLastLayerLoadFailed) {
                AdLog.trace(LOG_TAG, "getFillStgLevel 搜索到最后一层自身加载失败，由缓存池捞到广告，这里算按无填充来埋点");
                stratifyType = -1;
                break;
            } else if (currentGroup.isUsingSharedCache()) {
                stratifyType = currentGroup.getStratifyType();
                AdLog.trace(LOG_TAG, "getFillStgLevel isLoadDone level : " + stratifyType);
                break;
            } else {
                currentGroup = currentGroup.getNextGroup();
                if (currentGroup == null) {
                    break;
                }
            }
        }
        return stratifyType;
    }

    /**
     * Same as applyAutoStrategy except that it sets track mode 0; the status test is written the
     * other way round but gives the same result.
     */
    public void applyAutoStrategyNoAd(PositionConfigBean positionConfigBean) {
        this.sessionData.setTrackMode(0);
        this.sessionData.setAutoStrategyId(positionConfigBean.getAutoStrategyId());
        this.sessionData.setAutoStrategyType(positionConfigBean.getAutoStrategyType());
        if (positionConfigBean.getAdConfig() == null || positionConfigBean.getAdConfig().size() <= 0) {
            markFailStage();
        } else {
            markLoadingStage();
        }
    }

    public String getSessionId() {
        return this.sessionData.getSessionId();
    }

    /**
     * Reports M_get for the slot of the worker's loader group. The session is auto-prepared if it
     * has no id. The call stops if there is still no id or no slot id; otherwise price, cache,
     * status, level and pool data are filled in before the report.
     */
    public void trackMGet(AdWorker adWorker) {
        BaseAdLoader succeededAd = adWorker.getSucceededAd();
        AdContainer workerConfig = adWorker.getWorkerConfig();
        String slotId = "";
        if (adWorker.getLoaderGroup() != null) {
            slotId = adWorker.getLoaderGroup().getSlotId();
        }
        prepareIfNoSession(1, getAdSourceId(workerConfig));
        if (this.sessionData.getSessionId() == null) {
            AdLog.debug(LOG_TAG, "MGet功能未启用，不需要上报M_get");
            AdLog.debug(LOG_TAG, "手动调用M_get，设置MTrack功能为开");
            return;
        }
        if (TextUtils.isEmpty(slotId)) {
            AdLog.debug(LOG_TAG, "先调用AdWorker.load()，再调用trackMGet()");
            return;
        }
        // Marked before the report so that a following show does not back-fill another M_get.
        this.mGetCalled.set(true);
        long uptimeMillis = SystemClock.uptimeMillis();
        this.sessionData.setMGetStartTime(uptimeMillis);
        // The first M_get time is kept until reset, while the start time is replaced on every
        // call.
        if (this.sessionData.getFirstMGetTime() == null) {
            this.sessionData.setFirstMGetTime(uptimeMillis);
        }
        AdLog.debug(LOG_TAG, "本次调用MGet的preTake耗时：" + (this.sessionData.getMGetEndTime() - this.sessionData.getMGetStartTime()) + "，真实按第一次调用的preTake：" + this.sessionData.getPreTakeTime());
        PlacementState placementState = adWorker.getPlacementState(slotId);
        AdReportData reportData = placementState.getReportData();
        // Prices come from the placement's report data only when it has a unit price. Otherwise
        // source type 1 gets unit ecpm -1 with an empty unit price and bid code, and any other
        // source type gets only unit ecpm 0, keeping the earlier price strings.
        if (reportData != null && !TextUtils.isEmpty(reportData.getUnitPrice())) {
            this.sessionData.setEcpm(reportData.getEcpm());
            this.sessionData.setRevealEcpm(reportData.getRevealEcpm());
            this.sessionData.setUnitEcpm(reportData.getUnitEcpm());
            this.sessionData.setUnitPrice(reportData.getUnitPrice());
            this.sessionData.setBidCode(reportData.getBidCode());
        } else if (this.sessionData.getSourceType() == 1) {
            this.sessionData.setUnitEcpm(-1.0d);
            this.sessionData.setUnitPrice("");
            this.sessionData.setBidCode("");
        } else {
            this.sessionData.setUnitEcpm(0.0d);
        }
        // Cache hit starts as false on every M_get and is set only in the branch that has a
        // succeeded ad.
        this.sessionData.setCacheHit(false);
        // While isWorkerReleased() is false, the requesting level is computed from the loader
        // group and the time taken is logged. Otherwise the level is -2, and the status is 4 with
        // a cache hit when there is a succeeded ad, or 3 without one.
        if (!new AdWorker.WorkerBridge(adWorker).isWorkerReleased()) {
            long currentTimeMillis = System.currentTimeMillis();
            int requestingStgLevel = getRequestingStgLevel(adWorker.getLoaderGroup());
            this.sessionData.setRequestingLevel(requestingStgLevel);
            long elapsed = System.currentTimeMillis() - currentTimeMillis;
            AdLog.debug(LOG_TAG, "setMGetRequestingLevel：" + this.sessionData.getRequestingLevel() + "，调用耗时：" + elapsed + "ms");
        } else if (succeededAd != null) {
            this.sessionData.setCacheHit(true);
            this.sessionData.setStatus(4);
            this.sessionData.setRequestingLevel(-2);
        } else {
            this.sessionData.setStatus(3);
            this.sessionData.setRequestingLevel(-2);
        }
        // A pool key that is already set is kept; reset clears it, so the default is applied again
        // after a reset.
        if (this.sessionData.getPoolKey() == null) {
            this.sessionData.setPoolKey(this.sessionData.getDefaultPoolKey());
        }
        // If a show has already closed the current id, a new one is issued and marked fresh before
        // this M_get is reported.
        if (this.sessionFresh.compareAndSet(false, true)) {
            AdLog.debug(LOG_TAG, "上一次sessionId，已有展示，刷新sessionId");
            refreshSessionId();
        }
        AdLog.debug(LOG_TAG, "上报M_get");
        AdErrorReporter.reportMGetEvent(this.sessionData);
    }

    /**
     * A non-empty ad source id is stored even when tracking is off. With isCompanyName(), the
     * prepare time is recorded and the id refreshed before M_prepare is reported, so the report
     * carries the new id.
     */
    public void autoPrepare(String str) {
        if (!TextUtils.isEmpty(str)) {
            this.sessionData.setAdSourceId(str);
        }
        if (!AppEnvironment.getConfig().isCompanyName()) {
            AdLog.debug(LOG_TAG, "M_get/M_show 功能未启用，不调用M_prepare");
            return;
        }
        this.sessionData.setPrepareTime(SystemClock.uptimeMillis());
        AdLog.debug(LOG_TAG, "自动调用M_prepare");
        refreshSessionId();
        AdErrorReporter.reportMPrepareEvent(this.sessionData);
    }

    /**
     * A BiddingCompareAdGroup with stratify type 0 is replaced by its getBiddingGroup2(). The
     * result may be null, which both level methods check.
     */
    public final AdLoaderGroup getFirstWaterfallGroup(AdLoaderGroup adLoaderGroup) {
        return adLoaderGroup.getStratifyType() == 0 && adLoaderGroup instanceof BiddingCompareAdGroup
                ? ((BiddingCompareAdGroup) adLoaderGroup).getBiddingGroup2()
                : adLoaderGroup;
    }

    /**
     * With mode 0, prepareIfNoSession only sets the privacy flag and never creates a session here.
     */
    public void onManualPrepare(String str) {
        prepareIfNoSession(0, str);
        AdLog.debug(LOG_TAG, "手动调用M_prepare，设置MTrack功能为开");
    }

    /**
     * Returns -1 for a null group and -2 when there is no first waterfall group. The walk returns
     * -2 at a group that uses the shared cache and skips groups where isLogEnabled is true. It
     * returns 0 for an empty group when the top group is completed or the group is an AdUnit. For
     * a loading group it returns the stratify type if the group is not completed, and otherwise
     * the index of its first available loader. A group that matches none of these is passed over,
     * and reaching the end of the chain gives -2.
     */
    public final int getRequestingStgLevel(AdLoaderGroup adLoaderGroup) {
        AdLog.trace(LOG_TAG, "getRequestingStgLevel ");
        int result = -1;
        if (adLoaderGroup == null) {
            AdLog.trace(LOG_TAG, "getRequestingStgLevel adLoaderStratifyGroup == null");
            return -1;
        }
        AdLoaderGroup currentGroup = getFirstWaterfallGroup(adLoaderGroup);
        int i = -2;
        if (currentGroup == null) {
            AdLog.trace(LOG_TAG, "getRequestingStgLevel firstWaterfallGroup == null");
            return -2;
        }
        do {
            AdLog.trace(LOG_TAG, "check adConfigs level : " + currentGroup.getStratifyType());
            boolean isUsingSharedCache = currentGroup.isUsingSharedCache();
            boolean isLogEnabled = currentGroup.isLogEnabled();
            if (isUsingSharedCache) {
                AdLog.trace(LOG_TAG, "getRequestingStgLevel isLoadDone level : " + currentGroup.getStratifyType());
                // i is still -2 at this point, so the shared cache case yields -2.
                return i;
            }
            if (isLogEnabled) {
                if (currentGroup.getNextGroup() == null) {
                    AdLog.debug(LOG_TAG, "timeout and no next group, finish!");
                    result = -2;
                }
                currentGroup = currentGroup.getNextGroup();
            } else {
                // A group counts as loading when validateLoaderChain() returns false.
                boolean isLoading = !currentGroup.validateLoaderChain();
                if (currentGroup.isEmpty() && (adLoaderGroup.isCompleted() || (currentGroup instanceof AdUnit))) {
                    i = 0;
                    AdLog.trace(LOG_TAG, "getRequestingStgLevel channel mode : " + i);
                    return i;
                }
                if (isLoading) {
                    if (!currentGroup.isCompleted()) {
                        i = currentGroup.getStratifyType();
                        AdLog.trace(LOG_TAG, "getRequestingStgLevel isLoading level : " + i);
                        return i;
                    }
                    // With no available loader, the value stays -2.
                    BaseAdLoader firstAvailableLoader = currentGroup.getFirstAvailableLoader();
                    if (firstAvailableLoader != null) {
                        i = firstAvailableLoader.getIndex();
                    }
                    AdLog.trace(LOG_TAG, "getRequestingStgLevel loading ecpmIndex : " + i);
                    return i;
                }
                if (currentGroup.getNextGroup() == null) {
                    AdLog.debug(LOG_TAG, "No next group, finish!");
                    return i;
                }
                currentGroup = currentGroup.getNextGroup();
            }
        } while (currentGroup != null);
        return result;
    }

    /**
     * Clears the per-show fields (pre-take time, first show time, pool key, first M_get time, show
     * level, prices, bid code and status) and sets track mode 2. The session id, both flags and
     * the position and strategy data are kept.
     */
    public void reset() {
        this.sessionData.setPreTakeTime(0L);
        this.firstShowTime = null;
        this.sessionData.setTrackMode(2);
        this.sessionData.setPoolKey(null);
        this.sessionData.setFirstMGetTime(null);
        this.sessionData.setShowLevel(-1);
        this.sessionData.setEcpm(0.0d);
        this.sessionData.setRevealEcpm(0.0d);
        this.sessionData.setUnitEcpm(-1.0d);
        this.sessionData.setBidCode("");
        this.sessionData.setUnitPrice("");
        this.sessionData.setStatus(0);
    }

    /**
     * With error code 500 and a loader tag, the first failure for that placement is deferred and
     * left for reportShowAfterTimeout. Later failures for the same placement, and any other error,
     * are reported at once.
     */
    public final void trackMShowIfNeeded(AdWorker adWorker) {
        boolean isTimeoutFail;
        if (this.sessionData.getErrorCode() == 500) {
            isTimeoutFail = true;
        } else {
            isTimeoutFail = false;
        }
        boolean delayReport = false;
        if (isTimeoutFail) {
            String loaderTag = this.sessionData.getLoaderTag();
            if (!TextUtils.isEmpty(loaderTag)) {
                PlacementState placementState = adWorker.getPlacementState(loaderTag);
                // the first timeout failure of this loader only marks it and delays the M_show report
                if (!placementState.isReported()) {
                    placementState.setReported(true);
                    delayReport = true;
                }
            }
        }
        // The show level is stored even when the report is deferred, so a later
        // reportShowAfterTimeout sends it.
        this.sessionData.setShowLevel(getRequestingStgLevel(adWorker.getLoaderGroup()));
        if (delayReport) {
            AdLog.debug(LOG_TAG, "超时失败的情况，MShow延时上报");
            return;
        }
        // Clearing both flags marks the id as used, so the next trackMGet or show issues a new
        // session id.
        this.mGetCalled.set(false);
        this.sessionFresh.set(false);
        reportMShow(adWorker.getLoaderGroup());
    }
}
