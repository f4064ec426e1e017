package unnamed;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A network's native ad, with the material the SDK reports and the listener its events go to.
 */
public abstract class AdProvider<T> {
    /**
     * The network's own ad object, fixed for the provider's life.
     */
    public final T ad;
    /**
     * Not final: setListener changes where the ad's events go. The constructor accepts null.
     */
    public AdListener listener;

    public AdProvider(T ad, AdListener listener) {
        this.ad = ad;
        this.listener = listener;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * The ad's text below its title; null when the network gives none.
     */
    public String getDescription() {
        return null;
    }

    /**
     * The ad's icon image; null when the network gives none.
     */
    public String getIconUrl() {
        return null;
    }

    /**
     * Hands the view the ad is drawn in, and the views a click on which opens the ad, to the
     * network, which reports the exposure and the clicks to the listener; a network that reports
     * them itself leaves this alone.
     */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews) {
    }

    public abstract int getAdDownType();

    public abstract String getMaterialId();

    public abstract String getMaterialName();

    public abstract String getMaterialType();

    public abstract String getMaterialUrl();

    public abstract List<String> getMaterialImages();

    /**
     * The overlay laid over the ad view was touched.
     */
    public abstract void onOverlayTriggered();
}
