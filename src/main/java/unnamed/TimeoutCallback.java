/*
 * Wraps a callback so that it gets exactly one value: either the real result or a fallback value
 * posted after a delay. The constructor schedules the timeout, onResult cancels it, and an atomic
 * flag lets only the first delivery through. When the timeout fires, onTimeoutCallback also runs.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public class TimeoutCallback<T> implements Callback<T> {

    public final Runnable timeoutTask;
    public final Callback<T> delegate;
    public Runnable onTimeoutCallback;
    private final AtomicBoolean delivered = new AtomicBoolean(false);

    public TimeoutCallback(Callback<T> callback, int durationMs, T valueOnTimeout) {
        this.delegate = callback;
        // For example, with 3000 ms and a fallback of null, no result within 3 s makes the
        // delegate receive null.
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
        // compareAndSet lets only the first of a real result and the timeout through; later values
        // are dropped.
        if (!delivered.compareAndSet(false, true)) {
            return;
        }
        if (delegate != null) {
            delegate.onResult(value);
        }
    }

    public void setOnTimeoutCallback(Runnable r) {
        this.onTimeoutCallback = r;
    }
}
