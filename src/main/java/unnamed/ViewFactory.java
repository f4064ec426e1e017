package unnamed;

import android.content.Context;
import android.view.ViewGroup;

/**
 * The SDK's own native ad views, by ad style, for containers without an AdViewFactory: the marquee
 * style gets the marquee banner, every other style the plain native banner.
 */
public class ViewFactory {
    /**
     * Any style other than 3, including unknown values, gets the plain native banner.
     */
    public static final int STYLE_MARQUEE = 3;

    public static ViewWrapper createView(int adStyle, Context context, ViewGroup container, AdProvider<?> provider) {
        if (adStyle == STYLE_MARQUEE) {
            return new MarqueeBannerView(context, container);
        }
        return new NativeAdBannerView(context, container);
    }
}
