/*
 * Fluent builder for a POST request. It adds a multipart boundary and a media type to the base
 * builder's URL, tag, params, headers and id.
 */
package unnamed;

import okhttp3.MediaType;

public class RequestBuilder extends BaseRequestBuilder<RequestBuilder> {
    public String boundary;
    public MediaType mediaType;

    public PreparedRequest build() {
        // Fields that were never set are passed as null.
        return new PostRequest(url, tag, params, headers, boundary, mediaType, id).build();
    }

    public RequestBuilder setBoundary(String boundary) {
        this.boundary = boundary;
        return this;
    }

    public RequestBuilder setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

}
