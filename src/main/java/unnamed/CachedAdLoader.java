/*
 * Serves an already loaded or cached ad loader as an ad group, so a stored result can be delivered
 * and shown like a fresh load. create makes the given loader the only link of the chain and sets
 * this group as its parent listener. resetState replays it through ThreadUtil.execute into
 * onLoadAdLoader, and handleCacheResult turns the loader's ready flag into usingSharedCache and a
 * posted loaded or failed callback. canLoad and showAd both drop a head that was already shown or
 * has expired and pull a replacement from the cache, and showAd may swap the head for a wrapped or
 * split loader before showing.
 */
package unnamed;

import android.app.Activity;

public class CachedAdLoader extends AdLoaderGroup {


    /**
     * groupTag joins unit id, group id and stratify type, and it starts this group's log messages.
     */
    public CachedAdLoader(AdGroupConfig baseInfo) {
        super(baseInfo);
        String tag = "";
        if (adConfig.cacheEnabled) {
            tag = "";
        }
        groupTag = "" + this.unitId + "" + baseInfo.getGroupId() + "" + this.stratifyType + "" + tag + "";
    }


    /**
     * Constructs the group, then attaches firstLoader as its only loader and takes over its
     * callbacks.
     */
    public static CachedAdLoader create(AdGroupConfig worker, BaseAdLoader firstLoader) {
        CachedAdLoader cachedGroup = new CachedAdLoader((worker));
        cachedGroup.addCacheAdLoader(firstLoader);
        return cachedGroup;
    }


    /**
     * Both notify helpers are posted from handleCacheResult and do nothing without an
     * errorListener.
     */
    private void notifyAdLoaded(){
        AdLog.log(logTag, groupTag + "回调有填充，触发监听", started);
        if (this.errorListener != null) {
            this.errorListener.onAdLoaded();
        }
    }

    private void notifyAdFailed(){
        if (this.errorListener != null) {
            this.errorListener.onAdFailed("");
        }
    }

    private void deliverCachedAd() {
        onLoadAdLoader(this.firstLoader);
    }

    @Override
    public BaseAdLoader findLoader(boolean isComparingPrice) {
        if (!usingSharedCache) {
            return null;
        }
        if (this.firstLoader != null) {
            return this.firstLoader.checkLoopAndGetHead();
        } else {
            if (!isComparingPrice) {
                return null;
            }
            BaseAdLoader loader = getLoader(false);
            if (loader != null) {
                AdLog.log(logTag, groupTag + "重新从缓存获取成功，" + loader.getPositionId(), started);
                insertFirstAdLoader(loader);
                return getFirstLoader();
            }
        }
        return null;
    }

    @Override
    public boolean canLoad() {
        BaseAdLoader cache = getFirstLoader();
        if (cache == null) {
            return false;
        }
        if (cache.isCachedAd() || cache.isPrefetchFlag() || cache.isHighEcpmPosition()) {
            // 还没展示过且未过期，直接可用
            if (!cache.hasShownFlag() && !AdCacheEntry.isExpired(cache)) {
                return true;
            }
            // 触发展示限制，尝试从后续缓存中取未过期的
            BaseAdLoader loader = getLoader(cache.isHighEcpmPosition());
            if (loader != null) {
                AdLog.log(logTag, groupTag + "重新从缓存获取成功，" + loader.getPositionId(), started);
                logBuilder.append("call deleteAdLoader in CacheGroup.isReady(); ");
                removeAdLoader(cache);
                insertFirstAdLoader(loader);
                return canLoad();
            }
            return false;
        }
        return true;
    }

    @Override
    public void resetState() {
        if (isEmpty()) {
            return;
        }
        AdLog.i(logTag, groupTag + "从缓存获取成功，" + this.firstLoader.getPositionId());
        final CachedAdLoader group = this;
        ThreadUtil.execute(() -> group.deliverCachedAd(), false);
    }

    @Override
    public void onLoaderFailed(final BaseAdLoader adLoader) {
        AdLog.log(logTag, groupTag + "" + adLoader.getWeightCopy() + ""
                + adLoader.getPositionId() + "", started);
        // Failure takes the same path as success, because handleCacheResult decides from
        // adLoader.ready, not from which callback ran.
        handleCacheResult(adLoader);
    }

    @Override
    public void onLoadAdLoader(final BaseAdLoader adLoader) {
        // deliverCachedAd passes firstLoader as it is, so a missing head is ignored here.
        if (adLoader == null) {
            return;
        }
        AdLog.log(logTag, groupTag + "" + adLoader.getWeightCopy() + ""
                + adLoader.getPositionId() + "", started);
        handleCacheResult(adLoader);
    }

    @Override
    public void showAd(final Activity activity, int i) {
        AdLog.log(logTag, groupTag + "", started);
        // Until handleCacheResult has seen a ready loader, or after a show-limit failure has
        // cleared the flag, showing fails with -500.
        if (!usingSharedCache) {
            AdLog.log(logTag, groupTag + "", started);
            reportError(new AdError(-500, ""));
            return;
        }
        BaseAdLoader loader = getFirstLoader();
        // With no head, a virtual position with a listener gets 506 through onAdShowFailed; every
        // other case reports 509 through reportError.
        if (loader == null) {
            AdWorker config = this.getConfig();
            if (config != null && config.isVirtualPosition()) {
                AdCallback callback = this.errorListener;
                if (callback != null) {
                    callback.onAdShowFailed(new AdError(506,"该虚拟位广告正在加载中"));
                    return;
                }
            }
            AdLog.log(logTag, groupTag + "", started);
            reportError(new AdError(509,
                    "没有广告填充"));
            return;
        }
        // Routes the head's callbacks to this group before any check below.
        loader.setParentListener(this);

        AdLog.log(logTag, groupTag + "加载成功，调用AdLoader.show", started);

        boolean isWarnShowed = loader.hasShownFlag();
        boolean isEntryTimeout = AdCacheEntry.isExpired(loader);
        // 如果触发过展示限制行为，则这个缓存无法再次展示，直接丢弃新建。
        if (isWarnShowed || isEntryTimeout) {
            String tip;
            if (isWarnShowed) {
                tip = "该广告位已经展示过了";
            } else {
                tip = "该广告位已经过期了";
            }
            AdLog.log(logTag, groupTag + tip + "" + loader.getPositionId(), started);

            removeAdLoader(loader);
            // The stale loader is removed before polling. If pollLoaderFromConfig still returns
            // it, that counts as no replacement, which keeps the recursive showAd from retrying
            // the same shown or expired loader.
            BaseAdLoader loaderNew = pollLoaderFromConfig(loader.isHighEcpmPosition(), true);
            if (loaderNew == loader) {
                loaderNew = null;
            }
            if (loaderNew != null) {
                AdLog.log(logTag, groupTag + "重新从缓存获取成功，" + loaderNew.getPositionId(), started);
                logBuilder.append("call deleteAdLoader in CacheGroup.show(); 1 ");
                deleteAdLoader(loader, false);
                insertFirstAdLoader(loaderNew);
                // 交给自己重新处理
                showAd(activity, i);
            } else {
                AdLog.log(logTag, groupTag + "获取不到缓存的AdLoader返回展示失败", started);
                // With no replacement, both outcomes also report the error on the stale loader: a
                // virtual position with a listener gets 506, and anything else gets 503 with the
                // shown or expired reason.
                AdWorker config = this.getConfig();
                if (config != null && config.isVirtualPosition() && this.errorListener != null) {
                    loader.reportShowError("506-该虚拟位广告正在加载中");
                    this.errorListener.onAdShowFailed(new AdError(506,"该虚拟位广告正在加载中"));
                } else {
                    loader.reportShowError("503-"+tip);
                    reportError(new AdError(503,tip));
                }
            }
            return;
        }

        AdLog.d(logTag,
                groupTag + ""
                        + loader.getPositionId());

        BaseAdLoader worker = null;
        // The head's show-limit state is passed to createWrappedLoader or splitLoaders, and it is
        // checked again when no replacement comes back.
        boolean isHighValue = AdShowLimit.isShowLimited(loader);
        // Outside debugMode, one wrapped loader replaces the head. In debugMode, splitLoaders
        // returns the loader to show at index 0 and a backup at index 1, and all three are
        // reported for price comparison when the bid limit allows.
        if (!debugMode) {
            worker = this.createWrappedLoader(loader, isHighValue);
            // The wrapper becomes the head, and an original that did not come from the cache is
            // stored under cacheKey and saved to the config.
            if (worker != null) {
                logBuilder.append("call deleteAdLoader in CacheGroup.show(); 2 ");
                removeAdLoader(loader);
                insertFirstAdLoader(worker);
                // 自身没有被缓存起来的，去缓存一下
                if (!loader.isCachedAd()) {
                    putLoaderToCache(cacheKey,loader);
                    getConfig().saveCacheAd(cacheKey);
                }
                AdLog.d(logTag,
                        groupTag + ""
                                + worker.getEcpmValue()
                                + ""
                                + loader.getEcpmValue() + "");
            } else {
                // No wrapper and a show-limited head: a cached head gives back its reference
                // count, the state is reported, and usingSharedCache is cleared so later
                // findLoader and showAd calls fail early. The listener then gets -500.
                if (AdShowLimit.isShowLimited(loader)) {
                    AdLog.warn(logTag, groupTag + "纯缓存触发展示限制行为，又没找到可用的缓存，回调为失败 ");
                    if (loader.isCachedAd()) {
                        // 修正引用计数，减一、
                        AdLog.d(logTag, groupTag + "修正引用计数，减一");
                        loader.decrementRef();
                    }

                    AdErrorReporter.reportState(loader.getReportData(), 1);

                    // 失败了就不缓存了
                    usingSharedCache = false;
                    // 不展示了，直接回调
                    if (this.errorListener != null) {
                        this.errorListener.onAdShowFailed(new AdError(-500,
                                "纯缓存触发展示限制行为，又没找到可用的缓存，回调为失败 "));
                    }
                    return;
                }

                AdLog.d(logTag,
                        groupTag + "");
                // With no wrapper and no show limit, the original head is shown itself.
                worker = loader;
            }
        } else {
            BaseAdLoader[] workers = this.splitLoaders(loader, isHighValue);
            // 1. 正常展示新的
            worker = workers[0];
            // 2. 展示限制，触发以后备缓存实现展示成功
            BaseAdLoader worker2 = workers[1];
            if (worker != null) {
                // 排除掉自身的引用计数
                if (loader.isCachedAd()) {
                    loader.decrementRef();
                }
                logBuilder.append("call deleteAdLoader in CacheGroup.show(); 3 ");
                removeAdLoader(loader);
                insertFirstAdLoader(worker);
                // 自身没有被缓存起来的，去缓存一下
                if (!loader.isCachedAd()) {
                    putLoaderToCache(cacheKey ,loader);
                    getConfig().saveCacheAd(cacheKey);
                }
                // In debugMode, a show-limited head is reported even when a replacement was found.
                if (AdShowLimit.isShowLimited(loader)) {
                    AdErrorReporter.reportState(loader.getReportData(), 1);
                }
                AdLog.d(logTag,
                        groupTag + ""
                                + worker.getEcpmValue()
                                + ""
                                + loader.getEcpmValue()
                                + "");
            } else {
                if (AdShowLimit.isShowLimited(loader)) {
                    AdLog.warn(logTag, groupTag + "纯缓存触发展示限制行为，又没找到可用的缓存，回调为失败 ");
                    if (loader.isCachedAd()) {
                        // 修正引用计数，减一、
                        AdLog.d(logTag, groupTag + "修正引用计数，减一");
                        loader.decrementRef();
                    }

                    AdErrorReporter.reportState(loader.getReportData(), 1);

                    // 失败了就不缓存了
                    usingSharedCache = false;
                    // 不展示了，直接回调
                    if (this.errorListener != null) {
                        this.errorListener.onAdShowFailed(new AdError(-500,
                                "纯缓存触发展示限制行为，又没找到可用的缓存，回调为失败 "));
                    }
                    return;
                }

                AdLog.d(logTag,
                        groupTag + "");
                worker = loader;
            }
            // 上报缓存展示对比事件
            if (this.adConfig != null && !this.adConfig.isBelowBidLimit(null, worker)) {
                AdCompareReporter.reportTwoPriceForAd(worker, loader,
                        worker2);
            }
        }

        // Showing happens only when adConfig exists and the chosen loader is not below its bid
        // limit. The loader attaches an entry with this group's context, config, factory, slot and
        // listener, and that entry is shown with this group as parent. Otherwise nothing is shown
        // and only a bid loss is reported.
        if (this.adConfig != null && !this.adConfig.isBelowBidLimit(null, worker)) {
            BaseAdLoader entry = worker.attachEntry(this.context, this.getConfig(), this.loaderFactory,
                    this.slotId, this.errorListener);
            entry.setParentListener(this);
            entry.show2(activity, i);
        } else {
            // 上报价格对比事件
            reportBidLoss(worker);
        }
    }

    /**
     * Makes adLoader both head and tail. A loader not already parented by a CachedAdLoader is
     * removed via removeAdLoader. Head and tail are then set again so the chain still holds it
     * whatever that removal changed, and this group becomes its parent listener.
     */
    public final void addCacheAdLoader(BaseAdLoader adLoader) {
        this.firstLoader = adLoader;
        this.lastLoader = adLoader;

        if (adLoader.getParentListener() == null
                || !(adLoader.getParentListener() instanceof CachedAdLoader)) {
            logBuilder.append("call deleteAdLoader in CacheGroup.addCacheAdLoader(); ");
            removeAdLoader(adLoader);
            this.firstLoader = adLoader;
            this.lastLoader = adLoader;
            // 设置拦截点
            adLoader.setParentListener(this);
        }
    }

    public final void handleCacheResult(final BaseAdLoader adLoader) {
        if (isEmpty()) {
            return;
        }
        // Ready sets usingSharedCache and posts onAdLoaded, while not ready clears it and posts
        // onAdFailed. An empty group returns with no callback at all.
        if (adLoader.ready) {
            usingSharedCache = true;
            BaseAdLoader loader = getFirstLoader();
            String tip = "";
            if (loader != null) {
                tip = "" + loader.getSceneAdId() + ", " + loader.getPositionId() + ", " + loader.getRealEcpm()+"]";
            }
            AdLog.log(logTag, groupTag  + "" + adLoader.getWeightCopy() + ""
                    + adLoader.getPositionId() + "" + adLoader.getPositionId(), started);
            AdLog.log(logTag, groupTag  + "" + tip, started);
            final CachedAdLoader group = this;
            ThreadUtil.post(() -> group.notifyAdLoaded());
        } else {
            usingSharedCache = false;
            final CachedAdLoader group1 = this;
            ThreadUtil.post(() -> group1.notifyAdFailed());
        }
    }

    /**
     * Timeout reporting is a no-op for this group.
     */
    @Override
    public void reportTimeoutUnit() {

    }
}
