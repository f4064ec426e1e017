package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A native banner laid out from the subclass's layout: the subclass names its views, this binds
 * the ad's material to them and closes the banner from its close view.
 */
public abstract class BaseBannerViewHolder implements ViewWrapper {
    public final ViewGroup rootView;
    public final ViewGroup parent;

    public BaseBannerViewHolder(Context context, ViewGroup parent) {
        this.parent = parent;
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
    }

    public abstract int getLayoutId();

    public abstract TextView getTitleView();

    public abstract TextView getDescriptionView();

    public abstract ImageView getIconView();

    public abstract View getCloseView();

    public abstract ImageView getAdTagView();

    public abstract ImageView getMainImageView();

    public abstract View getAdView();

    public abstract TextView getDescView();

    @Override
    public void setVisible(boolean visible) {
        rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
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
        if (title != null && provider != null) {
            title.setText(provider.getMaterialName());
        }
        View close = getCloseView();
        if (close != null) {
            close.setOnClickListener(v -> {
                parent.removeView(rootView);
                if (provider != null && provider.listener != null) {
                    provider.listener.onAdClosed();
                }
            });
        }
        setVisible(true);
    }
}
