/*
 * Runs a bidding group of ad loaders against a waterfall comparison group and decides which loader
 * heads the chain before calling errorListener with a fill or a no-fill. Loader results come in
 * through onLoadAdLoader, onLoaderFailed and handleLoaderResult and go to checkLoaderStatus, or to
 * checkLoaderStatusB when debugMode is set. Waterfall events come in through update as
 * CompareEvent types. Both routes end up scheduling compareGroupEcpm or compareGroupEcpmBidding
 * with ThreadUtil.execute; these compare the best bidding price with compareLoader, insert the
 * winner first, post the listener callback and save the cache. The shared flags (callbackDone,
 * compareResultReady, compareGroupFailed, isS2s, needS2sFill, noAdForceCompare) carry state
 * between these steps, and reportTimeoutUnit holds back the unit report until both sides have
 * finished.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Observer of CompareEvent notifications from the waterfall. Subclasses only have to supply
 * reportCompareResult.
 */
public abstract class BiddingCompareAdGroup extends AdLoaderGroup implements Observer {

    /**
     * Set at the end of notifyLoadersOnce, so the lose notifications and clearLoaders run at most
     * once after a top loader was found.
     */
    public boolean notified = false;
    /**
     * Waterfall group received in onCompareEcpmReceived. A null value there sets
     * compareGroupFailed, and reportTimeoutUnit takes a different gating branch while it is null.
     */
    public AdWaterfallGroup compareGroup;
    /**
     * Its getLoaderChain supplies the current and next loaders used for the early-win test in
     * compareGroupEcpm. It is reset after this group's own loaders start, and destroyed together
     * with this group.
     */
    public AdLoaderGroup biddingGroup;
    /**
     * Gives shouldStart and the timeout task to resetState, and receives onAllLoaded, onAllFailed
     * and onFailed from the status checks.
     */
    public AdTaskController biddingController;
    /**
     * First loader of compareGroup, or null when that group has none, which also makes
     * compareGroupFailed true.
     */
    public BaseAdLoader compareLoader;
    /**
     * S2S winner whose fill was started by compareGroupEcpm; checkLoaderStatus recognizes that
     * fill's result by identity with this field.
     */
    public BaseAdLoader s2sLoader;
    /**
     * S2S loader that lost to the waterfall but is above the bid limit and is filled on its own.
     * Its result is handled once in checkLoaderStatus, and the field is then cleared if the fill
     * succeeded.
     */
    public BaseAdLoader highPoolLoader;
    /**
     * Set when the fill timeout of s2sLoader fires; a fill that arrives later is then kept in
     * loaders instead of being reported.
     */
    public boolean s2sTimedOut;
    /**
     * When true, results that reach the status checks are logged as too late and not compared, and
     * both compare routines skip the wait for a complete chain.
     */
    public boolean isS2s;
    /**
     * Set once a result has been posted to the listener, or an S2S fill has been started in place
     * of one. Compare routines that see it return early; resetAfterS2sSuccess clears it so the
     * comparison can run again.
     */
    public boolean callbackDone;
    public boolean needS2sFill;
    public boolean compareResultReady;
    /**
     * True when the waterfall reported no group or no first loader; in that case a bidding loader
     * wins without a price comparison.
     */
    public boolean compareGroupFailed;
    /**
     * Set by resetAfterS2sSuccess; makes compareGroupEcpm treat the bidding side as empty, so the
     * waterfall or the no-ad path is taken.
     */
    public boolean noAdForceCompare;
    /**
     * Handler on the main looper. Its removeCallbacksAndMessages(null) drops the controller
     * timeout task and any fill timeout runnable together.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    // 竞价组S2S拉填充的超时消息
    public final Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        // Messages with what 1 come from sendTimeoutMessage and carry the loader whose fill is
        // pending; checkLoaderStatusB removes them by loader when the fill result arrives in time.
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                BaseAdLoader loader = (BaseAdLoader) msg.obj;
                // Marking the entry true tells checkLoaderStatusB and isAllLoaderResultReady that
                // this S2S loader has a final result, even though it is not loaded.
                loaderResults.put(loader, true);
                AdLog.log(logTag, groupTag + "S2S竞胜" + loader.getAdSource().getName() + "广告位 " +
                        loader.getPositionId() + "，获取广告源加载失败，失败原因：超时", requestId);
                // A timed-out fill counts as a result, so the comparison starts once every loader
                // has one, as a fill result does in checkLoaderStatusB.
                if (isAllLoaderResultReady()) {
                    startCompareBiddingTask();
                }
            }
        }
    };
    /**
     * Per-loader fill state in the debugMode path: no entry means no fill started, false means a
     * fill is pending, true means the fill timed out.
     */
    public final Map<BaseAdLoader, Boolean> loaderResults = new HashMap<>();
    /**
     * Lowest ecpm of the waterfall layer above; -1 means none was reported, and
     * compareGroupEcpmBidding only tries the early win when the value is at least 0.
     */
    public double upperLayerMinEcpm = -1;
    public boolean started2 = false;

    public BiddingCompareAdGroup(AdGroupConfig params) {
        super(params);
    }

    /**
     * In the isS2s state the loader's ecpm is set to 0 before routing, so a late result carries no
     * price. The stat fix runs before the status check, and flag 2 is removed only after the
     * status check has seen the loader.
     */
    public void handleLoaderResult(BaseAdLoader loader) {
        if (isS2s) {
            loader.setEcpm(0d);
        }
        loader.markTransferred();
        setLoaderReady(loader);
        if (debugMode) {
            checkLoaderStatusB(loader);
        } else {
            checkLoaderStatus(loader);
        }
        if (isS2s) {
            loader.removeStateFlag(2);
        }
    }

    /**
     * Non-debug status check, tried in this order: the fill result of s2sLoader, the forced fill
     * of highPoolLoader, a late result while isS2s, a usable loader, a chain that is now complete,
     * and finally all loaders failed. Each branch that acts returns, so one callback triggers at
     * most one of them.
     */
    public void checkLoaderStatus(BaseAdLoader loader) {
        if (isCompleted()) {
            return;
        }
        if (s2sLoader != null && loader == s2sLoader) {
            // After the fill timeout, a loader that still filled is only appended to loaders and
            // not cached or reported, because resetAfterS2sSuccess has already started a new
            // comparison.
            if (s2sTimedOut) {
                AdLog.log(logTag, groupTag + "分层S2S拉取填充超时，临时保存一下，不放缓存池", requestId);
                if (loader.isServerBidding() && loader.isS2sBidding() && loader.ready) {
                    this.loaders.add(loader);
                }
                return;
            }
            if (loader.isServerBidding() && loader.isS2sBidding()) {
                // Cancels the pending onS2sTimeoutForS2sLoader runnable, together with anything
                // else queued on mainHandler, before the result is used.
                mainHandler.removeCallbacksAndMessages(null);
                // The fill succeeded: the loader is reported as the comparison winner and
                // checkSharePool may swap in a cached ad with a higher price, which is why the
                // first loader is read again before the callback is posted.
                if (loader.ready) {
                    evictCachedLoader(loader);
                    reportCompareResult(loader, compareLoader);
                    BaseAdLoader firstLoader = getFirstLoader();
                    String msg = firstLoader != null ? "广告[" + firstLoader.getSceneAdId() + ", " + firstLoader.getPositionId() + ", " + firstLoader.getRealEcpm() + "]" : "";
                    AdLog.log(logTag, groupTag + "实时请求竟胜" + msg, requestId);
                    AdLog.log(logTag, groupTag + "开始检查缓存池是否有更高价的缓存", requestId);
                    checkSharePool(firstLoader);
                    firstLoader = getFirstLoader();
                    msg = firstLoader != null ? "广告[" + firstLoader.getSceneAdId() + ", " + firstLoader.getPositionId() + ", " + firstLoader.getRealEcpm() + "]" : "";
                    AdLog.log(logTag, groupTag + "回调有填充 " + msg, requestId);
                    ThreadUtil.post(this::reportFilledLoader);
                    callbackDone = true;
                    if (this.adConfig != null) {
                        this.adConfig.saveCacheAd(cacheKey);
                    }
                    return;
                }
                AdLog.i(logTag, groupTag + "S2S竞胜广告位，获取广告源加载失败，positionId：" + s2sLoader.getPositionId());
                AdLog.log(logTag, groupTag + "positionId：" + s2sLoader.getPositionId(), requestId);
                // The fill came back without an ad; the loader is removed and a new comparison
                // runs with noAdForceCompare set.
                resetAfterS2sSuccess(s2sLoader);
            }
        }
        if (highPoolLoader != null && loader == highPoolLoader) {
            // Only a ready loader is cached. Either way the method returns, because callbackDone
            // was already set when this forced fill started.
            if (loader.ready) {
                mainHandler.removeCallbacksAndMessages(null);
                putLoaderToCache(cacheKey, loader);
                highPoolLoader = null;
                AdLog.log(logTag, groupTag + "高价池Bidding 竟价失败，但高于阈值，强制拉填充成功", requestId);
            } else {
                AdLog.log(logTag, groupTag + "高价池Bidding 竟价失败，但高于阈值，强制拉填充【失败】", requestId);
            }
            return;
        }
        if (isS2s) {
            // A price that arrives after the timeout is still stamped with its end times and
            // reported as a 500 event, so the statistics show it, but it takes no part in the
            // choice.
            if (loader.isS2sBidding() && loader.hasBidPrice() && !loader.loaded) {
                long timestamp = SystemClock.uptimeMillis();
                loader.getReportData().setPriceEndTime(timestamp);
                if (loader.isS2sBidding()) {
                    loader.getReportData().setS2sPriceEndTime(timestamp);
                }
                AdLog.log(logTag, groupTag + "S2S获取价格成功但超时，不处理", requestId);
                AdEventTracker.report(loader.getReportData(), 500, "S2S获取价格超时");
            } else {
                AdLog.log(logTag, groupTag + "分层超时，不处理", requestId);
            }
            // The unit report is tried only once the waterfall has a result, since
            // reportTimeoutUnit would otherwise return at its first check.
            if (compareResultReady) {
                reportTimeoutUnit();
            }
            return;
        }
        // A usable loader is evicted from the cache if it is ready, and the best usable loader is
        // moved to the head. The comparison starts only when validateLoaderChain passes; otherwise
        // the next callback repeats this check.
        if (isLoaderUsable(loader)) {
            if (loader.ready) {
                evictCachedLoader(loader);
            }
            BaseAdLoader loader2 = findHighestEcpmLoader();
            if (loader2 != null) {
                AdLog.log(logTag, groupTag + "当前已加载完的 代码位 中挑选出ecpm最高的 代码位", requestId);
                logBuilder.append("call deleteAdLoader in checkStatus(); ");
                deleteAdLoader(loader2, false);
                insertFirstAdLoader(loader2);
            }
            if (validateLoaderChain()) {
                mainHandler.removeCallbacksAndMessages(null);
                if (loader2 != null) {
                    usingSharedCache = true;
                    AdLog.log(logTag, groupTag + loader2.getPositionId() + "，" +
                            loader2.getAdSource().getName(), requestId);
                }
                startCompareTask();
            } else {
                AdLog.log(logTag, groupTag + "分层当中所有价值ecpm广告还未加载成功", requestId);
            }
            return;
        }
        // Reached for a loader that is not usable, such as one that failed, when the chain is
        // complete and another usable loader exists.
        if (validateLoaderChain() && hasHighestEcpmLoader()) {
            mainHandler.removeCallbacksAndMessages(null);
            usingSharedCache = true;
            startCompareTask();
            return;
        }
        // Every loader is loaded without being ready and none holds an S2S price, so the chain is
        // cleared and the controller is told that loading failed.
        if (isAllLoadFailed()) {
            mainHandler.removeCallbacksAndMessages(null);
            AdLog.log(logTag, groupTag + "全部加载失败", requestId);
            clearLoaders(true);
            notifyControllerFail();
        }
    }

    /**
     * Posted through ThreadUtil.post after an S2S fill succeeds. It writes the first loader's
     * source, priority, weight, cache origin and position into the adConfig log, then calls
     * onAdLoaded.
     */
    private void reportFilledLoader() {
        if (adConfig != null) {
            BaseAdLoader adLoader = getFirstLoader();
            if (adLoader != null) {
                adConfig.appendLog("广告源：" + adLoader.getAdSource().getName());
                adConfig.appendLog("策略中的优先级：" + adLoader.getPriority());
                adConfig.appendLog("优先级中的权重：" + adLoader.getWeightValue());
                adConfig.appendLog("是否从缓存获取：" + adConfig.isLoadedFromCache());
                adConfig.appendLog("广告源ID：" + adLoader.getPositionId());
            }
        }
        if (errorListener != null) {
            BaseAdLoader adLoader = getFirstLoader();
            String msg = adLoader != null ? adLoader.getPositionId() : "";
            AdLog.log(logTag, groupTag + "回调有填充[" + msg + "]，触发监听", requestId);
            errorListener.onAdLoaded();
        }
    }

    private void onS2sTimeoutForS2sLoader() {
        // The flag is set before the reset, so if s2sLoader reports later its result goes to the
        // timed-out branch of checkLoaderStatus.
        s2sTimedOut = true;
        AdLog.log(logTag, groupTag + "S2S竞胜广告位，获取广告源加载失败，失败原因：超时", requestId);
        resetAfterS2sSuccess(s2sLoader);
    }

    /**
     * Posted by compareGroupEcpm after the winner is settled. Unlike reportFilledLoader, it writes
     * the log line even when there is no listener.
     */
    private void reportLoaderFilled() {
        BaseAdLoader adLoader = getFirstLoader();
        if (adConfig != null && adLoader != null) {
            adConfig.appendLog("广告源：" + adLoader.getAdSource().getName());
            adConfig.appendLog("策略中的优先级：" + adLoader.getPriority());
            adConfig.appendLog("优先级中的权重：" + adLoader.getWeightValue());
            adConfig.appendLog("是否从缓存获取：" + adConfig.isLoadedFromCache());
            adConfig.appendLog("广告源ID：" + adLoader.getPositionId());
        }
        String msg = adLoader != null ? adLoader.getPositionId() : "";
        AdLog.log(logTag, groupTag + "回调有填充[" + msg + "]，触发监听", requestId);
        if (errorListener != null) {
            errorListener.onAdLoaded();
        }
    }

    /**
     * Walks the whole chain and keeps the usable loader with the largest non-null ecpm. The
     * comparison is strict, so the first of equal prices stays: for ecpm 3.0, 5.0 and 5.0 the
     * second loader is returned. It returns null when no usable loader has a price.
     */
    public final BaseAdLoader findHighestEcpmLoader() {
        if (firstLoader == null) return null;
        BaseAdLoader firstLoaderLocal = null;
        for (BaseAdLoader curLoader = firstLoader; curLoader != null; curLoader = curLoader.getNextLoader()) {
            if (isLoaderUsable(curLoader)) {
                if (firstLoaderLocal == null && curLoader.ecpm != null || (curLoader.ecpm != null && (curLoader.ecpm > firstLoaderLocal.ecpm))) {
                    firstLoaderLocal = curLoader;
                }
            }
        }
        return firstLoaderLocal;
    }

    /**
     * Non-debug comparison of the bidding winner with compareLoader. It runs on a ThreadUtil
     * worker started by startCompareTask and can be entered again after resetAfterS2sSuccess.
     */
    private void compareGroupEcpm() {
        // A result was already delivered, so a compareLoader that is not the current head is given
        // back to its parent group's cache instead of being dropped.
        if (callbackDone) {
            if (compareLoader != null) {
                BaseAdLoader loader = getFirstLoader();
                if (loader != null && loader == compareLoader) {
                    return;
                }
                if (compareLoader.getParentListener() != null) {
                    compareLoader.getParentListener().putLoaderToCache(cacheKey, compareLoader);
                    if (compareLoader.getCachedAd() != null) {
                        compareLoader.getCachedAd().saveCacheAd(cacheKey);
                    }
                }
            }
            return;
        }
        // Without the timeout or S2S-timeout states, the comparison waits until
        // validateLoaderChain passes; the next callback or waterfall event triggers it again.
        if (!isS2s && !s2sTimedOut) {
            if (!validateLoaderChain()) {
                AdLog.log(logTag, groupTag + "竞价广告组所有源还未全部加载", requestId);
                return;
            }
        }
        BaseAdLoader loader;
        int flag = 0;
        AdLog.i(logTag, groupTag + "开始获取当前分层最高的ecpm代码位");
        if (noAdForceCompare) {
            loader = null;
        } else {
            loader = findHighestEcpmLoader();
        }
        if (loader == null) {
            AdLog.i(logTag, groupTag + "当前分层ecpm最高代码位为 null");
        } else {
            AdLog.i(logTag, groupTag + "当前分层ecpm最高的代码位 " + loader.getPositionId() + "，ecpm " + loader.getRealEcpm());
        }

        // 瀑布流中可参与结算的源，只在瀑布流未出结果时使用
        BaseAdLoader highestLoader = null;
        // While the waterfall has no result yet, the bidding loader may still win early against
        // biddingGroup's loader chain. With a bid of 12 and current 10, it wins and current
        // becomes the settle price. With a bid of 8 and current 10, it loses if current is ready;
        // if current is not ready it wins when next is 6, and waits when next is 9.
        if (!compareResultReady) {
            AdLog.log(logTag, groupTag + "瀑布流还未有所有代码位填充完回调", requestId);
            if (loader != null && biddingGroup != null) {
                LoadResult biddingGroup = this.biddingGroup.getLoaderChain();
                highestLoader = biddingGroup.current;
                BaseAdLoader nextHighestLoader = biddingGroup.next;
                double ecpm = loader.getEcpmValue();
                if (highestLoader != null) {
                    double highestEcpm = highestLoader.getEcpmValue();
                    AdLog.i(logTag, groupTag + "当前瀑布流已完成加载最高源 " + highestLoader.getPositionId() + "，ecpm " + highestEcpm);
                    if (ecpm >= highestEcpm) {
                        AdLog.i(logTag, groupTag + " 竞价组广告源ECPM价值 大于或等于 瀑布流已完成加载最高源ecpm");
                        flag = 1;
                    } else if (highestLoader.ready) {
                        highestLoader = null;
                    } else if (nextHighestLoader == null) {
                        AdLog.i(logTag, groupTag + " 瀑布流已完成加载最高源ecpm无下个源ecpm");
                        highestLoader = null;
                        flag = 1;
                    } else {
                        double nextHighestEcpm = nextHighestLoader.getEcpmValue();
                        AdLog.i(logTag, groupTag + "瀑布流已完成加载最高源ecpm下个源ecpm " + nextHighestLoader.getPositionId() + "，ecpm " + nextHighestEcpm);
                        if (ecpm >= nextHighestEcpm) {
                            AdLog.i(logTag, groupTag + "竞价组广告源ECPM价值 大于或等于 瀑布流已加载最高源ecpm下个源ecpm");
                            flag = 1;
                            highestLoader = nextHighestLoader;
                        } else {
                            highestLoader = null;
                        }
                    }
                } else if (nextHighestLoader != null) {
                    double nextHighestLoader2Ecpm = nextHighestLoader.getEcpmValue();
                    AdLog.i(logTag, groupTag + "瀑布流首个源ecpm " + nextHighestLoader.getPositionId() + "，ecpm " + nextHighestLoader2Ecpm);
                    if (ecpm >= nextHighestLoader2Ecpm) {
                        AdLog.i(logTag, groupTag + "竞价组广告源ECPM价值 大于或等于 瀑布流首个源ecpm");
                        flag = 1;
                        highestLoader = nextHighestLoader;
                    }
                }
            }
            // No early win was possible, so the method waits for onCompareEcpmReceived to run the
            // comparison again.
            if (flag == 0) {
                return;
            }
        }
        if (loader != null) {
            AdLog.log(logTag, groupTag + "竞价广告组加载成功", requestId);
            // Outside fill-high mode the bidding loader is always used. In that mode it is used
            // only when the bid limit is null or the bid reaches it: with a limit of 5, a real
            // ecpm of 3 takes the branch below.
            boolean needUseBiddingLoader = !adConfig.isFillHighEcpmMode();
            if (adConfig.isFillHighEcpmMode()) {
                if (adConfig.getBidLimitEcpm() != null && (loader.getRealEcpm() < adConfig.getBidLimitEcpm())) {
                    AdLog.log(logTag, groupTag + "竞价广告组-高价池bidding " + loader.positionId + " ecpm 比阈值 " + adConfig.getBidLimitEcpm() + " 低，当作失败并丢弃", requestId);
                    // Walks from the bidding loader onward: S2S loaders always get onBidLose, and
                    // other server-bidding loaders get it only when loaded and ready. The chain is
                    // then cleared and compareLoader takes its place.
                    BaseAdLoader curLoader = loader;
                    while (curLoader != null) {
                        if (curLoader.isServerBidding()) {
                            if (curLoader.isS2sBidding()) {
                                curLoader.onBidLose(loader);
                            } else {
                                if (curLoader.loaded && curLoader.ready) {
                                    curLoader.onBidLose(loader);
                                }
                            }
                        }
                        curLoader = curLoader.getNextLoader();
                    }
                    clearLoaders(false);
                    usingSharedCache = true;
                    needS2sFill = false;
                    if (compareLoader != null) {
                        AdLoaderGroup parentListener = compareLoader.getParentListener();
                        if (parentListener != null) {
                            logBuilder.append("call deleteAdLoader in compareCompareGroupECPM() 1; ");
                            parentListener.deleteAdLoader(compareLoader, false);
                        }
                        insertFirstAdLoader(compareLoader);
                    }
                } else {
                    AdLog.log(logTag, groupTag + "竞价广告组-高价池bidding ECPM价值大于阈值：" + adConfig.getBidLimitEcpm(), requestId);
                    needUseBiddingLoader = true;
                }
            }
            if (needUseBiddingLoader) {
                // The bidding loader takes the head without a price check when it won early or
                // when the waterfall failed.
                if (flag != 0 || compareResultReady && compareGroupFailed) {
                    if (flag != 0) {
                        AdLog.log(logTag, groupTag + "竞价广告组比价成功", requestId);
                    }
                    if (compareResultReady && compareGroupFailed) {
                        AdLog.log(logTag, groupTag + "对比广告组加载失败", requestId);
                    }
                    BaseAdLoader compareHighestLoader = findHighestEcpmExcluding(loader);
                    // The settle price passed to onBidWin is the best other bidding loader, unless
                    // highestLoader is loaded, ready and strictly higher. With highestLoader at 6
                    // and the other at 4, highestLoader is passed; if the other is 7, the other is
                    // passed.
                    loader.onBidWin(highestLoader == null || !highestLoader.loaded || !highestLoader.ready
                            || compareHighestLoader != null && !(highestLoader.getRealEcpm() > compareHighestLoader.getRealEcpm())
                            ? compareHighestLoader : highestLoader);
                    if (loader.isServerBidding() && loader.isS2sBidding()) {
                        needS2sFill = true;
                    }
                    insertFirstAdLoader(loader);
                } else {
                    AdLog.log(logTag, groupTag + "开始对比ECPM -> 竞价组广告源ECPM：" + loader.getRealEcpm() + ",瀑布流广告源ECPM：" + compareLoader.getRealEcpm(), requestId);
                    // Equal prices go to the bidding side. The settle price is the larger of the
                    // best other bidding loader and compareLoader, with compareLoader kept on a
                    // tie: a bid of 9 against compareLoader 5 and another bidder at 7 settles
                    // against 7.
                    if (loader.getRealEcpm() >= compareLoader.getRealEcpm()) {
                        AdLog.log(logTag, groupTag + "竞价组广告源ECPM价值大于或等于瀑布流广告源", requestId);
                        BaseAdLoader compareHighestLoader = findHighestEcpmExcluding(loader);
                        if (compareHighestLoader == null) {
                            compareHighestLoader = compareLoader;
                        } else {
                            if (!(compareHighestLoader.getRealEcpm() > compareLoader.getRealEcpm())) {
                                compareHighestLoader = compareLoader;
                            }
                        }
                        loader.onBidWin(compareHighestLoader);
                        if (loader.isServerBidding() && loader.isS2sBidding()) {
                            needS2sFill = true;
                        }
                        insertFirstAdLoader(loader);
                    } else {
                        AdLog.log(logTag, groupTag + "竞价组广告源ECPM价值小于瀑布流广告源", requestId);
                        usingSharedCache = true;
                        // In fill-high mode a losing bid that still reaches the limit is taken out
                        // of the chain and told onBidWin(null). An S2S loader that is not ready is
                        // filled on its own, and a ready C2S loader goes straight into the cache.
                        if (adConfig.isFillHighEcpmMode()
                                && adConfig.getBidLimitEcpm() != null
                                && loader.getEcpmValue() >= adConfig.getBidLimitEcpm()) {
                            AdLog.log(logTag, groupTag + "竞价组广告源ECPM价值大于阈值：" + adConfig.getBidLimitEcpm(), requestId);
                            logBuilder.append("call deleteAdLoader in compareCompareGroupECPM() 2; ");
                            deleteAdLoader(loader, false);
                            loader.onBidWin(null);
                            if (loader.isS2sBidding()) {
                                if (!loader.ready) {
                                    // 高于阈值的S2S源，单独拉一次填充
                                    this.callbackDone = true;
                                    this.highPoolLoader = loader;
                                    // This runnable only logs the timeout; checkLoaderStatus
                                    // removes it when the forced fill reports back.
                                    mainHandler.postDelayed(() -> AdLog.log(logTag, groupTag + "高价池Bidding 竟价失败，但高于阈值，强制拉填充超时", requestId), loadTime);
                                    ((ExpressAdLoader) loader).startFill();
                                }
                            } else {
                                if (loader.ready) {
                                    AdLog.log(logTag, groupTag + "C2S竞胜广告位，直接添加到缓存池", requestId);
                                    putLoaderToCache(cacheKey, loader);
                                    evictCachedLoader(loader);
                                }
                            }
                        }
                        if (compareLoader != null) {
                            AdLoaderGroup parentListener = compareLoader.getParentListener();
                            if (parentListener != null) {
                                logBuilder.append("call deleteAdLoader in compareCompareGroupECPM() 3; ");
                                parentListener.deleteAdLoader(compareLoader, false);
                            }
                        }
                        insertFirstAdLoader(compareLoader);
                    }
                }
            }
        } else {
            AdLog.log(logTag, groupTag + "竞价组所有广告组加载失败", requestId);
            // Nothing usable came from the bidding side: if the waterfall also failed, the no-ad
            // path runs; otherwise compareLoader is taken from its group and put first.
            if (compareGroupFailed) {
                reportNoAdLoaded();
                return;
            } else {
                AdLog.log(logTag, groupTag + "使用瀑布流源 PositionID:" + unitId, requestId);
                usingSharedCache = true;
                if (compareLoader != null) {
                    AdLoaderGroup parentListener = compareLoader.getParentListener();
                    if (parentListener != null) {
                        logBuilder.append("call deleteAdLoader in compareCompareGroupECPM() 4; ");
                        parentListener.deleteAdLoader(compareLoader, false);
                    }
                }
                insertFirstAdLoader(compareLoader);
            }
        }

        // Runs before the fill check so the losers are told the result and the chain is cut down
        // to the fill loader.
        notifyLoadersOnce();

        // An S2S winner with only a price must load its ad first. The method returns after
        // starting the fill, and the listener is called later from checkLoaderStatus when
        // s2sLoader reports back, or from the recompare after a timeout.
        if (needS2sFill) {
            AdLog.log(logTag, groupTag + "S2S竞胜广告位，开始检查拉填充", requestId);
            BaseAdLoader nextAdLoader = getNextFillLoader();
            if (nextAdLoader == null) {
                if (!usingSharedCache) {
                    AdLog.warn(logTag, groupTag + "S2S竞胜广告位，超时不去请求填充");
                }
            } else {
                nextAdLoader.markWinner();
            }
            if ((nextAdLoader instanceof ExpressAdLoader) && nextAdLoader.isServerBidding() && nextAdLoader.isS2sBidding()) {
                if (!nextAdLoader.ready) {
                    AdLog.log(logTag, groupTag + "S2S竞胜广告位，开始真正拉填充", requestId);
                    this.s2sLoader = nextAdLoader;
                    this.callbackDone = true;
                    // After loadTime without a fill result, onS2sTimeoutForS2sLoader drops the
                    // loader and forces a new comparison; a fill result arriving in time cancels
                    // this in checkLoaderStatus.
                    mainHandler.postDelayed(() -> onS2sTimeoutForS2sLoader(), loadTime);
                    ((ExpressAdLoader) nextAdLoader).startFill();
                    this.s2sLoader.statistics.setFillStartTime(SystemClock.uptimeMillis());
                    return;
                }
            }
        }

        // Final delivery: a bidding head is reported against compareLoader, checkSharePool may
        // replace the head with a higher cached ad, the callback is posted, and callbackDone
        // blocks further comparisons.
        BaseAdLoader firstLoader = getFirstLoader();
        if (firstLoader != null) {
            if (firstLoader.isServerBidding() || firstLoader.isClientBidding()) {
                reportCompareResult(firstLoader, compareLoader);
            }
            firstLoader.markWinner();
        }
        reportTimeoutUnit();

        String msg = firstLoader != null ? "广告[" + firstLoader.getSceneAdId() + ", " + firstLoader.getPositionId() + ", " + firstLoader.getRealEcpm() + "]" : "";
        AdLog.log(logTag, groupTag + "实时请求竟胜" + msg, requestId);
        AdLog.log(logTag, groupTag + "开始检查缓存池是否有更高价的缓存", requestId);
        checkSharePool(firstLoader);
        firstLoader = getFirstLoader();
        msg = firstLoader != null ? "广告[" + firstLoader.getSceneAdId() + ", " + firstLoader.getPositionId() + ", " + firstLoader.getRealEcpm() + "]" : "";
        AdLog.log(logTag, groupTag + "回调有填充, " + msg, requestId);
        ThreadUtil.post(this::reportLoaderFilled);
        callbackDone = true;
        if (this.adConfig != null) {
            this.adConfig.saveCacheAd(cacheKey);
        }
    }

    /**
     * debugMode status check. Here every S2S price triggers its own fill with a per-loader
     * timeout, and the comparison starts only once every loader has a final result (see
     * isAllLoaderResultReady).
     */
    public void checkLoaderStatusB(BaseAdLoader loader) {
        if (isCompleted()) {
            return;
        }

        // A ready S2S loader whose fill had already timed out, or any bidding loader that arrives
        // while isS2s, is removed from the chain and cached instead of being compared. The cache
        // is saved again if the result was already delivered.
        Boolean b = loaderResults.get(loader);
        if (loader.ready) {
            boolean timedOut;
            if (loader.isS2sBidding() && Boolean.TRUE.equals(b)) {
                loaderResults.remove(loader);
                timedOut = true;
            } else {
                timedOut = (loader.isServerBidding() || loader.isClientBidding()) && isS2s;
            }
            if (timedOut) {
                AdLog.warn(logTag, logTag + "，单个广告加载超时：" + loader.getPositionId());
                logBuilder.append("call deleteAdLoader in checkStatusB() 1; ");
                removeAdLoader(loader);
                putLoaderToCache(cacheKey, loader);
                if (callbackDone && adConfig != null) {
                    adConfig.saveCacheAd(cacheKey);
                }
                return;
            }
        }

        // Results arriving while isS2s are not compared; the unit report is still tried because
        // this may be the last missing result.
        if (isS2s) {
            if (loader.isS2sBidding() && loader.hasBidPrice() && !loaderResults.containsKey(loader)) {
                long timestamp = SystemClock.uptimeMillis();
                loader.getReportData().setPriceEndTime(timestamp);
                if (loader.isS2sBidding()) {
                    loader.getReportData().setS2sPriceEndTime(timestamp);
                }
                AdLog.log(logTag, groupTag + "S2S获取价格成功但超时，不处理", requestId);
                AdEventTracker.report(loader.getReportData(), 500, "S2S获取价格超时");
            } else {
                AdLog.log(logTag, groupTag + "分层超时，不处理", requestId);
            }
            reportTimeoutUnit();
            return;
        }

        // In fill-high mode a server-bidding price below the limit is recorded as a failure. With
        // a limit of 5 and a real ecpm of 3, the loader becomes loaded, not ready and pending, so
        // isLoaderUsable rejects it and no fill is started for it.
        if (adConfig.isFillHighEcpmMode()) {
            if (loader.isServerBidding()) {
                Double bidLimit = adConfig.getBidLimitEcpm();
                if (bidLimit != null && loader.getRealEcpm() < bidLimit) {
                    // 低于阈值的源当作加载失败
                    loader.loaded = true;
                    loader.ready = false;
                    loader.pendingFlag = true;
                }
            }
        }

        // When the chain is complete, the controller timeout and any other mainHandler work are
        // cancelled and the controller is told everything loaded.
        if (validateLoaderChain()) {
            mainHandler.removeCallbacksAndMessages(null);
            biddingController.onAllLoaded();
        }

        // First price of an S2S loader: the pending entry is recorded, the timeout message is sent
        // and the fill starts. The fill's own result comes back through this method and finds the
        // entry, so it is not filled a second time.
        if (!loaderResults.containsKey(loader) && loader instanceof ExpressAdLoader
                && loader.isServerBidding() && loader.isS2sBidding() && !loader.ready && !loader.pendingFlag) {
            loaderResults.put(loader, false);
            sendTimeoutMessage(loader);
            AdLog.d(logTag, groupTag + " 竟价组广告：" + loader.getSceneAdId() + ", 代码位：" + loader.getPositionId() + "开始拉填充");
            ((ExpressAdLoader) loader).startFill();
            loader.statistics.setFillStartTime(SystemClock.uptimeMillis());
            return;
        }

        AdLog.d(logTag, groupTag + " 竟价组广告：" + loader.getSceneAdId() + ", 代码位：" + loader.getPositionId() + " 填充有结果(成功、失败或超时)");
        // Any result, whether success, failure or a late failure after timeout, ends the pending
        // state, so the timeout message and the entry are dropped.
        timeoutHandler.removeMessages(1, loader);
        loaderResults.remove(loader);
        if (isLoaderUsable(loader)) {
            // A filled loader is evicted from the cache, taken out of the chain, cached and added
            // back, in that order.
            if (loader.ready) {
                evictCachedLoader(loader);
                logBuilder.append("call deleteAdLoader in checkStatusB() 2; ");
                deleteAdLoader(loader, false);
                putLoaderToCache(cacheKey, loader);
                logBuilder.append("call addAdLoader in checkStatusB() 1; ");
                addAdLoader(loader);
            }

            // The best ready loader is attached to this group as its parent; it moves to the head
            // only while no result has been delivered.
            BaseAdLoader loader2 = findHighestEcpmLoaderB();
            if (loader2 != null) {
                loader2.setParentListener(this);
                AdLog.log(logTag, groupTag + "当前已加载完的 代码位 中挑选出ecpm最高的 代码位 " + loader2.getPositionId() +
                        ", ecpm : " + loader2.getRealEcpm(), requestId);
                if (!callbackDone) {
                    logBuilder.append("call deleteAdLoader in checkStatusB() 3; ");
                    deleteAdLoader(loader2, false);
                    insertFirstAdLoader(loader2);
                }
            }

            // The comparison starts only when every loader has a final result; until then each
            // callback logs and waits.
            if (isAllLoaderResultReady()) {
                mainHandler.removeCallbacksAndMessages(null);
                if (loader2 != null) {
                    usingSharedCache = true;
                    AdLog.log(logTag, groupTag + loader2.getPositionId() + "，" +
                            loader2.getAdSource().getName() + " 竟价组内部胜利，开始比价，parentGroup = " +
                            loader2.getParentListener(), requestId);
                }
                startCompareBiddingTask();
            } else {
                AdLog.log(logTag, groupTag + "分层当中所有价值ecpm广告还未加载成功", requestId);
            }
            return;
        }

        // A non-usable result can still complete the set; the comparison then runs if some loader
        // filled.
        if (isAllLoaderResultReady() && findHighestEcpmLoaderB() != null) {
            mainHandler.removeCallbacksAndMessages(null);
            usingSharedCache = true;
            startCompareBiddingTask();
            return;
        }

        // Every loader is loaded and none is ready, so the controller is told that everything
        // failed.
        if (isAllS2sLoadFailed()) {
            mainHandler.removeCallbacksAndMessages(null);
            AdLog.log(logTag, groupTag + "全部加载失败", requestId);
            biddingController.onAllFailed();
        }
    }

    /**
     * Same choice as findHighestEcpmLoader, but only loaded and ready loaders count, and at most
     * 25 nodes are visited. When the cap is used up, an error with a stack trace is logged in
     * debug builds.
     */
    public BaseAdLoader findHighestEcpmLoaderB() {
        if (firstLoader == null) return null;
        int max = 25;
        BaseAdLoader firstLoaderLocal = null;
        for (BaseAdLoader curLoader = firstLoader; curLoader != null && max > 0; curLoader = curLoader.getNextLoader()) {
            max--;
            if (isLoaderUsable(curLoader) && curLoader.loaded && curLoader.ready) {
                if (firstLoaderLocal == null && curLoader.ecpm != null ||
                        (curLoader.ecpm != null && (curLoader.ecpm > firstLoaderLocal.ecpm))) {
                    firstLoaderLocal = curLoader;
                }
            }
        }
        if (max <= 0 && AdLog.isDebug()) {
            AdLog.e(logTag, groupTag + "findHighestEcpmAdLoaderB 出现死循环：", new Throwable());
        }
        return firstLoaderLocal;
    }

    /**
     * debugMode comparison. The bidding side is represented by the best loader that already
     * filled, while findHighestEcpmLoader, which also counts S2S prices without a fill, gives the
     * whole group's price for the waterfall's early win.
     */
    private void compareGroupEcpmBidding() {
        // The result was already delivered, so only the cache is saved.
        if (callbackDone) {
            AdLog.i(logTag, groupTag + "之前已回调出去过了，这里直接返回并刷新临时池");
            if (getConfig() != null) {
                getConfig().saveCacheAd(cacheKey);
            }
            return;
        }
        if (!isS2s) {
            if (!validateLoaderChain()) {
                AdLog.log(logTag, groupTag + "竞价广告组所有源还未全部拿到价格，等待竟价组继续执行", requestId);
                return;
            }
        }
        AdLog.i(logTag, groupTag + "开始获取当前分层最高的ecpm代码位");
        BaseAdLoader highestLoader = findHighestEcpmLoader();
        BaseAdLoader loader = findHighestEcpmLoaderB();

        if (loader == null) {
            AdLog.i(logTag, groupTag + "当前分层ecpm最高代码位为 null");
        } else {
            AdLog.i(logTag, groupTag + "当前分层ecpm最高的代码位 " + loader.getPositionId()
                    + "，ecpm " + loader.getRealEcpm());
        }

        boolean biddingWinsEarly = false;
        boolean needNotifyCloseLoader = false;
        // Without a waterfall result, bidding wins early only against the upper layer's lowest
        // ecpm: with upperLayerMinEcpm 4.0 a filled bid of 4.5 wins, 3.9 waits, and a stored -1
        // always waits.
        if (!compareResultReady) {
            AdLog.d(logTag, groupTag + "瀑布流还没有结果，开始检查Bidding组是否可以提前竟胜");
            double realEcpm;
            if (upperLayerMinEcpm >= 0 && loader != null && (realEcpm = loader.getRealEcpm()) >= upperLayerMinEcpm) {
                AdLog.i(logTag, groupTag + "Bidding广告Ecpm[" + realEcpm + "] " +
                        "大于上一层瀑布流的最低Ecpm[" + upperLayerMinEcpm + "]，Bidding提前竟胜");
                biddingWinsEarly = true;
            }

            if (!biddingWinsEarly) {
                AdLog.d(logTag, groupTag + " 瀑布流还没有结果，Bidding组也不能提前竟胜，那么需要继续等待瀑布流出结果");
                return;
            }
        } else {
            // With a waterfall result, the waterfall wins early when compareLoader's price is
            // strictly above the best bidding price, so a tie leaves the normal comparison to
            // decide.
            boolean hasHighestLoader = highestLoader != null;
            if (hasHighestLoader && !compareGroupFailed &&
                    compareLoader.getEcpmValue() > highestLoader.getRealEcpm()) {
                needNotifyCloseLoader = true;
            }
            if (needNotifyCloseLoader) {
                AdLog.log(logTag, groupTag + "瀑布流价格[" +
                        compareLoader.getEcpmValue() + "]" +
                        "大于Bidding整组的价格[" + highestLoader.getRealEcpm() + "]，直接提前竟胜", requestId);
            } else if (!hasHighestLoader) {
                AdLog.d(logTag, groupTag + " Bidding组还没有拿完价格，瀑布流不能提前竟胜，需要继续等待Bidding组出结果");
            }
        }

        if (needNotifyCloseLoader) {
            AdLog.log(logTag, groupTag + "瀑布流价格[" +
                    compareLoader.getEcpmValue() + "]" +
                    "大于Bidding整组的价格[" + highestLoader.getRealEcpm() + "]，直接提前竟胜", requestId);
            usingSharedCache = true;
            AdLoaderGroup parentListener = compareLoader.getParentListener();
            if (parentListener != null) {
                logBuilder.append("call deleteAdLoader in compareCompareGroupECPM_B() 1; ");
                parentListener.deleteAdLoader(compareLoader, false);
            }
            insertFirstAdLoader(compareLoader);
        } else if (biddingWinsEarly) {
            if (loader.isServerBidding() && loader.isS2sBidding()) {
                needS2sFill = true;
            }
            insertFirstAdLoader(loader);
        } else {
            // With no early winner the method waits until all bidding results are in, unless
            // isS2s.
            if (!isAllLoaderResultReady() && !isS2s) {
                AdLog.log(logTag, groupTag + "竞价广告组所有源还未全部拿到价格，等待竟价组继续执行", requestId);
                return;
            }
            if (loader != null) {
                AdLog.log(logTag, groupTag + "竞价广告组加载成功", requestId);
                if (compareResultReady && compareGroupFailed) {
                    AdLog.log(logTag, groupTag + "对比广告组加载失败", requestId);
                    if (loader.isServerBidding() && loader.isS2sBidding()) {
                        needS2sFill = true;
                    }
                    insertFirstAdLoader(loader);
                } else {
                    AdLog.log(logTag, groupTag + "开始对比ECPM -> 竞价组广告源ECPM：" + loader.getRealEcpm()
                            + ",瀑布流广告源ECPM：" + compareLoader.getRealEcpm(), requestId);
                    // Equal prices go to the bidding loader here as well.
                    if (loader.getRealEcpm() >= compareLoader.getRealEcpm()) {
                        AdLog.log(logTag, groupTag + "竞价组广告源ECPM价值大于或等于瀑布流广告源", requestId);
                        if (loader.isServerBidding() && loader.isS2sBidding()) {
                            needS2sFill = true;
                        }
                        insertFirstAdLoader(loader);
                    } else {
                        AdLog.log(logTag, groupTag + "竞价组广告源ECPM价值小于瀑布流广告源", requestId);
                        usingSharedCache = true;
                        if (compareLoader != null) {
                            AdLoaderGroup parentListener = compareLoader.getParentListener();
                            if (parentListener != null) {
                                logBuilder.append("call deleteAdLoader in compareCompareGroupECPM_B() 2; ");
                                parentListener.deleteAdLoader(compareLoader, false);
                            }
                        }
                        insertFirstAdLoader(compareLoader);
                    }
                }
            } else {
                AdLog.log(logTag, groupTag + "竞价组所有广告组加载失败", requestId);
                if (compareGroupFailed) {
                    // Both sides came up empty, so the share-pool fallback in reportNoAdLoaded
                    // decides the callback.
                    reportNoAdLoaded();
                    return;
                }
                AdLog.log(logTag, groupTag + "使用瀑布流源 PositionID:" + unitId, requestId);
                usingSharedCache = true;
                if (compareLoader != null) {
                    AdLoaderGroup parentListener = compareLoader.getParentListener();
                    if (parentListener != null) {
                        logBuilder.append("call deleteAdLoader in compareCompareGroupECPM_B() 3; ");
                        parentListener.deleteAdLoader(compareLoader, false);
                    }
                }
                insertFirstAdLoader(compareLoader);
            }
        }

        // No fill is started here, because in this path S2S fills were already started in
        // checkLoaderStatusB. usingSharedCache is true only if some bidding loader filled, and
        // that also decides whether getNextFillLoader returns anything.
        if (needS2sFill) {
            usingSharedCache = findHighestEcpmLoaderB() != null;
            BaseAdLoader nextAdLoader = getNextFillLoader();
            if ((nextAdLoader instanceof ExpressAdLoader)
                    && nextAdLoader.isServerBidding() && nextAdLoader.isS2sBidding()) {
                s2sLoader = nextAdLoader;
            }
        }
        finishFillAndNotify();
    }

    /**
     * 瀑布流所有广告组加载失败时，回调监听
     */
    private void reportAllLoadFailed() {
        // Posted by reportNoAdLoaded when even the share pool gave nothing.
        if (adConfig != null) {
            adConfig.appendLog("瀑布流所有广告组加载失败");
        }
        AdLog.log(logTag, groupTag + "回调无填充，触发监听", requestId);
        if (errorListener != null) {
            errorListener.onAdFailed("瀑布流所有广告组加载失败");
        }
    }

    /**
     * Posted by finishFillAndNotify; it reads the head again at run time, after checkSharePool may
     * have changed it.
     */
    private void reportFillResult() {
        BaseAdLoader adLoader = getFirstLoader();
        if (adConfig != null && adLoader != null) {
            adConfig.appendLog("广告源：" + adLoader.getAdSource().getName());
            adConfig.appendLog("策略中的优先级：" + adLoader.getPriority());
            adConfig.appendLog("优先级中的权重：" + adLoader.getWeightValue());
            adConfig.appendLog("是否从缓存获取：" + adConfig.isLoadedFromCache());
            adConfig.appendLog("广告源ID：" + adLoader.getPositionId());
        }
        String posId= adLoader != null ? adLoader.getPositionId() : "";
        AdLog.log(logTag, groupTag + "回调有填充[" + posId + "]，触发监听", requestId);
        if (errorListener != null) {
            errorListener.onAdLoaded();
        }
    }

    /**
     * Returns the group's own map object, so changes made through it affect the timeout
     * bookkeeping.
     */
    public static Map getLoaderResults(BiddingCompareAdGroup biddingCompareAdGroup) {
        return biddingCompareAdGroup.loaderResults;
    }

    /**
     * Runs through ThreadUtil.post from update, so the upper-layer check happens after the event
     * dispatch returns.
     */
    private void handleLoadNextEvent(CompareEvent event) {
        onUpperLayerLoaded(event.ecpm);
    }

    /**
     * Called with the share-pool loader that reportNoAdLoaded captured before posting, so the
     * logged position is not read from the head again.
     */
    private void notifyLoadedAfterFill(BaseAdLoader adLoader) {
        AdLog.log(logTag, groupTag + "回调有填充[" +
                adLoader.getPositionId() + "]，触发监听", requestId);
        if (errorListener != null) {
            errorListener.onAdLoaded();
        }
    }

    public boolean hasHighestEcpmLoader() {
        return findHighestEcpmLoader() != null;
    }

    public AdLoaderGroup getBiddingGroup2() {
        return biddingGroup;
    }

    /**
     * Called by handleLoaderResult before routing and by onLoadAdLoader after routing.
     */
    public final void setLoaderReady(BaseAdLoader loader) {
        loader.fixBidAutoStatistics(true);
    }

    @Override
    public BaseAdLoader findLoader(boolean allowCacheAd) {
        // Outside usingSharedCache this always returns null. With an empty chain and allowCacheAd,
        // a loader from getLoader(false) is put first and the head is returned.
        if (usingSharedCache) {
            if (this.firstLoader != null) {
                return this.firstLoader.findShowableLoader();
            } else if (allowCacheAd) {
                BaseAdLoader cacheLoader = getLoader(false);
                if (cacheLoader != null) {
                    AdLog.log(logTag, groupTag + "重新从缓存获取成功，" + cacheLoader.getPositionId(), requestId);
                    insertFirstAdLoader(cacheLoader);
                    return getFirstLoader();
                }
            }
        }
        return null;
    }

    public BaseAdLoader getNextFillLoader() {
        // Gives the loader to fill or show; null unless usingSharedCache is set and the chain is
        // not empty.
        if (usingSharedCache && firstLoader != null) {
            return firstLoader.findShowableLoader();
        }
        return null;
    }

    /**
     * True when each of the first 25 nodes is loaded or is an S2S loader whose fill timed out; an
     * empty chain gives true. A pending fill (entry false) on an unloaded loader keeps the result
     * false.
     */
    public boolean isAllLoaderResultReady() {
        int max = 25;
        for (BaseAdLoader node = this.firstLoader; node != null && max > 0; node = node.getNextLoader()) {
            max--;
            Boolean result = loaderResults.get(node);
            boolean isFailedWithResult = node.isS2sBidding() && Boolean.TRUE.equals(result);
            if (!node.loaded && !isFailedWithResult) {
                return false;
            }
        }
        if (max <= 0 && AdLog.isDebug()) {
            AdLog.e(logTag, groupTag + "isAllAdHasResult 出现死循环：", new Throwable());
        }
        return true;
    }

    public final void sendTimeoutMessage(BaseAdLoader loader) {
        // Using the loader as obj lets removeMessages(1, loader) cancel just that loader's timeout
        // without touching the others.
        Message message = Message.obtain(timeoutHandler, 1, loader);
        timeoutHandler.sendMessageDelayed(message, loadTime);
    }

    @Override
    public void resetState() {
        // The loaders list is cleared before the controller check, so it is empty even when
        // loading does not start.
        loaders.clear();
        if (!biddingController.shouldStart()) {
            return;
        }
        BaseAdLoader loader = firstLoader;
        StringBuilder gearInfo = new StringBuilder(groupTag);
        gearInfo.append("所有竟价组广告，全部拉填充功能 ").append(debugMode ? "[开启]" : "[未启用]");
        AdLog.i(logTag, gearInfo.toString());
        // Each loader in the chain starts loading in chain order and is counted as one request for
        // slotId; the bidding type is only logged.
        while (loader != null) {
            String adSourceType;
            if (loader.isClientBidding()) {
                adSourceType = "多阶";
            } else if (loader.isS2sBidding()) {
                adSourceType = "S2S";
            } else if (loader.isServerBidding()) {
                adSourceType = "C2S";
            } else {
                adSourceType = "未知";
            }
            AdLog.log(logTag, groupTag + "子位置[" + loader.getWeightCopy() + "]，" + loader.getPositionId() + "，"
                    + loader.getAdSource().getName() + "，竟价类型：【" + adSourceType + "】 开始加载", requestId);
            loader.load();
            getConfig().countRequest(slotId);
            loader = loader.getNextLoader();
        }

        // The controller's timeout task runs on the main thread after loadTime unless a status
        // check removes it first.
        mainHandler.postDelayed(biddingController.getTimeoutTask(), loadTime);

        // The cache group heads the chain, so it starts the waterfall after it.
        if (biddingGroup != null) {
            biddingGroup.resetState();
        }
    }

    public void notifyControllerFail() {
        biddingController.onFailed();
    }

    //广告源加载失败
    @Override
    public void onLoaderFailed(BaseAdLoader loader) {
        // Failures go through the same status check as successes; the unit report is tried
        // afterwards unless this is a late result with no waterfall result yet.
        AdLog.log(logTag, groupTag + "子位置[" + loader.getWeightCopy() + "]，" + loader.getPositionId() + " 加载失败", requestId);
        logBuilder.append("Bidding.onAdFailed([" + loader.getPositionId() + ", " + loader.getWeightValue() + "]); ");
        if (debugMode) {
            checkLoaderStatusB(loader);
        } else {
            checkLoaderStatus(loader);
        }
        if (!isS2s || compareResultReady) {
            reportTimeoutUnit();
        }
    }

    //广告源加载成功
    @Override
    @SuppressLint("DefaultLocale")
    public void onLoadAdLoader(BaseAdLoader loader) {
        // The stats fix runs after the status check here, whereas handleLoaderResult runs it
        // before.
        String logMsg = String.format("%s子位置[%d]，ecpm：%s，id：%s，type：%s 加载成功",
                groupTag, loader.getWeightCopy(), loader.ecpm, loader.getPositionId(), loader.getAdSource().getName());
        AdLog.log(logTag, logMsg, requestId);
        logBuilder.append("Bidding.onAdLoaded([" + loader.getPositionId() + ", " + loader.getWeightValue() + "]); ");

        if (debugMode) {
            checkLoaderStatusB(loader);
        } else {
            checkLoaderStatus(loader);
        }
        if (!isS2s || compareResultReady) {
            reportTimeoutUnit();
        }

        setLoaderReady(loader);
    }

    /**
     * The unit report is tried first, then checkSharePool(null) may provide a fallback ad.
     * callbackDone and the cache save happen whether or not one was found.
     */
    public void reportNoAdLoaded() {
        reportTimeoutUnit();

        checkSharePool(null);
        BaseAdLoader loader = getFirstLoader();
        if (loader != null) {
            // The group counts as loaded only when the share pool supplied a loader.
            loaded = true;
            AdLog.log(logTag, groupTag + "实时加载无广告返回，从共享池/兜底池补充了一个", requestId);
            ThreadUtil.post(() -> {
                notifyLoadedAfterFill(loader);
            });
        } else {
            AdLog.log(logTag, groupTag + "瀑布流所有广告组加载失败 PositionID:" + unitId, requestId);
            AdLog.log(logTag, groupTag + "所有分层加载失败，回调无填充", requestId);
            ThreadUtil.post(this::reportAllLoadFailed);
        }
        callbackDone = true;
        if (this.adConfig != null) {
            this.adConfig.saveCacheAd(cacheKey);
        }
    }

    /**
     * Final delivery shared by the debugMode path and the upper-layer early win. Unlike the tail
     * of compareGroupEcpm, the unit report is tried before checkSharePool. The listener is called
     * only by the posted reportFillResult; the last lines only log.
     */
    public final void finishFillAndNotify() {
        BaseAdLoader firstLoader = getFirstLoader();
        if (firstLoader != null) {
            if (firstLoader.isServerBidding() || firstLoader.isClientBidding()) {
                reportCompareResult(firstLoader, compareLoader);
            }
            firstLoader.markWinner();
        }

        String msg = firstLoader != null ? "广告[" + firstLoader.getSceneAdId() + ", " + firstLoader.getPositionId() + ", " + firstLoader.getRealEcpm() + "]" : "";
        AdLog.log(logTag, groupTag + "实时请求竟胜" + msg, requestId);
        AdLog.log(logTag, groupTag + "开始检查缓存池是否有更高价的缓存", requestId);
        reportTimeoutUnit();
        checkSharePool(firstLoader);
        firstLoader = getFirstLoader();
        msg = firstLoader != null ? "广告[" + firstLoader.getSceneAdId() + ", " + firstLoader.getPositionId() + ", " + firstLoader.getRealEcpm() + "]" : "";
        AdLog.log(logTag, groupTag + "回调有填充, " + msg, requestId);
        ThreadUtil.post(this::reportFillResult);
        callbackDone = true;
        if (this.adConfig != null) {
            this.adConfig.saveCacheAd(cacheKey);
        }
        BaseAdLoader callbackLoader = getFirstLoader();
        String msg2 = callbackLoader != null ? callbackLoader.getPositionId() : "";
        AdLog.log(logTag, groupTag + "回调有填充[" + msg2 + "]，触发监听", requestId);
    }

    /**
     * debugMode unit report. Bidding is done when isS2s or every loader has a final result. The
     * waterfall is done when there is no biddingGroup, when a compare result came with a null
     * group, or when compareGroup's chain is valid or logging is enabled. The report is sent only
     * when both are done.
     */
    public final void uploadAdUnitRequestEventB() {
        AdLog.d(logTag, groupTag + "uploadAdUnitRequestEventB");
        boolean biddingDone = isS2s || isAllLoaderResultReady();
        boolean noBiddingGroup = biddingGroup == null;
        boolean compareGroupMissing = compareResultReady && compareGroup == null;
        AdWaterfallGroup group = compareGroup;
        boolean compareGroupDone = group != null && (group.validateLoaderChain() || compareGroup.logEnabled);
        boolean waterfallDone = noBiddingGroup || compareGroupMissing || compareGroupDone;
        AdLog.d(logTag, groupTag + "检查是否可以上报Unit，Bidding组是否已完成："
                + biddingDone + ", 瀑布流是否已完成：" + waterfallDone);
        if (biddingDone && waterfallDone) {
            getConfig().reportLoadResult(slotId);
            AdLog.d(logTag, groupTag + "上报Unit埋点完成");
        }
    }

    @Override
    public void reportTimeoutUnit() {
        // In debugMode the gating is handed to uploadAdUnitRequestEventB entirely.
        if (this.debugMode) {
            uploadAdUnitRequestEventB();
            return;
        }
        // Without a waterfall result, or with a compare group whose chain is not finished, the
        // report waits. With no compare group it waits unless a result arrived or isS2s.
        if (compareGroup != null) {
            if (!compareResultReady) {
                AdLog.d(logTag, groupTag + "对比广告组还未有结果，先不上报Unit");
                return;
            } else if (!(compareGroup.logEnabled || compareGroup.validateLoaderChain())) {
                AdLog.d(logTag, groupTag + "对比广告组还未全部加载完，先不上报Unit");
                return;
            }
        } else {
            if (!compareResultReady && !isS2s) {
                AdLog.d(logTag, groupTag + "对比组为空且还没加载完，不上报Unit");
                return;
            }
        }

        // While an S2S fill is pending, the report is sent only once a result was delivered with a
        // head loader, or when the fill was given up and noAdForceCompare is set.
        if (needS2sFill) {
            if (callbackDone && getFirstLoader() != null) {
                AdLog.d(logTag, groupTag + "回调出去后，上报Unit");
                getConfig().reportLoadResult(slotId);
                return;
            }
            if (!noAdForceCompare) {
                AdLog.d(logTag, groupTag + "s2s竞价成功，还在获取填充中，不上报Unit");
                return;
            }
        }

        // Last guard: bidding prices still in flight hold the report unless isS2s.
        if (!isS2s && !validateLoaderChain()) {
            AdLog.d(logTag, groupTag + "Bidding 还有价格正在获取中，不上报Unit");
            return;
        }

        AdLog.d(logTag, groupTag + "保底逻辑，上报Unit");
        getConfig().reportLoadResult(slotId);
    }

    //瀑布流分层加载完毕，Bidding 组提前竞胜判断
    public final void onUpperLayerLoaded(double lowestEcpm) {
        // The value is stored before any check, so a later compareGroupEcpmBidding can still use
        // it even when this call does nothing. An early win needs all results in, lowestEcpm at
        // least 0 and a filled bid at least as high: with lowestEcpm 2.0 a bid of 2.0 wins.
        upperLayerMinEcpm = lowestEcpm;
        if (callbackDone) {
            AdLog.d(logTag, groupTag + "瀑布流上一层加载完，最低Ecpm[" + lowestEcpm + "]，之前已回调出去了，不需要再关心竟价");
        } else {
            if (isS2s) {
                AdLog.d(logTag, groupTag + "瀑布流上一层加载完，最低Ecpm[" + lowestEcpm + "]，但Bidding组已超时，继续等待瀑布流出结果");
                return;
            }
            if (isAllLoaderResultReady()) {
                BaseAdLoader loader = findHighestEcpmLoaderB();
                if (loader == null) {
                    AdLog.d(logTag, groupTag + "瀑布流上一层加载完，最低Ecpm[" + lowestEcpm +
                            "]，Bidding组[无]已填充的广告，Bidding组[无法]提前竟胜，继续等待瀑布流");
                } else if (loader.getRealEcpm() >= lowestEcpm && lowestEcpm >= 0) {
                    AdLog.d(logTag, groupTag + "瀑布流上一层加载完，最低Ecpm[" + lowestEcpm +
                            "]，Bidding组已填充的最高Ecpm[" + loader.getRealEcpm() + "]，Bidding组提前竟胜");

                    insertFirstAdLoader(loader);
                    finishFillAndNotify();
                } else {
                    AdLog.d(logTag, groupTag + "瀑布流上一层加载完，最低Ecpm[" + lowestEcpm +
                            "]，Bidding组已填充的最高Ecpm[" + loader.getRealEcpm() +
                            "]，Bidding组[无法]提前竟胜，继续等待瀑布流");
                }
            } else {
                AdLog.d(logTag, groupTag + "瀑布流上一层加载完，最低Ecpm[" + lowestEcpm +
                        "]，但Bidding组还没填充完，继续等待Bidding组出结果");
            }
        }
    }

    public void setBiddingGroup(AdLoaderGroup group) {
        this.biddingGroup = group;
    }

    public final void onCompareEcpmReceived(AdWaterfallGroup group) {
        // Records the waterfall result. The comparison runs only if the bidding chain is complete
        // or isS2s; otherwise the next bidding callback triggers it.
        this.compareGroup = group;
        this.compareResultReady = true;
        if (compareGroup == null) {
            compareGroupFailed = true;
        } else {
            compareLoader = compareGroup.getFirstLoader();
            compareGroupFailed = compareLoader == null;
        }

        if (validateLoaderChain() || isS2s) {
            if (debugMode) {
                startCompareBiddingTask();
            } else {
                startCompareTask();
            }
        } else {
            AdLog.log(logTag, groupTag + "竞价广告组所有源还未全部拿到价格", requestId);
        }
    }

    public void setController(AdTaskController controller) {
        this.biddingController = controller;
        // Only these two controller types set completed here; any other controller clears it.
        this.completed = controller instanceof S2sAdController || controller instanceof ClientAdController;
    }

    /**
     * Walks the whole chain and returns false as soon as a loader holds an S2S price, is not yet
     * loaded, or is ready. An empty chain gives true.
     */
    public final boolean isAllLoadFailed() {
        for (BaseAdLoader node = this.firstLoader; node != null; node = node.getNextLoader()) {
            if (node.isServerBidding()
                    && node.isS2sBidding() && node.hasBidPrice()) {
                return false;
            }
            if (!node.loaded) {
                return false;
            }
            if (node.ready) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (this.biddingGroup != null) {
            this.biddingGroup.destroy();
        }
        mainHandler.removeCallbacksAndMessages(null);
        timeoutHandler.removeCallbacksAndMessages(null);
    }

    public final void appendCallStack(AdWaterfallGroup group) {
        // Copies the waterfall group's call log between marker lines into this group's log, so one
        // log shows both groups.
        StringBuffer callLog = group != null ? group.getLog() : null;
        if (callLog != null) {
            logBuilder.append("=====合并瀑布流调用栈=======");
            logBuilder.append(callLog);
            logBuilder.append("=====合并瀑布流调用栈===完成====");
        }
    }

    /**
     * Like isAllLoadFailed but without the S2S price exception and limited to 25 nodes; unfilled
     * S2S loaders still count as not loaded until their fill reports back.
     */
    public final boolean isAllS2sLoadFailed() {
        BaseAdLoader node = this.firstLoader;
        int max = 25;
        while (node != null && max > 0) {
            max--;
            if (!node.loaded) {
                return false;
            }
            if (node.ready) {
                return false;
            }
            node = node.getNextLoader();
        }
        if (max <= 0 && AdLog.isDebug()) {
            AdLog.e(logTag, groupTag + "allAdLoaderLoadErrorConsiderS2SB 出现死循环：", new Throwable());
        }
        return true;
    }

    @Override
    public void update(Observable o, Object arg) {
        // Other observable payloads are ignored.
        if (!(arg instanceof CompareEvent)) {
            return;
        }

        CompareEvent compareEvent = (CompareEvent) arg;
        String type = compareEvent.eventType;

        // The waterfall's unit-report event first reruns the comparison for the active path, then
        // tries the report.
        if ("UPLOAD_AD_UNIT_REQUEST_EVENT_TYPE".equals(type)) {
            AdLog.d(logTag, groupTag + "收到瀑布流发过来的Unit上报事件");
            if (debugMode) {
                startCompareBiddingTask();
            } else {
                startCompareTask();
            }

            reportTimeoutUnit();
        } else if ("COMPARE_BIDDING_GROUP_ECPM_TYPE".equals(type)) {
            appendCallStack(compareEvent.group);
            onCompareEcpmReceived(compareEvent.group);
        } else if ("COMPARE_GROUP_LOAD_NEXT".equals(type)) {
            AdLog.d(logTag, groupTag + "收到瀑布流开始加载下一层的事件，当前最低Ecpm为：" + compareEvent.ecpm);
            // Posted so onUpperLayerLoaded runs later through ThreadUtil.post, after this dispatch
            // has returned.
            ThreadUtil.post(() -> handleLoadNextEvent(compareEvent));
        } else if ("COMPARE_GROUP_COMPARE_ECPM".equals(type)) {
            AdLog.d(logTag, groupTag + "收到瀑布流发过来的比价请求");
            if (debugMode) {
                startCompareBiddingTask();
            } else {
                startCompareTask();
            }
        }
    }

    public void startCompareTask() {
        ThreadUtil.execute(this::compareGroupEcpm, false);
    }

    /**
     * An S2S loader with a bid price and no pending flag counts as usable before its ad has
     * loaded; any other loader must be both loaded and ready.
     */
    public boolean isLoaderUsable(BaseAdLoader l) {
        return (l.isServerBidding() && l.isS2sBidding() && l.hasBidPrice() && !l.pendingFlag) || (l.loaded && l.ready);
    }

    public void startCompareBiddingTask() {
        ThreadUtil.execute(this::compareGroupEcpmBidding, false);
    }

    // S2S竞胜但拉不到广告时，移除该源并重新比价
    public final void resetAfterS2sSuccess(BaseAdLoader loader) {
        // The loader is taken out of the chain, and callbackDone and usingSharedCache are cleared
        // so the new comparison can deliver a result; noAdForceCompare makes compareGroupEcpm skip
        // the bidding side.
        if (null != loader) {
            logBuilder.append("call deleteAdLoader in biddingAdLoaderS2SSuccessNoADForceCompare(); ");
            removeAdLoader(loader);
        }

        callbackDone = false;
        usingSharedCache = false;
        noAdForceCompare = true;

        if (debugMode) {
            startCompareBiddingTask();
        } else {
            startCompareTask();
        }
    }

    /**
     * Walks the chain skipping excluded. A server S2S loader with a price is returned at once when
     * nothing is held yet or when it beats the held price. Otherwise the loaded and ready loader
     * with the strictly highest non-null ecpm is kept. For a chain of ready 4.0 and then S2S 3.0
     * with excluded elsewhere, 4.0 is returned.
     */
    public final BaseAdLoader findHighestEcpmExcluding(BaseAdLoader excluded) {
        BaseAdLoader curLoader = this.firstLoader;
        BaseAdLoader highest = null;
        if (curLoader == null) {
            return null;
        }
        for (; curLoader != null; curLoader = curLoader.getNextLoader()) {
            if (curLoader != excluded) {
                // 有价格的S2S源直接返回
                if (curLoader.isServerBidding() && curLoader.isS2sBidding()) {
                    if (highest == null && curLoader.ecpm != null) {
                        return curLoader;
                    }
                    Double ecpm = curLoader.ecpm;
                    if (ecpm != null && ecpm > highest.ecpm) {
                        return curLoader;
                    }
                }
                if (curLoader.loaded && curLoader.ready) {
                    if (highest != null || curLoader.ecpm == null) {
                        Double ecpm = curLoader.ecpm;
                        if (ecpm == null || !(ecpm > highest.ecpm)) {
                            continue;
                        }
                    }
                    highest = curLoader;
                }
            }
        }
        return highest;
    }

    /**
     * Called with the head and compareLoader when the head is a server- or client-bidding loader,
     * and with the filled s2sLoader in checkLoaderStatus.
     */
    public abstract void reportCompareResult(BaseAdLoader loader, BaseAdLoader compareLoader);

    /**
     * 只执行一次：通知竞败的源回调媒体，并把竞胜源放到队首。
     */
    public final void notifyLoadersOnce() {
        // A repeated call after a successful run does nothing.
        if (notified) {
            return;
        }
        AdLog.i(logTag, groupTag + "分层开始通知源执行回调媒体");
        if (this.firstLoader == null) {
            return;
        }
        // getNextFillLoader gives null unless usingSharedCache is set; in that case nothing is
        // notified and notified stays false, so a later call can still run.
        BaseAdLoader topLoader = getNextFillLoader();
        if (topLoader == null) {
            return;
        }
        BaseAdLoader curLoader = this.firstLoader;
        while (curLoader != null) {
            // S2S losers are always notified; other server-bidding losers only when they actually
            // loaded and are ready.
            if (curLoader != topLoader && curLoader.isServerBidding()) {
                if (curLoader.isS2sBidding()) {
                    curLoader.onBidLose(topLoader);
                } else {
                    if (curLoader.loaded && curLoader.ready) {
                        curLoader.onBidLose(topLoader);
                    }
                }
            }
            curLoader = curLoader.getNextLoader();
        }
        // After clearLoaders(false) only topLoader is inserted again.
        clearLoaders(false);
        insertFirstAdLoader(topLoader);
        AdLog.i(logTag, groupTag + "分层通知源执行回调媒体结束");
        notified = true;
    }
}
