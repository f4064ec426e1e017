package unnamed;

import android.view.ViewGroup;

/**
 * A native ad view: its root layout, the part the ad is drawn in, and the binding of the ad's
 * material.
 */
public interface ViewWrapper {
    void setVisible(boolean visible);

    void setPlacement(boolean usingBanner);

    void setLayoutMode(int styleFlag);

    ViewGroup getContainer();

    ViewGroup getBannerContainer();

    /**
     * Binds the provider's ad material into the view.
     */
    void setNativeDate(AdProvider<?> provider);
}
