package unnamed;

import com.google.android.exoplayer2.upstream.DataSpec;

public final class DataSpecFactory {
  public static DataSpec buildDataSpec(
      DataSpecRequest request, String url, DataSourceConfig config, int flags) {
    return new DataSpec.b()
        .i(config.resolve(url))
        .h(config.key)
        .g(config.url)
        .f(resolveUrl(request, config))
        .b(flags)
        .a();
  }

  public static String resolveUrl(DataSpecRequest request, DataSourceConfig config) {
    String customUrl = request.getCustomUrl();
    // A custom URL wins. Otherwise the first source's path is resolved through the config, and an
    // empty sources list throws.
    return (customUrl == null)
        ? config.resolve(request.sources.get(0).path).toString()
        : customUrl;
  }
}
