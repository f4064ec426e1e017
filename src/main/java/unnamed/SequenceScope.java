package unnamed;

import java.util.Iterator;

import kotlin.SinceKotlin;
import kotlin.coroutines.RestrictsSuspension;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SinceKotlin(
    version = "1.3"
)
@RestrictsSuspension
public abstract class SequenceScope<T> {

    @Nullable
    public abstract Object a(T value, @NotNull c72<? super o52> continuation);

    @Nullable
    public abstract Object b(@NotNull Iterator<? extends T> iterator, @NotNull c72<? super o52> continuation);

    @Nullable
    public final Object c(@NotNull ab2<? extends T> sequence, @NotNull c72<? super o52> continuation) {
        Object result = this.b(sequence.iterator(), continuation);
        return result == e72.b() ? result : o52.a;
    }
}
