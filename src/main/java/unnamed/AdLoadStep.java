package unnamed;

import com.yao.guang.adcore.ad.data.PositionConfigBean;

import java.util.List;

/**
 * Builds the items and loaders of a serial waterfall from a position config.
 */
public interface AdLoadStep {
    void setPositionConfig(PositionConfigBean positionConfig);

    /**
     * The built items reach the callback instead of being returned.
     */
    void load(Callback<List<AdLoadItem>> callback);

    void setLogInfo(String logTag, String logPrefix);
}
