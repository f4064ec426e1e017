package unnamed;

import android.view.View;

/**
 * Helpers that accept a null view and do nothing with it.
 */
public class ViewUtils {
    /**
     * Hides the view and gives up its space; a null view is left alone.
     */
    public static void hide(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Stops what a view that leaves the screen still runs (its animation); a null view is left
     * alone.
     */
    public static void release(View view) {
        if (view != null) {
            // clearAnimation cancels only a view Animation, not property animators.
            view.clearAnimation();
        }
    }
}
