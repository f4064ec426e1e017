package unnamed;

public class CountDownTimer2 extends CountDownTimerBase {
    public int remainingCount;
    public boolean started = false;

    /**
     * Calls {@code CountDownTimer2(millisInFuture, countDownInterval, Integer.MAX_VALUE)}.
     */
    public CountDownTimer2(long millisInFuture, long countDownInterval) {
        // A count of Integer.MAX_VALUE never stops: each tick restarts the timer and reports
        // Integer.MAX_VALUE.
        this(millisInFuture, countDownInterval, Integer.MAX_VALUE);
    }

    /**
     * @param millisInFuture      The number of millis in the future until the countdown is done.
     * @param countDownInterval   The interval along the way to receive
     *                            #onTick(long) callbacks.
     * @param timesToCountDown    The number of callbacks to receive before stop.
     */
    public CountDownTimer2(long millisInFuture, long countDownInterval, int timesToCountDown) {
        super(millisInFuture, countDownInterval);
        remainingCount = timesToCountDown;
    }

    /**
     * Callback fired when the count is updated.
     *
     * @param count The remaining count.
     */
    public void onCountChanged(int count) {
        // The base version throws. onTick always calls this, so subclasses must override it.
        throw new NullPointerException();
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        if (remainingCount == Integer.MAX_VALUE) {
            cancelAndStart();
            onCountChanged(Integer.MAX_VALUE);
        } else {
            // Example: timesToCountDown = 3 reports 2, then 1, then 0 and stops. A count of 1 or
            // less reports 0 on the first tick.
            --remainingCount;
            if (remainingCount > 0) {
                // cancel() clears started, so the start() that follows is not skipped by its
                // guard.
                cancelAndStart();
                onCountChanged(remainingCount);
            } else {
                onCountChanged(0);
                // Only clears the flag. The base timer is not cancelled here.
                markStopped();
            }
        }
    }

    public void markStopped() {
        started = false;
    }

    @Override
    public synchronized final void cancel() {
        super.cancel();
        started = false;
    }

    @Override
    public synchronized final CountDownTimerBase start() {
        // Calling start again while running does nothing and returns this timer.
        if (started) {
            return this;
        } else {
            started = true;
            return super.start();
        }
    }

    @Override
    public synchronized final CountDownTimerBase stop() {
        started = false;
        return super.stop();
    }

    public void resetTimer() {
        stop();
    }

    public final void cancelAndStart() {
        cancel();
        start();
    }
}
