package unnamed;

/**
 * Describes one primitive array type for pooling: its tag, length, allocation and element size.
 * Glide keeps its own interface for this package-private.
 */
public interface ArrayPool<T> {
    String getTag();

    int sizeOf(T array);

    T newArray(int length);

    /**
     * e.g. 4 for int[], so 256 elements take 1024 bytes.
     */
    int getBytesPerElement();
}
