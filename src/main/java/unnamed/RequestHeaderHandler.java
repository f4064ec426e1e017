package unnamed;

import org.json.JSONObject;

/**
 * An app's own request header for SDK requests, set in the SDK config.
 */
public interface RequestHeaderHandler {
    /**
     * Returns the header fields to add to SDK requests.
     */
    JSONObject build();
}
