/*
 * Runs one serial waterfall layer of ad positions. resetState logs, then prepareLoad resets the
 * shared WaterfallLoader strategy and log info; unless the unit is chained or isLastLayer is true,
 * it asks the loader for the position list. onListLoaded stores that list, passes it to the
 * strategy and starts executeLayer. Every later success or failure callback, ranking and early-win
 * check goes to the same strategy. The fill target from the position config decides whether the
 * waterfall keeps probing; release clears the strategy and the list.
 */
package unnamed;

import android.app.Activity;

import com.yao.guang.adcore.ad.data.PositionConfigBean;

import java.util.List;

public abstract class AdUnit extends AdWaterfallGroup {
    public AdLoadStep loader;
    public String featureName;
    /**
     * Built in the constructor with this unit as its owner, so the unit and the strategy share
     * state for the whole load.
     */
    public final WaterfallCallback strategy;
    /**
     * Null until onListLoaded runs and null again after release; isEmpty treats both null and an
     * empty list as empty.
     */
    public List<AdLoadItem> adList;
    // 自动策略的Ecpm分段，由竞价组比价后下发
    public BidStatistics.PriceSegment defaultSegment;
    // 瀑布流需要填充的广告个数 (fillAdTargetNum); here timeoutMillis is the channel timeout
    // WaterfallLoader.scheduleTimeout waits, the layer's load time
    public int requiredFillCount;

    public AdUnit(AdGroupConfig config, PositionConfigBean positionConfigBean) {
        super(config);
        this.enabled = true;
        // Values of 1 or less mean a single fill; checkFillCount and hasMultipleFill both depend
        // on this.
        this.requiredFillCount = positionConfigBean.getFillAdTargetNum();
        this.strategy = new WaterfallLoader(this);
    }

    /**
     * Callback given to loader.load. The list must be stored and passed to the strategy before
     * executeLayer runs, because executeLayer calls isEmpty, which reads adList.
     */
    private void onListLoaded(List items) {
        this.adList = items;
        this.strategy.setSlots(items);
        this.executeLayer();
    }

    @Override
    public void onLayerFinished() {
        this.strategy.markStopped();
    }

    @Override
    public boolean canShow(BaseAdLoader loader) {
        return super.canShow(loader) || loader.isGuardActive();
    }

    /**
     * Does nothing once the unit has finished. An empty layer skips straight to the next layer;
     * otherwise the strategy probes and the chain head is set to firstLoader.
     */
    public void executeLayer() {
        if (!this.finished) {
            this.loaders.clear();
            if (this.isEmpty()) {
                AdLog.d(this.logTag, this.logPrefix + "整一层的代码位为空，直接开始下一层的请求");
                this.loadNextLayer();
            } else {
                this.logBuilder.append(this.featureName).append("瀑布流-第[1]层开始执行; ");
                this.strategy.retryProbe();
                this.loaderChain.head = this.firstLoader;
            }
        }
    }

    public void prepareLoad() {
        this.strategy.clearAll();
        // loadTime is cast to int for the timeout.
        this.timeoutMillis = (int) this.loadTime;
        this.strategy.setLogInfo(this.logTag, this.logPrefix, this.getUnitCode());
        this.loader.setLogInfo(this.getUnitCode(), this.logPrefix);
    }

    public abstract String getUnitCode();

    public boolean isDebugEnabled() {
        return AdLog.isDebug();
    }

    public abstract boolean isLastLayer();

    public abstract boolean isFeatureEnabled();

    @Override
    public void resetState() {
        AdLog.d(this.logTag, this.logPrefix + "使用" + this.featureName + "功能，串行加载广告配置");
        this.prepareLoad();
        // The base isChained returns false, so only overriding units stop here after prepareLoad.
        if (this.isChained()) {
            return;
        }
        if (this.isLastLayer()) {
            AdLog.logWarning(this.logTag, this.featureName + "功能，整一层的代码位为空，所有瀑布流都不触发加载");
            this.onEmptyLayer();
            this.loadNextLayer();
        } else {
            // The loaded list returns through onListLoaded, which starts the layer.
            this.loader.load(this::onListLoaded);
        }
    }

    public boolean isChained() {
        return false;
    }

    public void onEmptyLayer() {
    }

    @Override
    public void setEnabled(boolean isOpen) {
    }

    @Override
    public void onLoaderFailed(BaseAdLoader loader) {
        // The strategy hears about the failure both before and after the superclass handles it.
        // onFillDone runs first and fill runs afterwards.
        this.strategy.onFillDone(loader, false);
        super.onLoaderFailed(loader);
        this.strategy.fill(loader, false);
    }

    @Override
    public void onLoadAdLoader(BaseAdLoader loader) {
        this.strategy.onFillDone(loader, true);
        super.onLoadAdLoader(loader);
        this.strategy.fill(loader, true);
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty() || this.adList == null || this.adList.size() == 0;
    }

    @Override
    public boolean canEarlyWin(BaseAdLoader loader) {
        return this.strategy.tryEarlyWin(loader);
    }

    @Override
    public void scheduleTimeout() {
    }

    @Override
    public void dumpState() {
        // Only in debug mode: walks the loader chain through getNextLoader, logs each position's
        // strategy state, then the best loaded candidate.
        if (this.isDebugEnabled()) {
            AdLog.d(this.getUnitCode(), this.logPrefix + "开始检查当前Unit状态");
            BaseAdLoader iterator = this.firstLoader;

            while (iterator != null) {
                String s = this.strategy.describeState(iterator);
                AdLog.d(this.getUnitCode(), this.logPrefix + "代码位[" + iterator.getPositionId() + "],下标[" + iterator.index + "]，" + s);
                iterator = iterator.getNextLoader();
            }

            if (this.candidateLoader != null) {
                AdLog.i(this.getUnitCode(), this.logPrefix + "当前加载成功的最高Ecpm代码位[" + this.candidateLoader.getPositionId() + "],下标[" + this.candidateLoader.index + "],ecpm[" + this.candidateLoader.getEcpmValue() + "]");
            }

            AdLog.d(this.getUnitCode(), this.logPrefix + "检查当前Unit状态结束");
        }

        super.dumpState();
    }

    @Override
    public boolean ranksAfter(BaseAdLoader ecpmLoader, BaseAdLoader loader) {
        return this.strategy.ranksAfter(ecpmLoader, loader);
    }

    @Override
    public void checkFillCount(BaseAdLoader loader) {
        // Example with a target of 3: at 1 filled the waterfall keeps probing and the strategy
        // logs the channel; at 3 filled it logs completion; with a target of 1 only the third
        // message appears. Outside waterfall mode nothing is logged.
        if (this.fillCounter.getFilledCount() < this.requiredFillCount && this.isWaterfall()) {
            AdLog.logStep(this.logTag, this.logPrefix + "当前填充个数为：" + this.fillCounter.getFilledCount() + "，不满足服务器配置的填充个数：" + this.requiredFillCount + "，继续下探");
            this.strategy.logMultiChannel(loader, this.fillCounter.getFilledCount());
        } else if (this.isWaterfall() && this.requiredFillCount > 1 && this.fillCounter.getFilledCount() >= this.requiredFillCount) {
            AdLog.logStep(this.logTag, this.logPrefix + "当前填充个数为：" + this.fillCounter.getFilledCount() + "，已满足服务器配置的填充个数：" + this.requiredFillCount + "，【填充完成】");
        } else if (this.isWaterfall() && this.requiredFillCount <= 1) {
            AdLog.i(this.logTag, this.logPrefix + "当前广告位没有配置瀑布流填充多个缓存");
        }
    }

    @Override
    public void release() {
        super.release();
        this.strategy.reset();
        this.adList = null;
    }

    @Override
    public boolean hasMultipleFill() {
        // True only after onLayerFinished has called markStopped on the strategy and more than one
        // fill is required.
        return this.strategy.isStopped() && this.requiredFillCount > 1;
    }

    /**
     * Ready while its loaded ad can still be shown, or while a later group is ready.
     */
    @Override
    public boolean canLoad() {
        BaseAdLoader loader = getLoadedLoader(true);
        if (loader != null) {
            // A loaded ad that has been shown or has expired returns false without checking
            // nextGroup.
            return !loader.hasShownFlag() && !AdCacheEntry.isExpired(loader);
        }
        return nextGroup != null && nextGroup.canLoad();
    }

    @Override
    public void showAd(Activity activity, int position) {
        CompareAdGroup.showWithGroup(this, activity, position);
    }
}
