package unnamed;

import android.app.Application;

/**
 * Base of the SDK settings provider: the application it serves.
 */
public class BaseSdkConfig {
    public Application application;

    /**
     * Null until init runs; a second call replaces the application.
     */
    public void init(Application context) {
        application = context;
    }
}
