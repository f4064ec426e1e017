package unnamed;

/**
 * The bidding group's plain strategy: it always starts; at its load timeout the group counts as
 * timed out and compares what it has with the waterfall; and when its bidders have all answered
 * or all failed, it compares at once.
 */
public class DefaultAdController implements AdTaskController {
    public final BiddingCompareAdGroup group;

    public DefaultAdController(BiddingCompareAdGroup group) {
        this.group = group;
    }

    @Override
    public boolean shouldStart() {
        return true;
    }

    @Override
    public Runnable getTimeoutTask() {
        // The group is marked isS2s before comparing, so the comparison treats it as timed out.
        return () -> {
            group.isS2s = true;
            compare();
        };
    }

    @Override
    public void onFailed() {
        compare();
    }

    @Override
    public void onAllFailed() {
        compare();
    }

    @Override
    public void onAllLoaded() {
        compare();
    }

    /**
     * Every trigger (timeout, failure, all failed, all loaded) ends in this same comparison.
     */
    public void compare() {
        if (group.debugMode) {
            group.startCompareBiddingTask();
        } else {
            group.startCompareTask();
        }
    }
}
