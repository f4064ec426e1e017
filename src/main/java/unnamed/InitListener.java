package unnamed;

/**
 * Told when the SDK has finished its init (AppEnvironment.notifyInitListener).
 */
public interface InitListener {
    /**
     * Work that needs the SDK's init to have finished belongs here.
     */
    void onInit();
}
