/*
 * Runs display for one ad unit's group of loaders, preferring a fresh or pooled ad and swapping
 * out any that was already shown or has expired. canLoad and showAd both look at the head of the
 * inherited loader list, replace it from a cache when needed and then call themselves again on the
 * new head. Fresh loaders that are passed over go to the cache under cacheKey, while cached
 * loaders that are dropped have their reference count decremented. showAd ends in the chosen
 * loader's show2, a bid-loss report, or an error through reportError or errorListener.
 */
package unnamed;

import android.app.Activity;

public class CacheAdGroup extends BiddingCompareAdGroup {

    /**
     * groupTag is the log prefix for this group's messages, built from the unit id, strategy id
     * and stratify type.
     */
    public CacheAdGroup(AdGroupConfig config) {
        super(config);
        groupTag = "广告组[" + unitId + "]，策略ID[" + config.getStrategyId() + "]," +
                "分层[" + stratifyType + "]，[" + "竞价ECPM]：";
    }

    /**
     * Returns false when the list is empty or a stale head has no replacement. A cached,
     * prefetched or high-ecpm head that was shown or expired is swapped for what getLoader
     * returns, given the old head's high-ecpm flag.
     */
    @Override
    public boolean canLoad() {
        BaseAdLoader loader = getFirstLoader();
        if (loader != null) {
            // 缓存的广告或者是预加载缓存的或者是高价位的，需要重新的判断下
            if ((loader.isCachedAd() || loader.isPrefetchFlag() || loader.isHighEcpmPosition())
                    && (loader.hasShownFlag() || AdCacheEntry.isExpired(loader))) {
                BaseAdLoader loader2 = getLoader(loader.isHighEcpmPosition());
                if (loader2 != null) {
                    AdLog.log(logTag, groupTag + "重新从缓存获取成功，" + loader2.getPositionId(), started);
                    logBuilder.append("call deleteAdLoader in BiddingGroup.isReady(); ");
                    removeAdLoader(loader);
                    insertFirstAdLoader(loader2);
                    // The recursion checks the replacement too, since it may itself be shown or
                    // expired; the stale head is removed before the insert so it does not stay in
                    // the list.
                    return canLoad();
                }
            } else {
                // A head that is not cached, prefetched or high-ecpm, or that is neither shown nor
                // expired, is ready as it is.
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the best ad available: the head loader, or the top pooled ad when the group has none.
     * A shown or expired ad is swapped and showAd retried; otherwise the head is weighed against a
     * cached or wrapped alternative, and the winner must pass the bid limit before show2.
     */
    @Override
    public void showAd(Activity activity, int requestTime) {
        AdLog.log(logTag, groupTag + "调用show", started);

        BaseAdLoader finalLoader = getFirstLoader();
        if (finalLoader == null) {
            // 从缓存池获取广告
            BaseAdLoader[] cachedLoaders = AdCachePool.selectBestCachedAds(unitId, adConfig, null, true, false);
            if (cachedLoaders.length > 0) {
                finalLoader = cachedLoaders[0];
            }
            if (finalLoader != null) {
                // Marks that the ad came from the shared pool; each failure path below clears this
                // flag again.
                usingSharedCache = true;
                insertFirstAdLoader(finalLoader);
            } else {
                AdLog.i(logTag, groupTag + "缓存池无可用广告");
            }
        }
        // 超时列表
        BaseAdLoader timeOutLoader = loaders.size() > 0 ? loaders.get(0) : null;

        // timeOutLoader is the current list head and may be finalLoader itself; the shown or
        // expired branch treats that case as having no separate fallback.
        if (finalLoader != null) {
            finalLoader.setParentListener(this);
            AdLog.log(logTag, groupTag + "加载成功，调用AdLoader.show", started);

            boolean shown = finalLoader.hasShownFlag();
            boolean expired = AdCacheEntry.isExpired(finalLoader);
            // A shown or expired ad cannot be displayed. The fallback is the list head first, then
            // a loader polled from the config, and never the same loader again.
            if (shown || expired) {
                String errorMessage;
                if (shown) {
                    errorMessage = "该广告位已经展示过了";
                } else {
                    errorMessage = "该广告位已经过期了";
                }
                AdLog.log(logTag, groupTag + errorMessage + "，" +
                        finalLoader.getPositionId(), started);
                if (timeOutLoader == finalLoader) {
                    // 同一个广告不作为超时广告
                    timeOutLoader = null;
                }
                if (timeOutLoader != null) {
                    AdLog.log(logTag, groupTag + "从超时列表获取Bidding广告成功，" +
                            timeOutLoader.getPositionId(), started);
                } else {
                    // 没有超时广告，回退到缓存里找
                    removeAdLoader(finalLoader);

                    // finalLoader is taken out of the list before polling, so the retry starts
                    // from a list without it.
                    BaseAdLoader loader = pollLoaderFromConfig(finalLoader.isHighEcpmPosition(), true);
                    if (loader == finalLoader) {
                        // 同一个广告不重试
                        loader = null;
                    }
                    if (loader != null) {
                        AdLog.log(logTag, groupTag + "重新从缓存获取成功，" +
                                loader.getPositionId(), started);
                    }
                    timeOutLoader = loader;
                }

                if (timeOutLoader != null) {
                    logBuilder.append("call deleteAdLoader in CacheGroup.show() 1; ");
                    // The stale loader is deleted and the replacement put at the head, so the
                    // recursive showAd picks it up and runs every check on it again.
                    deleteAdLoader(finalLoader, false);
                    insertFirstAdLoader(timeOutLoader);
                    showAd(activity, requestTime);
                } else {
                    AdLog.log(logTag, groupTag + "获取不到缓存的AdLoader返回展示失败",
                            started);
                    // With no replacement, the failure goes both to the loader's own show-error
                    // report and to the group as AdError 503, carrying the shown or expired
                    // message.
                    finalLoader.reportShowError("503-" + errorMessage);
                    reportError(new AdError(503, errorMessage));
                }
                return;
            }

            AdLog.d(logTag, groupTag + "展示本次[Bidding组]的广告，尝试从缓存池拿更高ecpm的广告 "
                    + finalLoader.getPositionId());
            BaseAdLoader wrapperFinalLoader;

            // timeLimit records whether AdShowLimit restricts this loader; it is passed to
            // splitLoaders or createWrappedLoader.
            boolean timeLimit = AdShowLimit.isShowLimited(finalLoader);
            if (debugMode) {
                // splitLoaders returns two slots: index 0 is the ad to show instead of
                // finalLoader, or null, and index 1 is only passed to the two-price report.
                BaseAdLoader[] array = splitLoaders(finalLoader, timeLimit);
                wrapperFinalLoader = array[0];
                BaseAdLoader inflexibleTimeLoader = array[1];
                if (wrapperFinalLoader != null) {
                    // A cached loader that is replaced gives back its reference. A fresh one is
                    // parked in the cache under cacheKey instead, and the config saves that key,
                    // so the ad stays available.
                    if (finalLoader.isCachedAd()) {
                        finalLoader.decrementRef();
                    }
                    logBuilder.append("call deleteAdLoader in CacheGroup.show() 4; ");
                    removeAdLoader(finalLoader);

                    insertFirstAdLoader(wrapperFinalLoader);
                    if (!finalLoader.isCachedAd()) {
                        putLoaderToCache(cacheKey, finalLoader);
                        getConfig().saveCacheAd(cacheKey);
                    }
                    // reportState with 1 is sent whenever the display limit applies, whether or
                    // not a substitute was found.
                    if (AdShowLimit.isShowLimited(finalLoader)) {
                        AdErrorReporter.reportState(finalLoader.getReportData(), 1);
                    }
                    AdLog.d(logTag, groupTag + "检测到缓存池的广告，ecpm: " + wrapperFinalLoader.getEcpmValue()
                            + " 比当前广告ecpm: " + finalLoader.getEcpmValue()
                            + " 高，优先展示缓存的广告");
                } else {
                    // When the limit applies and nothing can stand in, display fails with -500
                    // through errorListener. The loader is still cached, or its reference dropped,
                    // as in the replaced case.
                    if (AdShowLimit.isShowLimited(finalLoader)) {
                        AdLog.warn(logTag, groupTag + "竟价组 触发展示限制行为，又没找到可用的缓存，回调为失败");
                        usingSharedCache = false;
                        AdErrorReporter.reportState(finalLoader.getReportData(), 1);
                        if (!finalLoader.isCachedAd()) {
                            putLoaderToCache(cacheKey, finalLoader);
                            getConfig().saveCacheAd(cacheKey);
                        } else {
                            AdLog.d(logTag, groupTag + "修正引用计数，减一");
                            finalLoader.decrementRef();
                        }
                        if (errorListener != null) {
                            errorListener.onAdShowFailed(new AdError(-500, "竟价组 触发展示限制行为，又没找到可用的缓存，回调为失败"));
                        }
                        return;
                    }
                    AdLog.d(logTag, groupTag + "继续展示本次实时请求的广告，缓存池没有更高ecpm的广告");
                    wrapperFinalLoader = finalLoader;
                }
                // Both prices are reported only when the shown ad is not below the bid limit; an
                // ad below it reaches reportBidLoss after this branch.
                if (adConfig != null && !adConfig.isBelowBidLimit(null, wrapperFinalLoader)) {
                    AdCompareReporter.reportTwoPriceForAd(wrapperFinalLoader, finalLoader, inflexibleTimeLoader);
                }
            } else {
                BaseAdLoader maxLoader;
                // Outside debugMode, finalLoader is first weighed against the list head. If
                // finalLoader ranks lower, the head is removed and inserted again at the front, so
                // it appears once, and it becomes maxLoader.
                if (compareLoaders(finalLoader, timeOutLoader) < 0) {
                    maxLoader = timeOutLoader;
                    logBuilder.append("call deleteAdLoader in CacheGroup.show() 2; ");
                    removeAdLoader(timeOutLoader);
                    insertFirstAdLoader(timeOutLoader);
                } else {
                    maxLoader = finalLoader;
                }
                // createWrappedLoader may return a cached ad with a higher ecpm, as the log says.
                // A non-null result takes the head, and a fresh maxLoader is parked in the cache.
                BaseAdLoader loader = createWrappedLoader(maxLoader, timeLimit);

                if (loader != null) {
                    logBuilder.append("call deleteAdLoader in CacheGroup.show() 3; ");
                    removeAdLoader(maxLoader);

                    insertFirstAdLoader(loader);
                    if (!maxLoader.isCachedAd()) {
                        putLoaderToCache(cacheKey, maxLoader);
                        getConfig().saveCacheAd(cacheKey);
                    }
                    AdLog.d(logTag, groupTag + "检测到缓存池的广告，ecpm: " + loader.getEcpmValue()
                            + " 比当前广告ecpm: " + maxLoader.getEcpmValue()
                            + " 高，优先展示缓存的广告");
                    wrapperFinalLoader = loader;
                } else {
                    if (AdShowLimit.isShowLimited(maxLoader)) {
                        AdLog.warn(logTag, groupTag + "竟价组 触发展示限制行为，又没找到可用的缓存，回调为失败");
                        usingSharedCache = false;
                        AdErrorReporter.reportState(maxLoader.getReportData(), 1);
                        if (!maxLoader.isCachedAd()) {
                            putLoaderToCache(cacheKey, maxLoader);
                            getConfig().saveCacheAd(cacheKey);
                        } else {
                            AdLog.d(logTag, groupTag + "修正引用计数，减一");
                            maxLoader.decrementRef();
                        }
                        if (errorListener != null) {
                            errorListener.onAdShowFailed(new AdError(-500, "竟价组 触发展示限制行为，又没找到可用的缓存，回调为失败"));
                        }
                        return;
                    }
                    AdLog.d(logTag, groupTag + "继续展示本次实时请求的广告，缓存池没有更高ecpm的广告");
                    wrapperFinalLoader = maxLoader;
                }
            }

            // A null adConfig is treated like a bid below the limit: nothing is shown and a bid
            // loss is reported.
            if (adConfig == null || adConfig.isBelowBidLimit(null, wrapperFinalLoader)) {
                reportBidLoss(wrapperFinalLoader);
                return;
            }

            BaseAdLoader finalLoader2 = wrapperFinalLoader;

            // attachEntry may return a different loader, so the parent listener and show2 go to
            // its result, not to the loader passed in.
            finalLoader2 = finalLoader2.attachEntry(context,
                    getConfig(), loaderFactory, slotId, errorListener);
            finalLoader2.setParentListener(this);
            finalLoader2.show2(activity, requestTime);
        } else {
            AdLog.log(logTag, groupTag + "加载失败，回调", started);
            usingSharedCache = false;
            // 500 is the default error, an ad source load timeout; if the config still lists the
            // slot as a loading placement, the code becomes 509, no ad fill.
            int errorCode = 500;
            String message = "广告源加载超时";
            if (getConfig().isLoadingPlacement(slotId)) {
                errorCode = 509;
                message = "没有广告填充";
            }
            reportError(new AdError(errorCode, message));
        }
    }

    /**
     * Settles a comparison. The losing oldLoader leaves its own group and, if fresh, goes to the
     * cache. A fresh finalLoader is also cached and moved to this group's head, removed before it
     * is inserted so it appears once.
     */
    @Override
    public void reportCompareResult(BaseAdLoader finalLoader, BaseAdLoader oldLoader) {
        if (oldLoader != null) {
            if (oldLoader.getParentListener() != null) {
                logBuilder.append("call deleteAdLoader in BiddingGroup.biddingEcpmMoreThanTheCompare() 1; ");
                oldLoader.getParentListener().removeAdLoader(oldLoader);
            }
            if (!oldLoader.isCachedAd()) {
                putLoaderToCache(cacheKey, oldLoader);
            }
        }
        if (!finalLoader.isCachedAd()) {
            logBuilder.append("call deleteAdLoader in BiddingGroup.biddingEcpmMoreThanTheCompare() 2; ");
            removeAdLoader(finalLoader);
            putLoaderToCache(cacheKey, finalLoader);
            insertFirstAdLoader(finalLoader);
        }
    }
}
