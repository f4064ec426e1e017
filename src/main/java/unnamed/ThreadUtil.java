package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's one executor: work goes to a small background pool, UI work to the main looper.
 */
public class ThreadUtil {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A cached pool reuses idle threads and starts a new one whenever none is idle, so its size
     * has no fixed bound.
     */
    public static final ExecutorService worker = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "ThreadUtil-worker");
        // Daemon threads do not keep the JVM from exiting.
        thread.setDaemon(true);
        return thread;
    });

    public static void execute(Runnable task) {
        worker.execute(task);
    }

    /**
     * Runs the task on the main thread when mainThread is true, else in the background.
     */
    public static void execute(Runnable task, boolean mainThread) {
        if (mainThread) {
            post(task);
        } else {
            execute(task);
        }
    }

    public static void runOnWorker(Runnable task) {
        execute(task);
    }

    public static void runInBackground(Runnable task) {
        execute(task);
    }

    public static void post(Runnable task) {
        // This always queues, even on the main thread, so the task runs after the current message.
        mainHandler.post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }

    public static void cancel(Runnable task) {
        // This removes only pending posts of this same Runnable instance and does not stop one
        // that is already running.
        mainHandler.removeCallbacks(task);
    }

    public static void runOnMainThread(Runnable task) {
        // Runs inline when already on the main thread, so it can run ahead of tasks posted
        // earlier.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            post(task);
        }
    }
}
