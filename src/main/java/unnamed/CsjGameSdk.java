package unnamed;

import android.app.Application;

/**
 * The CSJ mini-game SDK, loaded by class name when the app includes it.
 */
public interface CsjGameSdk {
    /**
     * Receives the application, not an activity context.
     */
    void init(Application app);
}
