/*
 * Decides whether an ad waterfall group can serve an ad, and shows one. canLoad and showWithGroup
 * both start from getLoadedLoader(true). When that loader has already been shown or has expired,
 * they remove it, insert a replacement at the head of the group, and call themselves again so the
 * new head is checked the same way. showWithGroup also draws on the shared cache pool, a
 * show-limit check and a bid-limit check. It then either attaches an entry loader and calls show2,
 * or reports a bid loss. Failures go to the group's errorListener with code 503, 500, 509 or -500.
 */
package unnamed;

import android.app.Activity;

import java.util.List;

/**
 * showAd delegates to the static showWithGroup, which takes the group as a parameter, so the same
 * show logic can run for any AdWaterfallGroup.
 */
public class CompareAdGroup extends AdWaterfallGroup {

    public CompareAdGroup(AdGroupConfig config) {
        super(config);
        // Prefix for every log line of this group, combining unit id, strategy id and stratify
        // type.
        this.groupTag = "广告组[" + this.unitId + "]，策略ID[" + config.getStrategyId() + "],分层[" + this.stratifyType + "]：";
    }

    @Override
    public boolean canLoad() {
        BaseAdLoader bestLoader = getLoadedLoader(true);
        if (bestLoader != null) {
            // A loader needs replacing only when both parts hold: it came from cache, prefetch or
            // a high-ecpm position, and it has been shown or has expired. A plain live-loaded
            // loader is accepted even if shown or expired.
            if ((bestLoader.isCachedAd() || bestLoader.isPrefetchFlag() || bestLoader.isHighEcpmPosition())
                && (bestLoader.hasShownFlag() || AdCacheEntry.isExpired(bestLoader))) {
                // The stale loader's high-ecpm flag is passed on, so the replacement is fetched
                // for the same tier.
                BaseAdLoader cachedLoader = getLoader(bestLoader.isHighEcpmPosition());
                if (cachedLoader != null) {
                    AdLog.infoWithFlag(this.logTag, this.groupTag + "重新从缓存获取成功，" + cachedLoader.getPositionId(), this.started);
                    this.logBuilder.append("call deleteAdLoader in CompareGroup.isReady(); ");
                    // The stale loader is removed before the replacement is inserted, so the
                    // recursive call sees the replacement as the best loaded loader and checks it
                    // the same way.
                    removeAdLoader(bestLoader);
                    insertFirstAdLoader(cachedLoader);
                    return canLoad();
                }
                // No replacement was found, so the result is false; nextGroup is not consulted in
                // this case.
                return false;
            }
            return true;
        }
        // The next group is asked only when this group has no loaded loader at all.
        AdLoaderGroup adLoaderGroup = this.nextGroup;
        if (adLoaderGroup != null) {
            return adLoaderGroup.canLoad();
        }
        return false;
    }

    @Override
    public void showAd(Activity activity, int i) {
        showWithGroup(this, activity, i);
    }

    // Shows the best loader of the group, preferring a cached loader with a higher ecpm.
    public static void showWithGroup(AdWaterfallGroup group, Activity activity, int i) {
        BaseAdLoader showLoader;
        boolean hasLimit;
        String str;
        AdLog.info(group.logTag, group.groupTag + "调用show");
        BaseAdLoader bestLoader = group.getLoadedLoader(true);
        // Picked from the whole loader list before anything is changed. It is used only if
        // bestLoader turns out to be shown or expired.
        BaseAdLoader replacementLoader = pickBestLoader(group.loaders);
        if (group.loaders.size() > 0) {
            group.getConfig().saveCacheAd(group.cacheKey);
        }
        if (bestLoader == null) {
            // With nothing loaded, the first of the pool's best cached ads for this unit is taken.
            // usingSharedCache marks that the group now serves a pooled ad; the failure paths
            // below clear it.
            BaseAdLoader[] cachedLoaders = AdCachePool.selectBestCachedAds(group.unitId, group.adConfig, null, true, false);
            bestLoader = cachedLoaders.length > 0 ? cachedLoaders[0] : null;
            if (bestLoader != null) {
                group.usingSharedCache = true;
                group.insertFirstAdLoader(bestLoader);
            } else {
                AdLog.info(group.logTag, group.groupTag + "缓存池无可用广告");
            }
        }
        if (bestLoader != null) {
            bestLoader.setParentListener(group);
            AdLog.info(group.logTag, group.groupTag + "加载成功，调用AdLoader.show");
            boolean hasShown = bestLoader.hasShownFlag();
            boolean expired = AdCacheEntry.isExpired(bestLoader);
            // A stale ad is never shown. It is swapped for a replacement, or the show fails with
            // 503.
            if (hasShown || expired) {
                if (hasShown) {
                    str = "该广告位已经展示过了";
                } else {
                    str = "该广告位已经过期了";
                }
                AdLog.info(group.logTag, group.groupTag + str + "，" + bestLoader.getPositionId());
                if (replacementLoader != null) {
                    // The replacement is taken out of the list here because insertFirstAdLoader
                    // adds it back at the head.
                    group.loaders.remove(replacementLoader);
                    AdLog.infoWithFlag(group.logTag, group.groupTag + "从超时列表获取Bidding广告成功，" + replacementLoader.getPositionId(), group.started);
                } else {
                    group.removeAdLoader(bestLoader);
                    // Without a list candidate, a loader is polled from config for the same tier.
                    // If the poll hands back the stale object itself, it counts as no replacement.
                    BaseAdLoader polledLoader = group.pollLoaderFromConfig(bestLoader.isHighEcpmPosition(), true);
                    BaseAdLoader reloadedLoader;
                    if (polledLoader != bestLoader) {
                        reloadedLoader = polledLoader;
                    } else {
                        reloadedLoader = null;
                    }
                    if (reloadedLoader != null) {
                        AdLog.infoWithFlag(group.logTag, group.groupTag + "重新从缓存获取成功，" + reloadedLoader.getPositionId(), group.started);
                    }
                    replacementLoader = reloadedLoader;
                }
                if (replacementLoader != null) {
                    AdLog.info(group.logTag, group.groupTag + "重新从缓存获取成功，" + replacementLoader.getPositionId());
                    group.logBuilder.append("call deleteAdLoader in CompareGroup.show(); 1 ");
                    group.deleteAdLoader(bestLoader, false);
                    group.insertFirstAdLoader(replacementLoader);
                    // Re-entering through showAd runs the group's own override; for CompareAdGroup
                    // that is showWithGroup again, so the replacement goes through every check.
                    group.showAd(activity, i);
                    return;
                }
                AdLog.info(group.logTag, group.groupTag + "获取不到缓存的AdLoader返回展示失败");
                // The failure is always reported on the loader, but the listener is told only when
                // one is set.
                bestLoader.reportShowError("503-" + str);
                AdCallback groupListener = group.errorListener;
                if (groupListener != null) {
                    groupListener.onAdShowFailed(new AdError(503, str));
                    return;
                }
                return;
            }
        } else {
            if (group.nextGroup != null) {
                AdLog.info(group.logTag, group.groupTag + "加载失败，调用下一个AdLoaderStratifyGroup.show");
                group.nextGroup.showAd(activity, i);
                return;
            }
            AdLog.info(group.logTag, group.groupTag + "加载失败，回调");
            group.usingSharedCache = false;
            // The default is 500. When config flags this slot, 509 with a no-fill message is used
            // instead.
            int errorCode = 500;
            String errorMsg = "广告源加载超时";
            if (group.getConfig().isPlacementFlagged(group.slotId)) {
                errorCode = 509;
                errorMsg = "没有广告填充";
            }
            AdCallback groupListener2 = group.errorListener;
            if (groupListener2 != null) {
                groupListener2.onAdShowFailed(new AdError(errorCode, errorMsg));
                return;
            }
            return;
        }
        AdLog.debug(group.logTag, group.groupTag + "展示本次实时请求的广告，尝试从缓存池拿更高ecpm的广告 " + bestLoader.getPositionId());
        // hasLimit is passed to createWrappedLoader or splitLoaders along with bestLoader.
        hasLimit = AdShowLimit.isShowLimited(bestLoader);
        if (!group.debugMode) {
            // A non-null result takes bestLoader's place at the head of the group and is the ad
            // shown.
            showLoader = group.createWrappedLoader(bestLoader, hasLimit);
            if (showLoader != null) {
                group.logBuilder.append("call deleteAdLoader in CompareGroup.show(); 2 ");
                group.removeAdLoader(bestLoader);
                group.insertFirstAdLoader(showLoader);
                // A live-loaded bestLoader that is set aside goes into the cache under cacheKey
                // rather than being dropped. One that already came from cache is not added again.
                if (!bestLoader.isCachedAd()) {
                    group.putLoaderToCache(group.cacheKey, bestLoader);
                    group.getConfig().saveCacheAd(group.cacheKey);
                }
                AdLog.debug(group.logTag, group.groupTag + "检测到缓存池的广告，ecpm: " + showLoader.getEcpmValue() + " 比当前广告ecpm: " + bestLoader.getEcpmValue() + " 高，优先展示缓存的广告");
            } else {
                // With no replacement and a show limit hit, nothing is shown. A live loader is
                // moved into the cache, while a cached one only has its reference count lowered.
                // The caller then gets -500.
                if (AdShowLimit.isShowLimited(bestLoader)) {
                    AdLog.warn(group.logTag, group.groupTag + "实时请求，触发展示限制行为，又没找到可用的缓存，回调为失败");
                    AdErrorReporter.reportState(bestLoader.getReportData(), 1);
                    if (!bestLoader.isCachedAd()) {
                        group.logBuilder.append("call deleteAdLoader in CompareGroup.show(); 3 ");
                        group.removeAdLoader(bestLoader);
                        group.putLoaderToCache(group.cacheKey, bestLoader);
                        group.getConfig().saveCacheAd(group.cacheKey);
                    } else {
                        AdLog.debug(group.logTag, group.groupTag + "修正引用计数，减一");
                        bestLoader.decrementRef();
                    }
                    group.usingSharedCache = false;
                    AdCallback groupListener3 = group.errorListener;
                    if (groupListener3 != null) {
                        groupListener3.onAdShowFailed(new AdError(-500, "实时请求，触发展示限制行为，又没找到可用的缓存，回调为失败"));
                        return;
                    }
                    return;
                }
                AdLog.debug(group.logTag, group.groupTag + "继续展示本次实时请求的广告，缓存池没有更高ecpm的广告");
                // No replacement and no limit, so the ad loaded for this request is shown.
                showLoader = bestLoader;
            }
        } else {
            // splitLoaders returns two entries. Entry 0 is the ad to show in bestLoader's place,
            // or null. Entry 1 is used only in the two-price report below.
            BaseAdLoader[] splitLoaders = group.splitLoaders(bestLoader, hasLimit);
            showLoader = splitLoaders[0];
            BaseAdLoader otherLoader = splitLoaders[1];
            if (showLoader != null) {
                // Unlike the other branch, a cached bestLoader that is being replaced here has its
                // reference count lowered.
                if (bestLoader.isCachedAd()) {
                    bestLoader.decrementRef();
                }
                group.logBuilder.append("call deleteAdLoader in CompareGroup.show(); 4 ");
                group.removeAdLoader(bestLoader);
                group.insertFirstAdLoader(showLoader);
                if (!bestLoader.isCachedAd()) {
                    group.putLoaderToCache(group.cacheKey, bestLoader);
                    group.getConfig().saveCacheAd(group.cacheKey);
                }
                if (AdShowLimit.isShowLimited(bestLoader)) {
                    AdErrorReporter.reportState(bestLoader.getReportData(), 1);
                }
                AdLog.debug(group.logTag, group.groupTag + "检测到缓存池的广告，ecpm: " + showLoader.getEcpmValue() + " 比当前广告ecpm: " + bestLoader.getEcpmValue() + " 高，优先展示缓存的广告");
            } else {
                if (AdShowLimit.isShowLimited(bestLoader)) {
                    AdLog.warn(group.logTag, group.groupTag + "实时请求，触发展示限制行为，又没找到可用的缓存，回调为失败");
                    AdErrorReporter.reportState(bestLoader.getReportData(), 1);
                    if (!bestLoader.isCachedAd()) {
                        group.logBuilder.append("call deleteAdLoader in CompareGroup.show(); 5 ");
                        group.removeAdLoader(bestLoader);
                        group.putLoaderToCache(group.cacheKey, bestLoader);
                        group.getConfig().saveCacheAd(group.cacheKey);
                    } else {
                        AdLog.debug(group.logTag, group.groupTag + "修正引用计数，减一");
                        bestLoader.decrementRef();
                    }
                    group.usingSharedCache = false;
                    AdCallback groupListener4 = group.errorListener;
                    if (groupListener4 != null) {
                        groupListener4.onAdShowFailed(new AdError(-500, "实时请求，触发展示限制行为，又没找到可用的缓存，回调为失败"));
                        return;
                    }
                    return;
                }
                AdLog.debug(group.logTag, group.groupTag + "继续展示本次实时请求的广告，缓存池没有更高ecpm的广告");
                showLoader = bestLoader;
            }
            // The two-price report is sent only when the ad to show passes the bid-limit check.
            if (group.getConfig() != null && !group.getConfig().isBelowBidLimit(null, showLoader)) {
                AdCompareReporter.reportTwoPriceForAd(showLoader, bestLoader, otherLoader);
            }
        }
        // An ad that passes the bid-limit check is wrapped by attachEntry, gets the group as its
        // parent listener, and is shown with show2. Otherwise reportBidLoss is called, nothing is
        // shown, and errorListener is not called.
        if (group.getConfig() != null && !group.getConfig().isBelowBidLimit(null, showLoader)) {
            BaseAdLoader entryLoader = showLoader.attachEntry(group.context, group.getConfig(), group.loaderFactory, group.slotId, group.errorListener);
            entryLoader.setParentListener(group);
            entryLoader.show2(activity, i);
            return;
        }
        group.reportBidLoss(showLoader);
    }

    // Highest ecpm wins; ties are broken by priority, then by load order.
    public static BaseAdLoader pickBestLoader(List<BaseAdLoader> list) {
        BaseAdLoader bestLoader = null;
        for (BaseAdLoader candidate : list) {
            // Example: A (ecpm 10, priority 1, index 1) against B (ecpm 10, priority 1, index 2)
            // picks B, the higher index. C (ecpm 8, priority 5) against D (ecpm 10, priority 1)
            // picks D. An empty list returns null.
            if (bestLoader == null
                    || (bestLoader.getEcpmValue() == candidate.getEcpmValue() ? (bestLoader.getPriority() == candidate.getPriority() ? bestLoader.getIndex() < candidate.getIndex() : bestLoader.getPriority() < candidate.getPriority()) : bestLoader.getEcpmValue() < candidate.getEcpmValue())) {
                bestLoader = candidate;
            }
        }
        return bestLoader;
    }
}
