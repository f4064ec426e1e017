package unnamed;

/**
 * Device and server details sent with SDK requests.
 */
public class DeviceInfoUtil {
    /**
     * The SDK servers' host: the test host in environment mode 0, else the release host.
     */
    public static String getBaseUrl() {
        EnvironmentSettings settings = ServiceLocator.get(EnvironmentSettings.class);
        return settings != null && settings.getChannelType() == 0
                ? "http://commerce-test.example/" : "https://common.example/";
    }
}
