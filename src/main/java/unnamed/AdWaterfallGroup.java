/*
 * Runs one layer of an ad waterfall. resetState starts every loader in the layer's linked chain
 * and, unless in-group fill applies, arms a main-thread timeout. Each loader's success or failure
 * comes back through onLoadAdLoader or onLoaderFailed into checkLoaderStatus. That method moves
 * filled loaders into the cache pool, keeps a candidate, and either dispatches a result once the
 * loaders ahead have finished or hands over to the next layer through loadNextLayer. On timeout
 * the layer falls back to the cache, a show-cache ad, or the best loader of any layer. While
 * bidding observers are registered, results go out as CompareEvent notifications instead of
 * listener callbacks.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.Observer;

public abstract class AdWaterfallGroup extends AdLoaderGroup {
    /**
     * Holds the current showable loader and the one to try after it. updateChain and resetState
     * fill it, and getChainOfParent returns it when no following layer has a current loader.
     */
    public final LoadResult loaderChain = new LoadResult();
    /**
     * Bound to the main looper, so the timeout from scheduleTimeout runs on the UI thread; every
     * removeCallbacksAndMessages(null) on it cancels that timeout.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    //本分层最后一个广告源的ecpm，-1表示尚未开始加载
    public double lastLoaderEcpm = -1;
    public volatile boolean stopped = false;
    /**
     * Created lazily by addObserver; while it has observers, results are reported as CompareEvents
     * rather than through errorListener.
     */
    public AdEventObservable eventObservable;
    /**
     * Set once a result has been dispatched or the last layer has reported no fill; while set,
     * checkLoaderStatus and handleFailedFallbackOf cannot dispatch a second result.
     */
    public boolean resultDispatched;
    //本分层已填充、尚未回调的候选广告源
    public BaseAdLoader candidateLoader;
    /**
     * Its filled count is compared with timeoutMillis as the fill target, and its filled layer
     * decides between single-fill and multi-fill handling.
     */
    public final FillCounter fillCounter = new FillCounter();
    // 本分层已超时
    public boolean timedOut;
    // 超时后仍有填充放入了缓存池
    public boolean filled2;
    public boolean enabled;
    public String logPrefix = "";

    public AdWaterfallGroup(AdGroupConfig params) {
        super(params);
    }

    /**
     * Runs from the ThreadUtil post in onRealtimeNoFill; the config log is written only when a
     * config exists, and failure is reported only if errorListener is set.
     */
    private void notifyAllFailed() {
        if (adConfig != null) {
            adConfig.appendLog("所有广告源加载失败");
        }

        AdLog.trace(logTag, groupTag + "回调无填充，触发监听", started);
        if (errorListener != null) {
            errorListener.onAdFailed("所有广告源加载失败");
        }

    }

    /**
     * Looks up the showable loader twice, once for the config log and once for the trace tag, and
     * uses an empty unit id when none is loaded; passing false means no cache refill is tried.
     */
    private void notifyLoaded() {
        BaseAdLoader loader;
        if (adConfig != null && (loader = this.getLoadedLoader(false)) != null) {
            adConfig.appendLog("广告源：" + loader.getAdSource().getName());
            adConfig.appendLog("策略中的优先级：" + stratifyType);
            adConfig.appendLog("优先级中的权重：" + loader.getWeightValue());
            adConfig.appendLog("是否从缓存获取：" + adConfig.isLoadedFromCache());
            adConfig.appendLog("广告源ID：" + loader.getPositionId());
        }

        loader = this.getLoadedLoader(false);
        String adUnitId;
        if (loader != null) {
            adUnitId = loader.getPositionId();
        } else {
            adUnitId = "";
        }

        AdLog.trace(logTag, groupTag + "11回调有填充[" + adUnitId + "]，触发监听", started);
        if (errorListener != null) {
            errorListener.onAdLoaded();
        }

    }

    /**
     * The caller has already captured the pooled loader, so it is only logged here and not looked
     * up again.
     */
    private void notifyLoadedFromPool(BaseAdLoader loader) {
        AdLog.trace(logTag, groupTag + "回调有填充[" + loader.getPositionId() + "]，触发监听", started);
        if (errorListener != null) {
            errorListener.onAdLoaded();
        }

    }

    /**
     * Runs from the handler timeout. Setting timedOut routes later fills in checkLoaderStatus to
     * handleLoadTimeout. The layer then tries to rescue a result: first a cached loader, then a
     * show-cache ad from the same session, and, only on the last layer, the best loader found by
     * walking every layer from the config's first group.
     */
    private void onGroupTimeout() {
        timedOut = true;
        loaded = false;
        BaseAdLoader loader = findCachedLoader(cacheKey, 0);
        BaseAdLoader showCacheAd;
        // The show-cache ad replaces the cached loader only when its session id equals this slot's
        // id.
        if ((showCacheAd = adConfig.getShowCacheAd()) != null && showCacheAd.getSessionId().equals(slotId)) {
            AdLog.trace(logTag, groupTag + "showCache已使用实时加载的广告", started);
            loader = showCacheAd;
        }

        if (loader != null) {
            AdLog.trace(logTag, groupTag + "从缓存获取成功，" + loader.getPositionId(), started);
            insertFirstAdLoader(loader);
            loaded = true;
            dispatchResult(loader);
            AdLog.debug(logTag, groupTag + "瀑布流超时，保底调用一次Unit上报");
            reportTimeoutUnit();
        } else {
            AdLog.trace(logTag, groupTag + "加载失败，失败原因：超时 & 从缓存获取失败", started);
            // Only the last layer searches the other layers; an earlier layer leaves recovery to
            // the next layer that loadNextLayer starts below.
            if (nextGroup == null) {
                for (AdLoaderGroup group = getConfig().getLoaderGroup(); group != null; group = group.getNextGroup()) {
                    if (group.loaders.size() > 0) {
                        // selectBestLoader runs only on non-empty lists, and the first layer that
                        // yields a loader ends the walk.
                        BaseAdLoader timedOutLoader = this.selectBestLoader(group.loaders);
                        if (timedOutLoader != null) {
                            AdLog.trace(logTag, groupTag + "从超时列表获取成功，" + timedOutLoader.getPositionId(), started);
                            this.insertFirstAdLoader(timedOutLoader);
                            this.loaded = true;
                            this.loaders.clear();
                            this.dispatchResult(timedOutLoader);
                            break;
                        }
                    }
                }

                // Reported whether or not a loader was found, so the last layer reports once on
                // every timeout without a cached result.
                AdLog.debug(logTag, groupTag + "最后一层瀑布流超时，保底调用一次Unit上报");
                this.reportTimeoutUnit();
            }
        }

        // The next layer starts when nothing was rescued or the fill target is not yet met; e.g.
        // with timeoutMillis 2 and one fill, a rescued result still starts the next layer.
        if (!this.loaded || this.fillCounter.getFilledCount() < this.timeoutMillis) {
            this.loadNextLayer();
        }

    }

    /**
     * With bidding observers, emits a COMPARE_BIDDING_GROUP_ECPM_TYPE event carrying this group
     * and leaves the choice to them. Otherwise it marks the showable loader as winner, checks the
     * share pool, posts notifyLoaded and saves the cache ad. Both paths end in onGroupFinished.
     */
    public void dispatchResult(BaseAdLoader loader) {
        if (this.hasBiddingObservers()) {
            // The fill-count line is logged only for multi-fill setups, where timeoutMillis is
            // above 1.
            if (this.timeoutMillis > 1) {
                AdLog.debug(logTag, this.groupTag + "服务器配置填充个数：" + this.timeoutMillis + ", 当前瀑布流填充个数为：" + this.fillCounter.getFilledCount());
            }

            CompareEvent event = new CompareEvent("COMPARE_BIDDING_GROUP_ECPM_TYPE");
            event.group = this;
            this.eventObservable.notifyObservers(event);
        } else {
            BaseAdLoader current = this.getLoadedLoader(false);
            if (current != null) {
                current.markWinner();
            }

            this.checkSharePool(current);
            AdLog.trace(logTag, this.groupTag + "回调有填充 CB_NoBid", this.started);
            // Listener callbacks are posted through ThreadUtil instead of being called
            // inline.
            ThreadUtil.post(() -> {
                this.notifyLoaded();
            });
            if (this.adConfig != null) {
                this.adConfig.saveCacheAd(this.cacheKey);
            }
        }

        this.onGroupFinished();
    }

    /**
     * Called when the last layer runs out. Without observers, a share-pool hit marks the layer
     * loaded so that a pooled loader can be returned, and the listener is then told of either a
     * fill or a total failure.
     */
    public void onRealtimeNoFill() {
        if (this.hasBiddingObservers()) {
            CompareEvent event = new CompareEvent("COMPARE_BIDDING_GROUP_ECPM_TYPE");
            this.eventObservable.notifyObservers(event);
        } else {
            // Setting loaded here matters because getLoadedLoader returns null whenever loaded is
            // false.
            if (this.checkSharePool(null)) {
                this.loaded = true;
            }

            final BaseAdLoader current = this.getLoadedLoader(false);
            if (current != null) {
                this.usingSharedCache = true;
                this.loaded = true;
                AdLog.trace(logTag, this.groupTag + "实时加载无广告返回，从共享池/兜底池补充了一个", this.started);
                ThreadUtil.post(() -> {
                    this.notifyLoadedFromPool(current);
                });
            } else {
                AdLog.trace(logTag, this.groupTag + "所有分层加载失败，回调无填充", this.started);
                ThreadUtil.post(() -> {
                    this.notifyAllFailed();
                });
            }

            if (this.adConfig != null) {
                this.adConfig.saveCacheAd(this.cacheKey);
            }
        }

        this.onGroupFinished();
    }

    /**
     * The callback is dropped by any removeCallbacksAndMessages(null) on this handler, which
     * happens on an early win, in multi-fill mode, on destroy and on release.
     */
    public void scheduleTimeout() {
        this.handler.postDelayed(() -> {
            this.onGroupTimeout();
        }, this.loadTime);
    }

    /**
     * Recurses through the layers: returns this layer's showable loader, otherwise the next
     * layer's answer, or null after the last layer.
     */
    @Override
    public BaseAdLoader findLoader(boolean fromCache) {
        BaseAdLoader loader = this.getLoadedLoader(fromCache);
        if (loader != null) {
            return loader;
        } else {
            return this.nextGroup != null ? this.nextGroup.findLoader(fromCache) : null;
        }
    }

    /**
     * Sends observers this layer's last ecpm once resetState has set it. It then either starts the
     * next layer through its resetState or, on the last layer, falls through to onRealtimeNoFill
     * and marks the result dispatched.
     */
    public void loadNextLayer() {
        if (this.hasBiddingObservers() && this.lastLoaderEcpm >= 0.0) {
            CompareEvent event = new CompareEvent("COMPARE_GROUP_LOAD_NEXT");
            event.ecpm = this.lastLoaderEcpm;
            this.eventObservable.notifyObservers(event);
        }

        if (this.nextGroup != null) {
            AdLog.trace(logTag, groupTag + "开始下一分层加载", started);
            // Empties logBuilder before the next layer starts writing to it.
            logBuilder.setLength(0);
            this.nextGroup.resetState();
        } else {
            AdLog.trace(logTag, groupTag + "当前分层为最后分层，无下一分层", started);
            onRealtimeNoFill();
            // Set after onRealtimeNoFill so that later fills in this layer cannot dispatch a
            // second result.
            this.resultDispatched = true;
        }

    }

    /**
     * Walks the loaded prefix of the chain and stops at the first unloaded loader. The first
     * loaded loader becomes current, and a later one replaces it only while current is not ready
     * and the new one is valid. The next pointer prefers the candidate, then current's successor,
     * then the next layer's first loader; if none applies, next keeps its old value.
     */
    public void updateChain() {
        for (BaseAdLoader loader = this.firstLoader; loader != null && loader.loaded; loader = loader.getNextLoader()) {
            if (this.loaderChain.current != null) {
                if (!this.loaderChain.current.ready && loader.isValid()) {
                    this.loaderChain.current = loader;
                }
            } else {
                this.loaderChain.current = loader;
            }
        }

        if (this.loaderChain.current != null) {
            if (this.candidateLoader != null) {
                this.loaderChain.next = this.candidateLoader;
            } else {
                BaseAdLoader nextLoader = this.loaderChain.current.getNextLoader();
                if (nextLoader != null) {
                    this.loaderChain.next = nextLoader;
                } else if (this.nextGroup != null && this.nextGroup.firstLoader != null) {
                    this.loaderChain.next = this.nextGroup.firstLoader;
                }
            }
        }

    }

    /**
     * An empty layer passes straight to loadNextLayer. Otherwise every loader is started in chain
     * order and counted as a request for this slot, the tail's ecpm is saved, and the chain's next
     * pointer is reset to the first loader.
     */
    @Override
    public void resetState() {
        this.loaders.clear();
        if (this.isEmpty()) {
            this.loadNextLayer();
        } else {
            BaseAdLoader nextLoader;
            for (BaseAdLoader loader = this.firstLoader; loader != null; loader = nextLoader) {
                AdLog.trace(logTag, groupTag + "子位置[" + loader.getWeightCopy() + "]，" + loader.getPositionId() + "，" + loader.getAdSource().getName() + " 开始加载", started);
                logBuilder.append("第[").append(this.getGroupIndex()).append("]层开始执行; ");
                loader.load();
                this.getConfig().countRequest(slotId);
                nextLoader = loader.getNextLoader();
                if (nextLoader == null) {
                    this.lastLoaderEcpm = loader.getEcpmValue();
                }
            }

            // In in-group fill mode the timeout is skipped, so the layer waits for its loaders
            // instead of being cut off after loadTime.
            if (!this.needsInGroupFill()) {
                this.scheduleTimeout();
            } else {
                AdLog.debug(logTag, groupTag + "瀑布流需要填充多个，当前组不需要设置组内超时");
            }

            this.loaderChain.next = this.firstLoader;
        }

    }

    /**
     * Logs the failure and runs the shared status check. Unless the layer has timed out, an
     * emptied chain with observers triggers an ecpm comparison, while a remaining chain triggers
     * the unit report.
     */
    @Override
    public void onLoaderFailed(BaseAdLoader loader) {
        AdLog.trace(logTag, groupTag + "子位置[" + loader.getWeightCopy() + "]，" + loader.getPositionId() + " 加载失败", started);
        logBuilder.append("第[").append(loader.getPriority()).append("]层.").append("onAdFailed([").append(loader.getPositionId()).append(", ").append(loader.getWeightValue()).append("]); ");
        this.checkLoaderStatus(loader);
        if (!this.timedOut) {
            if (this.firstLoader == null) {
                if (this.hasBiddingObservers()) {
                    CompareEvent event = new CompareEvent("COMPARE_GROUP_COMPARE_ECPM");
                    this.eventObservable.notifyObservers(event);
                }
            } else {
                this.reportTimeoutUnit();
            }
        }

    }

    /**
     * Same flow as onLoaderFailed for a successful load; checkLoaderStatus decides where the
     * loader goes.
     */
    @Override
    public void onLoadAdLoader(BaseAdLoader loader) {
        AdLog.trace(logTag, groupTag + "子位置[" + loader.getWeightCopy() + "]，" + loader.getPositionId() + " 加载成功，ecpm：" + loader.getEcpmValue(), started);
        logBuilder.append("第[").append(loader.getPriority()).append("]层.").append("onAdLoaded([").append(loader.getPositionId()).append(", ").append(loader.getWeightValue()).append("]); ");
        this.checkLoaderStatus(loader);
        if (!this.timedOut) {
            if (this.firstLoader == null) {
                if (this.hasBiddingObservers()) {
                    CompareEvent event = new CompareEvent("COMPARE_GROUP_COMPARE_ECPM");
                    this.eventObservable.notifyObservers(event);
                }
            } else {
                this.reportTimeoutUnit();
            }
        }

    }

    @Override
    public void addObserver(Observer observer) {
        if (this.eventObservable == null) {
            this.eventObservable = new AdEventObservable();
        }

        this.eventObservable.addObserver(observer);
    }

    /**
     * Observers receive an UPLOAD_AD_UNIT_REQUEST_EVENT_TYPE event. Without observers, a valid
     * chain reports the load result only on the last layer. An invalid chain reports when a
     * timed-out layer has a showable loader or when the timed-out layer is the last one.
     */
    @Override
    public void reportTimeoutUnit() {
        if (this.hasBiddingObservers()) {
            CompareEvent event = new CompareEvent("UPLOAD_AD_UNIT_REQUEST_EVENT_TYPE");
            this.eventObservable.notifyObservers(event);
        } else if (this.validateLoaderChain()) {
            if (this.nextGroup == null) {
                this.getConfig().reportLoadResult(this.slotId);
            }

        } else if (this.validateLoaderChain() && !this.loaded) {
            if (this.nextGroup == null) {
                this.getConfig().reportLoadResult(this.slotId);
            }

        } else if (this.timedOut && this.getLoadedLoader(false) != null) {
            this.getConfig().reportLoadResult(this.slotId);
        } else if (this.timedOut && this.nextGroup == null) {
            this.getConfig().reportLoadResult(this.slotId);
        } else {
            if (this.validateLoaderChain()) {
                this.getConfig().reportLoadResult(this.slotId);
            }

        }
    }

    /**
     * Returns null unless loaded. With a first loader, it asks the chain for its showable loader.
     * Only with fromCache set and an empty chain does it take a loader from the cache, insert it
     * at the head and recurse to look it up through the chain.
     */
    public BaseAdLoader getLoadedLoader(boolean fromCache) {
        if (this.loaded) {
            if (this.firstLoader != null) {
                return this.firstLoader.findShowableLoader();
            }

            if (fromCache) {
                BaseAdLoader cached = this.getLoader(false);
                if (cached != null) {
                    AdLog.trace(logTag, groupTag + "重新从缓存获取成功，" + cached.getPositionId(), started);
                    this.loaded = true;
                    this.insertFirstAdLoader(cached);
                    return this.getLoadedLoader(fromCache);
                }
            }
        }

        return null;
    }

    /**
     * Recurses through the following waterfall layers and returns the chain of the deepest one
     * that has a current loader, or this layer's own chain if none has one. A next group that is
     * not a waterfall layer ends the search.
     */
    public LoadResult getChainOfParent() {
        if (this.nextGroup != null && this.nextGroup instanceof AdWaterfallGroup) {
            LoadResult result = ((AdWaterfallGroup) this.nextGroup).getChainOfParent();
            if (result.current != null) {
                return result;
            }
        }

        return this.loaderChain;
    }

    /**
     * True when first comes after second in the layer: its weight is higher.
     */
    public boolean ranksAfter(BaseAdLoader first, BaseAdLoader second) {
        return first.getWeightValue() > second.getWeightValue();
    }

    public StringBuffer getLog() {
        return this.logBuilder;
    }

    /**
     * With a valid chain, a filled count below timeoutMillis starts the next layer; e.g.
     * timeoutMillis 3 with 2 fills keeps loading, while 3 fills only logs completion. With
     * timeoutMillis 1, the first fill lands in the last branch.
     */
    public void checkFillCount(BaseAdLoader loader) {
        if (this.fillCounter.getFilledCount() < this.timeoutMillis && this.validateLoaderChain()) {
            AdLog.notice(logTag, this.groupTag + "当前填充个数为：" + this.fillCounter.getFilledCount() + "，不满足服务器配置的填充个数：" + this.timeoutMillis + "，继续下一层填充");
            this.loadNextLayer();
        } else if (this.validateLoaderChain() && this.timeoutMillis > 1 && this.fillCounter.getFilledCount() >= this.timeoutMillis) {
            AdLog.notice(logTag, this.groupTag + "当前填充个数为：" + this.fillCounter.getFilledCount() + "，已满足服务器配置的填充个数：" + this.timeoutMillis + "，【填充完成】");
        } else if (this.validateLoaderChain() && this.timeoutMillis <= 1) {
            AdLog.info(logTag, this.groupTag + "当前广告位没有配置瀑布流填充多个缓存");
        }

    }

    public boolean hasBiddingObservers() {
        if (this.eventObservable != null && this.eventObservable.countObservers() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Handles a fill that arrives after the layer timed out. The loader is removed from the chain,
     * put in the cache pool, added back and tracked in loaders, and filled2 records the late fill.
     * A null loader is only logged, and the unit report runs in both cases.
     */
    public void handleLoadTimeout(BaseAdLoader loader) {
        if (loader != null) {
            AdLog.trace(logTag, groupTag + "子位置[" + loader.getWeightCopy() + "]，" + loader.getPositionId() + " 分层已超时，放缓存池，id是： " + loader.getPositionId(), started);
            logBuilder.append("call deleteAdLoader in checkIsLoadTimeout(); ");
            this.removeAdLoader(loader);
            this.putLoaderToCache(this.cacheKey, loader);
            logBuilder.append("call addAdLoader in checkIsLoadTimeout(); ");
            this.addAdLoader(loader);
            this.filled2 = true;
            this.loaders.add(loader);
            if (this.isConfigValid()) {
                this.adConfig.saveCacheAd(this.cacheKey);
            }
        } else {
            AdLog.trace(logTag, groupTag + "分层超时，不处理", started);
        }

        this.reportTimeoutUnit();
    }

    /**
     * True when a filled layer is recorded and does not exceed stratifyType; e.g. filled layer 2
     * with stratifyType 3 gives true, while 0 or 4 gives false.
     */
    public final boolean needsInGroupFill() {
        return this.fillCounter.getFilledLayer() > 0 && this.fillCounter.getFilledLayer() <= this.stratifyType;
    }

    /**
     * Cancels the pending timeout and removes all observers before the parent teardown, so the
     * timeout cannot fire afterwards.
     */
    @Override
    public void destroy() {
        this.handler.removeCallbacksAndMessages(null);
        if (this.eventObservable != null) {
            this.eventObservable.deleteObservers();
        }

        super.destroy();
    }

    /**
     * Handles every finished loader. An empty layer only parks a ready, unshown loader in the
     * cache pool. Otherwise the chain is refreshed and a ready loader is counted and routed: after
     * a timeout to handleLoadTimeout; in multi-fill mode it is cached and held as candidate; when
     * it may win now it is dispatched; else it is pooled. A failed loader goes to
     * handleFailedFallbackOf unless the layer has timed out.
     */
    public void checkLoaderStatus(BaseAdLoader loader) {
        if (this.isEmpty()) {
            AdLog.trace(logTag, groupTag + "adLoadersIsEmpty", started);
            if (loader.ready && !loader.hasShownFlag()) {
                this.removeAdLoader(loader);
                this.putLoaderToCache(this.cacheKey, loader);
                if (this.isConfigValid()) {
                    this.adConfig.saveCacheAd(this.cacheKey);
                }
            }
            return;
        }

        this.updateChain();
        this.logBuilder.append("on checkStatus: [");
        this.logBuilder.append(loader.getPositionId());
        this.logBuilder.append(", ");
        this.logBuilder.append(loader.getWeightValue());
        this.logBuilder.append("]; ");
        if (loader.ready) {
            this.evictCachedLoader(loader);
            // The count rises before any branch, so fills after a timeout also count toward
            // timeoutMillis.
            this.fillCounter.increaseFilledCount();
            if (this.timedOut) {
                this.handleLoadTimeout(loader);
                return;
            }

            if (this.hasMultipleFill()) {
                AdLog.info(logTag, groupTag + "配置了多个填充[" + this.timeoutMillis + "]，后续有填充直接放缓存池，当前已填充个数：" + this.fillCounter.getFilledCount());
                // Cancels the timeout, because in multi-fill mode later fills go straight to the
                // pool.
                this.handler.removeCallbacksAndMessages(null);
                this.loaded = true;
                this.removeAdLoader(loader);
                this.putLoaderToCache(this.cacheKey, loader);
                this.insertFirstAdLoader(loader);
                this.candidateLoader = loader;
                if (this.isConfigValid()) {
                    this.adConfig.saveCacheAd(this.cacheKey);
                }
            } else if (!this.resultDispatched && this.isPrecedingReady(loader)) {
                this.handler.removeCallbacksAndMessages(null);
                this.loaded = true;
                this.logBuilder.append("call deleteAdLoader in checkStatus() 1; ");
                this.removeAdLoader(loader);
                this.putLoaderToCache(this.cacheKey, loader);
                this.insertFirstAdLoader(loader);
                AdLog.trace(logTag, this.groupTag + "子位置[" + loader.getWeightCopy() + "]，" + loader.getPositionId() + " 回调加载成功，id是： " + loader.getPositionId(), this.started);
                this.candidateLoader = loader;
                this.dispatchResult(loader);
                this.resultDispatched = true;
                // Recording stratifyType makes hasMultipleFill false and, when stratifyType is
                // above 0, needsInGroupFill true for this layer, so later fills skip the
                // multi-fill branch.
                this.fillCounter.setFilledLayer(this.stratifyType);
            } else {
                // Keeps the lowest-weight ready loader as candidate; e.g. candidate weight 5 and
                // new weight 3 make ranksAfter true, so the weight-3 loader takes over.
                if (this.candidateLoader == null || this.ranksAfter(this.candidateLoader, loader)) {
                    this.candidateLoader = loader;
                }

                AdLog.trace(logTag, this.groupTag + "子位置[" + loader.getWeightCopy() + "]，" + loader.getPositionId() + " 放缓存池，id是： " + loader.getPositionId(), this.started);
                this.logBuilder.append("call deleteAdLoader in checkStatus() 2; ");
                this.removeAdLoader(loader);
                this.putLoaderToCache(this.cacheKey, loader);
            }

            // Every ready path except the timed-out one ends here, and this call may start the
            // next layer.
            this.checkFillCount(loader);
            return;
        }

        AdLog.trace(logTag, this.groupTag + "子位置[" + loader.getWeightCopy() + "]，" + loader.getPositionId() + " 广告加载失败，id是： " + loader.getPositionId(), this.started);
        AdLog.info(logTag, this.groupTag + "配置了多个填充[" + this.timeoutMillis + "]，代码位[" + loader.getPositionId() + "]加载失败，当前已填充个数：" + this.fillCounter.getFilledCount());
        if (this.timedOut) {
            AdLog.trace(logTag, this.groupTag + "分层超时，不处理", this.started);
            return;
        }

        this.handleFailedFallbackOf(loader);
    }

    @Override
    public LoadResult getLoaderChain() {
        return this.getChainOfParent();
    }

    /**
     * True once a recorded filled layer differs from this layer's stratifyType; e.g. filled layer
     * 1 seen in a layer whose stratifyType is 2.
     */
    public boolean hasMultipleFill() {
        return this.fillCounter.getFilledLayer() > 0 && this.fillCounter.getFilledLayer() != this.stratifyType;
    }

    /**
     * After a failure, a held candidate whose preceding loaders have all finished is dispatched,
     * followed by checkFillCount. Otherwise, a valid chain with no candidate cancels the timeout,
     * finishes and clears the layer, and starts the next layer unless timed out. Both of these
     * non-win outcomes end in the unit report.
     */
    public void handleFailedFallbackOf(BaseAdLoader loader) {
        if (this.candidateLoader != null && !this.resultDispatched && this.isPrecedingReady(this.candidateLoader)) {
            this.handler.removeCallbacksAndMessages(null);
            this.loaded = true;
            AdLog.trace(logTag, this.groupTag + "子位置[" + this.candidateLoader.getWeightCopy() + "]，" + this.candidateLoader.getPositionId() + " 回调加载成功，id是： " + this.candidateLoader.getPositionId(), this.started);
            this.insertFirstAdLoader(this.candidateLoader);
            this.dispatchResult(this.candidateLoader);
            this.resultDispatched = true;
            this.fillCounter.setFilledLayer(this.stratifyType);
            this.checkFillCount(loader);
            return;
        }

        if (this.validateLoaderChain() && this.candidateLoader == null) {
            this.handler.removeCallbacksAndMessages(null);
            this.loaded = false;
            this.onLayerFinished();
            this.clearLoaders(true);
            if (!this.timedOut) {
                AdLog.trace(logTag, this.groupTag + "当前分层已完成加载，准备加载下一分层广告", this.started);
                this.loadNextLayer();
            }
        }

        this.reportTimeoutUnit();
    }

    /**
     * Empty hook, called when a layer ends with nothing to show.
     */
    public void onLayerFinished() {
    }

    /**
     * Empty hook, called at the end of dispatchResult and onRealtimeNoFill.
     */
    public void onGroupFinished() {
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * A waterfall layer has priority 1 and above; 0 is the bidding layer.
     */
    public boolean isWaterfall() {
        return stratifyType > 0;
    }

    public boolean canShow(BaseAdLoader loader) {
        return loader.ready && !loader.hasShownFlag();
    }

    /**
     * A loader may win before the layer ends once every loader ahead of it has finished.
     */
    public boolean canEarlyWin(BaseAdLoader loader) {
        return isPrecedingReady(loader);
    }

    public void dumpState() {
        AdLog.d(logTag, groupTag + logBuilder);
    }

    /**
     * Cancels the timeout and empties loaders but, unlike destroy, keeps the observers.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        loaders.clear();
    }
}
