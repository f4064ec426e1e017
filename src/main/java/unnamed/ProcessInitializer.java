package unnamed;

import android.app.Application;

/**
 * Last step of the SDK's full init in a process.
 */
public class ProcessInitializer {
    public void init(Application app) {
        // Logs completion with the current process name; nothing else runs here.
        AdLog.i(null, "SDK 初始化完成：" + AppEnvironment.getCurrentProcessName());
    }
}
