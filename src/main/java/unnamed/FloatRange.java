/*
 * Mutable float interval that is invalid when min is above max or a bound is NaN; all invalid
 * ranges are equal and hash to -1.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FloatRange {

  public float min;
  public float max;

  public boolean isInvalid() {
    // Written as a negated <= so a NaN bound also counts as invalid.
    return !(min <= max);
  }

  @Override public boolean equals(@Nullable Object obj) {
    if (obj instanceof FloatRange) {
      return (isInvalid() && ((FloatRange) obj).isInvalid())
          || min == ((FloatRange) obj).min
          && max == ((FloatRange) obj).max;
    }
    return false;
  }

  @Override public int hashCode() {
    if (isInvalid()) return -1;
    return Float.valueOf(min).hashCode() * 31 + Float.valueOf(max).hashCode();
  }

  @NotNull
  @Override public String toString() {
    return min + ".." + max;
  }
}
