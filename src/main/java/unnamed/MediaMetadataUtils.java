/*
 * Hooks for getting metadata, key bytes and format information from a ServiceTable.Entry. As
 * written, applyMetadata changes nothing and both getters always return null, so callers must
 * handle null.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaMetadata;

public final class MediaMetadataUtils {
 public static void applyMetadata(
     ServiceTable.Entry e,
     MediaMetadata.Builder mediaMetadataBuilder
)
{}

 @Nullable
 public static byte[] getKeyBytes(ServiceTable.Entry serviceEntry)
{
  return null;
}

 @Nullable
 public static Format getDrmSessionInfo(ServiceTable.Entry serviceEntry)
{
  return null;
}
}
