package unnamed;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Builds the view a native ad is drawn in, for an app that brings its own layouts (set on the
 * AdContainer).
 */
public interface AdViewFactory {
    /**
     * Called once per native ad view that the app's own layouts supply.
     */
    ViewWrapper createView(int adStyle, Context context, ViewGroup container, AdProvider<?> provider);
}
