/*
 * An application-scoped Context that carries the shared components a Glide instance hands to its
 * requests: array pool, registry, memory cache, engine, default listeners, per-class transition
 * options and logging settings. Most members are plain getters over final fields. The two with
 * logic are getRequestManager, which builds the default RequestOptions once on first use, and
 * getTranscoder, which resolves transition options for a resource class.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.engine.Engine;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;
import java.util.Map;

public class GlideContext extends ContextWrapper {
    /**
     * Fallback returned by getTranscoder when no registered entry matches.
     */
    @VisibleForTesting
    public static final TransitionOptions<?, ?> DEFAULT_TRANSCODER = new GenericTransitionOptions<>();

    public final ArrayPool arrayPool;
    public final Registry registry;
    public final MemoryCache memoryCache;
    public final Glide.RequestOptionsFactory requestOptionsFactory;
    public final List<RequestListener<Object>> defaultRequestListeners;
    public final Map<Class<?>, TransitionOptions<?, ?>> transcoderFactories;
    public final Engine engine;
    public final boolean logRequestOrigins;
    public final int logLevel;

    /**
     * Built lazily, and read and written under the instance lock by getRequestManager.
     */
    @GuardedBy("this")
    @Nullable
    public RequestOptions requestManager;

    public GlideContext(@NonNull Context context,
                        @NonNull ArrayPool arrayPool,
                        @NonNull Registry registry,
                        @NonNull MemoryCache memoryCache,
                        @NonNull Glide.RequestOptionsFactory requestOptionsFactory,
                        @NonNull Map<Class<?>, TransitionOptions<?, ?>> transcoderFactories,
                        @NonNull List<RequestListener<Object>> defaultRequestListeners,
                        @NonNull Engine engine,
                        boolean logRequestOrigins, int logLevel) {
        // The wrapper holds the application context, not the one passed in, so an Activity given
        // here is not kept alive through this object.
        super(context.getApplicationContext());
        this.arrayPool = arrayPool;
        this.registry = registry;
        this.memoryCache = memoryCache;
        this.requestOptionsFactory = requestOptionsFactory;
        this.defaultRequestListeners = defaultRequestListeners;
        this.transcoderFactories = transcoderFactories;
        this.engine = engine;
        this.logRequestOrigins = logRequestOrigins;
        this.logLevel = logLevel;
    }

    @NonNull
    public ArrayPool getArrayPool() {
        return arrayPool;
    }

    public List<RequestListener<Object>> getDefaultRequestListeners() {
        return defaultRequestListeners;
    }

    public synchronized RequestOptions getRequestManager() {
        if (requestManager == null) {
            // Built once from the factory and locked. Later callers share this one instance and
            // must clone it before changing it, because Glide rejects changes to locked options.
            requestManager = requestOptionsFactory.build().lock();
        }
        return requestManager;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public <T> TransitionOptions<?, T> getTranscoder(@NonNull Class<T> tClass2) {
        // An exact class match is tried first. Failing that, any registered supertype matches, and
        // if several do, the last one met in the map's iteration order wins. Example: a
        // BitmapDrawable request with only Drawable registered gets Drawable's options.
        TransitionOptions<?, T> result = (TransitionOptions<?, T>) transcoderFactories.get(tClass2);
        if (result == null) {
            for (Map.Entry<Class<?>, TransitionOptions<?, ?>> entry : transcoderFactories.entrySet()) {
                if (entry.getKey().isAssignableFrom(tClass2)) {
                    result = (TransitionOptions<?, T>) entry.getValue();
                }
            }
        }
        return result != null ? result : (TransitionOptions<?, T>) DEFAULT_TRANSCODER;
    }

    @NonNull
    public Engine getEngine() {
        return engine;
    }

    public int getLogLevel() {
        return logLevel;
    }

    @NonNull
    public Registry getRegistry() {
        return registry;
    }

    public boolean isLogRequestOrigins() {
        return logRequestOrigins;
    }
}
