package unnamed;

import android.content.Context;

/**
 * Stand-in for the OAID device SDK (MSA), a device service that is not rebuilt here. The JVM has no
 * OAID provider, so a load finds none: getOaidInfo stays null and the callback runs.
 */
public class OaidHelper {
    public static OaidHelper instance;
    public OaidInfo oaidInfo;

    public static synchronized OaidHelper getInstance(Context context) {
        if (instance == null) {
            instance = new OaidHelper();
        }
        return instance;
    }

    public void loadOaid(Context context, Runnable callback) {
        callback.run();
    }

    public OaidInfo getOaidInfo() {
        return oaidInfo;
    }
}
