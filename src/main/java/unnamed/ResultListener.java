package unnamed;

/**
 * Receives an attribution result.
 */
public interface ResultListener {
    void onResult(AttributionResult result);
}
