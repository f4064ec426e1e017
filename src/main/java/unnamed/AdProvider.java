package unnamed;

import java.util.List;

/**
 * A network's native ad, with the material the SDK reports and the listener its events go to.
 */
public abstract class AdProvider<T> {
    public final T ad;
    public AdListener listener;

    public AdProvider(T ad, AdListener listener) {
        this.ad = ad;
        this.listener = listener;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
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
