package unnamed;

/**
 * Starts the registered SDK services that need starting (those that are Initializable).
 */
public class ServiceStarter {
    public static final ServiceStarter instance = new ServiceStarter();

    public static ServiceStarter getInstance() {
        return instance;
    }

    public void start() {
        // Only services registered before this call are started; the concurrent map lets
        // registration run alongside without throwing.
        for (Object service : ServiceLocator.services.values()) {
            if (service instanceof Initializable) {
                ((Initializable) service).initialize();
            }
        }
    }
}
