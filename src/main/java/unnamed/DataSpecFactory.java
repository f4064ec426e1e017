/*
 * Builds an ExoPlayer DataSpec for one byte range of a DASH representation. It resolves the
 * range's URI against the given URL, copies its start and length, and picks a cache key.
 */
package unnamed;

import com.google.android.exoplayer2.source.dash.manifest.RangedUri;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.upstream.DataSpec;

public final class DataSpecFactory {
  public static DataSpec buildDataSpec(
      Representation request, String url, RangedUri config, int flags) {
    return new DataSpec.Builder()
        .setUri(config.resolveUri(url))
        .setPosition(config.start)
        .setLength(config.length)
        .setKey(resolveUrl(request, config))
        .setFlags(flags)
        .build();
  }

  public static String resolveUrl(Representation request, RangedUri config) {
    String customUrl = request.getCacheKey();
    // Prefers the representation's own cache key. Without one, the key is the range resolved
    // against the first base URL, so baseUrls must then hold at least one entry.
    return (customUrl == null)
        ? config.resolveUri(request.baseUrls.get(0).url).toString()
        : customUrl;
  }
}
