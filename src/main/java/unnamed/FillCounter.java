package unnamed;

/**
 * How many ads a waterfall layer filled, and the layer a multi-fill target was set for (0: none).
 */
public class FillCounter {
    /**
     * Only increases; nothing here resets it, so a new layer needs a new counter.
     */
    public int filledCount;
    public int filledLayer;

    public int getFilledCount() {
        return filledCount;
    }

    public void increaseFilledCount() {
        filledCount++;
    }

    public int getFilledLayer() {
        return filledLayer;
    }

    /**
     * 0 is reserved for "no multi-fill target set".
     */
    public void setFilledLayer(int filledLayer) {
        this.filledLayer = filledLayer;
    }
}
