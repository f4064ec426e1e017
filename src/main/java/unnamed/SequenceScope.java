/*
 * The receiver of a suspending sequence builder: subclasses supply yield for one value and
 * yieldAll for an iterator, and the Sequence overload hands off to the iterator form.
 */
package unnamed;

import java.util.Iterator;

import kotlin.SinceKotlin;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.RestrictsSuspension;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.sequences.Sequence;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * RestrictsSuspension lets code in this scope suspend only through the scope's own members.
 */
@SinceKotlin(
    version = "1.3"
)
@RestrictsSuspension
public abstract class SequenceScope<T> {

    @Nullable
    public abstract Object yield(T value, @NotNull Continuation<? super Unit> continuation);

    @Nullable
    public abstract Object yieldAll(@NotNull Iterator<? extends T> iterator, @NotNull Continuation<? super Unit> continuation);

    @Nullable
    public final Object yieldAll(@NotNull Sequence<? extends T> sequence, @NotNull Continuation<? super Unit> continuation) {
        Object result = this.yieldAll(sequence.iterator(), continuation);
        // The suspended marker is passed through so the caller suspends; any other result
        // completes the call as Unit.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
}
