package unnamed;

import android.app.Application;

/**
 * The application and config of the SDK's full init, in every process.
 */
public class SdkCore {
    public static final SdkCore instance = new SdkCore();
    public Application app;
    public SdkConfig config;

    public static SdkCore getInstance() {
        return instance;
    }

    /**
     * Overwrites both fields on each call; they are null before init.
     */
    public void init(Application app, SdkConfig config) {
        this.app = app;
        this.config = config;
    }
}
