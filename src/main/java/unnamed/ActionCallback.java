package unnamed;

/**
 * What the anti-addiction part does when the user confirms one of its notices.
 */
public interface ActionCallback {
    /**
     * Called on confirmation; it carries no data about the notice.
     */
    void onAction();
}
