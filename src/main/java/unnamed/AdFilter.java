package unnamed;

import com.yao.guang.adcore.ad.data.PositionConfigBean;

/**
 * Decides whether a config item's ad source is left out of the load.
 */
public interface AdFilter {
    /**
     * Returns true to leave the item's ad source out of the load.
     */
    boolean isFiltered(PositionConfigBean.PositionConfigItem item);
}
