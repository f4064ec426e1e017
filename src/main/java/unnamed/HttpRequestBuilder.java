/*
 * Collects a request's settings through chained setters and, in request, maps them onto an
 * HttpClient call: GET sends no body, any other method goes out as a JSON POST. Replies that are
 * not a JSON object and transport failures share one error path, which consults retryPolicy before
 * errorListener.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds and sends one SDK server request: a JSON body, a JSON reply, with Volley's listener types.
 * It goes through HttpClient, so the same client and the same server setting apply.
 */
public class HttpRequestBuilder {
    public final Context context;
    public String url;
    public int method = Request.Method.POST;
    public JSONObject body;
    public final Map<String, String> headers = new LinkedHashMap<>();
    public Response.Listener<JSONObject> successListener;
    public Response.ErrorListener errorListener;
    public RetryPolicy retryPolicy;

    public HttpRequestBuilder(Context context) {
        // Keeps only the application context, so a null context fails here at construction.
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

    public HttpRequestBuilder success(Response.Listener<JSONObject> listener) {
        this.successListener = listener;
        return this;
    }

    public HttpRequestBuilder fail(Response.ErrorListener listener) {
        this.errorListener = listener;
        return this;
    }

    /**
     * A failed request is sent again while the policy allows another retry.
     */
    public HttpRequestBuilder retryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public HttpRequestBuilder build() {
        return this;
    }

    public void request() {
        // Only GET is told apart; any other Volley method constant is sent as POST.
        HttpClient.Builder builder = method == Request.Method.GET ? HttpClient.getInstance() : HttpClient.getPostInstance();
        builder.url(url);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        HttpClient.RequestCall call = method == Request.Method.GET ? builder.get()
                : builder.content(body == null ? "{}" : body.toString()).mediaType(MediaType.parse("application/json; charset=utf-8")).build();
        call.enqueue(new HttpCallback() {
            @Override
            public void onError(Call c, Exception e, int id) {
                VolleyError error = new VolleyError(e);
                if (retryPolicy != null) {
                    try {
                        // Volley's retry throws once attempts are spent. With DefaultRetryPolicy
                        // allowing one retry, the first failure passes and request runs again from
                        // the same settings; the second throws, and the error then reaches
                        // errorListener.
                        retryPolicy.retry(error);
                        request();
                        return;
                    } catch (VolleyError exhausted) {
                        // no retry left
                    }
                }
                if (errorListener != null) {
                    errorListener.onErrorResponse(error);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject json;
                try {
                    // A reply that is not a JSON object, including an empty body, is routed to
                    // onError, so it is retried and reported like a network failure, with a null
                    // Call.
                    json = new JSONObject(response);
                } catch (JSONException e) {
                    onError(null, e, id);
                    return;
                }
                if (successListener != null) {
                    successListener.onResponse(json);
                }
            }
        });
    }
}
