package unnamed;

/**
 * ArrayPool binding for int arrays, with a size limit of 4.
 */
public final class IntegerArrayPool implements ArrayPool<int[]> {
    @Override // unnamed.ArrayPool
    public int getLength(int[] array) {
        return array.length;
    }

    @Override // unnamed.ArrayPool
    public int[] newArray(int i) {
        return new int[i];
    }

    @Override // unnamed.ArrayPool
    public int getMaxSize() {
        return 4;
    }

    @Override // unnamed.ArrayPool
    public String getTag() {
        return "IntegerArrayPool";
    }
}
