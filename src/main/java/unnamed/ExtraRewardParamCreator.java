package unnamed;

/**
 * An app's creator of extra reward parameters, set in the SDK config.
 */
public interface ExtraRewardParamCreator {
}
