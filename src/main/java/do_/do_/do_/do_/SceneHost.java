package do_.do_.do_.do_;

import android.content.Context;

/**
 * A scene that hands out its context (SceneAdSupplier builds close reporters over it).
 */
public interface SceneHost {
    /**
     * Close reporters are built over this context, so it must be usable.
     */
    Context getContext();
}
