package unnamed;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;

import org.json.JSONObject;

/**
 * Builds and sends one SDK server request with Volley: a JSON body, a JSON reply. The URL goes
 * through HttpClient.resolveUrl, so the same setting points it at a local server.
 */
public class HttpRequestBuilder {
    public static RequestQueue queue;

    public final Context context;
    public String url;
    public int method = Request.Method.POST;
    public JSONObject body;
    public final Map<String, String> headers = new HashMap<>();
    public Response.Listener<JSONObject> successListener;
    public Response.ErrorListener errorListener;

    public HttpRequestBuilder(Context context) {
        this.context = context.getApplicationContext();
    }

    public static HttpRequestBuilder create(Context context) {
        return new HttpRequestBuilder(context);
    }

    public HttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public HttpRequestBuilder method(int method) {
        this.method = method;
        return this;
    }

    public HttpRequestBuilder json(JSONObject body) {
        this.body = body;
        return this;
    }

    public HttpRequestBuilder header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public HttpRequestBuilder success(Response.Listener<JSONObject> listener) {
        this.successListener = listener;
        return this;
    }

    public HttpRequestBuilder fail(Response.ErrorListener listener) {
        this.errorListener = listener;
        return this;
    }

    public HttpRequestBuilder build() {
        return this;
    }

    public void request() {
        HttpUrl target = HttpClient.resolveUrl(url);
        if (target == null) {
            if (errorListener != null) {
                ThreadUtil.post(() -> errorListener.onErrorResponse(new VolleyError("bad url: " + url)));
            }
            return;
        }
        JSONObject requestBody = method == Request.Method.GET ? null : (body == null ? new JSONObject() : body);
        JsonObjectRequest request = new JsonObjectRequest(method, target.toString(), requestBody,
                response -> {
                    if (successListener != null) {
                        successListener.onResponse(response);
                    }
                },
                error -> {
                    if (errorListener != null) {
                        errorListener.onErrorResponse(error);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers;
            }
        };
        synchronized (HttpRequestBuilder.class) {
            if (queue == null) {
                queue = Volley.newRequestQueue(context);
            }
        }
        queue.add(request);
    }
}
