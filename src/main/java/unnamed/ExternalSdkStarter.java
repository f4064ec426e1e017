package unnamed;

/**
 * Starts the outside SDKs that wait for the privacy agreement; the OAID is loaded by initOaid.
 */
public class ExternalSdkStarter {
    public static boolean started;

    /**
     * Only sets the flag and logs; a second call changes nothing further.
     */
    public static void start() {
        started = true;
        AdLog.i(null, "外部SDK启动");
    }
}
