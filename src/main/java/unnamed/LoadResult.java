package unnamed;

/**
 * Where a waterfall stands: the loader that loaded (current), the one to fall back to (next), and
 * the first loader of a serial waterfall (head).
 */
public class LoadResult {
    /**
     * All three start null until the waterfall sets them.
     */
    public BaseAdLoader current;
    public BaseAdLoader next;
    public BaseAdLoader head;
}
