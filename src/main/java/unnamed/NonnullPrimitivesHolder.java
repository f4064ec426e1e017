package unnamed;

import com.google.common.annotations.GwtCompatible;
import com.google.common.primitives.ElementTypesAreNonnullByDefault;

/**
 * Carries only the nonnull-by-default and GWT annotations and declares no members.
 */
@ElementTypesAreNonnullByDefault
@GwtCompatible(emulated = true)
public abstract class NonnullPrimitivesHolder {
}
