/*
 * Declares a property that can also be invoked as a zero-argument function to get its value, and
 * exposes its getter and an optional delegate object.
 */
package unnamed;

import kotlin.SinceKotlin;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PropertyAccessor<V> extends Function0<V>, PropertyDescriptor<V> {
    @NotNull
    Getter<V> getGetter();

    @SinceKotlin(
            version = "1.1"
    )
    @Nullable
    Object getDelegate();

    public interface Getter<V> extends Function0<V>, PropertyDescriptor.PropertyAccessor<V> {
    }
}
