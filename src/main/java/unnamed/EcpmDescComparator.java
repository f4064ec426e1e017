package unnamed;

import java.util.Comparator;

/**
 * Higher eCPM first; null (an empty pool) last.
 */
public class EcpmDescComparator implements Comparator<BaseAdLoader> {
    @Override
    public int compare(BaseAdLoader a, BaseAdLoader b) {
        if (a == null || b == null) {
            // A null sorts after every loader, and two nulls compare equal.
            return a == null ? (b == null ? 0 : 1) : -1;
        }
        // Arguments are reversed for descending order. Double.compare puts NaN highest, so a NaN
        // eCPM sorts first.
        return Double.compare(b.getEcpmValue(), a.getEcpmValue());
    }
}
