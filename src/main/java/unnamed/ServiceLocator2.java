package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's game-side services (the ad format managers register here): started with the game
 * activity; their bootstrap runs once the game config is ready.
 */
public class ServiceLocator2 {
    public static ServiceLocator2 instance;

    public final List<Runnable> bootstrapTasks = new ArrayList<>();
    public boolean started;

    public static ServiceLocator2 getInstance() {
        if (instance == null) {
            instance = new ServiceLocator2();
        }
        return instance;
    }

    public void startServices() {
        started = true;
    }

    public Runnable getBootstrap() {
        return () -> {
            for (Runnable task : new ArrayList<>(bootstrapTasks)) {
                task.run();
            }
        };
    }
}
