package unnamed;

/**
 * Builds an SDK server URL from the host, the service name and the API path.
 */
public class UrlKey {
    public static String getUrl(String host, String service, String path) {
        // Plain concatenation with no separators added: host "h/", service "svc" and path "/api"
        // give "h/svc/api".
        return host + service + path;
    }
}
