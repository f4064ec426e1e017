/*
 * Holds the log categories in one shared instance. It starts with an empty array, so anyone
 * iterating before setConfigs runs sees no categories.
 */
package unnamed;

import com.yao.guang.base.log.LogConfigE;

/**
 * The log categories in use.
 */
public class LogConfigManager {
    public static final LogConfigManager instance = new LogConfigManager();
    public LogConfigE[] configs = new LogConfigE[0];

    public static LogConfigManager getInstance() {
        return instance;
    }

    public void setConfigs(LogConfigE[] configs) {
        this.configs = configs;
    }
}
