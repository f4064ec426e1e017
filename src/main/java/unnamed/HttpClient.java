/*
 * Builder collects URL, headers and body; build or get fixes the method into a RequestCall, and
 * enqueue resolves the URL, sends through the shared static client and moves every outcome onto
 * the main looper. setClient must run before enqueue, otherwise the request fails without going
 * out.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's HTTP requests over the OkHttpClient that QuavonexApplication installs. A request with
 * content is a POST, otherwise a GET; results arrive on the main thread, and a URL that cannot be
 * parsed ends in onError.
 * <p>
 * The system property {@value #SERVER_PROPERTY} (for example "http://127.0.0.1:8080/") points every
 * request at one server: an absolute URL keeps its path and query on that server, a relative URL is
 * resolved against it.
 */
public class HttpClient {
    public static final String SERVER_PROPERTY = "hongbao.server";
    /**
     * Bound to the main looper when the class loads; every callback, success or failure, is posted
     * through it.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static OkHttpClient client;

    public static void setClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /**
     * getInstance and builder both start a GET builder; getPostInstance starts one that always
     * posts.
     */
    public static Builder getInstance() {
        return new Builder(false);
    }

    public static Builder builder() {
        return new Builder(false);
    }

    public static Builder getPostInstance() {
        return new Builder(true);
    }

    /**
     * The URL a request really goes to, or null when it cannot be parsed.
     */
    public static HttpUrl resolveUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        // An unset or empty property means no redirection, and a property that does not parse is
        // treated the same way.
        HttpUrl base = server == null || server.isEmpty() ? null : HttpUrl.parse(server);
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (base == null) {
            return parsed;
        }
        // With no server set, a relative URL such as gdt/server_bidding does not parse and the
        // result is null. With one, relative resolution follows URL rules: against a base path
        // /api/ it gives /api/gdt/server_bidding, against /api the last segment is replaced,
        // giving /gdt/server_bidding.
        if (parsed == null) {
            return url == null ? null : base.resolve(url);
        }
        // The port comes from base.port(), which is the scheme's default when the property names
        // none, so an https URL sent to an http server without a port ends on port 80.
        return parsed.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }

    public static class Builder {
        public final boolean post;
        public final Request.Builder request = new Request.Builder();
        public String url;
        public String content;
        public MediaType mediaType = MediaType.parse("text/plain;charset=utf-8");

        public Builder(boolean post) {
            this.post = post;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder header(String name, String value) {
            request.header(name, value);
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public RequestCall get() {
            // Clearing content forces a bodiless GET even on a builder from getPostInstance.
            content = null;
            return new RequestCall(this, false);
        }

        public RequestCall build() {
            // Setting content turns a GET builder into a POST; a post builder posts even with no
            // content, sending an empty body.
            return new RequestCall(this, post || content != null);
        }
    }

    public static class RequestCall {
        public final Builder builder;
        public final boolean post;

        public RequestCall(Builder builder, boolean post) {
            this.builder = builder;
            this.post = post;
        }

        public void enqueue(HttpCallback callback) {
            HttpUrl target = resolveUrl(builder.url);
            // Both early failures are posted rather than called inline, so the callback still
            // arrives later on the main thread, with a null Call.
            if (target == null || client == null) {
                Exception error = target == null
                        ? new IllegalArgumentException("bad url: " + builder.url)
                        : new IllegalStateException("no http client installed");
                mainHandler.post(() -> callback.onError(null, error, 0));
                return;
            }
            Request.Builder request = builder.request.url(target);
            if (post) {
                request.post(RequestBody.create(builder.mediaType, builder.content == null ? "" : builder.content));
            }
            client.newCall(request.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mainHandler.post(() -> callback.onError(call, e, 0));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // The body is read here on OkHttp's thread; only the resulting string
                        // crosses to the main thread, and the response is closed in finally either
                        // way.
                        String body = response.body() == null ? "" : response.body().string();
                        if (response.isSuccessful()) {
                            mainHandler.post(() -> callback.onResponse(body, 0));
                        } else {
                            // A non-2xx reply still fails, as an IOException naming the status
                            // code, for example HTTP 404.
                            IOException e = new IOException("HTTP " + response.code());
                            mainHandler.post(() -> callback.onError(call, e, 0));
                        }
                    } catch (IOException e) {
                        mainHandler.post(() -> callback.onError(call, e, 0));
                    } finally {
                        response.close();
                    }
                }
            });
        }
    }
}
