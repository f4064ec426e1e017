package unnamed;

import android.content.Context;
import android.view.ViewGroup;

/**
 * A native banner that also names the kind of ad it draws.
 */
public abstract class BaseNativeBannerViewHolder extends BaseBannerViewHolder {
    public BaseNativeBannerViewHolder(Context context, ViewGroup parent) {
        super(context, parent);
    }

    /**
     * An int chosen by each subclass; this class does not read it.
     */
    public abstract int getAdType();
}
