package unnamed;

/**
 * The device's OAID as the OAID service reported it.
 */
public class OaidInfo {
    /**
     * Stored as given, without checks, so readers must handle a null or empty id.
     */
    private final String oaid;

    public OaidInfo(String oaid) {
        this.oaid = oaid;
    }

    public String getOaid() {
        return oaid;
    }
}
