package unnamed;

import com.yao.guang.adcore.ad.data.PositionConfigBean;

/**
 * The waterfall of a position under the real-time bid algorithm: one serial layer built from the
 * config's items, loaded by eCPM group with early wins, beside the bidding group's bid items.
 */
public class BiddingStrategyGroup extends AdUnit {
    public final PositionConfigBean positionConfig;

    public BiddingStrategyGroup(AdGroupConfig config, PositionConfigBean positionConfig) {
        // Without the flag, the loader chain is built with preload false.
        this(config, positionConfig, false);
    }

    public BiddingStrategyGroup(AdGroupConfig config, PositionConfigBean positionConfig, boolean preload) {
        super(config, positionConfig);
        this.positionConfig = positionConfig;
        this.featureName = "Bid实时算法";
        this.loader = new AdLoaderChain(this, positionConfig, config, preload);
        this.groupTag = "广告组[" + unitId + "]，Bid策略[" + positionConfig.getBidStrategyType() + "]：";
        this.logPrefix = groupTag;
        // featureName must be set before this line, since the stream name is taken from it.
        this.strategy.setStreamName(featureName);
    }

    @Override
    public String getUnitCode() {
        return logTag + "_BID_STRATEGY";
    }

    @Override
    public boolean isLastLayer() {
        // A null or empty ad config makes this group the last layer.
        return positionConfig.getAdConfig() == null || positionConfig.getAdConfig().isEmpty();
    }

    @Override
    public boolean isFeatureEnabled() {
        // The group runs only when the position config uses the bid strategy.
        return positionConfig.isBidStrategy();
    }
}
