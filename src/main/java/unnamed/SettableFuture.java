package unnamed;

import com.google.common.annotations.GwtCompatible;
import com.google.common.util.concurrent.AbstractFuture;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

/**
 * A future whose result can be set explicitly, either to a value via {@link #set(Object)} or to
 * an exception via {@link #setException}.
 */
@ElementTypesAreNonnullByDefault
@GwtCompatible
public final class SettableFuture<V> extends AbstractFuture<V> {

  /**
   * Creates a new {@code SettableFuture} in the default state.
   */
  public static <V> SettableFuture<V> create() {
    // Starts pending and completes only through set, setException or cancellation.
    return new SettableFuture<V>();
  }

  /**
   * Returns false if the future is already done or cancelled; only the first completion takes
   * effect.
   */
  @CanIgnoreReturnValue
  @Override
  public boolean set(@ParametricNullness V value) {
    return super.set(value);
  }

  @CanIgnoreReturnValue
  @Override
  public boolean setException(Throwable throwable) {
    return super.setException(throwable);
  }
}
