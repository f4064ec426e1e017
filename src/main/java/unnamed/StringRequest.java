/*
 * Volley request that decodes the response body into a String and hands it to a listener.
 */
package unnamed;

import androidx.annotation.GuardedBy;
import androidx.annotation.Nullable;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

public class StringRequest extends Request<String> {
    public final Object lock = new Object();
    @GuardedBy("mLock")
    @Nullable
    public Response.Listener<String> listener;

    public StringRequest(int method, String url, Response.Listener<String> listener, @Nullable Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // The charset comes from the Content-Type header; Volley's parser falls back to
            // ISO-8859-1 when none is given, and an unsupported charset uses the platform default.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }

        // Cache metadata comes from the response headers, so Volley can cache this result.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public void deliverResponse(String response) {
        Response.Listener<String> current;
        // The listener is read under the lock and invoked outside it, so a listener cleared to
        // null is skipped and the callback never runs while the lock is held.
        synchronized (this.lock) {
            current = this.listener;
        }

        if (current != null) {
            current.onResponse(response);
        }

    }
}
