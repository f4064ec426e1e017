package unnamed;

import android.app.Application;

import com.yao.guang.base.log.LogConfigE;

/**
 * Writes the active log categories to the log once the SDK is set up.
 */
public class LogInitializer {
    /**
     * The categories are read at call time, so setConfigs must run before this.
     */
    public static void init(Application app) {
        for (LogConfigE config : LogConfigManager.getInstance().configs) {
            AdLog.d(config.tag, "log enabled");
        }
    }
}
