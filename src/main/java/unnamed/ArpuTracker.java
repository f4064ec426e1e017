/*
 * Keeps a running count of ad shows and summed eCPM for the first 24 hours after install, and
 * derives an ARPU figure from them. onAdShown passes the ad's position id and eCPM to recordEcpm.
 * recordEcpm drops the show once the install is over a day old, and otherwise routes the value
 * through EcpmDispatcher into updateArpu. updateArpu changes the totals under a write lock,
 * reports a changed ARPU to the callback and saves the totals as JSON in MMKV, which the
 * constructor reads back.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.tencent.mmkv.MMKV;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ArpuTracker implements RevenueListener {

    /**
     * Only updateArpu takes this lock, and only its write side; the constructor reads the fields
     * without it.
     */
    public final ReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * MMKV instance whose ARPU_24H_CACHE key holds the ArpuCacheData JSON written after every
     * update.
     */
    public final MMKV cache = MmkvFactory.getMmkv("ARPU_24H_CACHE");
    public int showCount = 0;
    public BigDecimal totalEcpm;
    public BigDecimal arpu;

    @Override
    public void setCallback(RevenueCallback callback) {
        // Do nothing.
    }

    @Override
    public int getSourceId() {
        return 10029;
    }

    public ArpuTracker() {
        // Restores the saved totals; an absent or empty string, or JSON that parses to null,
        // leaves the fields at their defaults.
        String cacheStr = cache.decodeString("ARPU_24H_CACHE", null);
        if (!TextUtils.isEmpty(cacheStr)) {
            ArpuCacheData cacheData = JSON.parseObject(cacheStr, ArpuCacheData.class);
            if (cacheData != null) {
                showCount = cacheData.showCount;
                totalEcpm = new BigDecimal(cacheData.accumulativeEcpm);
                arpu = new BigDecimal(cacheData.accumulativeArpu);
            }
        }
        // Either total is still null here when nothing was restored, so both start at zero.
        if (this.totalEcpm == null) {
            totalEcpm = new BigDecimal(0);
        }
        if (this.arpu == null) {
            this.arpu = new BigDecimal(0);
        }
    }

    @Override
    public void onAdShown(BaseAdLoader ad, RevenueCallback callback) {
        String codeId = ad.getPositionId();
        double ecpm = ad.getEcpmValue();
        recordEcpm(codeId, ecpm, callback);
    }

    public final void recordEcpm(final String codeId, double ecpm, RevenueCallback callback) {
        AnalyticsService analytics = ServiceLocator.get(AnalyticsService.class);
        if (analytics != null) {
            long appInstallTime = analytics.getInstallTime();
            // 86400000 ms is 24 hours; with no AnalyticsService registered the check is skipped
            // and the show is recorded.
            if (System.currentTimeMillis() - appInstallTime > 86400000L) {
                AdLog.debug("ygsdk_BEHAVIOR_ARPU_CENTER_24H", "非24h内访问，不做记录");
                return;
            }
        }
        // The dispatcher hands the eCPM back as a BigDecimal, which updateArpu adds to the totals
        // together with the same analytics and callback.
        EcpmDispatcher.getInstance().emitEcpm(ecpm, decimal -> ArpuTracker.this.updateArpu(codeId, analytics, callback, decimal));
    }

    private void updateArpu(final String codeId, final AnalyticsService analytics, final RevenueCallback callback, final BigDecimal ecpm) {
        lock.writeLock().lock();
        try {
            AdLog.debug("ygsdk_BEHAVIOR_ARPU_CENTER_24H", "此次广告展示的代码位：" + codeId);
            AdLog.debug("ygsdk_BEHAVIOR_ARPU_CENTER_24H", "此次广告展示的ECPM：" + ecpm);
            AdLog.debug("ygsdk_BEHAVIOR_ARPU_CENTER_24H", "当前累计的广告展示次数：" + showCount);
            AdLog.debug("ygsdk_BEHAVIOR_ARPU_CENTER_24H", "当前累计的ECPM：" + totalEcpm.toString());
            AdLog.debug("ygsdk_BEHAVIOR_ARPU_CENTER_24H", "当前ARPU值：" + arpu.toString());
            showCount++;
            totalEcpm = totalEcpm.add(ecpm);
            AdLog.debug("ygsdk_BEHAVIOR_ARPU_CENTER_24H", "操作后累计的广告展示次数：" + showCount);
            AdLog.debug("ygsdk_BEHAVIOR_ARPU_CENTER_24H", "操作后累计的ECPM：" + totalEcpm.toString());
            // ARPU is the summed eCPM times 100 divided by 1000, kept to three decimals and
            // rounded away from zero: a total of 12.5 gives 1.250, and a total of 0.0005 gives
            // 0.00005, which rounds up to 0.001.
            BigDecimal newArpu = totalEcpm.multiply(BigDecimal.valueOf(100L)).divide(BigDecimal.valueOf(1000L), 3, RoundingMode.UP);
            AdLog.debug("ygsdk_BEHAVIOR_ARPU_CENTER_24H", "操作后累计的ARPU值：" + newArpu.toString());
            if (null != analytics) {
                final long appInstallTime = analytics.getInstallTime();
                if (System.currentTimeMillis() - appInstallTime <= 86400000L) {
                    // compareTo ignores scale, so 1.25 and 1.250 count as equal and do not trigger
                    // the callback.
                    if (newArpu.compareTo(arpu) != 0) {
                        AdLog.debug("ygsdk_BEHAVIOR_ARPU_CENTER_24H", "24h内ARPU值发生改变，上传");
                        if (null != callback) {
                            callback.onValueChanged(newArpu.toString());
                        }
                    }
                } else {
                    AdLog.debug("ygsdk_BEHAVIOR_ARPU_CENTER_24H", "非24h内访问");
                }

            }
            AdLog.debug("ygsdk_BEHAVIOR_ARPU_CENTER_24H", "-----分隔线-----");
            // The new value and totals are stored and saved even when the window has passed or no
            // analytics service exists, so the next comparison starts from this value.
            arpu = newArpu;
            String cacheStr = ArpuTracker.ArpuCacheData.toJson(showCount, totalEcpm.toString(), arpu.toString());
            cache.encode("ARPU_24H_CACHE", cacheStr);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Persisted snapshot; the JSONField names set the JSON keys, and the totals are kept as
     * strings that the constructor turns back into BigDecimal.
     */
    public static class ArpuCacheData {
        @JSONField(name = "currentAdShowCount")
        public int showCount;

        @JSONField(name = "accumulativeARPU")
        public String accumulativeArpu;

        @JSONField(name = "accumulativeEcpm")
        public String accumulativeEcpm;

        public static String toJson(int showCount, String totalEcpm, String arpu) {
            ArpuCacheData cacheData = new ArpuCacheData();
            cacheData.showCount = showCount;
            cacheData.accumulativeEcpm = totalEcpm;
            cacheData.accumulativeArpu = arpu;
            return JSON.toJSONString(cacheData);
        }
    }

}
