package unnamed;

/**
 * The strategy of a bidding group under the real-time bid algorithm, whose waterfall is built by
 * a BiddingStrategyGroup; the group itself is marked completed (see setController).
 */
public class ClientAdController extends DefaultAdController {
    /**
     * Adds nothing to DefaultAdController. The group's behaviour comes from that plain strategy.
     */
    public ClientAdController(BiddingCompareAdGroup group) {
        super(group);
    }
}
