package unnamed;

import kotlin.SinceKotlin;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A readable property exposing its getter and optional delegate.
 */
public interface PropertyAccessor<V> extends ValueProvider<V>, PropertyDescriptor<V> {
    @NotNull
    PropertyAccessor.Getter<V> getGetter();

    /**
     * May return null.
     */
    @SinceKotlin(
            version = "1.1"
    )
    @Nullable
    Object getDelegate();

    public interface Getter<V> extends ValueProvider<V>, PropertyDescriptor.PropertyAccessor<V> {
    }
}
