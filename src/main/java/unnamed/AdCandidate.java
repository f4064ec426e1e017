package unnamed;

/**
 * A pooled ad competing to be shown: the higher eCPM comes first, then the higher pool priority
 * (AdCachePool.getPriority).
 */
public class AdCandidate implements Comparable<AdCandidate> {
    public final BaseAdLoader loader;

    public AdCandidate(BaseAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public int compareTo(AdCandidate other) {
        int byEcpm = Double.compare(other.loader.getEcpmValue(), loader.getEcpmValue());
        if (byEcpm != 0) {
            return byEcpm;
        }
        // Equal eCPM falls to pool priority, higher first; equal in both, candidates compare as
        // equal.
        return Integer.compare(AdCachePool.getPriority(other.loader), AdCachePool.getPriority(loader));
    }
}
