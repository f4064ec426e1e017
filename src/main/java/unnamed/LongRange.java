package unnamed;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Ranges with no elements compare equal and hash alike, whatever their bounds.
 */
public final class LongRange extends aa2 {

    @NotNull
    public final static LongRange.Companion COMPANION = new LongRange.Companion((e92)null);
    @NotNull
    public final static LongRange EMPTY = new LongRange(1L, 0L);

    public boolean equals(@Nullable Object other) {
        if (other instanceof LongRange) {
            // Any two empty ranges are equal even when their bounds differ, so bounds are compared
            // only when at least one side is non-empty.
            if (!this.isEmpty() || !((LongRange)other).isEmpty()) {
                long first = this.e();
                LongRange otherRange = (LongRange)other;
                if (first != otherRange.e() || this.f() != otherRange.f()) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    public int hashCode() {
        // Every empty range hashes to -1, which keeps hashCode consistent with equals treating all
        // empty ranges as equal.
        return this.isEmpty() ? -1 : (int)(31L * (this.e() ^ this.e() >>> 32) + (this.f() ^ this.f() >>> 32));
    }

    public boolean isEmpty() {
        // With the bounds 1 and 0 used for EMPTY, e() exceeds f() and the range is empty.
        return this.e() > this.f();
    }

    @NotNull
    public String toString() {
        return this.e() + ".." + this.f();
    }

    public LongRange(long start, long end) {
        super(start, end, 1L);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(e92 marker) {
            this();
        }

    }
}
