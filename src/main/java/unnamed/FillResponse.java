package unnamed;

import com.yao.guang.adcore.ad.data.PositionConfigBean;

/**
 * A position config handed to AdWorker.loadWithFillResponse, which loads it with no config request.
 */
public class FillResponse {
    /**
     * getConfig hands out this same bean object, so changes made to it are seen by whoever loads
     * it.
     */
    public final PositionConfigBean config;

    public FillResponse(PositionConfigBean config) {
        this.config = config;
    }

    public PositionConfigBean getConfig() {
        return config;
    }
}
