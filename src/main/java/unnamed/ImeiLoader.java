package unnamed;

import android.content.Context;

/**
 * Reads the device IMEI once the config asks for it.
 */
public class ImeiLoader {
    public static final ImeiLoader instance = new ImeiLoader();
    public String imei;

    public static ImeiLoader getInstance() {
        return instance;
    }

    public void request(Context context) {
        // Each call reads the id again and overwrites the stored value.
        imei = NetworkUtils.getDeviceId(context);
    }
}
