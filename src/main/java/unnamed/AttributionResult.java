package unnamed;

/**
 * Result of an attribution request. a: activity channel, b: nature channel, c: attribution type,
 * f: attribution succeeded, j: raw report data, l: result code (200 ok, -1 no network, -2
 * blocked, 500 failed), e: extra data for the analytics SDK.
 */
public class AttributionResult {
    public String a;
    public boolean b;
    public int c;
    public boolean f;
    public String j;
    /**
     * AttributionParser never sets it; it stays 0 until a caller does.
     */
    public int l;
    public ExtraData e;

    public boolean hasValidChannel() {
        // An empty channel counts as none.
        return a != null && !a.isEmpty();
    }

    public static class ExtraData {
        public String b;
    }
}
