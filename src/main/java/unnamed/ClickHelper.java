package unnamed;

import android.content.Context;

/**
 * Remembers when the last ad click happened, so a following app install can be told apart.
 */
public class ClickHelper {
    /**
     * Volatile so that a read on another thread sees the latest click time.
     */
    public static volatile long lastClickTime;

    public static void prepareClick(Context context) {
        lastClickTime = System.currentTimeMillis();
    }
}
