package unnamed;

import android.content.Context;

import com.yao.guang.adcore.ad.data.PositionConfigBean;

/**
 * A server-to-server bidding loader: it first gets a price, and loads the ad itself (the fill)
 * only once its price has won.
 */
public abstract class ExpressAdLoader extends BaseAdLoader {
    public ExpressAdLoader(Context context, AdSource source, PositionConfigBean.PositionConfigItem config,
                           AdListener listener, AdContainer container, String sceneAdId) {
        super(context, source, config, listener, container, sceneAdId);
    }

    /**
     * Loads the ad for the won price.
     */
    public abstract void startFill();
}
