/*
 * Runs the subclass's run() repeatedly on the main thread: each queued message (what 1) calls
 * run() and queues the next one periodMs later. start() queues the first message, after delayMs if
 * it is positive and at once otherwise. stop() and onPause() both drop queued messages, but only
 * stop() sets stopped, so onResume() will not restart a stopped timer.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

/**
 * 防沉迷定时器，在主线程 Handler 上按固定周期执行 run()
 */
public abstract class AntiAddictionTimer implements TimerControl, Runnable {
    public int periodMs = 10000;

    public long delayMs = 0;

    public boolean stopped;

    public final class TimerHandler extends Handler {
        public TimerHandler(@NonNull Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Clearing delayMs here means any later start() fires at once instead of waiting the
            // initial delay again.
            delayMs = 0;
            AntiAddictionTimer.this.run();
            sendEmptyMessageDelayed(1, periodMs);
        }
    }

    public Handler handler = new TimerHandler(Looper.getMainLooper());

    @Override
    public void start() {
        stopped = false;
        if (delayMs > 0) {
            handler.sendEmptyMessageDelayed(1, delayMs);
            AdLog.log("anti_addiction", "sendEmptyMessageDelayed " + delayMs);
        } else {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void stop() {
        stopped = true;
        handler.removeMessages(1);
    }

    public void setPeriodMs(int periodMs) {
        this.periodMs = periodMs;
    }

    @Override
    public void onPause() {
        handler.removeMessages(1);
        AdLog.log("anti_addiction", "pause timer");
    }

    @Override
    public void onResume() {
        if (stopped) {
            return;
        }
        // Resuming waits a full period, not whatever time was left before the pause.
        handler.sendEmptyMessageDelayed(1, periodMs);
        AdLog.log("anti_addiction", "resume timer");
    }

}
