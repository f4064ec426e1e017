package unnamed;

import android.app.Activity;

/**
 * Stand-in for the Alipay sign-in SDK (com.alipay.sdk auth), a sign-in service that is not served
 * or rebuilt here. No Alipay app answers on this machine, so an authorization ends in onFailure.
 */
public class AliLoginService {
    public void show(Activity activity, boolean showLoading, AliLoginCallback callback) {
        callback.onFailure("Alipay is not available");
    }
}
