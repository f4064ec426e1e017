package unnamed;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

/**
 * Sets up the utility components the SDK uses (utilcode).
 */
public class ComponentInitializer {
    /**
     * Must run before any utilcode helper, such as AppUtils, is used.
     */
    public static void init(Application app) {
        Utils.init(app);
    }
}
