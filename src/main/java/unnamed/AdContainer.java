package unnamed;

import android.view.ViewGroup;

import java.util.UUID;

/**
 * Where an ad position's ads are shown: the app's view group, an optional view factory for native
 * ads, and the settings the app gives for this container.
 */
public class AdContainer {
    /**
     * A random id made once per container; getContainerKey returns the same id.
     */
    public final String containerId = UUID.randomUUID().toString();
    public ViewGroup viewGroup;
    public AdViewFactory viewFactory;
    public int styleFlag;
    public String pageId = "";
    // 本容器的加载不从高价广告池取广告
    public boolean highEcpmPoolDisabled;

    public String getContainerId() {
        return containerId;
    }

    public String getContainerKey() {
        return containerId;
    }

    public ViewGroup getViewGroup() {
        return viewGroup;
    }

    public void setContainer(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    public AdViewFactory getViewFactory() {
        return viewFactory;
    }

    public void setViewFactory(AdViewFactory viewFactory) {
        this.viewFactory = viewFactory;
    }

    public int getStyleFlag() {
        return styleFlag;
    }

    public String getPageId() {
        return pageId;
    }

    public boolean isHighEcpmPoolDisabled() {
        return highEcpmPoolDisabled;
    }

    /**
     * Empties the view group so the container can take a new ad.
     */
    public void reset() {
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }
    }

    /**
     * Draws the ad in the given layout from now on.
     */
    public void showInLayout(ViewGroup layout) {
        setContainer(layout);
    }
}
