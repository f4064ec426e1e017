package unnamed;

/**
 * An app's handler for SDK errors, set through AppEnvironment.setErrorHandler.
 */
public interface ErrorHandler {
}
