package unnamed;

/**
 * The last link of ChainHolder's chain; it hands each position on (see ChainLink).
 */
public class LastChainLink extends ChainLink {
}
