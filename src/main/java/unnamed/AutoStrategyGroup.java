package unnamed;

import com.yao.guang.adcore.ad.data.PositionConfigBean;

/**
 * The waterfall of a position under an auto strategy: one serial layer built from the config's
 * items, loaded by eCPM group with early wins.
 */
public class AutoStrategyGroup extends AdUnit {
    public final PositionConfigBean positionConfig;

    public AutoStrategyGroup(AdGroupConfig config, PositionConfigBean positionConfig) {
        // Defaults to no preload.
        this(config, positionConfig, false);
    }

    public AutoStrategyGroup(AdGroupConfig config, PositionConfigBean positionConfig, boolean preload) {
        super(config, positionConfig);
        this.positionConfig = positionConfig;
        this.featureName = "自动策略";
        this.loader = new AdLoaderChain(this, positionConfig, config, preload);
        // Unit 7 with strategy 12 gives "广告组[7]，自动策略ID[12]：".
        this.groupTag = "广告组[" + unitId + "]，自动策略ID[" + config.getStrategyId() + "]：";
        this.logPrefix = groupTag;
        this.strategy.setStreamName(featureName);
    }

    @Override
    public String getUnitCode() {
        return logTag + "_AUTO_STRATEGY";
    }

    /**
     * The config has no waterfall item, so the layer has nothing to load.
     */
    @Override
    public boolean isLastLayer() {
        // A null item list counts the same as an empty one.
        return positionConfig.getAdConfig() == null || positionConfig.getAdConfig().isEmpty();
    }

    @Override
    public boolean isFeatureEnabled() {
        // Enabled only when the position config is set to auto strategy.
        return positionConfig.isAutoStrategy();
    }
}
