package unnamed;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads an ad's icon into an image view; an ad without an icon leaves the view as it is.
 */
public class ImageDownloader {
    public final ImageView imageView;

    public ImageDownloader(ImageView imageView) {
        this.imageView = imageView;
    }

    public void load(AdProvider<?> provider) {
        // A null provider is treated like an ad without an icon and leaves the view unchanged.
        String url = provider != null ? provider.getIconUrl() : null;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }
}
