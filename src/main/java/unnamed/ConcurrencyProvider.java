package unnamed;

/**
 * How many loads a channel may run at once.
 */
public interface ConcurrencyProvider {
    /**
     * Below 1, a ChannelCheckImpl given this value admits no loads.
     */
    int getConcurrency(String channelName);
}
