package unnamed;

import okhttp3.Call;

/**
 * Result of an HttpClient request, delivered on the main thread. id is the request id (0).
 */
public abstract class HttpCallback {
    /**
     * call is null when the request never reached OkHttp, for example with a bad URL or no client.
     */
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
