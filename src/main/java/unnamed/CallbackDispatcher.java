package unnamed;

/**
 * Hands a request's result to its callback (replies already arrive on the main thread).
 */
public class CallbackDispatcher {
    /**
     * Calls the callback directly on the calling thread, with no thread switch.
     */
    public static <T> void onSuccess(BidCallback<T> callback, T data) {
        callback.onSuccess(data);
    }

    /**
     * The message goes to onError unchanged.
     */
    public static void onFailure(BidCallback<?> callback, String message) {
        callback.onError(message);
    }
}
