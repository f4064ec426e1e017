/*
 * Process-wide LRU cache of parsed Lottie compositions keyed by string. A null key is ignored: get
 * returns null and put stores nothing.
 */
package unnamed;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;
import androidx.collection.LruCache;

import com.airbnb.lottie.LottieComposition;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class MemoryCache {
  public static final MemoryCache INSTANCE = new MemoryCache();
  /**
   * With LruCache's default size of one per entry, this holds at most 20 compositions. Adding a
   * 21st evicts the least recently used one.
   */
  public final LruCache<String, LottieComposition> cache = new LruCache<>(20);

  @VisibleForTesting
  public MemoryCache() {
  }

  public static MemoryCache getInstance() {
    return INSTANCE;
  }

  @Nullable
  public LottieComposition get(@Nullable String key) {
    if (key == null) {
      return null;
    }
    return cache.get(key);
  }

  public void put(@Nullable String key, LottieComposition response) {
    if (key == null) {
      return;
    }
    cache.put(key, response);
  }

}
