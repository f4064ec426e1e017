package unnamed;

/**
 * An app's own routing of attribution results, set through ParamsBuilder; without one the SDK
 * handles the result itself.
 */
public interface ChannelRouter {
    /**
     * Gets the attribution result in place of the SDK's own handling.
     */
    void route(AttributionResult result, Callback callback);

    interface Callback {
    }
}
