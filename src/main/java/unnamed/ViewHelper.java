package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * View helpers for native ads.
 */
public class ViewHelper {
    /**
     * Lays a transparent overlay over the ad layout; a touch on it runs the callback and still
     * reaches the ad below.
     */
    public static void addOverlayWithCallback(ViewGroup container, ViewGroup layout, Runnable callback) {
        View overlay = new View(container.getContext());
        // The overlay fills the layout, so touches anywhere on the ad reach it first.
        overlay.setOnTouchListener((v, event) -> {
            callback.run();
            // Returning false leaves each event unconsumed so it continues below. The callback
            // runs for every event, down, move and up alike.
            return false;
        });
        layout.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
