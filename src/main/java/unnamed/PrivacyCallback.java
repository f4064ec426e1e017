package unnamed;

/**
 * Outcome of the privacy page: onAgreed once the user agrees; onCallbackAction reports each
 * button the user pressed (1 agree, 2 disagree).
 */
public interface PrivacyCallback {
    /**
     * Also called at once, with no dialog, when agreement was stored earlier.
     */
    void onAgreed();

    void onCallbackAction(int type);
}
