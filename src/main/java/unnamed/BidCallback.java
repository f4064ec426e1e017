package unnamed;

/**
 * Result of an SDK server request: the parsed data, or an error message.
 */
public interface BidCallback<T> {
    /**
     * T is the type the server reply is parsed into.
     */
    void onSuccess(T data);

    void onError(String message);
}
