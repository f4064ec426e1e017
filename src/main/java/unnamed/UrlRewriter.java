/*
 * A one-method contract that maps a URL to a rewritten one, which may be null.
 */
package unnamed;

import androidx.annotation.Nullable;

public interface UrlRewriter {

  @Nullable
  public String rewriteUrl(String url);
}
