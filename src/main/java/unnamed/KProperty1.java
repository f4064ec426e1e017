package unnamed;

import kotlin.SinceKotlin;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Extends both PropertyDescriptor and Function1 with the same type parameters; the getter keeps the receiver type T.
 */
public interface KProperty1<T, V> extends PropertyDescriptor<V>, Function1<T, V> {

    @NotNull
    KProperty1.Getter<T, V> getGetter();

    /**
     * Returns the receiver's delegate object, or null when the property is not delegated.
     */
    @SinceKotlin(version = "1.1")
    @Nullable
    Object getDelegate(T receiver);

    interface Getter<T, V> extends PropertyDescriptor.PropertyAccessor<V>, Function1<T, V> {

    }

}
