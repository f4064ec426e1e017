package unnamed;

import android.graphics.Path;

import com.airbnb.lottie.animation.content.Content;

/**
 * Content that supplies a path to draw. Lottie keeps its own interface for this package-private.
 */
public interface DrawableContent extends Content {
    /**
     * Lets code outside Lottie's package supply the path to draw.
     */
    Path getPath();
}
