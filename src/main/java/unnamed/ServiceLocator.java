/*
 * Keeps services in a concurrent map keyed by class. init stores the application context and
 * registers the SDK's five built-in services; after that, get returns a service by type, or null
 * for a type that was never registered.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of the SDK's services, looked up by their type. init registers the SDK's own.
 */
public class ServiceLocator {
    public static final Map<Class<?>, Object> services = new ConcurrentHashMap<>();
    public static Context context;

    public static void init(Context ctx) {
        // Only the application context is kept, and the next lines cast it to Application.
        context = ctx.getApplicationContext();
        AppConfigAdapter settings = new AppConfigAdapter();
        settings.init((Application) context);
        register(EnvironmentSettings.class, settings);
        register(UserService.class, new UserService(context));
        register(ShareService.class, new ShareService(context));
        register(AnalyticsService.class, new AnalyticsService());
        register(AliLoginService.class, new AliLoginService());
    }

    /**
     * Registering a type again replaces the earlier service.
     */
    public static <T> void register(Class<T> type, T service) {
        services.put(type, service);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> type) {
        // register's signature ties each key to a value of its own type, so the cast matches what
        // was stored.
        return (T) services.get(type);
    }
}
