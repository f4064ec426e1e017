/*
 * Four switches held as public booleans on one shared object; each getter only returns its field,
 * which stays false until some code assigns it.
 */
package unnamed;

/**
 * Switches of optional SDK behaviour; all are off unless set.
 */
public class FeatureFlags {
    public static final FeatureFlags INSTANCE = new FeatureFlags();
    /**
     * The same object as INSTANCE, so a write through either name shows through both.
     */
    public static final FeatureFlags flags = INSTANCE;

    public boolean deviceInfoDisabled;
    public boolean oaidSkipped;
    public boolean duplicateCheckSkipped;
    public boolean earlyRequestAllowed;

    public boolean isDeviceInfoDisabled() {
        return deviceInfoDisabled;
    }

    public boolean isOaidSkipped() {
        return oaidSkipped;
    }

    public boolean skipDuplicateCheck() {
        return duplicateCheckSkipped;
    }

    public boolean allowEarlyRequest() {
        return earlyRequestAllowed;
    }
}
