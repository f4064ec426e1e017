package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * A countdown on the main thread: after start, onTick runs every countDownInterval, and a last time
 * with 0 when millisInFuture has passed; then the countdown ends. cancel and stop end it early.
 * start begins a new countdown, also from within onTick.
 */
public abstract class CountDownTimerBase {
    public static final int MSG_TICK = 1;
    public final long millisInFuture;
    public final long countDownInterval;
    public long stopTimeInFuture;
    /**
     * Starts true, so a tick message that arrives before start does nothing.
     */
    public boolean cancelled = true;

    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            synchronized (CountDownTimerBase.this) {
                if (cancelled) {
                    return;
                }
                long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();
                if (millisLeft > 0) {
                    // The last wait is cut short so the final tick lands at the stop time. With
                    // 2500 ms left and an interval of 1000, the waits are 1000, 1000, then 500.
                    sendMessageDelayed(obtainMessage(MSG_TICK), Math.min(millisLeft, countDownInterval));
                } else {
                    // Marked ended before the final onTick(0), so that onTick can call start to
                    // run again.
                    cancelled = true;
                }
                // The next tick is queued first, so a start or cancel in onTick replaces it.
                onTick(Math.max(millisLeft, 0));
            }
        }
    };

    public CountDownTimerBase(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    /**
     * Also callable from onTick, since the handler holds the same reentrant lock on the main
     * thread.
     */
    public synchronized void cancel() {
        cancelled = true;
        handler.removeMessages(MSG_TICK);
    }

    public synchronized CountDownTimerBase start() {
        handler.removeMessages(MSG_TICK);
        cancelled = false;
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        // The delay is clamped to between 0 and the interval. A millisInFuture of 0 gives a single
        // immediate tick with 0.
        handler.sendMessageDelayed(handler.obtainMessage(MSG_TICK), Math.max(0, Math.min(millisInFuture, countDownInterval)));
        return this;
    }

    public synchronized CountDownTimerBase stop() {
        cancel();
        return this;
    }
}
