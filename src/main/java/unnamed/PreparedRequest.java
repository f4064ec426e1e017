/*
 * Wraps the caller's callback so that the int the client passes back is replaced by this request's
 * own id. One callback can then tell several requests apart.
 */
package unnamed;

import okhttp3.Call;

/**
 * A built request, ready to send; its callback gets the request's id.
 */
public class PreparedRequest extends HttpClient.RequestCall {
    public final int id;

    public PreparedRequest(HttpClient.Builder builder, int id) {
        super(builder, true);
        this.id = id;
    }

    @Override
    public void enqueue(HttpCallback callback) {
        super.enqueue(new HttpCallback() {
            @Override
            public void onError(Call call, Exception e, int ignored) {
                // Errors and responses both carry the stored id.
                callback.onError(call, e, id);
            }

            @Override
            public void onResponse(String response, int ignored) {
                callback.onResponse(response, id);
            }
        });
    }
}
