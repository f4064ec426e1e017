package unnamed;

/**
 * Sends built analytics events in order, off the main thread.
 */
public class EventQueue {
    public static final EventQueue instance = new EventQueue();

    public static EventQueue getInstance() {
        return instance;
    }

    public void enqueue(EventReporter.TrackedEvent event) {
        // Tracking runs through ThreadUtil.execute, off the caller's thread. The reporter is
        // looked up when the event is sent.
        ThreadUtil.execute(() -> EventReporter.getInstance(AppEnvironment.getApp()).trackEvent(event.name, event.properties));
    }
}
