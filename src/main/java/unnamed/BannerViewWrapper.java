package unnamed;

import java.util.Map;

/**
 * A native banner view, which also takes the ad style, the shake setting and extra texts before
 * the material is bound.
 */
public interface BannerViewWrapper extends ViewWrapper {
    /**
     * These setters are applied before the material is bound.
     */
    void setAdStyle(int adStyle);

    void setShakeStatus(boolean shakeStatus);

    void setExtraInfo(Map<String, String> extraInfo);
}
