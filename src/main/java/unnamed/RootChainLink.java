package unnamed;

/**
 * The root link of ChainHolder's chain; it hands each position on (see ChainLink).
 */
public class RootChainLink extends ChainLink {
}
