package unnamed;

import android.content.Context;
import android.view.ViewGroup;

/**
 * The SDK's own native ad views, by ad style, for containers without an AdViewFactory. The styled
 * banner views (NativeAdBannerView, MarqueeBannerView) are not in the build yet (see README), so
 * no style has a view here.
 */
public class ViewFactory {
    public static ViewWrapper createView(int adStyle, Context context, ViewGroup container, AdProvider<?> provider) {
        AdLog.warn("ygsdk_AD_LOAD", "没有广告样式[" + adStyle + "]的内置视图");
        return null;
    }
}
