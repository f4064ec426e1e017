package unnamed;

/**
 * The game account server's paths, on the SDK's account service.
 */
public class ApiPaths {
    /**
     * Built once when the class loads, so a base URL that changes later is not picked up.
     */
    public static final String LOGIN = UrlKey.getUrl(DeviceInfoUtil.getBaseUrl(), "commerce_common_service", "/api/account/login");
}
