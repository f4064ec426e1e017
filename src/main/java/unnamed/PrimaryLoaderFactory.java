package unnamed;

import android.content.Context;

import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.global.AdSourceType;

/**
 * Builds the network loader for a config item, by the source's network and the item's format;
 * null when no loader in the build serves them (InteractiveAdFactory is asked next).
 */
public class PrimaryLoaderFactory {
    public static BaseAdLoader create(Context context, AdSource source, PositionConfigBean.PositionConfigItem item,
                                      AdListener listener, AdContainer container, String sceneAdId) {
        // AdSourceType.of maps the item's ad type; a type that matches no branch falls through to
        // the warning and null.
        AdSourceType type = AdSourceType.of(item.getAdType());
        // Source names match exactly and case-sensitively ("baidu" is lowercase), so a differently
        // cased name gets no loader.
        if ("CSJ".equals(source.getName()) && type == AdSourceType.FULL_VIDEO) {
            return new CsjFullVideoLoader(context, source, item, listener, container, sceneAdId);
        }
        if ("CSJ".equals(source.getName()) && type == AdSourceType.SPLASH) {
            return new SplashAdLoader(context, source, item, listener, container, sceneAdId);
        }
        if ("GDT".equals(source.getName()) && type == AdSourceType.REWARD_VIDEO) {
            return new GdtRewardVideoLoader(context, source, item, listener, container, sceneAdId);
        }
        if ("baidu".equals(source.getName()) && type == AdSourceType.FEED) {
            return new BaiduFeedLoader(context, source, item, listener, container, sceneAdId);
        }
        // Callers must handle null; the warning names both the source and the type.
        AdLog.warn("ygsdk_AD_LOAD", "广告源[" + source.getName() + "]没有[" + type + "]类型的广告加载器");
        return null;
    }
}
