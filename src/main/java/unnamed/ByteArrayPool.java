/*
 * Adapts byte arrays to ArrayPool: size is the array length, new arrays are zero-filled, and each
 * element counts as one byte.
 */
package unnamed;

public final class ByteArrayPool implements ArrayPool<byte[]> {

    @Override
    public int sizeOf(byte[] bytes) {
        return bytes.length;
    }

    @Override
    public byte[] newArray(int length) {
        return new byte[length];
    }

    @Override
    public int getBytesPerElement() {
        return 1;
    }

    @Override
    public String getTag() {
        return "ByteArrayPool";
    }
}
