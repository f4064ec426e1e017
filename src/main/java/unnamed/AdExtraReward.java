package unnamed;

/**
 * An extra reward that an ad source grants beside the normal one.
 */
public class AdExtraReward {
}
