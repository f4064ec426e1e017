package unnamed;

/**
 * One network's channel in the serial waterfall: while fewer than its concurrency are loading it
 * admits a request and starts the loader; it is told each result.
 */
public interface ChannelCheck {
    String getChannelName();

    void setConcurrency(int concurrency);

    /**
     * Returns true only when the request was admitted. In that case the channel starts the loader
     * itself.
     */
    boolean canRequest(BaseAdLoader loader);

    void recordFill(BaseAdLoader loader, boolean filled);
}
