/*
 * Picks a cached ad loader that may replace the ad currently held for a position. Each selection
 * method queries up to four pools (the high-ecpm pool, the shared pool, the normal cache pool and
 * the bottom pool), each only when its config or manager check allows it. It then keeps the top
 * candidate and tests it against the current ad by ecpm, with getPriority breaking ties.
 * selectBestCachedAd returns one loader or null, while selectBestCachedAds returns a two-slot
 * array that also names the candidate ranked just behind the winner.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.yao.guang.adcore.ad.data.PositionConfigBean;

import java.util.Collection;
import java.util.NavigableSet;
import java.util.TreeSet;

/**
 * tag: 广告缓存池
 */
public class AdCachePool {

    /**
     * 返回值越大优先级越高
     * @param adLoader 具体的广告
     */
    public static int getPriority(@Nullable BaseAdLoader adLoader) {
        // A null loader ranks -1, below every grade a non-null loader can get, so a null current
        // ad never wins an equal-ecpm tie against a real candidate.
        if (adLoader == null) {
            return -1;
        }

        boolean needUpload2Price = adLoader.isPrefetchFlag();
        boolean isBottomCache = adLoader.isBannerPosition();
        boolean isCache = adLoader.isFromSharedPosition();
        boolean isPureCache = adLoader.isCachedAd() && !needUpload2Price && !isBottomCache && !isCache;

        int priorityGrade = 0;
        // Grades are tested top-down, so the first matching case wins. Example: a cached ad with
        // both the prefetch and banner flags set gets 8, not 7, and a cached ad with only the
        // shared flag gets 6.
        if (!adLoader.isCachedAd()) {
            priorityGrade = 10;// 实时广告
        } else if (isPureCache) {
            priorityGrade = 9;// 常规缓存广告
        } else if (needUpload2Price) {
            priorityGrade = 8;
        } else if (isBottomCache) {
            priorityGrade = 7;// 兜底广告
        } else if (isCache) {
            priorityGrade = 6;
        }

        return priorityGrade;
    }

    /**
     * 更高ecpm的广告位，相同时返回other
     */
    public static BaseAdLoader higherEcpm(BaseAdLoader other, BaseAdLoader adLoader) {
        if (adLoader == null) {
            return other;
        }

        if (other == null) {
            return adLoader;
        }

        // The >= sends ties to other. Example: with both at ecpm 30, other is returned and
        // adLoader is dropped.
        if (other.getEcpmValue() >= adLoader.getEcpmValue()) {
            return other;
        } else {
            return adLoader;
        }
    }

    /**
     * 从缓存中读取广告
     * @param allowLowEcpm 允许返回低ecpm的缓存广告
     */
    public static BaseAdLoader selectCachedAd(String adPositionId, AdWorker adWorker, BaseAdLoader current, boolean allowLowEcpm) {
        // Delegates with ignoreLimitCheck false, so any non-null winner returned here has had
        // incrementRef called on it.
        return selectBestCachedAd(adPositionId, adWorker, current, allowLowEcpm, false);
    }

    /**
     * 根据当前广告位选择一个缓存的广告位
     */
    public static BaseAdLoader selectBestCachedAd(String adPositionId, AdWorker adWorker, BaseAdLoader current, boolean allowLowEcpm, boolean ignoreLimitCheck) {
        // With no current ad the baseline is -1, so the lower-price check below rejects only a
        // candidate whose ecpm is below -1.
        double currentEcpm = current != null ? current.getEcpmValue() : -1;
        // config may be null. The pool managers receive it as is, and the normal pool is skipped
        // when it is null.
        PositionConfigBean config = AdConfigCache.getPositionConfig(adPositionId);
        String position = adWorker.getPositionKey();
        String adType = adWorker.getAdPositionTypeValue();
        String primaryAdType = adWorker.getAdPositionTypeStr();
        String aliasName = adWorker.getAdPositionTypeKey();
        String TAG = adWorker.getLogTag();

        // region 查询高价广告位缓存池
        BaseAdLoader highEcpmAdLoader = null;
        if (HighEcpmPoolManager.getInstance().shouldUsePool(adPositionId, config)) {
            AdLog.debug(TAG, "支持从高价广告池获取广告");

            highEcpmAdLoader = CachePool.getHighEcpmPoolPolicy().queryHighEcpmAd(adType, current, allowLowEcpm, true);
            if (highEcpmAdLoader != null) {
                AdLog.debug(TAG, "高价广告池中查询广告 " + highEcpmAdLoader.getPositionId());
                AdLog.debug(TAG, "高价广告池中查询广告ECPM " + highEcpmAdLoader.getEcpmValue());
            } else {
                AdLog.debug(TAG, "高价广告池无缓存广告");
            }
        } else {
            highEcpmAdLoader = null;
            AdLog.debug(TAG, "不支持从高价广告池查询广告");
        }
        // endregion

        // region 查询共享广告池
        BaseAdLoader sharedPoolAdLoader = null;
        if (AdConfigManager.isSharedPoolEnabled()) {
            AdLog.debug(TAG, "支持从共享广告池中查询广告");
            sharedPoolAdLoader = CachePool.getDefaultPoolPolicy().querySharedAd(primaryAdType, adPositionId, adWorker.getVAdPosId(), current, allowLowEcpm, true);
            if (sharedPoolAdLoader != null) {
                AdLog.debug(TAG, "共享广告池中查询广告 " + sharedPoolAdLoader.getPositionId());
                AdLog.debug(TAG, "共享广告池中查询广告ECPM " + sharedPoolAdLoader.getEcpmValue());
            } else {
                AdLog.debug(TAG, "共享广告池无缓存广告");
            }
        } else {
            AdLog.debug(TAG, "不支持从共享广告池查询广告");
        }
        // endregion

        // region 对申请到的广告位做筛选，从中获取ecpm最高的一个用于展示
        // 查询普通广告池组
        BaseAdLoader sharedAdLoader = null;
        if (config != null && config.isEnableCache()) {
            AdLog.debug(TAG, "支持从普通广告池配置支持缓存");

            // 从普通缓存池组中查询广告
            sharedAdLoader = CachePool.getSharePoolPolicy().queryNormalAd(position, current, allowLowEcpm, true);
            if (sharedAdLoader != null) {
                AdLog.debug(TAG, "普通广告池中查询广告 " + sharedAdLoader.getPositionId());
                AdLog.debug(TAG, "普通广告池中查询广告ECPM " + sharedAdLoader.getEcpmValue());
            } else {
                AdLog.debug(TAG, "普通广告池无缓存广告");
            }
        } else {
            AdLog.debug(TAG, "广告池配置不支持缓存，不从普通缓存池获取广告");
        }

        // 查询广告兜底池
        BaseAdLoader bottomAdLoader = null;
        // The bottom pool is looked up by the worker's type key, while the high-ecpm pool uses the
        // type value and the normal pool uses the position key.
        if (BottomAdPoolManager.getInstance().shouldUseBottomPool(adPositionId, config)) {
            AdLog.debug(TAG, "支持从兜底广告池查询广告");
            bottomAdLoader = CachePool.getBottomPoolPolicy().createPool(aliasName, current, allowLowEcpm);
            if (bottomAdLoader != null) {
                AdLog.debug(TAG, "兜底广告池中查询广告 " + bottomAdLoader.getPositionId());
                AdLog.debug(TAG, "兜底广告池中查询广告ECPM " + bottomAdLoader.getEcpmValue());
            } else {
                AdLog.debug(TAG, "兜底广告池无缓存广告");
            }
        } else {
            AdLog.debug(TAG, "不支持从兜底广告池查询广告");
        }

        // 选出最高价的广告
        BaseAdLoader candidateAdLoader = higherEcpm(sharedAdLoader, higherEcpm(highEcpmAdLoader, higherEcpm(bottomAdLoader, sharedPoolAdLoader)));
        if (candidateAdLoader != null) {
            // Reference comparison. If the best cached loader is the current object itself, there
            // is nothing to swap, so null is returned and incrementRef is not called.
            if (candidateAdLoader == current) {
                AdLog.debug(TAG, "最终加载的缓存广告位就是当前广告自己，不需要再做处理");
                return null;
            }

            double candidateEcpm = candidateAdLoader.getEcpmValue();
            AdLog.debug(TAG, "胜出的缓存广告位 " + candidateAdLoader.resolveAdSourceType() + " - " + candidateAdLoader.getPositionId() + ", ecpm: " + candidateEcpm);

            // 比较候选者广告ecpm和当前广告ecpm
            if (allowLowEcpm && current != null && AdShowLimit.isShowLimited(current)) {
                AdLog.debug(TAG, "考虑到相对高价的缓存都处于展示时间限制中，最终使用低价的缓存广告位ecpm: " + candidateEcpm);
            } else if (candidateEcpm < currentEcpm) {
                AdLog.debug(TAG, "最终加载的缓存广告位ecpm: " + candidateEcpm + " 小于当前使用的广告ecpm: " + currentEcpm + ",不使用缓存");
                return null;
            } else if (candidateEcpm == currentEcpm) {
                int candidatePriority = getPriority(candidateAdLoader);
                int currentPriority = getPriority(current);
                if (currentPriority >= candidatePriority) {
                    AdLog.debug(TAG, "Ecpm相同：" + candidateEcpm + "，缓存池广告位[" + candidateAdLoader.getPositionId() + "]优先级低于当前使用的广告[" + current.getPositionId() + "], 不使用缓存");
                    return null;
                }
            }

            // incrementRef is called only on the loader actually handed back. Callers passing
            // ignoreLimitCheck true get the loader without that call.
            if (!ignoreLimitCheck) {
                candidateAdLoader.incrementRef();
            }

            return candidateAdLoader;
        } else {
            return null;
        }
        // endregion
    }

    /**
     * Null arrays and null entries are skipped. When the target is a TreeSet, a candidate that
     * compares equal to one already present is not added.
     */
    public static void addCandidates(Collection<AdCandidate> candidates, BaseAdLoader... adLoaders) {
        if (adLoaders != null) {
            for (BaseAdLoader adLoader : adLoaders) {
                if (adLoader != null) {
                    candidates.add(new AdCandidate(adLoader));
                }
            }
        }
    }

    /**
     * @return 第一项为替换当前广告的缓存广告，第二项为排在其后的候选广告
     */
    public static BaseAdLoader[] selectBestCachedAds(
            String adPositionId, AdWorker adWorker, BaseAdLoader current,
            boolean allowLowEcpm, boolean ignoreLimitCheck) {

        double currentEcpm = current != null ? current.getEcpmValue() : -1;
        PositionConfigBean config = AdConfigCache.getPositionConfig(adPositionId);
        String position = adWorker.getPositionKey();
        String adType = adWorker.getAdPositionTypeValue();
        String firstAdType = adWorker.getAdPositionTypeStr();
        String aliasName = adWorker.getAdPositionTypeKey();
        String TAG = adWorker.getLogTag();
        // Slot 0 is the replacement for current and slot 1 the loader ranked next; either may be
        // null.
        BaseAdLoader[] result = new BaseAdLoader[2];

        // region 查询高价广告位缓存池
        BaseAdLoader[] highEcpmAdResult = null;
        if (HighEcpmPoolManager.getInstance().shouldUsePool(adPositionId, config)) {
            AdLog.debug(TAG, "支持从高价广告池获取广告");

            // Each pool query here returns an array. Only slot 0 is logged, but every non-null
            // entry is later added as a candidate.
            highEcpmAdResult = CachePool.getHighEcpmPoolPolicy().queryHighEcpmAds(adType, current, allowLowEcpm);
            if (highEcpmAdResult != null && highEcpmAdResult[0] != null) {
                BaseAdLoader highEcpmAdLoader = highEcpmAdResult[0];
                AdLog.debug(TAG, "高价广告池中查询广告 " + highEcpmAdLoader.getPositionId());
                AdLog.debug(TAG, "高价广告池中查询广告ECPM " + highEcpmAdLoader.getEcpmValue());
            } else {
                AdLog.debug(TAG, "高价广告池无缓存广告");
            }
        } else {
            highEcpmAdResult = null;
            AdLog.debug(TAG, "不支持从高价广告池查询广告");
        }
        // endregion

        // region 查询共享广告池
        BaseAdLoader[] sharedPoolAdResult = null;
        if (AdConfigManager.isSharedPoolEnabled()) {
            AdLog.debug(TAG, "支持从共享广告池中查询广告");
            sharedPoolAdResult = CachePool.getDefaultPoolPolicy().querySharedAds(firstAdType, adPositionId, adWorker.getVAdPosId(), current, allowLowEcpm);
            if (sharedPoolAdResult != null && sharedPoolAdResult[0] != null) {
                BaseAdLoader adLoader = sharedPoolAdResult[0];
                AdLog.debug(TAG, "共享广告池中查询广告 " + adLoader.getPositionId());
                AdLog.debug(TAG, "共享广告池中查询广告ECPM " + adLoader.getEcpmValue());
            } else {
                AdLog.debug(TAG, "共享广告池无缓存广告");
            }
        } else {
            AdLog.debug(TAG, "不支持从共享广告池查询广告");
        }
        // endregion

        // region 对申请到的广告位做筛选，从中获取ecpm最高的一个用于展示

        // 查询普通广告池组
        BaseAdLoader[] sharedAdResult = null;
        if (config != null && config.isEnableCache()) {
            AdLog.debug(TAG, "支持从普通广告池配置支持缓存");

            // 从普通缓存池组中查询广告
            sharedAdResult = CachePool.getSharePoolPolicy().queryNormalAds(position, current, allowLowEcpm);
            if (sharedAdResult != null && sharedAdResult[0] != null) {
                BaseAdLoader sharedAdLoader = sharedAdResult[0];
                AdLog.debug(TAG, "普通广告池中查询广告 " + sharedAdLoader.getPositionId());
                AdLog.debug(TAG, "普通广告池中查询广告ECPM " + sharedAdLoader.getEcpmValue());
            } else {
                AdLog.debug(TAG, "普通广告池无缓存广告");
            }
        } else {
            sharedAdResult = null;// 不支持缓存
            AdLog.debug(TAG, "广告池配置不支持缓存，不从普通缓存池获取广告");
        }

        // 查询广告兜底池
        BaseAdLoader[] bottomAdResult = null;
        if (BottomAdPoolManager.getInstance().shouldUseBottomPool(adPositionId, config)) {
            AdLog.debug(TAG, "支持从兜底广告池中查询广告");

            bottomAdResult = CachePool.getBottomPoolPolicy().createPools(aliasName, current, allowLowEcpm);
            if (bottomAdResult != null && bottomAdResult[0] != null) {
                BaseAdLoader bottomAdLoader = bottomAdResult[0];
                AdLog.debug(TAG, "兜底广告池中查询广告 " + bottomAdLoader.getPositionId());
                AdLog.debug(TAG, "兜底广告池中查询广告ECPM " + bottomAdLoader.getEcpmValue());
            } else {
                AdLog.debug(TAG, "兜底广告池无缓存广告");
            }
        } else {
            bottomAdResult = null;
            AdLog.debug(TAG, "不支持从兜底广告池查询广告");
        }

        // Ranking follows AdCandidate's ordering, so first() is the winner and higher() the next
        // one. The order of the adds below decides which of two equal-ranked candidates is kept,
        // since later equals are dropped.
        NavigableSet<AdCandidate> candidates = new TreeSet<>();
        addCandidates(candidates, sharedAdResult);
        addCandidates(candidates, highEcpmAdResult);
        addCandidates(candidates, bottomAdResult);
        addCandidates(candidates, sharedPoolAdResult);

        AdCandidate first = !candidates.isEmpty() ? candidates.first() : null;
        BaseAdLoader candidateAdLoader = first != null ? first.loader : null;

        // 把当前广告也加入候选，用于取排在胜出者之后的广告
        addCandidates(candidates, current);
        AdCandidate second = first != null && !candidates.isEmpty() ? candidates.higher(first) : null;
        BaseAdLoader adResultHigh = second != null ? second.loader : null;

        // Defaults are no replacement and the runner-up in slot 1; the early returns below keep
        // this shape.
        result[0] = null;
        result[1] = adResultHigh;

        if (candidateAdLoader != null) {
            // When the winner is the same object as current, slot 0 stays null and slot 1 keeps
            // the runner-up.
            if (candidateAdLoader == current) {
                AdLog.debug(TAG, "最终加载的缓存广告位就是当前广告自己，不需要再做处理");
                return result;
            }

            double candidateEcpm = candidateAdLoader.getEcpmValue();
            AdLog.debug(TAG, "胜出的缓存广告位 " + candidateAdLoader.resolveAdSourceType() + " - " + candidateAdLoader.getPositionId() + ", ecpm: " + candidateEcpm);

            if (allowLowEcpm && current != null && AdShowLimit.isShowLimited(current)) {
                AdLog.debug(TAG, "考虑到相对高价的缓存都处于展示时间限制中，最终使用低价的缓存广告位ecpm: " + candidateEcpm);
            } else if (candidateEcpm < currentEcpm) {
                AdLog.debug(TAG, "胜出的缓存广告位ecpm: " + candidateEcpm + " 小于当前使用的广告ecpm: " + currentEcpm + ", 不使用缓存");
                // A cheaper winner is not used as a replacement, but it overwrites the runner-up
                // in slot 1 so callers still receive it.
                result[1] = candidateAdLoader;
                return result;
            } else if (candidateEcpm == currentEcpm) {
                int candidatePriority = getPriority(candidateAdLoader);
                int currentPriority = getPriority(current);

                // With equal ecpm and the current ad ranking the same or higher, there is no
                // replacement and slot 1 is unchanged.
                if (currentPriority >= candidatePriority) {
                    AdLog.debug(TAG, "Ecpm相同：" + candidateEcpm + "，缓存池广告位[" + candidateAdLoader.getPositionId()+ "]优先级低于当前使用的广告[" + current.getPositionId()+ "], 继续使用原来的广告");
                    return result;
                }
            }
            // Same rule as the single-result method: incrementRef is skipped when ignoreLimitCheck
            // is true.
            if (!ignoreLimitCheck) {
                candidateAdLoader.incrementRef();
            }

            result[0] = candidateAdLoader;
        }
        return result;
        // endregion
    }

}
