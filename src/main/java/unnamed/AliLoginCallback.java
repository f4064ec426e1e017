package unnamed;

/**
 * Outcome of an Alipay authorization.
 */
public interface AliLoginCallback {
    /**
     * Failure carries only a message; the auth code comes through onAuthResult.
     */
    void onFailure(String msg);

    void onAuthResult(AliAuthResult aliAuthResult);
}
