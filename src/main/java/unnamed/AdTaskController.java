package unnamed;

/**
 * The strategy of a bidding group: whether it starts, what its load timeout does, and what
 * happens when its bidders fail, all fail or all load.
 */
public interface AdTaskController {
    /**
     * false keeps the group from starting its load.
     */
    boolean shouldStart();

    Runnable getTimeoutTask();

    void onFailed();

    void onAllFailed();

    void onAllLoaded();
}
