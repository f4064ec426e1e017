package unnamed;

/**
 * The common base of the SDK's listener interfaces; PlayerListener adds its callbacks to it.
 */
public interface BaseListener {
}
