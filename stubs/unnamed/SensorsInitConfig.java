package unnamed;

/**
 * Stand-in for the Sensors Analytics SDK's start options (SAConfigOptions): the upload server URL.
 * See SensorsDataManager.
 */
public class SensorsInitConfig {
    public final String serverUrl;

    public SensorsInitConfig(String serverUrl) {
        this.serverUrl = serverUrl;
    }
}
