/*
 * Keeps one shared client per process that wraps a request helper, and sends each config request's
 * result to the callback. A failed request reaches the callback as the error's message.
 */
package unnamed;

import android.content.Context;

import com.android.volley.VolleyError;

public class ApiClient {
    public static volatile ApiClient instance;
    public final RequestHelper requestHelper;

    public ApiClient(Context context) {
        // Stores the application context, so the shared instance does not keep the caller's
        // short-lived context.
        this.requestHelper = new RequestHelper(context.getApplicationContext());
    }

    /**
     * Uses double-checked locking. The volatile field lets later calls skip the lock, and the
     * second check stops two threads from both building a client. Only the first caller's context
     * is used.
     */
    public static ApiClient getInstance(Context context) {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient(context);
                }
            }
        }
        return instance;
    }

    public void fetchData(BidCallback<GlobalConfig> callback) {
        requestHelper.request(
                callback::onSuccess,
                error -> notifyError(callback, error)
        );
    }

    public static void notifyError(BidCallback callback, VolleyError error) {
        callback.onError(error.getMessage());
    }
}
