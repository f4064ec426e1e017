/*
 * Declares a single getter for an identifier that may be null.
 */
package unnamed;

import androidx.annotation.Nullable;

public interface IdProvider2 {
    @Nullable
    String getId();
}
