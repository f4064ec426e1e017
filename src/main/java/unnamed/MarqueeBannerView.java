/*
 * Binds a marquee-style banner layout. The constructor styles the marquee child when the layout
 * has one, and each getter looks up a child view by id in rootView. Recycling releases the marquee
 * view.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quavonex.hongbao.R;

import com.yao.guang.pack.view.AdMarqueeView;

//跑马灯布局
public class MarqueeBannerView extends BaseBannerViewHolder {

    public final View marqueeView;

    public MarqueeBannerView(Context context, ViewGroup adRender) {
        super(context, adRender);
        // rootView is read here after super(context, adRender) has run.
        marqueeView = rootView.findViewById(R.id.marquee_view);
        // The cast and styling run only when the layout contains a view with this id.
        if (marqueeView != null) {
            AdMarqueeView adMarqueeView = (AdMarqueeView)marqueeView;
            // Sets a fixed style and two three-entry colour arrays, passed as a pair to
            // setMultiColors.
            adMarqueeView.setAdMarqueeViewStyle(3);
            int[] bgColor = {-12919553, -569857, -11927743 };
            int[] brTcolor = {-42663, -786638, -11796484 };
            adMarqueeView.setMultiColors(bgColor, brTcolor);
        }
    }


    @Override
    public void onViewRecycled(boolean movedToScrapHeap) {
        super.onViewRecycled(movedToScrapHeap);
        // Releases the marquee view after the base recycling step.
        ViewUtils.release(marqueeView);
    }

    @Override
    public void onAdHidden() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.marquee_banner;
    }

    @Override
    public @NonNull
    View getClickView() {
        // The click view is the same view as the title, so clicks are registered on the title
        // text.
        return rootView.findViewById(R.id.marquee_title);
    }

    @Override
    public TextView getTitleView() {
        return rootView.findViewById(R.id.marquee_title);
    }

    @Override
    public ImageView getImageView() {
        return rootView.findViewById(R.id.marquee_image);
    }

    @Override
    public TextView getSourceView() {
        return rootView.findViewById(R.id.marquee_source);
    }


    @Override
    public TextView getButtonView() {
        return rootView.findViewById(R.id.marquee_button);
    }

    @Override
    public ImageView getIconView() {
        // This layout has no icon view, so it returns null.
        return null;
    }

    @Override
    public ImageView getLogoView() {
        return rootView.findViewById(R.id.marquee_logo);
    }

    @Override
    public ViewGroup getBannerContainer() {
        return rootView.findViewById(R.id.marquee_banner_container);
    }

    @Override
    public View getCloseView() {
        return rootView.findViewById(R.id.marquee_close);
    }
}
