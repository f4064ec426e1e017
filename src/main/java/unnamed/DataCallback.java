package unnamed;

/**
 * The answer to an SDK request: the data, or the failure message.
 */
public interface DataCallback<T> {
    void onSuccess(T data);

    /**
     * Called in place of onSuccess. The message says why the request failed.
     */
    void onFailure(String message);
}
