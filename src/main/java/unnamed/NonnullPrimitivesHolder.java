/*
 * Declares no members and only carries the ElementTypesAreNonnullByDefault and
 * GwtCompatible(emulated = true) annotations.
 */
package unnamed;

import com.google.common.annotations.GwtCompatible;

@ElementTypesAreNonnullByDefault
@GwtCompatible(emulated = true)
public abstract class NonnullPrimitivesHolder {
}
