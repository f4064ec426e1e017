/*
 * Validates random ranges and does bit arithmetic. The range checks throw IllegalArgumentException
 * with a message naming both bounds whenever until is not greater than from.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class RandomUtils {
    @NotNull
    public static final String rangeEmptyMessage(@NotNull Object from, @NotNull Object until) {
        Intrinsics.checkNotNullParameter(from, "from");
        Intrinsics.checkNotNullParameter(until, "until");
        return "Random range is empty: [" + from + ", " + until + ").";
    }

    // The range [from, until) must not be empty
    public static final void checkRangeBounds(double from, double until) {
        // Written as !(until > from) so that a NaN bound also fails the check.
        if (!(until > from)) {
            throw new IllegalArgumentException(rangeEmptyMessage(from, until).toString());
        }
    }

    public static final void checkRangeBounds(int from, int until) {
        if (!(until > from)) {
            throw new IllegalArgumentException(rangeEmptyMessage(from, until).toString());
        }
    }

    public static final void checkRangeBounds(long from, long until) {
        if (!(until > from)) {
            throw new IllegalArgumentException(rangeEmptyMessage(from, until).toString());
        }
    }

    public static final int fastLog2(int value) {
        // Floor of log2 for positive input: 8 gives 31 − 28 = 3, and 0 gives −1.
        return 31 - Integer.numberOfLeadingZeros(value);
    }

    // Upper bitCount bits of value, or 0 when bitCount is 0
    public static final int takeUpperBits(int value, int bitCount) {
        // Java masks a shift of 32 to 0, so with bitCount 0 the mask (−0 >> 31 = 0) forces 0. For
        // 1 to 32 the mask is all ones; for example 0xF0000000 with 4 gives 0xF.
        return value >>> 32 - bitCount & -bitCount >> 31;
    }
}
