package unnamed;

/**
 * What an AdRequestHandler got back: whether the gateway accepted the report.
 */
public class AdResponse {
    /**
     * Set once in the constructor; no message or code is kept beside it.
     */
    public final boolean success;

    public AdResponse(boolean success) {
        this.success = success;
    }
}
