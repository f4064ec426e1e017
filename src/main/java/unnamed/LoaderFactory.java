/*
 * Creates an AdSourceFactory from a non-null context and source parameters.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

public interface LoaderFactory {
    @NonNull
    AdSourceFactory createAd(@NonNull Context ctx, @NonNull AdSourceFactory.AdSourceParams adParams);
}
