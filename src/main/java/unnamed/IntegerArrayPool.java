package unnamed;

/**
 * ArrayPool binding for int arrays, four bytes per element.
 */
public final class IntegerArrayPool implements ArrayPool<int[]> {
    @Override // unnamed.ArrayPool
    public int sizeOf(int[] array) {
        return array.length;
    }

    @Override // unnamed.ArrayPool
    public int[] newArray(int i) {
        return new int[i];
    }

    @Override // unnamed.ArrayPool
    public int getBytesPerElement() {
        return 4;
    }

    @Override // unnamed.ArrayPool
    public String getTag() {
        return "IntegerArrayPool";
    }
}
