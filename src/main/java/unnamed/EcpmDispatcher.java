/*
 * Keeps a per-day running total of ad impression eCPM, derives an ARPU figure from it, and stores
 * count, total, ARPU and date as JSON in an MMKV store so they survive restarts. The constructor
 * restores that stored state. An impression flows from onAdShown through reportShow and emitEcpm
 * into recordImpression, which updates everything under the write lock and writes the cache.
 * Totals start over when the stored date is not today. The callback hears about a new ARPU only on
 * the install's first recorded day, and only when the value changed.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.tencent.mmkv.MMKV;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class EcpmDispatcher implements RevenueListener {
    /**
     * Only the write lock is taken in this class; it serialises updates to the counters, date and
     * cache made by recordImpression.
     */
    public final ReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Day key in the default locale and time zone; the day-change and first-day checks both
     * compare formatted strings from this pattern.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    public final MMKV cache = MmkvFactory.getMmkv("ARPU_CENTER_CACHE");

    /**
     * Counters and date mirror the cached JSON; ecpmSum and arpu are never null after
     * construction.
     */
    public int showCount = 0;
    public BigDecimal ecpmSum;
    public BigDecimal arpu;
    public String lastDate;

    /**
     * The holder class builds the single instance lazily, on the first call here.
     */
    public static EcpmDispatcher getInstance() {
        return InstanceHolder.getInstance();
    }

    @Override
    public void setCallback(RevenueCallback callback) {
    }

    @Override
    public int getSourceId() {
        return 10;
    }

    @Override
    public void onAdShown(BaseAdLoader loader, RevenueCallback callback) {
        // A missing loader records nothing.
        if (loader == null)
            return;

        reportShow(loader.getPositionId(), loader.getEcpmValue(), callback);
    }

    /**
     * Calls back synchronously. BigDecimal.valueOf takes the double's shortest string form, so 1.1
     * becomes exactly 1.1 rather than its binary expansion.
     */
    public void emitEcpm(double ecpm, EcpmCallback callback) {
        callback.onEcpm(BigDecimal.valueOf(ecpm));
    }

    public final void reportShow(String pid, double ecpm, RevenueCallback callback) {
        // The lambda carries pid and callback through to recordImpression once the eCPM is
        // wrapped.
        emitEcpm(ecpm, e -> recordImpression(pid, callback, e));
    }

    private void recordImpression(String pid, RevenueCallback callback, BigDecimal ecpm) {
        lock.writeLock().lock();

        try {
            AdLog.d("ygsdk_BEHAVIOR_ARPU_CENTER", "此次广告展示的代码位：" + pid);
            AdLog.d("ygsdk_BEHAVIOR_ARPU_CENTER", "此次广告展示的ECPM：" + ecpm);

            // An empty or null lastDate also counts as a new day, so the first impression ever
            // starts from zero.
            if (!isSameDay(lastDate)) {
                showCount = 0;
                ecpmSum = new BigDecimal(0);
                arpu = new BigDecimal(0);
            }

            AdLog.d("ygsdk_BEHAVIOR_ARPU_CENTER", "当前累计的广告展示次数：" + showCount);
            AdLog.d("ygsdk_BEHAVIOR_ARPU_CENTER", "当前累计的ECPM：" + ecpmSum.toString());
            AdLog.d("ygsdk_BEHAVIOR_ARPU_CENTER", "当前ARPU值：" + arpu.toString());

            showCount++;
            ecpmSum = ecpmSum.add(ecpm);
            AdLog.d("ygsdk_BEHAVIOR_ARPU_CENTER", "操作后累计的广告展示次数：" + showCount);
            AdLog.d("ygsdk_BEHAVIOR_ARPU_CENTER", "操作后累计的ECPM：" + ecpmSum.toString());
            // ARPU is the total times 100 over 1000, rounded up to three places: a total of 12.345
            // gives 1234.5 / 1000 = 1.2345, then 1.235.
            BigDecimal arpuCharge = ecpmSum
                    .multiply(BigDecimal.valueOf(100L))
                    .divide(BigDecimal.valueOf(1000L), 3, RoundingMode.UP);
            AdLog.d("ygsdk_BEHAVIOR_ARPU_CENTER", "操作后累计的ARPU值：" + arpuCharge.toString());

            if (isFirstDay()) {
                AdLog.d("ygsdk_BEHAVIOR_ARPU_CENTER", "首日访问");
                // compareTo ignores scale, so 1.20 and 1.2 count as equal. After a day reset arpu
                // is zero, so that day's first positive eCPM always differs.
                if (arpuCharge.compareTo(arpu) != 0) {
                    AdLog.d("ygsdk_BEHAVIOR_ARPU_CENTER", "ARPU值发生改变，上传");
                    if (callback != null) {
                        callback.onValueChanged(arpuCharge.toString());
                    }
                }
            } else {
                AdLog.d("ygsdk_BEHAVIOR_ARPU_CENTER", "非首日访问");
            }

            AdLog.d("ygsdk_BEHAVIOR_ARPU_CENTER", "-----分隔线-----");

            // Stored even on later days, so the next first-day comparison is against the latest
            // value.
            this.arpu = arpuCharge;
            this.lastDate = dateFormat.format(System.currentTimeMillis());


            // The cache is rewritten after every impression, so a restart resumes mid-day with the
            // same totals.
            String json = ArpuCache.toJson(showCount, ecpmSum.toString(), arpu.toString(), lastDate);
            cache.putString("ARPU_CACHE", json);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Null or empty text is never the same day.
     */
    public final boolean isSameDay(String dayText) {
        if (TextUtils.isEmpty(dayText))
            return false;

        return dayText.equals(dateFormat.format(System.currentTimeMillis()));
    }

    public EcpmDispatcher() {
        // With no cache, or JSON that parses to null, the fields stay unset and the checks below
        // fill in zeros.
        String cacheJson = cache.getString("ARPU_CACHE", null);
        if (!TextUtils.isEmpty(cacheJson)) {
            ArpuCache cachedInfo = JSON.parseObject(cacheJson, ArpuCache.class);
            if (cachedInfo != null) {
                showCount = cachedInfo.showCount;
                ecpmSum = new BigDecimal(cachedInfo.accumulativeEcpm);
                arpu = new BigDecimal(cachedInfo.accumulativeArpu);
                lastDate = cachedInfo.cacheDayArpu;
            }
        }

        if (ecpmSum == null) {
            ecpmSum = new BigDecimal(0);
        }

        if (arpu == null) {
            arpu = new BigDecimal(0);
        }
    }

    /**
     * Has a side effect: the first call ever stores today as the first day and returns true; later
     * calls return true only while the date still matches.
     */
    public final boolean isFirstDay() {
        String firstDay = cache.getString("KEY_FIRST_DAY", null);

        String currentDay = dateFormat.format(System.currentTimeMillis());
        if (TextUtils.isEmpty(firstDay)) {
            cache.putString("KEY_FIRST_DAY", currentDay);
            return true;
        } else {
            return firstDay.equals(currentDay);
        }
    }

    public interface EcpmCallback {
        void onEcpm(BigDecimal ecpm);
    }

    /**
     * The JSONField names are the keys in the stored JSON, and the constructor reads them back;
     * renaming one would drop that value from existing caches.
     */
    public static class ArpuCache {
        @JSONField(name = "currentAdShowCount")
        public int showCount;
        @JSONField(name = "accumulativeEcpm")
        public String accumulativeEcpm;
        @JSONField(name = "accumulativeARPU")
        public String accumulativeArpu;
        @JSONField(name = "cacheDayARPU")
        public String cacheDayArpu;

        public static String toJson(int showCount, String ecpm, String arpu, String day) {
            ArpuCache arpuCache = new ArpuCache();
            arpuCache.showCount = showCount;
            arpuCache.accumulativeEcpm = ecpm;
            arpuCache.accumulativeArpu = arpu;
            arpuCache.cacheDayArpu = day;
            return JSON.toJSONString(arpuCache);
        }
    }

    public static class InstanceHolder {
        public static final EcpmDispatcher instance = new EcpmDispatcher();

        public static EcpmDispatcher getInstance() {
            return instance;
        }
    }
}
