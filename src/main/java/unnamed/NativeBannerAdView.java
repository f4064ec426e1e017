/*
 * Binds a native banner ad layout to the view getters that the base holder asks for. Each getter
 * looks up a child of rootView by id. The layout has no main image, and the ad view is the banner
 * container itself.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quavonex.hongbao.R;

/**
 * @Desc 原生横幅广告ui
 */
public class NativeBannerAdView extends BaseBannerViewHolder {

    public Context context;

    public NativeBannerAdView(Context context, ViewGroup container) {
        super(context, container);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.native_banner_ad_style_layout;
    }

    @Override
    public TextView getTitleView() {
        // Looks the view up again on every call rather than caching it.
        return rootView.findViewById(R.id.tv_title);
    }

    @Override
    public TextView getDescriptionView() {
        return rootView.findViewById(R.id.tv_desc);
    }

    @Override
    public ViewGroup getBannerContainer() {
        return rootView.findViewById(R.id.cl_banner_container);
    }

    @Override
    public ImageView getIconView() {
        return rootView.findViewById(R.id.iv_ad_icon);
    }

    @Override
    public View getCloseView() {
        return rootView.findViewById(R.id.iv_close);
    }

    @Override
    public ImageView getAdTagView() {
        return rootView.findViewById(R.id.iv_ad_tag);
    }

    /**
     * Always null, so the base holder must work with no main image view.
     */
    @Override
    public ImageView getMainImageView() {
        return null;
    }

    /**
     * The non-null promise holds only while the layout contains cl_banner_container, because
     * findViewById returns null for an id it cannot find.
     */
    @NonNull
    @Override
    public View getAdView() {
        return getBannerContainer();
    }

    /**
     * Returns the same tv_desc view as getDescriptionView.
     */
    @Override
    public TextView getDescView() {
        return getDescriptionView();
    }

}
