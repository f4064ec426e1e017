package unnamed;

/**
 * A server bid request: the parameters sent with it.
 */
public class BidRequest {
    /**
     * Untyped and null until set; BidRequestWrapper takes the value from the request it wraps.
     */
    public Object params;
}
