package unnamed;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import okhttp3.Call;

/**
 * One plain GET (a bid's win or loss notice) whose reply is read as text, with Volley's listener
 * types; it goes through HttpClient, so the same client and server setting apply.
 */
public class HttpRequest {
    public final Context context;
    public String url;
    public Response.Listener<String> successListener;
    public Response.ErrorListener errorListener;

    public HttpRequest(Context context) {
        this.context = context;
    }

    public static HttpRequest builder(Context context) {
        return new HttpRequest(context);
    }

    public HttpRequest url(String url) {
        this.url = url;
        return this;
    }

    public HttpRequest success(Response.Listener<String> listener) {
        this.successListener = listener;
        return this;
    }

    public HttpRequest fail(Response.ErrorListener listener) {
        this.errorListener = listener;
        return this;
    }

    /**
     * Returns the same object; only send() starts the request.
     */
    public HttpRequest build() {
        return this;
    }

    public void send() {
        // Always a GET with no body; a null url fails through errorListener.
        HttpClient.getInstance().url(url).get().enqueue(new HttpCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (errorListener != null) {
                    // Exceptions are wrapped in VolleyError so listeners keep Volley types; both
                    // callbacks run on the main thread.
                    errorListener.onErrorResponse(new VolleyError(e));
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (successListener != null) {
                    successListener.onResponse(response);
                }
            }
        });
    }
}
