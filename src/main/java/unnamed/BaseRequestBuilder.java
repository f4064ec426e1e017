package unnamed;

import java.util.Map;

/**
 * What every request builder of the HTTP helper holds: the URL, a tag for the okhttp request, the
 * form parameters, the headers and an id handed back to the callback. T is the concrete builder.
 */
public abstract class BaseRequestBuilder<T extends BaseRequestBuilder<T>> {
    public String url;
    public Object tag;
    public Map<String, String> params;
    public Map<String, String> headers;
    /**
     * Handed back to the callback so that one callback can tell its requests apart.
     */
    public int id;
}
