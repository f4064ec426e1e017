package unnamed;

/**
 * The second link of ChainHolder's chain; it hands each position on (see ChainLink).
 */
public class SecondChainLink extends ChainLink {
}
