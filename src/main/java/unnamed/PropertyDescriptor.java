/*
 * Kotlin property viewed as a callable, reporting const and lateinit, with an accessor type.
 */
package unnamed;

import kotlin.reflect.KCallable;
import kotlin.reflect.KFunction;

public interface PropertyDescriptor<V> extends KCallable<V> {

   boolean isConst();

   boolean isLateinit();

   public interface PropertyAccessor<V> extends KFunction<V> {}
}
