package unnamed;

/**
 * Result of the Shumeng device id lookup.
 */
public interface ShumengCallback {
    /**
     * isSuccess tells whether the lookup succeeded. shumengId carries what it returned.
     */
    void onResult(boolean isSuccess, String shumengId);
}
