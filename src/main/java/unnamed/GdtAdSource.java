package unnamed;

/**
 * The GDT network: its requests name the app's GDT id as the platform's id.
 */
public class GdtAdSource extends AdSource {
    public GdtAdSource(String name, String appId, String appKey) {
        super(name, appId, appKey);
    }

    /**
     * Returns the app id, not a position id: GDT requests carry the app's GDT id here.
     */
    public String getPlatformPosId() {
        return appId;
    }
}
