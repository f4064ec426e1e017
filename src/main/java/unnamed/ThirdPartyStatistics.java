package unnamed;

/**
 * A third-party statistics class the SDK config can name.
 */
public interface ThirdPartyStatistics {
}
