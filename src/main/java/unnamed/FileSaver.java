package unnamed;

import androidx.annotation.NonNull;

import java.io.File;

public interface FileSaver<T> {

    boolean save(@NonNull T resource, @NonNull File file, @NonNull SaveOptions options);
}
