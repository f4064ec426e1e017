package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;

/**
 * A native banner laid out from the subclass's layout: the subclass names its views, this binds
 * the ad's material to them, hands the banner to the network for its exposure and clicks, and
 * closes the banner from its close view.
 */
public abstract class BaseBannerViewHolder implements ViewWrapper {
    public final ViewGroup rootView;
    public final ViewGroup parent;

    public BaseBannerViewHolder(Context context, ViewGroup parent) {
        this.parent = parent;
        // attachToRoot is false: the root is not added to parent here, but the close view removes
        // it from parent.
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
    }

    public abstract int getLayoutId();

    public abstract TextView getTitleView();

    public abstract ImageView getIconView();

    public abstract View getCloseView();

    // The views below are optional: a layout without one returns null.

    public TextView getDescriptionView() {
        return null;
    }

    public ImageView getAdTagView() {
        return null;
    }

    public ImageView getMainImageView() {
        return null;
    }

    public View getAdView() {
        return null;
    }

    public TextView getDescView() {
        return null;
    }

    public ImageView getImageView() {
        return null;
    }

    public TextView getSourceView() {
        return null;
    }

    public TextView getButtonView() {
        return null;
    }

    public ImageView getLogoView() {
        return null;
    }

    /**
     * The view a click on which opens the ad; null lets the whole banner take the click.
     */
    public View getClickView() {
        return null;
    }

    /**
     * The banner was hidden.
     */
    public void onAdHidden() {
    }

    /**
     * The banner left its container for good (closed).
     */
    public void onViewRecycled(boolean movedToScrapHeap) {
    }

    @Override
    public void setVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden banner takes no space in the layout.
        rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (!visible) {
            onAdHidden();
        }
    }

    @Override
    public void setPlacement(boolean usingBanner) {
    }

    @Override
    public void setLayoutMode(int styleFlag) {
    }

    @Override
    public ViewGroup getContainer() {
        return rootView;
    }

    @Override
    public void setNativeDate(AdProvider<?> provider) {
        TextView title = getTitleView();
        // A null provider skips the texts and registration, but the close view and visibility are
        // still set.
        if (title != null && provider != null) {
            title.setText(provider.getMaterialName());
        }
        TextView description = getDescriptionView();
        if (description != null && provider != null) {
            description.setText(provider.getDescription());
        }
        View close = getCloseView();
        if (close != null) {
            close.setOnClickListener(v -> {
                // The root leaves the parent before onViewRecycled and the listener are told.
                parent.removeView(rootView);
                onViewRecycled(false);
                if (provider != null && provider.listener != null) {
                    // Only a close-view click reports onAdClosed; hiding through setVisible does
                    // not.
                    provider.listener.onAdClosed();
                }
            });
        }
        setVisible(true);
        if (provider != null) {
            View clickView = getClickView();
            // Exactly one view is registered for clicks: the click view if the layout has one,
            // else the whole root.
            provider.registerViewForInteraction(rootView, Collections.singletonList(clickView != null ? clickView : rootView));
        }
    }
}
