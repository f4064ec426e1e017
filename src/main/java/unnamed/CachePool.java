/*
 * Holds ad loaders in string-keyed pools, each a concurrent set of AdCacheEntry kept in the
 * entries' natural order, and hands them back to callers that want a cached ad. addToCache wraps a
 * loader, inserts it and may trim surplus bidding entries through enforceCacheLimit, and
 * transferCacheExcluding moves a temporary set into a pool with the same trimming. Readers such as
 * getCachedAds, searchHighPriority, hasAvailableCache and countCache first prune expired and shown
 * entries with removeExpired, then walk the pool in order, using chooseSameEcpmCache to break
 * equal-eCPM ties by scene id and vaPosId. Expired or trimmed bidding entries go through
 * handleExpiredCache for loss reporting, and onPoolEmpty is a hook that subclasses can override.
 */
package unnamed;

import android.os.SystemClock;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * Abstract holder of keyed ad pools; per-instance state is the pools map, the log tag and the
 * disable flag, while global switches are read from AdConfigManager on each use.
 */
public abstract class CachePool {
    /**
     * Tag for this instance's messages; the named constructor appends a separator and the name so
     * each instance logs under its own tag. Several calls log under fixed tags instead.
     */
    public String logTag = "ygsdk_AD_LOAD_AD_CACHE_POOL";
    /**
     * When true, enforceCacheLimit returns at once, so pools grow without the bidding count limit;
     * no other shown code reads it.
     */
    public boolean poolDisabled = false;
    /**
     * Pool keys that start with this prefix are share pools: for scenes the config allows to
     * share, lookups accept an entry only by scene id or vaPosId match instead of taking any
     * entry. findHighestEcpmCache builds such a key from the ad's position type string.
     */
    static final String SHARE_PREFIX = "AD_CODE_SHARE_POOL_";

    public CachePool() {
    }

    /**
     * Static instances created once at class load, so each getter returns the same object on every
     * call, unlike the newXxxPoolPolicy helpers below, which build a fresh named instance per
     * call.
     */
    public static class CachePoolFactories {
        public static final HighEcpmCachePolicy sHighEcpmPool = new HighEcpmPoolPolicy();
        public static final SharePolicy sSharePool = new SharePoolPolicy();
        public static final CachePolicy sDefaultPool = new DefaultCachePolicy();
        public static final BottomCachePolicy sBottomPool = new BottomAdPoolCache();

        public static SharePolicy getSharePool() {
            return sSharePool;
        }

        public static HighEcpmCachePolicy getHighEcpmPool() {
            return sHighEcpmPool;
        }

        public static CachePolicy getDefaultPool() {
            return sDefaultPool;
        }

        public static BottomCachePolicy getBottomPool() {
            return sBottomPool;
        }
    }

    /**
     * Shortcut to the shared default policy, the same object that
     * CachePoolFactories.getDefaultPool() returns.
     */
    public static CachePolicy getDefaultPoolPolicy() {
        return CachePoolFactories.getDefaultPool();
    }

    public static BottomCachePolicy getBottomPoolPolicy() {
        return CachePoolFactories.getBottomPool();
    }

    public static SharePolicy getSharePoolPolicy() {
        return CachePoolFactories.getSharePool();
    }

    public static HighEcpmCachePolicy getHighEcpmPoolPolicy() {
        return CachePoolFactories.getHighEcpmPool();
    }

    /**
     * Builds a separate bottom pool whose name is the prefix plus the scene ad id, e.g. scene "s1"
     * gives "AD_POOL_BOTTOM_s1".
     */
    public static BottomCachePolicy newBottomPoolPolicy(String sceneAdId) {
        return new BottomAdPoolCache("AD_POOL_BOTTOM_" + sceneAdId);
    }

    public static SharePolicy newSharePoolPolicy(String positionTypeStr) {
        return new SharePoolPolicy(positionTypeStr, true);
    }

    /**
     * Builds a separate high-eCPM pool named the same way, with its own prefix in front of the
     * scene ad id.
     */
    public static HighEcpmCachePolicy newHighEcpmPoolPolicy(String sceneAdId) {
        return new HighEcpmPoolPolicy("AD_POOL_HIGH_ECPM_" + sceneAdId);
    }

    /**
     * Comparator for descending eCPM: a higher eCPM sorts first, and on equal eCPM the entry with
     * the later enter time sorts first. Example: eCPM 5.0 against 3.0 returns -1; equal eCPM with
     * enter times 200 and 100 returns -1, so the newer entry leads. Equal eCPM and equal enter
     * time return 1 rather than 0.
     */
    public static int compareByEcpm(AdCacheEntry adLoaderInfo1, AdCacheEntry adLoaderInfo2) {
        double ecpm1 = adLoaderInfo1.loader.getEcpmValue();
        double ecpm2 = adLoaderInfo2.loader.getEcpmValue();
        if (ecpm1 > ecpm2) return -1;
        if (adLoaderInfo1.loader.getEcpmValue() < adLoaderInfo2.loader.getEcpmValue()) return 1;
        return adLoaderInfo1.getEnterTime() > adLoaderInfo2.getEnterTime() ? -1 : 1;
    }

    /**
     * Ranks two entries for a requested scene and vaPosId: a scene id match beats everything, then
     * a vaPosId match, and within the same tier the earlier enter time comes first. Example with
     * sceneId "S" and vaPosId "V": an entry with scene "X" and position "V" loses to one with
     * scene "S" whatever their enter times, but beats one matching neither. Equal enter times
     * inside a tier return 1.
     */
    public static int compareBySceneAndPosition(String sceneId, String vaPosId, AdCacheEntry entry1, AdCacheEntry entry2) {
        BaseAdLoader adLoader1 = entry1.loader;
        BaseAdLoader adLoader2 = entry2.loader;
        // The scene id and the position id are both null-guarded below.
        boolean isEqualSceneId_1 = adLoader1.getSceneAdId() != null && adLoader1.getSceneAdId().equals(sceneId);
        boolean isEqualSceneId_2 = adLoader2.getSceneAdId() != null && adLoader2.getSceneAdId().equals(sceneId);
        boolean isEqualVaPosId_1 = adLoader1.getVAdPosId() != null && adLoader1.getVAdPosId().equals(vaPosId);
        boolean isEqualVaPosId_2 = adLoader2.getVAdPosId() != null && adLoader2.getVAdPosId().equals(vaPosId);
        if (isEqualSceneId_1 && isEqualSceneId_2) {
            return (entry1.getEnterTime() < entry2.getEnterTime()) ? -1 : 1; // 优先取先入池的
        } else if (isEqualSceneId_1) {
            return -1; // 优先取第一个
        } else if (isEqualSceneId_2) {
            return 1; // 优先取第二个
        } else if (isEqualVaPosId_1 && isEqualVaPosId_2) {
            return (entry1.getEnterTime() < entry2.getEnterTime()) ? -1 : 1; // 优先取先入池的
        } else if (isEqualVaPosId_1) {
            return -1; // 优先取第一个
        } else if (isEqualVaPosId_2) {
            return 1; // 优先取第二个
        } else {
            return entry1.getEnterTime() < entry2.getEnterTime() ? -1 : 1;
        }
    }

    /**
     * One sorted set per pool key. ConcurrentSkipListSet orders entries by AdCacheEntry's natural
     * ordering and its iterators are weakly consistent, so the methods here can remove entries
     * while iterating without a ConcurrentModificationException. getPoolSet and getAllPoolSets
     * hand out these live sets.
     */
    public final Map<String, ConcurrentSkipListSet<AdCacheEntry>> pools = new ConcurrentHashMap<>();

    /**
     * Looks only at the pools whose key equals the entry's share key, high-eCPM key or position
     * key, and returns the first element of one of those non-empty sets, choosing the one whose
     * loader has the highest eCPM among the sets' first elements. Since only first elements are
     * compared, the result follows each set's ordering. Returns null when none of those pools
     * holds anything.
     */
    public final AdCacheEntry findHighestEcpmCache(AdCacheEntry adLoaderInfo) {
        AdCacheEntry highest = null;
        String shareKey = "";
        if (adLoaderInfo.loader.getCachedAd() != null) {
            shareKey = SHARE_PREFIX + adLoaderInfo.loader.getCachedAd().getAdPositionTypeStr();
        }
        String highEcpmKey = "";
        if (adLoaderInfo.loader.getCachedAd() != null) {
            highEcpmKey = HighEcpmPoolPolicy.PREFIX + adLoaderInfo.loader.getCachedAd().getAdPositionTypeValue();
        }
        String poolKay = "";
        if (adLoaderInfo.loader.getCachedAd() != null) {
            poolKay = adLoaderInfo.loader.getCachedAd().getPositionKey();
        }
        try {
            for (String key : pools.keySet()) {
                boolean isNeedPool = key.equals(shareKey)
                        || key.equals(highEcpmKey)
                        || key.equals(poolKay);
                if (isNeedPool) {
                    SortedSet<AdCacheEntry> entrys = pools.get(key);
                    // The size check and first() are separate steps, so a set emptied in between
                    // makes first() throw NoSuchElementException; the catch below then ends the
                    // scan and the best entry found so far is returned.
                    if (entrys == null || entrys.size() == 0) continue;
                    if (highest == null) {
                        highest = entrys.first();
                    } else if (highest.loader.getEcpmValue() < entrys.first().loader.getEcpmValue()) {
                        highest = entrys.first();
                    }
                }
            }
        } catch (NoSuchElementException e) {
        }
        return highest;
    }

    /**
     * Reports the loss of an expired or trimmed loader against targetWorker, the loader that
     * displaces it. Nothing is reported unless the all-bidding switch is on, and then only for
     * bidding loaders (priority 0) that still have a cached ad; waterfall loaders are just logged.
     * targetWorker may be null, as getCachedAds and searchHighPriority pass null.
     */
    public final void handleExpiredCache(BaseAdLoader expiredLoader, BaseAdLoader targetWorker) {
        if (!AdConfigManager.getInstance().isAllBiddingEnabled()) {
            AdLog.debug("ygsdk_AD_LOAD_ygsdk_AD_CACHE_POOL", "缓存广告 [" + expiredLoader.getAdSource().getName() + "],["
                    + expiredLoader.getSceneAdId() + " " + expiredLoader.getPositionId() + " " + expiredLoader.getRealEcpm() + "]过期，出池");
            AdLog.debug("ygsdk_AD_CACHE_POOL", "缓存广告 [" + expiredLoader.getSceneAdId() + " " + expiredLoader.getPositionId() + "]未启用全部Bidding放缓存池，不需要出池回传竟败");
            return;
        }
        AdLog.debug("ygsdk_AD_CACHE_POOL", "开始检查上报：出池竟败回传");
        if (expiredLoader != null && expiredLoader.getPriority() == 0) {
            AdLog.debug("ygsdk_AD_LOAD_ygsdk_AD_CACHE_POOL",
                    ("Bidding [" + expiredLoader.getAdSource().getName() + "]缓存广告[" + expiredLoader.getSceneAdId()
                            + " " + expiredLoader.getPositionId() + " " + expiredLoader.getRealEcpm() + "]过期，出池，并触发回传一阶"));
            // The report needs the expired loader's own cached ad; without it only a warning is
            // logged.
            if (expiredLoader.getCachedAd() != null) {
                AdCompareReporter.reportTwoPriceBeforeShow(expiredLoader, targetWorker);
            } else {
                AdLog.warn("ygsdk_AD_LOAD_ygsdk_AD_CACHE_POOL", "Bidding 广告过期，出池回传一阶失败：targetWorker 为空");
            }
            AdLog.debug("ygsdk_AD_LOAD_ygsdk_AD_CACHE_POOL", "Bidding [" + expiredLoader.getAdSource().getName() +
                    "]缓存广告[" + expiredLoader.getSceneAdId() + " " + expiredLoader.getPositionId() + " " + expiredLoader.getRealEcpm() + "]，回传一阶结束");
        } else {
            AdLog.debug("ygsdk_AD_LOAD_ygsdk_AD_CACHE_POOL", "瀑布流 [" + expiredLoader.getAdSource().getName() + "]缓存广告[" + expiredLoader.getSceneAdId()
                    + " " + expiredLoader.getPositionId() + " " + expiredLoader.getRealEcpm() + "]过期，出池，非Bidding类型，不触发回传一阶");
        }
    }

    /**
     * Moves every entry of tempPool into the pool at targetKey with no extra exclusions.
     */
    public void transferCache(String targetKey, Set<AdCacheEntry> tempPool) {
        transferCacheExcluding(targetKey, tempPool, null);
    }

    /**
     * Moves entries from a temporary set into the pool at targetKey, skipping entries already
     * shown and any in ignorePool, then trims the pool with enforceCacheLimit and empties
     * tempPool. Shown entries are added to ignorePool, so a caller-supplied set is changed by this
     * call. Example: tempPool {A, B shown, C} with no ignorePool puts A and C into the pool and
     * logs a warning for B.
     */
    public void transferCacheExcluding(String targetKey, Set<AdCacheEntry> tempPool, Set<AdCacheEntry> ignorePool) {
        AdLog.info(logTag, "广告组[" + targetKey + "]执行 [临时缓存池] 广告位转移 [公用缓存池]");
        if (tempPool == null || tempPool.isEmpty()) {
            AdLog.info(logTag, "广告组[" + targetKey + "] [临时缓存池] 空空如也，不用转移");
            return;
        }
        if (ignorePool==null){
            ignorePool = new HashSet<>();
        }
        for (AdCacheEntry next : tempPool) {
            if (next != null) {
                if (next.loader.hasShownFlag()) {
                    ignorePool.add(next);
                }
            }
        }
        AdLog.info(logTag, "[临时缓存池]，广告组[" + targetKey + "]，" + tempPool.toString());
        // Creates and registers the target pool on first use so the transfer has somewhere to go.
        ConcurrentSkipListSet<AdCacheEntry> pool = pools.get(targetKey);
        if (pool == null) {
            pool = new ConcurrentSkipListSet<>();
            pools.put(targetKey, pool);
        }
        if (ignorePool == null || ignorePool.size() == 0) {
            pool.addAll(tempPool);
        } else {
            for (AdCacheEntry adCacheEntry : tempPool) {
                if (!ignorePool.contains(adCacheEntry)) {
                    pool.add(adCacheEntry);
                } else {
                    AdLog.warn(logTag, "广告组[" + targetKey + "]执行 [临时缓存池] 广告位转移时，发现一个没有移除成功的Item: "
                            + adCacheEntry.loader.getPositionId() + "，本条跳过转移操作");
                }
            }
        }
        // tempPool is non-empty here because of the early return, and its first loader has to be
        // read before clear() below; that loader acts as the main worker whose cached ad marks
        // entries as in use during trimming.
        enforceCacheLimit(pool, tempPool.iterator().next().loader);
        AdLog.info(logTag, "[缓存池]，广告组[" + targetKey + "]，" + pool.toString());
        // Emptying tempPool after the copy turns the transfer into a move.
        tempPool.clear();
        AdLog.info(logTag, "[临时缓存池]，广告组[" + targetKey + "]，" + tempPool.toString());
    }

    /**
     * Fallback removal used by removeFromCache when removing an equal entry fails: it copies the
     * pool to a list, drops the first entry holding the same loader instance, and maps poolKey to
     * a new set built from the list. Afterwards the pool argument is no longer the mapped set. If
     * no entry matches, the key still gets a rebuilt set with the same contents.
     */
    public final void removeCacheEntry(String poolKey, ConcurrentSkipListSet<AdCacheEntry> pool, AdCacheEntry adCacheEntry) {
        if (adCacheEntry == null) return;
        AdLog.warn(logTag,"普通移除广告失败，开始尝试再次移除缓存：" + adCacheEntry.loader.getPositionId());
        // The list scan compares loaders by reference, independent of the set's ordering-based
        // lookup that the plain remove relies on.
        List<AdCacheEntry> temp = new ArrayList<>(pool);
        AdCacheEntry removeEntry = null;
        for (AdCacheEntry item : temp) {
            if (item.loader == adCacheEntry.loader) {
                removeEntry = item;
                break;
            }
        }
        if (removeEntry != null) {
            temp.remove(removeEntry);
        }
        // The new set re-sorts the remaining entries by their natural ordering.
        pools.put(poolKey, new ConcurrentSkipListSet<>(temp));
    }

    /**
     * Logs, in one line, the candidate order chosen by chooseSameEcpmCache: for each entry its
     * scene id, vaPosId, position id, ad source name, eCPM and raw enter time in milliseconds.
     */
    public final void logSortedCandidates(List<AdCacheEntry> adLoaderList, String strategyKey, String sceneId, String vaPosId) {
        StringBuilder logMsgWrapper = new StringBuilder();
        logMsgWrapper.append("[").append("缓存池").append("]，").append("广告组").append("[").append(strategyKey).append("]").append("，")
                .append("搜索").append(" ")
                .append("sceneId").append("=").append(sceneId).append("&&")
                .append("vaPoaId").append("=").append(vaPosId).append("最符合的广告").append("，");
        logMsgWrapper.append("出池排序为：").append('[');
        SimpleDateFormat simpleTimePattern = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);
        for (AdCacheEntry entry : adLoaderList) {
            logMsgWrapper.append("{");
            logMsgWrapper.append("sceneId").append("=").append(entry.loader.getSceneAdId()).append(",");
            logMsgWrapper.append("vaPosId").append("=").append(entry.loader.getVAdPosId()).append(",");
            logMsgWrapper.append("positionId").append("=").append(entry.loader.getPositionId()).append(",");
            logMsgWrapper.append("adSource").append("=").append(entry.loader.getAdSource().getName()).append(",");
            logMsgWrapper.append("ecpm").append("=").append(entry.loader.getEcpmValue());
            logMsgWrapper.append("入池时间为").append("=")
                    .append(entry.getEnterTime())
                    .append("毫秒");
            logMsgWrapper.append("}");
        }
        logMsgWrapper.append(']');
        AdLog.info(logTag, logMsgWrapper.toString());
    }

    /**
     * Drops expired and already-shown entries from the pool, reporting cache event 1 for expired
     * and 2 for shown ones. For an expired entry it first looks up the best competing entry with
     * findHighestEcpmCache while the entry is still pooled, then removes it and passes that
     * competitor's loader to handleExpiredCache. If anything was removed and the pool ended empty,
     * onPoolEmpty gets the position type of the last entry visited.
     */
    public void removeExpired(ConcurrentSkipListSet<AdCacheEntry> pool) {
        if (pool == null) return;
        // Takes the ad position type of the last visited entry; it stays -1 only for an empty
        // pool, where nothing is removed and onPoolEmpty is not reached.
        int maxPoolCapacity = -1;
        boolean hasMoved = false;
        for (AdCacheEntry p : pool) {
            BaseAdLoader nextLoader = p.loader;
            maxPoolCapacity = nextLoader.getAdPositionType();
            if (p.isExpired()) {
                reportCacheEvent(nextLoader, 1);
                AdCacheEntry candidate = findHighestEcpmCache(p);
                boolean remove = pool.remove(p);
                AdLog.debug("ygsdk_AD_CACHE_POOL", "缓存广告[" + nextLoader.getSceneAdId() + "]，代码位[" + nextLoader.getPositionId() + "],ecpm："
                        + nextLoader.getRealEcpm() + ", 已过期，清除 : " + remove);
                BaseAdLoader targetWorker = null;
                if (candidate != null) targetWorker = candidate.loader;
                handleExpiredCache(p.loader, targetWorker);
                hasMoved = true;
            } else if (nextLoader.hasShownFlag()) {
                reportCacheEvent(nextLoader, 2);
                pool.remove(p);
                hasMoved = true;
            }
        }

        if (hasMoved && pool.size() == 0) {
            onPoolEmpty(maxPoolCapacity);
        }
    }

    /**
     * Writes consecutive loader indexes in pool order starting at adIndex, e.g. adIndex 1 over
     * three entries gives 1, 2 and 3. addToCache calls it after each insert so indexes follow the
     * current order.
     */
    public final void updatePositions(ConcurrentSkipListSet<AdCacheEntry> pool, int adIndex) {
        if (pool == null) return;
        for (AdCacheEntry adCacheEntry : pool) {
            adCacheEntry.loader.setLoaderIndex(adIndex);
            adIndex++;
        }
    }

    /**
     * Trims a pool whose total size exceeds the configured bid cache limit. Loaders reporting
     * isCachedAd() false, and cached entries that are waterfall or shown, are kept; expired cached
     * entries are removed; unshown bidding entries are sorted with compareByEcpm and only the
     * first limit of them are kept, the rest removed unless in use. Removed entries go to
     * handleExpiredCache. limitedLoader is the main worker for the in-use check, defaulting to the
     * first entry's loader.
     */
    public final void enforceCacheLimit(ConcurrentSkipListSet<AdCacheEntry> pool, BaseAdLoader limitedLoader) {
        if (poolDisabled) return;
        if (pool == null || pool.size() < 1) return;
        BaseAdLoader worker = limitedLoader;
        if (worker == null) {
            worker = pool.first().loader;
        }
        // Example: limit 3 and a pool of 6 with one non-cached entry and five unshown bidding
        // entries at eCPM 9, 8, 7, 6, 5: the non-cached entry and the bidding entries at 9, 8 and
        // 7 stay, and those at 6 and 5 are removed unless found in use.
        int maxBidCacheCount = AdConfigManager.getInstance().getBidCacheLimit();
        // The trigger counts every entry, but the trimming below counts only the sorted bidding
        // entries, so a pool over the limit made up mostly of non-bidding entries loses nothing
        // except expired cached ones.
        if (pool.size() > maxBidCacheCount) {
            // Collects every entry to keep; being a skip-list set, it sorts the same way as the
            // pool when copied back.
            ConcurrentSkipListSet<AdCacheEntry> limitedPool = new ConcurrentSkipListSet<>();
            AdLog.debug("ygsdk_AD_LOAD", "bid缓存数量检查-开始：数量限制" +
                    maxBidCacheCount + ", 当前缓存池数量" + pool.size());
            // Captured before any removal, so every expired or trimmed entry is reported against
            // the entry that was first when trimming began, even if that entry is itself removed
            // later in the loop.
            AdCacheEntry replacementEntry = pool.first();
            List<AdCacheEntry> biddingSortList = new ArrayList<>();

            Iterator<AdCacheEntry> poolIterator = pool.iterator();
            while (poolIterator.hasNext()) {
                AdCacheEntry entry = poolIterator.next();
                BaseAdLoader nextLoader = entry.loader;
                if (!nextLoader.isCachedAd()) {
                    limitedPool.add(entry);
                } else {
                    if (entry.isExpired()) {
                        boolean result = pool.remove(entry);
                        AdLog.debug("ygsdk_AD_CACHE_POOL",
                                "bid缓存数量检查-超时移除：" +
                                        "缓存广告[" + nextLoader.getSceneAdId() + "]" +
                                        "，代码位[" + nextLoader.getPositionId() + "]," +
                                        "ecpm：" + nextLoader.getRealEcpm() +
                                        "，清除 : " + result +
                                        ", @" + Integer.toHexString(entry.hashCode()));
                        handleExpiredCache(entry.loader, replacementEntry.loader);
                    } else {
                        // Only unshown bidding loaders (priority 0) compete for the limited slots;
                        // waterfall or shown cached entries are kept as they are.
                        if (nextLoader.getPriority() == 0 && !nextLoader.hasShownFlag()) {
                            biddingSortList.add(entry);
                        } else {
                            limitedPool.add(entry);
                        }
                    }
                }
            }

            // Highest eCPM first and newer first on ties, so the counter below keeps the most
            // valuable entries.
            Collections.sort(biddingSortList, (o1, o2) -> compareByEcpm(o1, o2));

            AdLog.debug("ygsdk_AD_CACHE_POOL",
                    "bid缓存数量检查-准备移除：" +
                            "bid缓存广告数量" + biddingSortList.size());
            // When the bidding entries fit within the limit, all of them are kept.
            if (biddingSortList.size() > maxBidCacheCount) {
                int i = 0;
                for (AdCacheEntry entry : biddingSortList) {
                    i++;
                    // 保留限制数量以内的，其余尝试移除
                    if (i <= maxBidCacheCount) {
                        limitedPool.add(entry);
                    } else {
                        BaseAdLoader TEntry = entry.loader;
                        // 此处判断是否正在使用
                        // 1.主Worker是否可以展示此广告
                        boolean mainWorkerIsUsing = worker.getCachedAd() != null && worker.getCachedAd().containsLoader(TEntry);
                        // 2.副Worker是否可以展示此广告
                        boolean entryWorkerIsUsing = TEntry.getEntryAd() != null && TEntry.getEntryAd().containsLoader(TEntry);
                        // 3.引用次数
                        boolean isRefNotZero = TEntry.getRefCount() > 0;
                        // An entry is spared if the main worker's cached ad or the entry's own
                        // entry ad contains its loader, or its ref count is above zero;
                        // getCachedAds and searchHighPriority call incrementRef on loaders they
                        // hand out.
                        if (mainWorkerIsUsing || entryWorkerIsUsing || isRefNotZero) {
                            // 正在使用
                            limitedPool.add(entry);
                            AdLog.debug("ygsdk_AD_CACHE_POOL",
                                    "bid缓存数量检查-正在使用：" +
                                            "缓存广告[" + TEntry.getSceneAdId() + "]" +
                                            "，代码位[" + TEntry.getPositionId() + "]," +
                                            "ecpm：" + TEntry.getRealEcpm() +
                                            ", @" + Integer.toHexString(entry.hashCode()));
                        } else {
                            boolean result = pool.remove(entry);
                            // 超出量移除
                            AdLog.debug("ygsdk_AD_CACHE_POOL",
                                    "bid缓存数量检查-超量移除：" +
                                            "缓存广告[" + TEntry.getSceneAdId() + "]" +
                                            "，代码位[" + TEntry.getPositionId() + "]," +
                                            "ecpm：" + TEntry.getRealEcpm() +
                                            "，清除 : " + result +
                                            ", @" + Integer.toHexString(entry.hashCode()));
                            handleExpiredCache(entry.loader, replacementEntry.loader);
                        }
                    }
                }
            } else {
                limitedPool.addAll(biddingSortList);
            }

            // Copies the kept set back only when it is non-empty and its size differs from the
            // pool's; the removals above already acted on the pool directly.
            if (limitedPool.size() > 0 && limitedPool.size() != pool.size()) {
                pool.clear();
                pool.addAll(limitedPool);
            }

            // Debug-only dump; the seconds in pool are computed against
            // SystemClock.elapsedRealtime, the clock the enter times are compared with here.
            if (AppEnvironment.isDebug()) {
                for (AdCacheEntry p : pool) {
                    BaseAdLoader _entry = p.loader;
                    AdLog.debug("ygsdk_AD_CACHE_POOL", "bid缓存数量检查-完成["
                            + _entry.getSceneAdId() + ", "
                            + _entry.getPositionId() + ", "
                            + "@" + Integer.toHexString(p.hashCode())
                            + "], 是否Bidding广告："
                            + (_entry.getPriority() == 0)
                            + ", 已入池："
                            + (((SystemClock.elapsedRealtime() - p.getEnterTime()) / 1000L))
                            + "秒, ecpm:" + _entry.getEcpmValue());
                }
            }
        }
    }

    /**
     * A bidding cache is a priority 0 loader not yet marked as winner; hasAvailableCache,
     * countCache, searchHighPriority and chooseSameEcpmCache leave such loaders out unless told to
     * ignore bidding.
     */
    public boolean isBiddingCache(BaseAdLoader adLoader) {
        return adLoader != null && adLoader.getPriority() == 0 && !adLoader.isWinnerMarked();
    }

    /**
     * Type 1 asks for a server- or client-bidding loader; every other type value asks for a loader
     * that is neither.
     */
    public final boolean matchesCacheType(BaseAdLoader loader, int type) {
        if (type == 1) {
            return loader.isServerBidding() || loader.isClientBidding();
        }
        return !loader.isServerBidding() && !loader.isClientBidding();
    }

    /**
     * Returns the first loader in pool order that is unexpired, unshown, carries the given session
     * id and fits cacheType through matchesCacheType. Unlike the other lookups it neither prunes
     * the pool nor touches ref counts, and it returns null for a null session id or an unknown
     * key.
     */
    public BaseAdLoader findBySession(String key, String sessionId, int cacheType) {
        if (sessionId == null) {
            return null;
        }
        if (!pools.containsKey(key)) {
            return null;
        }
        SortedSet<AdCacheEntry> pool = pools.get(key);
        if (pool == null) {
            return null;
        }
        for (AdCacheEntry item : pool) {
            if (item.isExpired()) continue;
            BaseAdLoader itemLoader = item.loader;
            if (itemLoader != null && !itemLoader.hasShownFlag() && sessionId.equals(itemLoader.getSessionId())) {
                if (matchesCacheType(itemLoader, cacheType)) {
                    return itemLoader;
                }
            }
        }
        return null;
    }

    /**
     * Sends a cache event for the loader; callers in this class pass 1 for expired and 2 for shown
     * entries. When the loader's cached ad has a non-empty cache key, the report data first gets
     * describePool's listing of that pool.
     */
    public final void reportCacheEvent(BaseAdLoader adLoader, int eventType) {
        if (adLoader == null) return;
        AdReportData reportData = adLoader.getReportData();
        String cacheKey = null;
        if (adLoader.getCachedAd() != null) {
            cacheKey = adLoader.getCachedAd().getCacheKey();
        }
        if (!TextUtils.isEmpty(cacheKey)) {
            reportData.setCacheInfo(describePool(cacheKey));
        }
        AdErrorReporter.reportEvent(reportData, cacheKey, eventType, adLoader.getPositionId());
    }

    /**
     * Answers whether the pool at poolKey holds a usable entry after pruning it with
     * removeExpired. For share-pool keys whose scene may share, an entry must match sceneId or
     * vaPosId, and bidding caches count only when ignoreBidding is set; other keys hit on any
     * entry when ignoreBidding, otherwise only on an entry with priority above 0. A miss in the
     * share branch returns false without trying the plain rules.
     */
    public boolean hasAvailableCache(String poolKey, String sceneId, String vaPosId, boolean ignoreBidding) {
        if (poolKey == null) return false;
        if (pools.containsKey(poolKey)) {
            ConcurrentSkipListSet<AdCacheEntry> pool = pools.get(poolKey);
            if (pool != null && !pool.isEmpty()) {
                // 移除过期缓存广告
                removeExpired(pool);
            }
            // 检查有效缓存广告
            if (pool != null && !pool.isEmpty()) {
                // Same share-pool test as getCachedAds and searchHighPriority use.
                boolean isSharePoolStrategy = poolKey.startsWith(SHARE_PREFIX) && AdConfigManager.getInstance().isShareSceneAllowed(sceneId);
                if (isSharePoolStrategy) {
                    for (AdCacheEntry item : pool) {
                        BaseAdLoader adLoader = item.loader;
                        if (ignoreBidding || !isBiddingCache(adLoader)) {
                            boolean hasEnableCache = false;
                            if (!TextUtils.isEmpty(adLoader.getSceneAdId()) && adLoader.getSceneAdId().equals(sceneId)) {
                                hasEnableCache = true;
                            } else if (!TextUtils.isEmpty(adLoader.getVAdPosId()) && adLoader.getVAdPosId().equals(vaPosId)) {
                                hasEnableCache = true;
                            }
                            if (hasEnableCache) {
                                return true;
                            }
                        }
                    }
                } else {
                    if (ignoreBidding) { // 忽略Bidding时有缓存即命中，否则需要进一步判断
                        return true;
                    } else {
                        for (AdCacheEntry item : pool) {
                            if (item.loader.getPriority() > 0) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns up to two loaders in pool order. It prunes the pool, then walks it, removing expired
     * and shown entries, skipping show-limited ones and filling slots with the rest; in a share
     * pool an entry must also match sceneId or vaPosId. When either id is given,
     * chooseSameEcpmCache may swap in an equal-eCPM entry with a better scene match. Unless the
     * query is only a query, each returned loader gets incrementRef.
     */
    public BaseAdLoader[] getCachedAds(CacheQuery query) {
        String poolKey = query.getPoolKey();
        boolean query_ = query.isQuery();
        String sceneId = query.getSceneId();
        String vaPosId = query.getVaPosId();
        BaseAdLoader adLoader = query.getRequestAd();
        boolean checkShowLimit = query.needsShowLimit();
        // The array length is always 2, so unused slots stay null.
        BaseAdLoader[] entries = new BaseAdLoader[2];
        int outCount = 0;
        // 判断缓存广告是否存在
        if (!pools.containsKey(poolKey)) {
            return entries;
        }
        // 从缓存广告列表中寻找目标缓存广告位
        ConcurrentSkipListSet<AdCacheEntry> pool = pools.get(poolKey);
        // Set to each accepted entry in turn, so after the loop it holds the last entry placed in
        // the array, the one chooseSameEcpmCache compares against.
        AdCacheEntry highestEcpmEntry = null;
        // 找到缓存广告列表
        if (pool != null && !pool.isEmpty()) {
            // 移除过期的缓存广告
            removeExpired(pool);
            // 再次判断缓存列表中广告是否存在
            if (pool.isEmpty()) {
                return entries;
            }
            Iterator<AdCacheEntry> poolIterator = pool.iterator();
            AdLog.info(logTag, "underStratumGetCache2");
            // 命中判断，默认忽略广告位进行命中判断
            boolean disableCheckPositionId = false;
            // 当为共享池、场景允许共享的时候，判断场景Id或vaPosId是否匹配
            if (poolKey.startsWith(SHARE_PREFIX) && AdConfigManager.getInstance().isShareSceneAllowed(sceneId)) {
                // In a share pool whose scene may share, entries are accepted only by scene id or
                // vaPosId match; otherwise any entry in order is accepted.
                disableCheckPositionId = true;
            }
            // 遍历缓存列表，找到符合条件缓存广告
            while (poolIterator.hasNext() && outCount < 2) {
                // The walk stops after two accepted loaders, leaving the rest of the pool
                // untouched.
                AdLog.info(logTag, "underStratumGetCache2 while index : " + outCount);
                AdCacheEntry next = poolIterator.next();
                BaseAdLoader nextLoader = next.loader;
                boolean canReturn = false;
                if (disableCheckPositionId) {
                    // 判断sceneId是否一致
                    boolean isEqualThisSceneId = !TextUtils.isEmpty(nextLoader.getSceneAdId()) && nextLoader.getSceneAdId().equals(sceneId);
                    // 判断vaPosId是否一致
                    boolean isEqualThisVaPosId = !TextUtils.isEmpty(nextLoader.getVAdPosId()) && nextLoader.getVAdPosId().equals(vaPosId);
                    if (isEqualThisSceneId || isEqualThisVaPosId) {
                        canReturn = true;
                    }
                } else {
                    canReturn = true;
                }
                if (canReturn) {
                    // 判断缓存是否过期
                    if (next.isExpired()) {
                        if (AppEnvironment.isDebug()) {
                            if (query_) {
                                AdLog.info(logTag, "[缓存池]，广告组[" + poolKey + "]，从缓存池查询，缓存已过期，" + nextLoader.getPositionId() + "「缓存源于："
                                        + (nextLoader.getCachedAd() != null ? nextLoader.getCachedAd().getPositionKey() : "") + "」");
                            } else {
                                AdLog.info(logTag, "[缓存池]，广告组[" + poolKey + "]，从缓存池获取，缓存已过期，" + nextLoader.getPositionId() + "「缓存源于："
                                        + (nextLoader.getCachedAd() != null ? nextLoader.getCachedAd().getPositionKey() : "") + "」");
                            }
                        }
                        // Removal goes through the iterator, and the loss report passes no
                        // displacing loader.
                        poolIterator.remove();
                        handleExpiredCache(nextLoader, null);
                    } else { // 缓存未过期
                        // 判断缓存是否展示过
                        if (nextLoader.hasShownFlag()) {
                            if (AppEnvironment.isDebug()) {
                                if (query_) {
                                    AdLog.info(logTag, "[缓存池]，广告组[" + poolKey + "]，从缓存池查询，该广告已经展示，" + nextLoader.getPositionId() + "「缓存源于："
                                            + (nextLoader.getCachedAd() != null ? nextLoader.getCachedAd().getPositionKey() : "") + "」");
                                } else {
                                    AdLog.info(logTag, "[缓存池]，广告组[" + poolKey + "]，从缓存池获取，该广告已经展示，" + nextLoader.getPositionId() + "「缓存源于："
                                            + (nextLoader.getCachedAd() != null ? nextLoader.getCachedAd().getPositionKey() : "") + "」");
                                }
                            }
                            // Shown entries are dropped here with no event report, unlike in
                            // searchHighPriority.
                            poolIterator.remove();
                        } else {
                            // A show-limited entry stays in the pool but is not returned; its
                            // limit state is reported unless it is the requesting ad itself, for
                            // which this method sends nothing.
                            if (checkShowLimit && AdShowLimit.isShowLimited(nextLoader)) {
                                AdLog.debug(logTag, "[缓存池]，广告组[" + poolKey + "]，[代码位：" + nextLoader.getPositionId()
                                        + "], [广告大类型：" + nextLoader.getAdPositionType() + "],[sessionId：" + nextLoader.getSessionId() + "]展示时间，小于最小展示间隔限制, 本次展示不使用该缓存");
                                // 限制情况下，如果此项正好是自身广告，则不需要每次都发送限制打点
                                if (adLoader != null && nextLoader == adLoader) {
                                    AdLog.debug("ygsdk_AD_LOADER_INTERCEPT", "出池时，扫描到自己：" + nextLoader.getSceneAdId()
                                            + "，代码位：" + nextLoader.getPositionId() + ", 先不上报限制埋点，遍历结束时统一上报");
                                } else {
                                    AdErrorReporter.reportState(nextLoader.getReportData(), 1);
                                }
                            } else {
                                if (AppEnvironment.isDebug()) {
                                    if (query_) {
                                        AdLog.info(logTag, "[缓存池]，广告组[" + poolKey + "]，从缓存池查询，" + nextLoader.getPositionId() + "「缓存源于："
                                                + (nextLoader.getCachedAd() != null ? nextLoader.getCachedAd().getPositionKey() : "") + "」");
                                    } else {
                                        AdLog.info(logTag, "[缓存池]，广告组[" + poolKey + "]，从缓存池获取，" + nextLoader.getPositionId() + "「缓存源于："
                                                + (nextLoader.getCachedAd() != null ? nextLoader.getCachedAd().getPositionKey() : "") + "」");
                                    }
                                }
                                if (AppEnvironment.isDebug()) {
                                    AdLog.info(logTag, "[缓存池]，广告组[" + poolKey + "]，" + pool.toString());
                                }
                                // A loader served from cache gets real-time eCPM -1.0, as
                                // searchHighPriority does too.
                                nextLoader.getReportData().setRealTimeEcpm(-1.0);
                                highestEcpmEntry = next;
                                entries[outCount++] = nextLoader;
                            }
                        }
                    }
                }
            }
        }

        // Example with a given id and slots [A, B]: if chooseSameEcpmCache returns C, which is in
        // neither slot, and A and B have equal real eCPM, the result is [C, A]; with different
        // eCPM it is [A, C]. If it returns B while A and B have equal eCPM, they swap to [B, A].
        // With one slot filled, the winner simply replaces it.
        if (outCount > 0) {
            if (!TextUtils.isEmpty(sceneId) || !TextUtils.isEmpty(vaPosId)) {
                // Ties are looked up around the last accepted entry, in a pool that has already
                // lost the expired and shown entries removed above.
                AdCacheEntry result = chooseSameEcpmCache(query, highestEcpmEntry, pool);
                BaseAdLoader win = result.loader;
                if (outCount == 2) {
                    BaseAdLoader indexBidding = entries[0];
                    BaseAdLoader anotherBidding = entries[1];
                    if (win != indexBidding && win != anotherBidding) {
                        if (indexBidding.getRealEcpm() == anotherBidding.getRealEcpm()) {
                            entries[0] = win;
                            entries[1] = indexBidding;
                        } else {
                            entries[1] = win;
                        }
                    } else {
                        if (indexBidding.getRealEcpm() == anotherBidding.getRealEcpm() && anotherBidding == win) {
                            BaseAdLoader tmpAd = entries[0];
                            entries[0] = entries[1];
                            entries[1] = tmpAd;
                        }
                    }
                } else {
                    entries[0] = win;
                }
            }
        }
        // A plain query leaves ref counts alone; a fetch calls incrementRef on each returned
        // loader, and enforceCacheLimit spares loaders whose ref count is above zero.
        if (!query_) {
            for (int i = 0; i < 2; i++) {
                BaseAdLoader loader = entries[i];
                if (loader != null) {
                    loader.incrementRef();
                }
            }
        }
        return entries;
    }

    /**
     * Bidding entries count as available unless all-bidding mode is on.
     */
    public boolean hasCache(String poolKey, String sceneId, String vaPosId) {
        return hasAvailableCache(poolKey, sceneId, vaPosId, !isAllBidding());
    }

    /**
     * Returns the live set for key, or null for a null or unknown key; with check true a non-empty
     * set is pruned first through removeExpired, which may also call onPoolEmpty.
     */
    public Set<AdCacheEntry> getPoolSet(String key, boolean check) {
        if (key == null) return null;
        if (!pools.containsKey(key)) return null;
        ConcurrentSkipListSet<AdCacheEntry> sortedSet = pools.get(key);
        if (check && sortedSet != null && sortedSet.size() > 0) {
            removeExpired(sortedSet);
        }
        return sortedSet;
    }

    /**
     * Reads the all-bidding switch from AdConfigManager on each call rather than storing it.
     */
    public boolean isAllBidding() {
        return AdConfigManager.getInstance().isAllBiddingEnabled();
    }

    /**
     * Counts the entries left after pruning; with ignoreBidding every entry with a loader counts,
     * otherwise bidding caches are left out. Example: three entries, one of them a priority 0
     * loader not marked as winner, give 3 or 2. Returns 0 for a null or unknown key.
     */
    public int countCache(String poolKey, boolean ignoreBidding) {
        if (poolKey == null) return 0;
        if (pools.containsKey(poolKey)) {
            ConcurrentSkipListSet<AdCacheEntry> pool = pools.get(poolKey);
            // 移除过期缓存广告
            if (pool != null && !pool.isEmpty()) {
                removeExpired(pool);
            }
            List<AdCacheEntry> out = new ArrayList<>();
            if (pool != null) {
                for (AdCacheEntry item : pool) {
                    BaseAdLoader adLoader = item.loader;
                    if (adLoader != null) {
                        if (ignoreBidding) {
                            out.add(item);
                        } else {
                            if (!isBiddingCache(adLoader))
                                out.add(item);
                        }
                    }
                }
            }
            return out.size();
        }
        return 0;
    }

    /**
     * Live view of the map's sets, so changes made through it act on the pools directly.
     */
    public Collection<? extends SortedSet<AdCacheEntry>> getAllPoolSets() {
        return pools.values();
    }

    /**
     * Inserts a loader into the pool at poolKey, creating the pool on first use; invalid or
     * already shown loaders are rejected. The worker mode decides marking and trimming: pre-cache
     * or local-only mode adds the prefetch flag and trims, high-eCPM and bottom fill modes set
     * their state and skip trimming, and other modes or a missing worker trim. Indexes are
     * renumbered afterwards.
     */
    public void addToCache(String poolKey, BaseAdLoader loader) {
        boolean checkLimit;
        if (loader == null) return;
        if (!loader.isValid()) {
            if (AppEnvironment.isDebug()) {
                AdLog.info(logTag, "[缓存池]，广告组[" + poolKey + "]，此广告类型不支持缓存，" + loader.getPositionId()
                        + "「缓存源于：" + (loader.getCachedAd() != null ? loader.getCachedAd().getPositionKey() : "") + "」");
            }
            return;
        }
        if (loader.hasShownFlag()) {
            if (AppEnvironment.isDebug()) {
                AdLog.info(logTag, "[缓存池]，广告组[" + poolKey + "]，此广告类型已经展示过了，" + loader.getPositionId()
                        + "「缓存源于：" + (loader.getCachedAd() != null ? loader.getCachedAd().getPositionKey() : "") + "」");
            }
            return;
        }

        // 根据Worker的填充模式决定是否需要限制缓存数量
        AdWorker wrapper = loader.getCachedAd();
        if (wrapper != null) {
            if (wrapper.isPreCacheMode() || wrapper.isLocalOnlyMode()) {
                checkLimit = true;
                loader.addPrefetchFlag();
            } else if (wrapper.isFillHighEcpmMode()) {
                checkLimit = false;
                loader.setHighEcpmState();
            } else if (wrapper.isFillBottomMode()) {
                checkLimit = false;
                loader.setBottomState();
            } else {
                // 普通填充广告，限制缓存
                checkLimit = true;
            }
        } else {
            checkLimit = true;
        }
        // The pooled entry wraps what resetForReuse returns, while the trimming and index steps
        // below keep using the original loader.
        BaseAdLoader newLoader = loader.resetForReuse();
        ConcurrentSkipListSet<AdCacheEntry> pool;
        if (pools.containsKey(poolKey)) {
            pool = pools.get(poolKey);
            // A mapped null is replaced by a fresh set here, and the put at the end registers it.
            if (pool == null) {
                pool = new ConcurrentSkipListSet<>();
            }
        } else {
            pool = new ConcurrentSkipListSet<>();
            pools.put(poolKey, pool);
        }
        // The set's ordering decides where the new entry lands and so its index below.
        pool.add(AdCacheEntry.of(newLoader));
        if (AppEnvironment.isDebug()) {
            AdLog.info(logTag, "[缓存池]，广告组[" + poolKey + "]，添加到缓存池，" + newLoader.getPositionId()
                    + ",ecpm: " + newLoader.getRealEcpm() + " 「缓存源于："
                    + (newLoader.getCachedAd() != null ? newLoader.getCachedAd().getPositionKey() : "") + "」");
        }
        // Trimming runs after the insert, so the new entry competes with existing ones for the
        // bidding slots.
        if (checkLimit) {
            enforceCacheLimit(pool, loader);
        }
        // Indexes start at 1 when the worker is in normal load mode and the loader's loop head is
        // non-null, otherwise at 0.
        int index = 0;
        if (wrapper != null && wrapper.isNormalLoadMode() && loader.checkLoopAndGetHead() != null) {
            index = 1;
        }
        updatePositions(pool, index);
        // Re-putting maps the key to this set, covering the case where a fresh set replaced a
        // mapped null.
        pools.put(poolKey, pool);
        if (AppEnvironment.isDebug()) {
            AdLog.info(logTag, "[缓存池]，广告组[" + poolKey + "]，" + pool.toString());
        }
    }

    /**
     * Removes the loader's entry from the pool at poolKey. It first tries remove with an entry
     * made by AdCacheEntry.of, which the skip-list set matches through the entries' ordering; if
     * that fails, removeCacheEntry rebuilds the pool without the entry holding the same loader
     * instance. Null or unknown keys and empty pools are ignored.
     */
    public void removeFromCache(String poolKey, BaseAdLoader entry) {
        AdLog.info(logTag, "underStratumRemoveCache key : " + poolKey);
        if (poolKey == null) {
            return;
        }
        // 如果缓存池未创建，则直接返回
        if (pools.containsKey(poolKey)) {
            ConcurrentSkipListSet<AdCacheEntry> pool = pools.get(poolKey);
            if (AppEnvironment.isDebug()) {
                AdLog.info(logTag, "出池前，[缓存池]，广告组[" + poolKey + "]，" + pool.toString());
            }
            if (!pool.isEmpty()) {
                AdCacheEntry adCacheInfo = AdCacheEntry.of(entry);
                boolean isRemove = pool.remove(adCacheInfo);
                AdLog.info(logTag, "underStratumRemoveCache remove : " + isRemove);
                if (isRemove) {
                    AdLog.info(logTag, "[缓存池]，广告组[" + poolKey + "]，从缓存池移除，" + entry.getPositionId()
                            + "「缓存源于：" + (entry.getCachedAd() == null ? "" : entry.getCachedAd().getPositionKey()) + "」");
                    if (AppEnvironment.isDebug()) {
                        AdLog.info(logTag, "出池后，[缓存池]，广告组[" + poolKey + "]，" + pool.toString());
                    }
                } else {
                    // After this call the key maps to a new set, which is why the debug log below
                    // reads pools again instead of using pool.
                    removeCacheEntry(poolKey, pool, adCacheInfo);
                    if (AppEnvironment.isDebug()) {
                        AdLog.info(logTag, "出池后，[缓存池]，广告组[" + poolKey + "]，" + pools.get(poolKey).toString());
                    }
                }
            }
        }
    }

    /**
     * Builds a label followed by the pool's key and the position id of each entry, each ending in
     * a comma; for an unknown key only the label is returned.
     */
    public String describePool(String cacheKey) {
        StringBuilder sb = new StringBuilder("缓存池");
        SortedSet<AdCacheEntry> pool = pools.get(cacheKey);
        if (pool != null) {
            sb.append("key:").append(cacheKey).append(",");
            for (AdCacheEntry adCacheEntry : pool) {
                sb.append(adCacheEntry.loader.getPositionId()).append(",");
            }
        }
        return sb.toString();
    }

    /**
     * Like getPoolSet without pruning, so expired and shown entries may still be present.
     */
    public Set<AdCacheEntry> peekPoolSet(String key) {
        return getPoolSet(key, false);
    }

    /**
     * Availability for a key with no scene or vaPosId; if the key takes the share branch, no entry
     * can match, since String.equals(null) returns false.
     */
    public boolean hasCacheFor(String poolKey) {
        return hasAvailableCache(poolKey, null, null, !isAllBidding());
    }

    /**
     * Returns the single best loader for the query, or null. It prunes the pool, then walks it in
     * order: expired entries are reported (event 1), removed and passed to handleExpiredCache;
     * shown entries are reported (event 2) and removed; in all-bidding mode bidding caches are
     * skipped unless the query skips bidding. For a surviving entry, chooseSameEcpmCache may pick
     * an equal-eCPM entry with a better scene match, and a show-limited winner sends the walk on
     * to the next entry.
     */
    public BaseAdLoader searchHighPriority(CacheQuery query) {
        String poolKey = query.getPoolKey();
        boolean query_ = query.isQuery();
        String sceneId = query.getSceneId();
        String vaPosId = query.getVaPosId();
        BaseAdLoader adLoader = query.getRequestAd();
        boolean checkShowLimit = query.needsShowLimit();
        boolean ignoreBidding = query.skipBidding();
        // 检查广告缓存池，是否包含缓存
        if (!pools.containsKey(poolKey)) return null;
        // 遍历指定缓存池中，所有未过期且未展示的，判断命中，返回
        ConcurrentSkipListSet<AdCacheEntry> pool = pools.get(poolKey);
        // 检查找到的缓存池是否有有效的/未过期的广告缓存，返回null，认为未命中
        if (pool != null && !pool.isEmpty()) {
            // 移除过期缓存广告
            removeExpired(pool);
            // 再次判断缓存列表中广告是否存在
            if (pool.isEmpty()) {
                return null;
            }

            // 默认忽略广告位进行命中判断
            boolean disableCheckPositionId = false;
            //场景允许共享+共享的情况下，按场景Id或vaPosId判断命中
            if (poolKey.startsWith(SHARE_PREFIX) && AdConfigManager.getInstance().isShareSceneAllowed(sceneId)) {
                disableCheckPositionId = true;
            }
            // Position type of the last visited entry, handed to onPoolEmpty if the walk empties
            // the pool.
            int lastPoolPositionType = -1;
            boolean hasMoved = false;
            // Set when the requesting ad itself was the show-limited winner, so its limit report
            // is held back until another winner is found.
            boolean isWorkerLimit = false;

            Iterator<AdCacheEntry> poolIterator = pool.iterator();
            while (poolIterator.hasNext()) {
                AdCacheEntry adCacheEntry = poolIterator.next();
                BaseAdLoader adLoaderItem = adCacheEntry.loader;
                lastPoolPositionType = adLoaderItem.getAdPositionType();
                boolean canReturn = false;
                if (disableCheckPositionId) {
                    // 判断sceneId是否一致
                    boolean cacheBySceneId = !TextUtils.isEmpty(adLoaderItem.getSceneAdId()) && adLoaderItem.getSceneAdId().equals(sceneId);
                    // 判断vaPosId是否一致
                    boolean cacheByVaPosId = !TextUtils.isEmpty(adLoaderItem.getVAdPosId()) && adLoaderItem.getVAdPosId().equals(vaPosId);
                    if (cacheBySceneId || cacheByVaPosId) {
                        canReturn = true;
                    }
                } else {
                    canReturn = true;
                }
                if (canReturn) {
                    // 判断缓存是否过期
                    if (adCacheEntry.isExpired()) {
                        if (AppEnvironment.isDebug()) {
                            if (query_) {
                                AdLog.info(logTag, "[缓存池]，广告组[" + poolKey + "]，从缓存池查询，缓存已过期，" + adLoaderItem.getPositionId() + "「缓存源于："
                                        + (adLoaderItem.getCachedAd() != null ? adLoaderItem.getCachedAd().getPositionKey() : "") + "」");
                            } else {
                                AdLog.info(logTag, "[缓存池]，广告组[" + poolKey + "]，从缓存池获取，缓存已过期，" + adLoaderItem.getPositionId() + "「缓存源于："
                                        + (adLoaderItem.getCachedAd() != null ? adLoaderItem.getCachedAd().getPositionKey() : "") + "」");
                            }
                        }
                        reportCacheEvent(adLoaderItem, 1);
                        poolIterator.remove();
                        handleExpiredCache(adLoaderItem, null);
                        hasMoved = true;
                    } else { // 缓存未过期
                        // 判断缓存是否展示过
                        if (adLoaderItem.hasShownFlag()) {
                            if (AppEnvironment.isDebug()) {
                                if (query_) {
                                    AdLog.info(logTag, "[缓存池]，广告组[" + poolKey + "]，从缓存池查询，该广告已经展示，" + adLoaderItem.getPositionId() + "「缓存源于："
                                            + (adLoaderItem.getCachedAd() != null ? adLoaderItem.getCachedAd().getPositionKey() : "") + "」");
                                } else {
                                    AdLog.info(logTag, "[缓存池]，广告组[" + poolKey + "]，从缓存池获取，该广告已经展示，" + adLoaderItem.getPositionId() + "「缓存源于："
                                            + (adLoaderItem.getCachedAd() != null ? adLoaderItem.getCachedAd().getPositionKey() : "") + "」");
                                }
                            }
                            reportCacheEvent(adLoaderItem, 2);
                            poolIterator.remove();
                            hasMoved = true;
                        } else {
                            AdLog.info(logTag, "searchHighPriorityAdLoader sceneId " + sceneId + ", vaPosId " + vaPosId);
                            // 全部Bidding放缓存池模式下，不使用Bidding缓存广告
                            if (!ignoreBidding
                                    && isAllBidding()
                                    && isBiddingCache(adLoaderItem)) {
                                AdLog.info(logTag, "[缓存池]，广告组[" + poolKey + "]，从缓存池查询，" + adLoaderItem.getPositionId() +
                                        ",ecpm: " + adLoaderItem.getRealEcpm() + "「缓存源于：" + (adLoaderItem.getCachedAd() == null ? "" :
                                        adLoaderItem.getCachedAd().getPositionKey()) + "」, 所有Bidding放缓存池的模式下，不使用该Bidding广告");
                                continue;
                            }

                            AdCacheEntry result = chooseSameEcpmCache(query, adCacheEntry, pool);
                            BaseAdLoader win = result.loader;
                            // The show limit is checked on the chosen winner, not on the entry
                            // that led to it, and the next entry may lead to the same winner
                            // again.
                            if (checkShowLimit && AdShowLimit.isShowLimited(win)) {
                                AdLog.debug(logTag, "[缓存池]，广告组[" + poolKey + "]，[代码位：" + win.getPositionId()
                                        + "], [广告大类型：" + win.getAdPositionType() + "],[sessionId：" + win.getSessionId() + "]展示时间，小于最小展示间隔限制, 本次展示不使用该缓存");
                                // 如果该缓存就是自己，则等待匹配规则都结束之后再进行上报
                                if (adLoader != null && win == adLoader) {
                                    isWorkerLimit = true;
                                } else {
                                    AdErrorReporter.reportState(win.getReportData(), 1);
                                }
                                continue;
                            } else {
                                // The held-back report for the requesting ad is sent once a
                                // different winner is chosen; if the walk ends without a winner it
                                // is not sent.
                                if (isWorkerLimit && win != adLoader) {
                                    AdErrorReporter.reportState(adLoader.getReportData(), 1);
                                }
                            }

                            if (AppEnvironment.isDebug()) {
                                if (query_) {
                                    AdLog.info(logTag, "[缓存池]，广告组[" + poolKey + "]，从缓存池查询，" + win.getPositionId() + "「缓存源于："
                                            + (win.getCachedAd() != null ? win.getCachedAd().getPositionKey() : "") + "」");
                                } else {
                                    AdLog.info(logTag, "[缓存池]，广告组[" + poolKey + "]，从缓存池获取，" + win.getPositionId() + "「缓存源于："
                                            + (win.getCachedAd() != null ? win.getCachedAd().getPositionKey() : "") + "」");
                                }
                            }
                            if (AppEnvironment.isDebug()) {
                                AdLog.info(logTag, "[缓存池]，广告组[" + poolKey + "]，" + pool.toString());
                            }
                            // A plain query only peeks; a fetch calls incrementRef, and
                            // enforceCacheLimit spares loaders whose ref count is above zero.
                            if (!query_) {
                                win.incrementRef();
                            }
                            win.getReportData().setRealTimeEcpm(-1.0);
                            return win;

                        }
                    }
                }

            }
            // Reached only when no winner was returned; onPoolEmpty fires if this walk removed
            // entries and left the pool empty.
            if (hasMoved && pool.size() == 0) {
                onPoolEmpty(lastPoolPositionType);
            }
        }
        return null;
    }

    /**
     * Collects the entries in pool order that have the same real eCPM as loaderInfo, stopping at
     * the first different eCPM after a match. It then picks the best scene or position match, so it
     * assumes the pool is sorted by eCPM.
     */
    public final AdCacheEntry chooseSameEcpmCache(CacheQuery query, AdCacheEntry loaderInfo, ConcurrentSkipListSet<AdCacheEntry> pool) {
        String poolKey = query.getPoolKey();
        String sceneId = query.getSceneId();
        String vaPosId = query.getVaPosId();
        boolean ignoreBidding = query.skipBidding();
        boolean checkShowLimit = query.needsShowLimit();
        // 场景与广告位为空
        if (TextUtils.isEmpty(sceneId) && TextUtils.isEmpty(vaPosId)) {
            // With neither id given there is no preference to apply, so the given entry stands.
            return loaderInfo;
        }
        // 找到ecpm相同的广告，按sceneId/vaPosId吻合程度排序，取第一个作为结果
        List<AdCacheEntry> sortList = new ArrayList<>();
        // Example with pool order A 10, B 10, C 8 and loaderInfo A: A itself is skipped, B matches
        // so the list becomes [A, B], then C differs and ends the scan; the list is sorted with
        // compareBySceneAndPosition and its head is returned.
        double ecpm = loaderInfo.loader.getRealEcpm();
        for (AdCacheEntry item : pool) {
            BaseAdLoader nextLoader = item.loader;
            // Candidates must be unexpired, unshown and not the given entry, then pass the
            // all-bidding rule and the show limit, the same filters searchHighPriority applies on
            // its own walk.
            if (nextLoader == null || item.isExpired() || nextLoader.hasShownFlag() || item == loaderInfo) {
                continue;
            }
            // 全部Bidding放缓存池模式下，不使用Bidding缓存广告
            if (!ignoreBidding && isAllBidding() && isBiddingCache(nextLoader)) {
                AdLog.info(logTag, "[缓存池]，广告组[" + poolKey + "]，从缓存池查询，" + nextLoader.getPositionId() +
                        "「缓存源于：" + (nextLoader.getCachedAd() == null ? "" :
                        nextLoader.getCachedAd().getPositionKey()) + "」, 所有Bidding放缓存池的模式下，不使用该Bidding广告");
                continue;
            }
            if (checkShowLimit && AdShowLimit.isShowLimited(nextLoader)) {
                continue;
            }
            if (ecpm == nextLoader.getRealEcpm()) {
                // The given entry joins on the first match so it competes in the sort; with no
                // match the list stays empty and the given entry is returned unchanged.
                if (sortList.size() == 0) {
                    sortList.add(loaderInfo);
                }
                sortList.add(item);
            } else if (sortList.size() > 0) {
                break;
            }
        }
        if (sortList.size() > 0) {
            Collections.sort(sortList, (o1, o2) -> compareBySceneAndPosition(sceneId, vaPosId, o1, o2));
            logSortedCandidates(sortList, poolKey, sceneId, vaPosId);
            loaderInfo = sortList.get(0);
            AdLog.info(logTag, "[缓存池]，广告组[" + poolKey + "]，有相同ecpm的AdLoader, 优先使用 " + loaderInfo.loader.getSceneAdId() + " 的缓存：" + loaderInfo.loader.getPositionId());
            return loaderInfo;
        } else {
            AdLog.info(logTag, "[缓存池]，广告组[" + poolKey + "]，无相同ecpm的AdLoader,按原缓存池的顺序展示：" + loaderInfo.loader.getPositionId());
        }
        return loaderInfo;
    }

    /**
     * Named instance: the log tag gets a separator and the name appended, while pools and
     * poolDisabled keep their defaults.
     */
    public CachePool(String name) {
        logTag = logTag + "$flat$" + name;
    }

    /**
     * The found ad, or null when low-eCPM ads are not allowed and it does not beat the current ad.
     */
    public static BaseAdLoader above(BaseAdLoader found, BaseAdLoader current, boolean allowLowEcpm) {
        // Example: found eCPM 5.0 against current 5.0 with allowLowEcpm false gives null, and 6.0
        // against 5.0 gives found. A null current or allowLowEcpm true passes found through.
        if (found == null || allowLowEcpm || current == null) {
            return found;
        }
        return found.getEcpmValue() > current.getEcpmValue() ? found : null;
    }

    /**
     * Filters the array in place with the single-loader rule and returns the same array, so a
     * filtered slot becomes null; a two-slot result such as getCachedAds returns can be filtered
     * directly.
     */
    public static BaseAdLoader[] above(BaseAdLoader[] found, BaseAdLoader current, boolean allowLowEcpm) {
        for (int i = 0; i < found.length; i++) {
            found[i] = above(found[i], current, allowLowEcpm);
        }
        return found;
    }

    /**
     * Hook that does nothing here; removeExpired and searchHighPriority call it with a position
     * type when their removals leave a pool empty.
     */
    public void onPoolEmpty(int positionType) {

    }
}
