package unnamed;

/**
 * A main-app id class the SDK config can name.
 */
public interface MainAppId {
}
