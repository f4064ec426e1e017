package unnamed;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okio.Buffer;

/**
 * A POST of the form parameters as a multipart body, with the given boundary and multipart type
 * (okhttp's random boundary and multipart/form-data when they are null). It is sent through
 * HttpClient, so the same client and the same server setting apply.
 */
public class PostRequest {
    public final String url;
    public final Object tag;
    public final Map<String, String> params;
    public final Map<String, String> headers;
    public final String boundary;
    public final MediaType mediaType;
    public final int id;

    public PostRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers,
                       String boundary, MediaType mediaType, int id) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.headers = headers;
        this.boundary = boundary;
        this.mediaType = mediaType;
        this.id = id;
    }

    /**
     * Without parameters the body is empty.
     */
    public PreparedRequest build() {
        HttpClient.Builder builder = HttpClient.getPostInstance().url(url);
        builder.request.tag(tag);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        // An empty map is treated like null: no content and no media type are set.
        if (params != null && !params.isEmpty()) {
            // Without a boundary, okhttp picks a random one, so two builds of the same request
            // give different bodies.
            MultipartBody.Builder form = boundary == null ? new MultipartBody.Builder() : new MultipartBody.Builder(boundary);
            form.setType(mediaType == null ? MultipartBody.FORM : mediaType);
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.addFormDataPart(param.getKey(), param.getValue());
            }
            MultipartBody body = form.build();
            Buffer buffer = new Buffer();
            try {
                // The multipart body is written out in full because the builder takes its content
                // as text.
                body.writeTo(buffer);
            } catch (IOException e) {
                // A Buffer is in memory and does not fail.
                throw new IllegalStateException(e);
            }
            // The content type carries the boundary, so it must come from this same body for the
            // parts to be split.
            builder.content(buffer.readUtf8()).mediaType(body.contentType());
        }
        return new PreparedRequest(builder, id);
    }
}
