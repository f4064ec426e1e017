package unnamed;

import com.yao.guang.adcore.ad.data.PositionConfigBean;

/**
 * The auto strategy waterfall of a preload: only loaders that may be cached are built.
 */
public class PreloadAutoStrategyGroup extends AutoStrategyGroup {
    public PreloadAutoStrategyGroup(AdGroupConfig config, PositionConfigBean positionConfig) {
        // The true flag limits the build to loaders that may be cached.
        super(config, positionConfig, true);
    }
}
