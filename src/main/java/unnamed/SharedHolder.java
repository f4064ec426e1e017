/*
 * Holds one shared instance in INSTANCE; the class declares no other members.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

public final class SharedHolder {
    @NotNull
    public static final SharedHolder INSTANCE = new SharedHolder();
}
