package unnamed;

/**
 * Stands for a platform the config names but no source is registered for (no app id); its source
 * name is "EMPTY", and the platform is kept for the failure report.
 */
public class PlatformAdSource extends AdSource {
    public final String platform;

    public PlatformAdSource(String platform) {
        // Every instance has the name "EMPTY". Only the platform field tells them apart.
        super("EMPTY", null, null);
        this.platform = platform;
    }
}
