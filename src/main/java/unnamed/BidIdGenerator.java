package unnamed;

/**
 * The seat id a loss notice names for the winning network: GDT itself is seat 1, any other network
 * seat 2.
 */
public class BidIdGenerator {
    public static String getSeatId(String sourceName) {
        // The comparison is exact and case-sensitive, so "gdt" or null gives seat 2.
        return "GDT".equals(sourceName) ? "1" : "2";
    }
}
