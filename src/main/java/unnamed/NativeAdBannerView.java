/*
 * Binds a native-ad banner layout. Each getter looks up a child view by id in rootView. When ad
 * data is set, the icon image is loaded into the icon view if the layout has one.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quavonex.hongbao.R;

public class NativeAdBannerView extends BaseNativeBannerViewHolder {
    public NativeAdBannerView(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.native_ad_banner;
    }

    @Override
    public TextView getTitleView() {
        return rootView.findViewById(R.id.ad_title);
    }

    @Override
    public TextView getDescriptionView() {
        return rootView.findViewById(R.id.ad_desc);
    }

    @NonNull
    @Override
    public View getClickView() {
        // The click target is the title view, the same view that getTitleView returns.
        return rootView.findViewById(R.id.ad_title);
    }

    @Override
    public ImageView getIconView() {
        return rootView.findViewById(R.id.ad_icon);
    }

    @Override
    public TextView getButtonView() {
        return rootView.findViewById(R.id.ad_button);
    }


    @Override
    public ImageView getImageView() {
        return rootView.findViewById(R.id.ad_image);
    }

    @Override
    public TextView getSourceView() {
        return rootView.findViewById(R.id.ad_source);
    }

    @Override
    public ImageView getLogoView() {
        return rootView.findViewById(R.id.ad_logo);
    }

    @Override
    public ViewGroup getBannerContainer() {
        return rootView.findViewById(R.id.ad_banner_container);
    }

    @Override
    public View getCloseView() {
        return rootView.findViewById(R.id.ad_close);
    }

    @Override
    public int getAdType() {
        // Reports a fixed ad type value of 1 to the base holder.
        return 1;
    }

    @Override
    public void setNativeDate(AdProvider<?> mNativeAd) {
        // The base class handles the ad first, and then each call creates a new ImageDownloader
        // bound to the icon view. Nothing is loaded when the layout has no icon view.
        super.setNativeDate(mNativeAd);
        ImageView iconView = getIconView();
        if (iconView != null) {
            ImageDownloader picLoader = new ImageDownloader(iconView);
            picLoader.load(mNativeAd);
        }
    }
}
