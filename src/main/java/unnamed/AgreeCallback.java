package unnamed;

/**
 * Answer of the service-stop and logout check: onResult(true) when startup is blocked,
 * onResult(false) to go on; onLogoutCancelled when a blocked user cancels the logout.
 */
public interface AgreeCallback {
    void onLogoutCancelled();

    /**
     * true means startup must stop here; false lets it go on.
     */
    void onResult(boolean result);
}
