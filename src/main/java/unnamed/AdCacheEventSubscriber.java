/*
 * Starts or stops one AdCacheMonitor as AdCacheEvent messages arrive on the default EventBus,
 * handled on the main thread. register() must be called before any event is delivered, and events
 * with no config or no cacheSwitch are ignored.
 */
package unnamed;

import com.yao.guang.adcore.ad.cacheNoty.AdCacheMonitor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdCacheEventSubscriber {
    public AdCacheMonitor adCacheMonitor;

    public void register() {
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdCacheEvent(AdCacheEvent adCacheEvent) {
        GlobalConfig config = adCacheEvent.getConfig();
        if (config == null) {
            return;
        }
        GlobalConfig.CacheSwitch cacheSwitch = config.cacheSwitch;
        if (cacheSwitch == null) {
            return;
        }
        // Status 1 creates, initialises and starts a monitor only when none exists yet. Any other
        // status stops and releases the current monitor, if there is one, and then clears the
        // field.
        if (cacheSwitch.status == 1) {
            if (this.adCacheMonitor == null) {
                AdCacheMonitor adCacheMonitor = new AdCacheMonitor();
                this.adCacheMonitor = adCacheMonitor;
                adCacheMonitor.init();
                this.adCacheMonitor.start();
                return;
            }
            return;
        }
        AdCacheMonitor monitor = this.adCacheMonitor;
        if (monitor != null) {
            monitor.stop();
            this.adCacheMonitor.release();
        }
        this.adCacheMonitor = null;
        AdLog.debug("ygsdk_AD_CACHE_NOTIFY", "后台【未开启】 高价广告未展示通知开关");
    }
}
