/*
 * A closed range of longs with step 1, first..last, built on LongProgression. A range is empty
 * when first exceeds last, and all empty ranges count as equal.
 */
package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.LongProgression;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LongRange extends LongProgression {

    @NotNull
    public final static LongRange.Companion COMPANION = new LongRange.Companion((DefaultConstructorMarker)null);
    /**
     * 1..0 is the shared empty range because 1 > 0.
     */
    @NotNull
    public final static LongRange EMPTY = new LongRange(1L, 0L);

    public boolean equals(@Nullable Object other) {
        if (other instanceof LongRange) {
            // Endpoints are compared only when at least one side is non-empty, so 5..2 equals
            // 1..0.
            if (!this.isEmpty() || !((LongRange)other).isEmpty()) {
                long first = this.getFirst();
                LongRange otherRange = (LongRange)other;
                if (first != otherRange.getFirst() || this.getLast() != otherRange.getLast()) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    public int hashCode() {
        // Empty ranges hash to -1 to match equals. Otherwise each long is folded to 32 bits by an
        // xor with its high half, and the two are combined as 31 * first + last.
        return this.isEmpty() ? -1 : (int)(31L * (this.getFirst() ^ this.getFirst() >>> 32) + (this.getLast() ^ this.getLast() >>> 32));
    }

    public boolean isEmpty() {
        return this.getFirst() > this.getLast();
    }

    @NotNull
    public String toString() {
        return this.getFirst() + ".." + this.getLast();
    }

    public LongRange(long start, long end) {
        super(start, end, 1L);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }
}
