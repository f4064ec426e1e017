package unnamed;

/**
 * The third link of ChainHolder's chain; it hands each position on (see ChainLink).
 */
public class ThirdChainLink extends ChainLink {
}
