/*
 * Buffers byte ranges for one target id between setTarget and consume. setTarget with a matching
 * id arms the buffer and rewinds size to 3, append copies ranges after the three-byte prefix, and
 * consume closes the buffer, trims trailing bytes and marks it complete.
 */
package unnamed;

import com.google.android.exoplayer2.util.Assertions;

import java.util.Arrays;

/** Collects the bytes appended while a unit of the target id is active, after a three-byte prefix. */
public final class ChunkAccumulator {

    public final int targetId;

    public boolean active;
    public boolean complete;
    public byte[] data;
    public int size;

    public ChunkAccumulator(int targetId, int initialCapacity) {
        this.targetId = targetId;
        // The three extra slots hold the prefix. Index 2 is set once here and survives growth and
        // every rewind, because writes start at 3.
        data = new byte[initialCapacity + 3];
        data[2] = 1;
    }

    public void append(byte[] data, int offset, int limit) {
        if (!active) {
            return;
        }

        int bytesPerSegment = limit - offset;
        if (this.data.length < size + bytesPerSegment) {
            // Growth doubles the size needed: with 13 slots, size 3 and 15 new bytes, the array
            // grows to 36.
            this.data = Arrays.copyOf(this.data, (size + bytesPerSegment) * 2);
        }
        System.arraycopy(data, offset, this.data, size, bytesPerSegment);
        size += bytesPerSegment;
    }

    public boolean consume(int selectorByte) {
        if (!active) {
            return false;
        }
        // The argument is the number of bytes dropped from the end of what was collected.
        size -= selectorByte;
        active = false;
        complete = true;
        return true;
    }

    public boolean isComplete() {
        return complete;
    }

    public void reset() {
        active = false;
        complete = false;
    }

    public void setTarget(int targetId) {
        Assertions.checkState(!active);
        active = targetId == this.targetId;
        if (active) {
            size = 3;
            complete = false;
        }
    }

}
