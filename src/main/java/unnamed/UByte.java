/*
 * Wraps one byte and treats it as an unsigned value from 0 to 255 for comparison and text, by
 * masking with 0xFF. Equality and hashing use the raw byte, which matches the unsigned reading one
 * for one. Static helpers take a bare byte so callers can work without a wrapper, and box makes a
 * wrapper when an object is needed.
 */
package unnamed;

import kotlin.ExperimentalUnsignedTypes;
import kotlin.PublishedApi;
import kotlin.SinceKotlin;
import kotlin.WasExperimental;
import kotlin.internal.InlineOnly;
import kotlin.jvm.JvmInline;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * An unsigned 8-bit integer.
 */
@SinceKotlin(version = "1.5")
@WasExperimental(markerClass = ExperimentalUnsignedTypes.class)
@JvmInline
public final class UByte implements Comparable {
    public final byte data;

    @PublishedApi
    public UByte(byte data) {
        this.data = data;
    }

    @InlineOnly
    public static int compareTo(byte value, byte other) {
        // Masking lifts negative bytes to 128 through 255 before comparing. So (byte)-1, read as
        // 255, sorts above (byte)1.
        return Intrinsics.compare(value & 0xFF, other & 0xFF);
    }

    /**
     * Returns a string representation of the specified [value] as an unsigned decimal number.
     */
    @NotNull
    public static String toUnsignedString(byte value) {
        // For example, (byte)-56 masks to 200 and prints as "200".
        return String.valueOf(value & 0xFF);
    }

    @InlineOnly
    public final int compareTo(byte other) {
        return compareTo(this.data, other);
    }

    @Override
    public int compareTo(Object other) {
        // Throws ClassCastException if other is not a UByte.
        return this.compareTo(((UByte) other).getData());
    }

    @Override
    public boolean equals(Object other) {
        return equalsImpl(this.data, other);
    }

    @Override
    public int hashCode() {
        return hashCodeImpl(this.data);
    }

    @Override
    @NotNull
    public String toString() {
        return toUnsignedString(this.data);
    }

    public static final UByte box(byte value) {
        return new UByte(value);
    }

    @PublishedApi
    public static byte constructorImpl(byte value) {
        // Returns the value unchanged; a wrapper is made only by box or the constructor.
        return value;
    }

    public static boolean equalsImpl(byte value, Object other) {
        // Two wrappers are equal only when their raw bytes are equal, and never when other is not
        // a UByte.
        return other instanceof UByte && value == ((UByte) other).getData();
    }

    public static int hashCodeImpl(byte value) {
        // Uses the signed byte, so (byte)-1 hashes to -1, not 255. This still agrees with equals.
        return value;
    }

    public final byte getData() {
        return this.data;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    @NotNull
    public static final Companion Companion = new Companion(null);
}
