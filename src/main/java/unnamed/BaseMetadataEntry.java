/*
 * Base for service-table entries that carry only a name, which is also their toString. The format,
 * media-metadata and byte accessors each hand this entry to MediaMetadataUtils.
 */
package unnamed;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaMetadata;

public abstract class BaseMetadataEntry implements ServiceTable.Entry {

  public final String name;

  public BaseMetadataEntry(String name) {
    this.name = name;
  }

  @Override
  public String toString() {
    return name;
  }

  @Override
  public int describeContents() {
    // Zero because no entry contents include file descriptors.
    return 0;
  }

  @Override
  public Format getFormat() {
    return MediaMetadataUtils.getDrmSessionInfo(this);
  }

  @Override
  public void populateMediaMetadata(MediaMetadata.Builder builder) {
    MediaMetadataUtils.applyMetadata(this, builder);
  }

  @Override
  public byte[] getBytes() {
    return MediaMetadataUtils.getKeyBytes(this);
  }
}
