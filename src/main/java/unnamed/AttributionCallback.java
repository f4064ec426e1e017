package unnamed;

/**
 * Receives a device activation result.
 */
public interface AttributionCallback {
    /**
     * info carries the stop-operation and logout flags the caller must act on.
     */
    void onResult(ActivateInfo info);
}
