package unnamed;

import com.yao.guang.adcore.ad.data.BottomAdPoolConfig;

/**
 * The fill of one bottom pool, from its pool config item.
 */
public class BottomAdFillResponse extends FillResponse {
    public BottomAdFillResponse(BottomAdPoolConfig.BottomAdPoolConfigItem item) {
        // All state comes from the pool item; nothing is added here.
        super(item);
    }
}
