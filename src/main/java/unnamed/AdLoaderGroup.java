/*
 * Keeps one layer of ad loaders as a doubly linked list threaded through each loader's prev and
 * next links, with firstLoader and lastLoader as its ends, and chains layers through nextGroup.
 * Loaders join at the tail or the head, which makes this group their parent and stores their
 * position. Removal goes through deleteAdLoader to detachAdLoader, which hands the work to
 * whichever group is the loader's parent. Loads run on ThreadUtil, guarded by each loader's
 * pendingFlag, and status checks walk the list reading loaded, ready and timedOut. After loading,
 * checkSharePool may replace the result with a shared or fallback pool ad, and buildPriceSegments
 * spreads eCPM segments down the group chain. List operations append a trace to logBuilder, which
 * is sent with the loop report.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.Set;

public abstract class AdLoaderGroup {

    /**
     * Segments keyed by ad source key, including the average entry under "EMPTY".
     * buildPriceSegments sets this field here and on every group from its baseGroup onward, and
     * leaves it null when the eCPM map was empty.
     */
    public Map<String, BidStatistics.PriceSegment> priceSegments;
    public boolean destroyed;
    public String groupTag;
    /**
     * Head of the loader list; null means the group is empty. lastLoader must be set whenever this
     * is non-null, because addAdLoader appends through it.
     */
    public BaseAdLoader firstLoader;
    public BaseAdLoader lastLoader;
    /**
     * setNextGroup sets this only to a group of the same runtime class.
     */
    public AdLoaderGroup nextGroup;
    public boolean logEnabled;
    public long loadTime;
    public boolean started;
    /**
     * Set when checkSharePool makes a shared or fallback pool ad the sole loader because no
     * real-time loader returned.
     */
    public boolean usingSharedCache;
    public boolean finished;
    /**
     * Worker that handles caching, placement counts and ad selection for this group; members reach
     * it directly or through getConfig.
     */
    public final AdWorker adConfig;
    public String slotId;
    public final int stratifyType;
    public final String unitId;
    public final String requestId;
    public final String cacheKey;
    @Nullable
    public AdCallback errorListener;
    public final AdContainer loaderFactory;
    public final Context context;
    public final int groupIndex;
    public AdGroupConfig.Callback callback;
    public int timeoutMillis;
    public boolean loaded;
    public String logTag;
    public List<BaseAdLoader> loaders;
    public boolean debugMode;
    /**
     * Append-only trace of list changes and anomalies; validateLoaderChain sends its whole text
     * with a loop report.
     */
    public StringBuffer logBuilder;
    public boolean cacheEnabled;
    public boolean reportOnly;
    @Nullable
    public final String strategyId;
    public final int bidType;
    public boolean completed;

    /**
     * cacheKey and logTag come from the worker, and the other values come from the group config;
     * loaded and completed start false.
     */
    public AdLoaderGroup(AdGroupConfig config) {
        this.adConfig = config.getAdWorker();
        this.slotId = config.getSlotId();
        this.stratifyType = config.getStratifyType();
        this.unitId = config.getUnitId();
        this.requestId = config.getRequestId();
        this.cacheKey = adConfig.getCacheKey();
        this.errorListener = config.getErrorListener();
        this.loaderFactory = config.getLoaderFactory();
        this.context = config.getContext();
        this.groupIndex = config.getGroupIndex();
        this.callback = config.getCallback();
        this.timeoutMillis = config.getFillAdTargetNum();
        this.loaded = false;
        this.logTag = adConfig.getLogTag() + "_GROUP";
        this.loaders = new ArrayList<>();
        this.debugMode = AdConfigManager.getInstance().isAllBiddingEnabled();
        this.logBuilder = new StringBuffer();
        this.cacheEnabled = config.isCacheEnabled();
        this.reportOnly = config.isReportOnly();
        this.strategyId = config.getStrategyId();
        this.bidType = config.getBidType();
        this.completed = false;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public long getLoadTime() {
        return loadTime;
    }

    /**
     * Looks up the worker's temporary cache, scoped to this group's slot.
     */
    public BaseAdLoader findCachedLoader(String key, int index) {
        return adConfig.findTempCacheAd(key, slotId, index);
    }

    // 返回链表中第一个尚未加载完成的 loader
    public BaseAdLoader getFirstAvailableLoader() {
        BaseAdLoader loader = firstLoader;
        // Returns null when the list is empty or every loader has loaded.
        while (loader != null && loader.loaded) {
            loader = loader.getNextLoader();
        }
        return loader;
    }

    public BaseAdLoader createWrappedLoader(BaseAdLoader ad, boolean cached) {
        return AdCachePool.selectCachedAd(unitId, adConfig, ad, cached);
    }

    public AdLoaderGroup getNextGroup() {
        return nextGroup;
    }

    public int getStratifyType() {
        return stratifyType;
    }

    public String getSlotId() {
        return slotId;
    }

    /**
     * Both first-loader lookups defer to the subclass: this one passes true, and isFirstAdLoader
     * passes false.
     */
    public BaseAdLoader getFirstLoader() {
        return findLoader(true);
    }

    public AdWorker getConfig() {
        return adConfig;
    }

    /**
     * Delegates to the cache pool for this unit, always passing false as the last flag.
     */
    public BaseAdLoader[] splitLoaders(BaseAdLoader root, boolean keepFirst) {
        return AdCachePool.selectBestCachedAds(unitId, adConfig, root, keepFirst, false);
    }

    /**
     * False without a worker, or when the worker does not report this slot as loading.
     */
    public boolean isConfigValid() {
        return getConfig() != null && getConfig().isLoadingPlacement(slotId);
    }

    public boolean isFinished() {
        return this.finished;
    }

    public void insertFirstAdLoader(BaseAdLoader loader) {
        logBuilder.append("-> insertFirstAdLoader([")
                .append(loader.getPositionId()).append(", ")
                .append(loader.getWeightValue()).append("]); ");

        // Re-inserting the current head only adds the trace; the links stay as they are.
        if (loader == firstLoader) return;

        logBuilder.append("call deleteAdLoader in insertFirstAdLoader(); ");
        // Unlinks the loader from whichever group owns it without releasing it, so it can move
        // here from another position or group.
        deleteAdLoader(loader, false);

        if (firstLoader != null) {
            firstLoader.setPrevLoader(loader);
            loader.setNextLoader(firstLoader);
            // The loader was removed above, so an old head with no successor is also the only
            // remaining node and becomes the tail. Example: moving B to the front of [A, B] first
            // leaves A alone, then gives [B, A] with A as tail.
            if (firstLoader.getNextLoader() == null) {
                lastLoader = firstLoader;
            }
        } else {
            loader.setPrevLoader(null);
            loader.setNextLoader(null);
            lastLoader = loader;
        }

        firstLoader = loader;
        loader.setParentListener(this);
        // The new head gets index 0; the stored indexes of the loaders behind it are not
        // renumbered.
        loader.setLoaderIndex(indexOfLoader(loader));
    }

    public void insertFirstAdLoaderForCache(BaseAdLoader loader) {
        logBuilder.append("-> insertFirstAdLoaderForCache; ");
        // Making the loader the head before removal means that, when this group already parents
        // it, detachAdLoader matches it without walking the list.
        firstLoader = loader;
        lastLoader = loader;
        // The loader is unlinked from any group and released before this group adopts it.
        logBuilder.append("call deleteAdLoader in insertFirstAdLoaderForCache(); ");
        removeAdLoader(loader);
        // Removal may have moved firstLoader to the loader's old successor, so the ends and links
        // are reset here. Any other loaders drop out of this group's list.
        loader.setPrevLoader(null);
        loader.setNextLoader(null);
        firstLoader = loader;
        lastLoader = loader;
        // The parent is set again after the releasing removal.
        loader.setParentListener(this);
    }

    /**
     * True once the loader has finished, with a fill or a failure.
     */
    public boolean isLoaderAvailable(BaseAdLoader loader) {
        return loader.loaded;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public boolean isUsingSharedCache() {
        return usingSharedCache;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isFirstAdLoader(BaseAdLoader loader) {
        // False when the subclass lookup returns null, including for a null argument.
        BaseAdLoader first = findLoader(false);
        return (first != null) && (first == loader);
    }

    public final void detachAdLoader(BaseAdLoader target, boolean release) {
        if (target == null) return;
        AdLoaderGroup parentGroup = target.getParentListener();
        // Only the parent group edits its own list; otherwise the call passes to the parent, so
        // one call works wherever the loader lives.
        if (parentGroup == this) {
            BaseAdLoader found = firstLoader;
            if (target != firstLoader) {
                BaseAdLoader loader = firstLoader;
                // Walks from the head by identity. found ends null if the target is not in this
                // list, and then only the optional release below runs.
                while (loader != null && loader != target) {
                    loader = loader.getNextLoader();
                }
                found = (loader == firstLoader) ? null : loader;
            }

            if (found != null) {
                // The head case advances firstLoader. The tail case moves lastLoader back and ends
                // the list at the predecessor. The middle case joins the two neighbours to each
                // other.
                if (found == firstLoader) {
                    firstLoader = found.getNextLoader();
                } else if (found == lastLoader) {
                    lastLoader = found.getPrevLoader();
                    if (found.getPrevLoader() != null) {
                        found.getPrevLoader().setNextLoader(null);
                    }
                } else {
                    if (found.getPrevLoader() != null) {
                        found.getPrevLoader().setNextLoader(found.getNextLoader());
                    }
                    if (found.getNextLoader() != null) {
                        found.getNextLoader().setPrevLoader(found.getPrevLoader());
                    }
                }
                // The removed loader keeps no links, so a later insert starts from a detached
                // node.
                found.setPrevLoader(null);
                found.setNextLoader(null);
            }
            if (release) target.releaseListener();
        } else if (parentGroup != null) {
            parentGroup.detachAdLoader(target, release);
        } else if (target.getPrevLoader() != null || target.getNextLoader() != null) {
            logBuilder.append("==============！！deleteAdLoader【异常】：");
            logBuilder.append("parentAdLoaderStratifyGroup == null =================");
        }
    }

    public boolean isEmpty() {
        return firstLoader == null;
    }

    public void reportError(AdError error) {
        AdCallback callback = errorListener;
        // Does nothing once destroy() has cleared the listener.
        if (callback == null) return;
        callback.onAdShowFailed(error);
    }

    /**
     * Counts one more placement for this slot on the worker.
     */
    public void evictCachedLoader(BaseAdLoader loader) {
        getConfig().incrementPlacementCount(slotId);
    }

    public void startLoader(BaseAdLoader loader) {
        // The pendingFlag check and set run inside the task, so a task that runs after an earlier
        // one has set the flag returns without loading again. loadAdLoaderAsync uses the same
        // guard.
        ThreadUtil.execute(() -> {
            if (loader.pendingFlag) return;
            loader.markTransferred();
            loader.pendingFlag = true;
            loader.load();
        }, false);
    }

    public void addAdLoader(BaseAdLoader loader) {
        logBuilder.append("-> addAdLoader([")
                .append(loader.getPositionId()).append(", ")
                .append(loader.getWeightValue()).append("]); ");

        // An empty list takes the loader as head; otherwise it is linked after lastLoader, which
        // must be non-null here.
        if (firstLoader == null) {
            firstLoader = loader;
        } else {
            lastLoader.setNextLoader(loader);
            loader.setPrevLoader(lastLoader);
        }
        lastLoader = loader;
        loader.setParentListener(this);
        // The index is the position from the head, so the third loader appended to an empty group
        // gets 2.
        loader.setLoaderIndex(indexOfLoader(loader));
    }

    public void loadAdLoaderAsync(BaseAdLoader loader) {
        ThreadUtil.execute(() -> {
            if (loader.pendingFlag) return;
            loader.markTransferred();
            loader.pendingFlag = true;
            loader.load();

            // The load report is sent after load() returns, and only when logging is enabled for
            // this group.
            if (logEnabled) {
                ReportManager.getInstance().reportLoad(false,
                        loader.getReportData().getAdSourceName(),
                        loader.getReqSessionId(),
                        loader.getReportData().getAdId(),
                        loader.getPositionId(),
                        loader.getAdPositionType(),
                        loader.getReportData().isCached(),
                        loader.getReportData().isBidding(),
                        false,
                        System.currentTimeMillis());
            }
        }, false);
    }

    /**
     * True when nothing earlier in the list can still beat the given loader. Walking from the
     * head, an unfinished loader returns false, and so does one that loaded ready and in time;
     * failed or timed-out loaders are skipped. The walk stops with true at the list end, or when
     * the next loader's weight is above the target's. Example: with A (weight 1) failed, then B
     * (weight 4) and target C (weight 3), the walk breaks at B and returns true. Expects a
     * non-empty list, because the head is dereferenced first.
     */
    public boolean isPrecedingReady(BaseAdLoader loader) {
        BaseAdLoader current = firstLoader;
        while (current != loader) {
            if (!current.loaded) {
                return false;
            }
            if (!current.ready || current.timedOut) {
                current = current.getNextLoader();
                if (current == null || current.getWeightValue() > loader.getWeightValue()) {
                    break;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    // 所有 loader 都已加载完成且没有一个 ready
    public boolean isAllLoadersFailed() {
        // An empty list counts as all failed and returns true.
        BaseAdLoader current = firstLoader;
        while (current != null) {
            if (!current.loaded) {
                return false;
            }
            if (current.ready) {
                return false;
            }
            current = current.getNextLoader();
        }
        return true;
    }

    public void appendLoaderChainLog(BaseAdLoader start, BaseAdLoader end) {
        // Prints position ids joined by "->" from start up to and including end, or to the list
        // end if end is never reached. Stopping at end keeps the log finite when the list loops.
        while (start != null) {
            logBuilder.append(start.getPositionId());
            logBuilder.append("->");
            if (start == end) break;
            start = start.getNextLoader();
        }
    }

    /**
     * Returns false as soon as a loader has not finished. When a loop is found, it is cut at the
     * node's prev link, reported, and the walk ends with true.
     */
    public boolean validateLoaderChain() {
        // An empty list returns true, which checkLastLayerTimeout treats as every loader
        // processed.
        BaseAdLoader current = firstLoader;
        Set<BaseAdLoader> visited = new HashSet<>();
        while (current != null) {
            if (!isLoaderAvailable(current)) return false;
            if (visited.contains(current)) {
                logBuilder.append("==============！！allAdLoaderParentHasProcess【异常】：链表出现闭环，关键节点： ");
                // Logging from the head up to the repeated node stops at its first visit, so the
                // output covers one pass.
                appendLoaderChainLog(firstLoader, current);
                logBuilder.append(" =================");
                BaseAdLoader prev = current.getPrevLoader();
                if (prev != null) prev.setNextLoader(null);
                AdErrorReporter.report(1, logBuilder.toString());
                // Clearing current ends the walk after the cut, so the method returns true.
                current = null;
            } else {
                visited.add(current);
                current = current.getNextLoader();
            }
        }
        return true;
    }

    public void setLoadTime(long time) {
        this.loadTime = time;
    }

    public BaseAdLoader getLoader(boolean isWaterfall) {
        // Always asks the worker with the limit flag off.
        return pollLoaderFromConfig(isWaterfall, false);
    }

    public void setNextGroup(AdLoaderGroup nextGroup) {
        // A null argument throws NullPointerException from getClass rather than reaching this
        // check.
        if (nextGroup.getClass() != getClass()) {
            throw new IllegalArgumentException("传入的nextLoaderGroup必须跟当前类同一类型");
        }
        this.nextGroup = nextGroup;
    }

    public BaseAdLoader pollLoaderFromConfig(boolean isWaterfall, boolean limit) {
        return adConfig.selectBestAd(isWaterfall, limit);
    }

    public void putLoaderToCache(String unitId, BaseAdLoader loader) {
        adConfig.saveAdToCache(unitId, loader);
    }

    public void reportBidLoss(BaseAdLoader ad) {
        // The 515 error reaches the listener even when ad is null. The show-result report needs
        // the ad, and sends null track info when there is no worker.
        AdError err = new AdError();
        err.setCode(515);
        err.setMessage("bid竞胜但低于门槛值");
        reportError(err);
        if (ad == null) return;
        AdReportData data = ad.getReportData();
        AdWorker config = adConfig;
        AdErrorReporter.reportShowResult(data,
                config != null ? config.getTrackInfo() : null,
                515, "bid竞胜但低于门槛值");
    }

    // 最后一层且所有 loader 都已处理时，补充触发 Unit 上报
    public void checkLastLayerTimeout() {
        // Because validateLoaderChain returns true for an empty list, an empty last layer also
        // triggers the unit report.
        if (nextGroup == null && validateLoaderChain()) {
            AdLog.d(logTag, groupTag + "最后一层，广告超时失败，补充触发上报Unit");
            reportTimeoutUnit();
        }
    }

    /**
     * Returns true only when the group's loaders were replaced by a pool ad, which then becomes
     * the sole loader. currentLoader stands for the real-time result and is null when nothing
     * returned.
     */
    public boolean checkSharePool(BaseAdLoader currentLoader) {
        AdWorker config = adConfig;
        if (config == null) return false;

        // Pool comparison runs only in the worker's normal load mode.
        if (!config.isNormalLoadMode()) {
            AdLog.i(logTag, groupTag + " !isNormalMode, 不需要检查共享池比价");
            return false;
        }

        BaseAdLoader shared = CachePool.getDefaultPoolPolicy().findShareCache(
                adConfig.getAdPositionTypeStr(),
                adConfig.getPhysicalPosId(),
                adConfig.getVAdPosId(),
                false);

        if (shared == null) {
            AdLog.i(logTag, groupTag + " 检查共享池无合适的广告缓存");

            // Whether the fallback pool may be used is decided per physical position, from its
            // cached position config.
            boolean useBottom = BottomAdPoolManager.getInstance()
                    .shouldUseBottomPool(adConfig.getPhysicalPosId(),
                            AdConfigCache.getPositionConfig(adConfig.getPhysicalPosId()));

            // With a real-time result and the fallback pool allowed, nothing is taken and false is
            // returned; the fallback pool only stands in for an empty load.
            if (currentLoader == null && useBottom) {
                AdLog.i(logTag, groupTag + "当前实时加载无广告返回且共享池为空，开始检查兜底池的广告缓存");
                BaseAdLoader bottom = CachePool.getBottomPoolPolicy()
                        .getPool(adConfig.getAdPositionTypeKey());
                if (bottom != null) {
                    AdLog.i(logTag, groupTag + "有可用的兜底池广告："
                            + bottom.getPositionId() + ", ecpm : " + bottom.getRealEcpm());
                    logBuilder.append("call insertFirstAdLoaderForCache in checkFromShareAdPool() 3; ");
                    insertFirstAdLoaderForCache(bottom);
                    usingSharedCache = true;
                    return true;
                }
            } else if (!useBottom) {
                AdLog.d(logTag, "该广告位[" + adConfig.getPhysicalPosId() + "]未开始兜底池，不从兜底池查找可用广告");
            }
            return false;
        }

        // A shared ad whose owning worker is this one was put there by this request, so it is not
        // compared.
        if (shared.getCachedAd() == adConfig) {
            AdLog.i(logTag, groupTag + " 那这个共享池里面拿到的这个广告是这次请求放进去的");
            return false;
        }

        AdLog.i(logTag, groupTag + "加载完毕，检查共享池是否有比当前加载高的广告");

        // With no real-time result, a separate pool lookup supplies the ad directly, without an
        // eCPM check.
        if (currentLoader == null) {
            BaseAdLoader pool = CachePool.getDefaultPoolPolicy().findPoolCache(
                    adConfig.getAdPositionTypeStr(),
                    adConfig.getPhysicalPosId(),
                    adConfig.getVAdPosId());
            if (pool != null) {
                AdLog.i(logTag, groupTag + "当前实时加载无广告返回，直接使用共享池广告");
                logBuilder.append("call insertFirstAdLoaderForCache in checkFromShareAdPool() 1; ");
                insertFirstAdLoaderForCache(pool);
                usingSharedCache = true;
                return true;
            }
            return false;
        }

        // Swaps only when the shared ad's eCPM is strictly higher: 10 against 12 swaps, while 12
        // against 12 keeps the real-time loader.
        if (currentLoader.getEcpmValue() < shared.getEcpmValue()) {
            AdLog.i(logTag, groupTag + "共享池广告 ecpm 比实时加载返回最高的广告 高");
            BaseAdLoader pool = CachePool.getDefaultPoolPolicy().findPoolCache(
                    adConfig.getAdPositionTypeStr(),
                    adConfig.getPhysicalPosId(),
                    adConfig.getVAdPosId());
            if (pool != null) {
                logBuilder.append("call deleteAdLoader in checkFromShareAdPool(); ");
                // The displaced loader is unlinked and released, saved to the cache under this
                // group's cacheKey, and its owning worker is told it left. usingSharedCache is not
                // set on this path.
                removeAdLoader(currentLoader);
                putLoaderToCache(cacheKey, currentLoader);
                if (currentLoader.getCachedAd() != null) {
                    currentLoader.getCachedAd().onLoaderRemoved(currentLoader.getSessionId(), currentLoader);
                }
                logBuilder.append("call insertFirstAdLoaderForCache in checkFromShareAdPool() 2; ");
                insertFirstAdLoaderForCache(pool);
                return true;
            }
        }

        return false;
    }

    public void clearLoaders(boolean release) {
        // Calls destroyAd on the head alone when asked, and clears only firstLoader; lastLoader
        // and the loaders' own links are left unchanged.
        BaseAdLoader loader = firstLoader;
        if (loader == null) return;
        if (release) {
            loader.destroyAd();
        }
        firstLoader = null;
    }

    /**
     * Orders by eCPM, then priority, then weight, where 1 means a ranks above b. Example: equal
     * eCPM of 5 with priorities 2 and 1 gives 1. Two non-null loaders equal on all three keys give
     * -1. The result is 0 only when both are null, and a non-null loader ranks above null.
     */
    public int compareLoaders(BaseAdLoader a, BaseAdLoader b) {
        if (a != null && b != null) {
            if (a.getEcpmValue() == b.getEcpmValue()) {
                if (a.getPriority() == b.getPriority()) {
                    return (a.getWeightValue() > b.getWeightValue()) ? 1 : -1;
                }
                return (a.getPriority() > b.getPriority()) ? 1 : -1;
            }
            return (a.getEcpmValue() > b.getEcpmValue()) ? 1 : -1;
        }
        if (a != null && b == null) return 1;
        if (a == null && b != null) return -1;
        return 0;
    }

    public void removeAdLoader(BaseAdLoader loader) {
        deleteAdLoader(loader, true);
    }

    public void deleteAdLoader(BaseAdLoader loader, boolean release) {
        // The trace reads the loader before detachAdLoader's null check, so loader must be
        // non-null here.
        logBuilder.append("-> deleteAdLoader([")
                .append(loader.getPositionId()).append(", ")
                .append(loader.getWeightValue()).append("]); ");
        detachAdLoader(loader, release);
    }

    public void destroy() {
        destroyed = true;
        errorListener = null;
        // Loaders are not destroyed here. Clearing the listener silences reportError, and the call
        // then recurses down every following group.
        AdLoaderGroup next = nextGroup;
        if (next != null) {
            next.destroy();
        }
    }

    public BaseAdLoader selectBestLoader(List<BaseAdLoader> loaders) {
        if (loaders == null || loaders.size() == 0) return null;
        BaseAdLoader best = null;
        for (BaseAdLoader loader : loaders) {
            // Loaders that are not ready are skipped, so the result is null when none is ready.
            if (!loader.ready) continue;
            if (best == null) {
                best = loader;
            } else if (best.getEcpmValue() < loader.getEcpmValue() ||
                    (best.getEcpmValue() == loader.getEcpmValue() && (best.getPriority() < loader.getPriority() ||
                            (best.getPriority() == loader.getPriority() && best.getWeightValue() < loader.getWeightValue())))) {
                // Replaces only on a strictly better key, so on a full tie the earlier loader in
                // the list stays. Example: eCPM 3 with priority 1, followed by eCPM 3 with
                // priority 2, picks the second.
                best = loader;
            }
        }
        return best;
    }

    /**
     * ecpmMap maps ad source keys to bid eCPMs, with negative values for sources that did not bid;
     * this method adds an "EMPTY" entry holding the average to the caller's map. The result is
     * stored on this group, applied to the worker for this slot, and copied down the chain
     * starting at baseGroup.
     */
    public void buildPriceSegments(Map<String, Double> ecpmMap, AdLoaderGroup baseGroup) {
        AdWorker.WorkerBridge bridge = new AdWorker.WorkerBridge(adConfig);
        Map<String, BidStatistics.PriceSegment> segmentMap = null;
        BidStatistics.PriceSegment targetSegment = null;

        // With no positive eCPM, bestKey stays "EMPTY" and bestEcpm stays 0.
        String bestKey = "EMPTY";
        double bestEcpm = 0.0;
        double totalEcpm = 0.0;
        double avgEcpm = 0.0;

        if (ecpmMap.size() > 0) {
            segmentMap = new HashMap<>();
            int count = 0;
            for (Map.Entry<String, Double> entry : ecpmMap.entrySet()) {
                double ecpm = entry.getValue();
                String key = entry.getKey();
                // Negative values are left out of the count, sum and maximum. Example: {a: 2.0, b:
                // 4.0, c: -1.0} gives count 2, total 6.0, average 3.0, and best key b at 4.0.
                if (ecpm < 0) continue;
                count++;
                // The strict comparison keeps the first key met among equal maxima.
                if (bestEcpm < ecpm) {
                    bestKey = key;
                    bestEcpm = ecpm;
                }
                totalEcpm += ecpm;
            }
            // Guards the division: the average stays 0 when nothing positive was counted.
            if (totalEcpm > 0) {
                avgEcpm = totalEcpm / count;
            }

            ecpmMap.put("EMPTY", avgEcpm);

            for (Map.Entry<String, Double> entry : ecpmMap.entrySet()) {
                String key = entry.getKey();
                String displayKey = "EMPTY".equals(key) ? "avg" : key;
                BidStatistics.PriceSegment segment = null;

                // Without a baseGroup, no segment is created and every key maps to null.
                if (baseGroup != null) {
                    double ecpm = entry.getValue();
                    boolean hasOverride = false;
                    // A source that did not bid is placed using the best eCPM and marked with
                    // overrideKey. In the example above, c is matched at 4.0 with overrideKey b.
                    if (ecpm < 0) {
                        ecpm = bestEcpm;
                        hasOverride = true;
                    }

                    AdLog.i(logTag, groupTag + "开始生成自动策略ID["
                            + strategyId + "],[" + displayKey + "]，bidEcpm："
                            + ecpm + " 所属的瀑布流Ecpm分段");

                    segment = BidStatistics.createSegment(bidType, strategyId,
                            groupIndex, ecpm, key);

                    // Takes the first segment seen, and is overwritten by the one for bestKey when
                    // that key is reached; a null taken here is replaced at the next key.
                    if (targetSegment == null || key.equals(bestKey)) {
                        targetSegment = segment;
                    }

                    if (segment != null) {
                        segment.maxEcpm = bestEcpm;
                        segment.avgEcpm = avgEcpm;
                        segment.maxKey = bestKey;
                        if (hasOverride) {
                            segment.overrideKey = bestKey;
                        }

                        AdLog.i(logTag, groupTag + "自动策略ID["
                                + strategyId + "],[" + displayKey
                                + "], bidEcpm：" + ecpm + " 匹配到瀑布流区段："
                                + segment.getDescription());
                        bridge.applyBidInfo(segment);
                    } else {
                        AdLog.w(logTag, groupTag + "自动策略ID["
                                + strategyId + "],[" + displayKey
                                + "], bidEcpm：" + ecpm + " 没有匹配到Ecpm分段");
                        // When no segment matches, a refresh of baseGroup's unit configuration is
                        // requested.
                        AdConfigManager.getInstance()
                                .requestConfigRefresh(baseGroup.getUnitId());
                    }
                }

                segmentMap.put(key, segment);
            }

            // For stratifyType 0, every loader in this group gets the segment for its source key,
            // or a fallback built from the best and average values.
            if (stratifyType == 0) {
                BaseAdLoader current = firstLoader;
                while (current != null) {
                    String loaderKey = current.getAdSource().getKey();
                    BidStatistics.PriceSegment segment = segmentMap.get(loaderKey);
                    if (segment == null) {
                        segment = BidStatistics.PriceSegment.create(strategyId, bestEcpm, avgEcpm, bestKey);
                    }
                    current.fillBidReport(segment, null);
                    current = current.getNextLoader();
                }
            }
        }

        // Stays null when ecpmMap was empty.
        priceSegments = segmentMap;

        // Falls back to a segment built from the best and average values when no per-key segment
        // was kept.
        if (targetSegment == null) {
            targetSegment = BidStatistics.PriceSegment.create(strategyId, bestEcpm, avgEcpm, bestKey);
        }

        if (getConfig() != null) {
            getConfig().applyBidStatistics(slotId, targetSegment);
        }

        // Shares one map across baseGroup and every group after it. defaultSegment is set only on
        // following groups that are AdUnit, because current advances before the type check.
        AdLoaderGroup current = baseGroup;
        while (current != null) {
            current.priceSegments = segmentMap;
            current = current.nextGroup;
            if (current instanceof AdUnit) {
                ((AdUnit) current).defaultSegment = targetSegment;
            }
        }
    }

    /**
     * Returns -1 for an empty list, and the list length when the loader is absent: with three
     * loaders, an absent one yields 3.
     */
    public int indexOfLoader(BaseAdLoader loader) {
        if (firstLoader == null) return -1;
        BaseAdLoader current = firstLoader;
        int index = 0;
        while (current != null && current != loader) {
            current = current.getNextLoader();
            index++;
        }
        return index;
    }

    public int getLoaderCount() {
        BaseAdLoader loader = firstLoader;
        int count = 0;
        while (loader != null) {
            loader = loader.getNextLoader();
            count++;
        }
        return count;
    }

    public String getUnitId() {
        return unitId;
    }

    /**
     * True when the loader is in this group or in a group after it.
     */
    public boolean containsLoader(BaseAdLoader loader) {
        // Compares by identity across this group and every later group.
        for (AdLoaderGroup group = this; group != null; group = group.nextGroup) {
            for (BaseAdLoader current = group.firstLoader; current != null; current = current.getNextLoader()) {
                if (current == loader) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The loaded loader and the one after it; groups without a waterfall chain have none.
     */
    public LoadResult getLoaderChain() {
        // The base group returns an empty result.
        return new LoadResult();
    }

    /**
     * Called with true by getFirstLoader and with false by isFirstAdLoader.
     */
    public abstract BaseAdLoader findLoader(boolean checkParent);

    public abstract boolean canLoad();

    public abstract void resetState();

    public abstract void onLoaderFailed(BaseAdLoader loader);

    public abstract void onLoadAdLoader(BaseAdLoader loader);

    /**
     * Does nothing in the base group.
     */
    public void addObserver(Observer observer) {}

    public abstract void showAd(Activity activity, int positionId);

    /**
     * Called by checkLastLayerTimeout on the last layer.
     */
    public abstract void reportTimeoutUnit();

    public GroupExtension getExtension() {
        // The base group has no extension.
        return null;
    }
}
