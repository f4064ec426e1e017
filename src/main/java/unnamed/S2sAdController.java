package unnamed;

/**
 * The strategy of a bidding group under an auto strategy, whose waterfall is built by an
 * AutoStrategyGroup; the group itself is marked completed (see setController).
 */
public class S2sAdController extends DefaultAdController {
    public S2sAdController(BiddingCompareAdGroup group) {
        // Behaves as a DefaultAdController over the given group.
        super(group);
    }
}
