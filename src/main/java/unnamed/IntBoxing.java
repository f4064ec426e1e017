/*
 * Boxes an int by allocating a new Integer on every call, so the result is never a cached instance
 * shared with Integer.valueOf.
 */
package unnamed;

import kotlin.PublishedApi;
import kotlin.SinceKotlin;

import org.jetbrains.annotations.NotNull;

public final class IntBoxing {
    @PublishedApi
    @SinceKotlin(version = "1.3")
    @NotNull
    public static final Integer boxInt(int value) {
        return new Integer(value);
    }
}
