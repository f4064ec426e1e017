/*
 * Pools byte arrays for reuse under a cap on their total length. Every pooled buffer sits in two
 * lists: buffers in return order, which evict drains oldest first, and sortedBuffers by ascending
 * length, which getBuffer scans for a fit. totalSize tracks the sum of pooled lengths, and
 * getBuffer, returnBuffer and evict all synchronize on the pool.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BytePool {

    public static final Comparator<byte[]> SIZE_COMPARATOR = new Comparator<byte[]>() {
        @Override
        public int compare(byte[] o1, byte[] o2) {
            return o1.length - o2.length;
        }

    };

    public final List<byte[]> buffers;

    public final List<byte[]> sortedBuffers;

    public final int maxSize;

    public int totalSize;

    public BytePool(int maxSize) {
        sortedBuffers = new ArrayList<byte[]>(64);
        buffers = new ArrayList<byte[]>();
        totalSize = 0;
        this.maxSize = maxSize;
    }

    /**
     * Takes the first, and so shortest, pooled buffer at least size long, so the result may be
     * longer than asked. With no fit, a new array of exactly size is made and the pool is
     * unchanged.
     */
    public synchronized byte[] getBuffer(int size) {
        for (int i = 0; i < sortedBuffers.size(); i++) {
            byte[] buffer = sortedBuffers.get(i);
            if (buffer.length >= size) {
                totalSize -= buffer.length;
                sortedBuffers.remove(i);
                buffers.remove(buffer);
                return buffer;
            }
        }
        return new byte[size];
    }

    public synchronized void returnBuffer(byte[] buffer) {
        if (buffer == null) {
            return;
        }
        // Should not buffer if size is already too large.
        if (buffer.length > maxSize) {
            return;
        }
        buffers.add(buffer);

        // binarySearch returns -(insertion point)-1 when no equal length exists, e.g. -3 becomes
        // index 2, which keeps sortedBuffers ordered by length.
        int pos = Collections.binarySearch(sortedBuffers, buffer, SIZE_COMPARATOR);
        if (pos < 0) {
            pos = -pos - 1;
        }
        sortedBuffers.add(pos, buffer);
        totalSize += buffer.length;
        evict();
    }

    public final synchronized void evict() {
        // Drop the oldest buffers until the pool fits its size limit.
        while (totalSize > maxSize) {
            byte[] buffer = buffers.remove(0);
            sortedBuffers.remove(buffer);
            totalSize -= buffer.length;
        }
    }
}
