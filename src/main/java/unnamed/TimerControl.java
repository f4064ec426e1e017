package unnamed;

/**
 * A timer that can be started, stopped, and paused and resumed with the page.
 */
public interface TimerControl {
    void start();

    void stop();

    /**
     * onPause and onResume follow the page. start and stop begin and end the timer itself.
     */
    void onPause();

    void onResume();
}
