package unnamed;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Finds a loop in a loader chain.
 */
public class LoopDetector {
    /**
     * Null when the chain from the loader ends; otherwise the node whose next link closes the loop,
     * and the node it links back to.
     */
    public static BaseAdLoader[] detect(BaseAdLoader loader) {
        // Identity rather than equals, so distinct loaders that compare equal are not taken for a
        // loop.
        Set<BaseAdLoader> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        for (BaseAdLoader current = loader; current != null; current = current.getNextLoader()) {
            seen.add(current);
            BaseAdLoader next = current.getNextLoader();
            // For example, A→B→C→B returns {C, B}.
            if (next != null && seen.contains(next)) {
                return new BaseAdLoader[]{current, next};
            }
        }
        return null;
    }
}
