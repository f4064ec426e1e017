package unnamed;

import kotlin.SinceKotlin;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Extends both pa2 and e82 with the same type parameters; the getter keeps the receiver type T.
 */
public interface ra2<T, V> extends PropertyDescriptor<V>, Function1<T, V> {

    @NotNull
    ra2.a<T, V> getGetter();

    @SinceKotlin(version = "1.1")
    @Nullable
    Object getDelegate(T receiver);

    interface a<T, V> extends PropertyDescriptor.PropertyAccessor<V>, Function1<T, V> {

    }

}
