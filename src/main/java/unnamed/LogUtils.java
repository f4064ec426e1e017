/*
 * Static front for logging that forwards each call to a replaceable Logger2, which is a
 * LottieLogger by default.
 */
package unnamed;

public class LogUtils {

    /**
     * Public, static and not final, so assigning a new Logger2 redirects every call made through
     * this class.
     */
    public static Logger2 logger = new LottieLogger();

    public static void debug(String debug) {
        logger.debug(debug);
    }

    public static void infoWithThrowable(String message, Throwable error) {
        logger.infoWithThrowable(message, error);
    }

    public static void info(String message) {
        logger.info(message);
    }

    public static void debugWithThrowable(String message, Throwable error) {
        logger.debugWithThrowable(message, error);
    }

}
