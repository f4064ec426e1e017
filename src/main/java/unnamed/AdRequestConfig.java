package unnamed;

/**
 * Ad request settings held by AdManager.
 */
public class AdRequestConfig {
    public interface AdLoadListener {
    }
}
