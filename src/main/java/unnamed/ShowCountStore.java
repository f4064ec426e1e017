/*
 * Bumps show counts in the config objects that AdConfigCache hands out, under this object's lock,
 * and saves each changed config asynchronously. The per-source map and the today-by-type map are
 * cleared when their createTime is not today. The per-key map and the total-by-type map are never
 * reset here.
 */
package unnamed;

import android.text.format.DateUtils;

import java.util.Map;

/**
 * The show counts kept in AdConfigCache: per show-count key (crowd, position and code position),
 * per ad source, and per position type for today and in total. Today's counts restart on a new
 * day.
 */
public class ShowCountStore {
    public static final ShowCountStore instance = new ShowCountStore();

    public static ShowCountStore getInstance() {
        return instance;
    }

    public int getShowCount(String key) {
        Integer count = AdConfigCache.getAdPositionShowCount().positionShowCountMap.get(key);
        return count != null ? count : 0;
    }

    /**
     * A null key is ignored rather than counted.
     */
    public synchronized void recordShowCount(String key) {
        if (key == null) {
            return;
        }
        AdConfigCache.PositionShowCountConfig config = AdConfigCache.getAdPositionShowCount();
        increment(config.positionShowCountMap, key);
        AdConfigCache.saveAdPositionShowCountAsync(config);
    }

    public synchronized void recordShow(BaseAdLoader loader) {
        AdConfigCache.SourcesShowCountConfig sources = AdConfigCache.getSourcesShowCount();
        // Per-source counts are daily: the first show on a new day clears the map and stamps the
        // current time before counting.
        if (!DateUtils.isToday(sources.createTime)) {
            sources.sourcesShowCountMap.clear();
            sources.createTime = System.currentTimeMillis();
        }
        increment(sources.sourcesShowCountMap, loader.getAdSource().getSourceId());
        AdConfigCache.saveSourcesShowCountAsync(sources);

        // today() may clear stale daily maps first, so the daily count starts again while the
        // total keeps growing. For example, with total 7 and today's count cleared after midnight,
        // one show gives today 1 and total 8.
        AdConfigCache.TypeShowCountConfig types = today(AdConfigCache.getTypeShowCount());
        increment(types.todayTypeShowCountMap, loader.getAdPositionType());
        increment(types.totalTypeShowCountMap, loader.getAdPositionType());
        AdConfigCache.saveTypeShowCountAsync(types);
    }

    public int getDayShowCount(int adPositionType) {
        // Going through today() clears stale daily counts on the read path too, so a query after
        // midnight returns 0 before any show; that clear is not saved here.
        Integer count = today(AdConfigCache.getTypeShowCount()).todayTypeShowCountMap.get(adPositionType);
        return count != null ? count : 0;
    }

    public int getTotalShowCount(int adPositionType) {
        Integer count = AdConfigCache.getTypeShowCount().totalTypeShowCountMap.get(adPositionType);
        return count != null ? count : 0;
    }

    private static AdConfigCache.TypeShowCountConfig today(AdConfigCache.TypeShowCountConfig types) {
        if (!DateUtils.isToday(types.createTime)) {
            types.todayTypeShowCountMap.clear();
            // The excludeBingomobi map is reset together with the daily counts.
            types.excludeBingomobiTypeShowCountMap.clear();
            types.createTime = System.currentTimeMillis();
        }
        return types;
    }

    /**
     * An absent key starts at 1, so absent becomes 1 and 4 becomes 5; the callers in this class
     * that count are synchronized.
     */
    private static <K> void increment(Map<K, Integer> map, K key) {
        Integer count = map.get(key);
        map.put(key, count == null ? 1 : count + 1);
    }
}
