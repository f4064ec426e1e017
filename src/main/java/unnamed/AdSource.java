package unnamed;

/**
 * One ad network the SDK can load from, with the app id and key it was set up with.
 */
public class AdSource {
    public final String name;
    public final String appId;
    public final String appKey;

    public AdSource(String name, String appId, String appKey) {
        this.name = name;
        this.appId = appId;
        this.appKey = appKey;
    }

    public String getName() {
        return name;
    }
}
