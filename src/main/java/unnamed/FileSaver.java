/*
 * Writes a resource of type T to a file under Glide Options, returning a boolean.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;

import java.io.File;

public interface FileSaver<T> {

    boolean save(@NonNull T resource, @NonNull File file, @NonNull Options options);
}
