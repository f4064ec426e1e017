package unnamed;

public class TimeoutCallback<T> implements Callback<T> {

    public final Runnable timeoutTask;
    public final Callback<T> delegate;
    public Runnable onTimeoutCallback;

    /**
     * The timer starts in the constructor. A result cancels it; if the timeout fires first,
     * valueOnTimeout goes to the delegate and then onTimeoutCallback runs.
     */
    public TimeoutCallback(Callback<T> callback, int durationMs, T valueOnTimeout) {
        this.delegate = callback;
        this.timeoutTask = () -> onTimeout(valueOnTimeout);
        ThreadUtil.postDelayed(timeoutTask, durationMs);
    }

    private void onTimeout(T value) {
        onResult(value);
        Runnable callback = onTimeoutCallback;
        if (callback != null) {
            callback.run();
        }
    }

    @Override
    public void onResult(T value) {
        ThreadUtil.cancel(timeoutTask);
        if (delegate != null) {
            delegate.onResult(value);
        }
    }

    public void setOnTimeoutCallback(Runnable r) {
        this.onTimeoutCallback = r;
    }
}
