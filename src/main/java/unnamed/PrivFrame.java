/*
 * ID3 PRIV frame that holds an owner string and raw bytes. Two frames are equal when both the
 * owner and the byte contents match, and hashCode uses the same two parts. Parcel writing and
 * reading use a fixed order so a frame survives the round trip.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.metadata.id3.Id3Frame;
import com.google.android.exoplayer2.util.Util;

import java.util.Arrays;

/**
 * PRIV "私有" ID3 frame.
 */
public final class PrivFrame extends Id3Frame {

  public static final String ID = "PRIV";

  public final String owner;
  public final byte[] data;

  public PrivFrame(String owner, byte[] data) {
    super(ID);
    this.owner = owner;
    this.data = data;
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }

    PrivFrame other = (PrivFrame) obj;
    // Arrays.equals compares the bytes element by element, not the array references.
    return Util.areEqual(owner, other.owner) && Arrays.equals(data, other.data);
  }

  @Override
  public int hashCode() {
    int result = 17;
    result = 31 * result + (owner != null ? owner.hashCode() : 0);
    // Arrays.hashCode hashes the contents, matching the comparison in equals.
    result = 31 * result + Arrays.hashCode(data);
    return result;
  }

  @Override
  public String toString() {
    // Leaves out the data bytes, so large payloads never end up in the text.
    return id + ": owner=" + owner;
  }

  // Parcelable implementation.

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The order owner then data must match the reads in the Parcel constructor.
    dest.writeString(owner);
    dest.writeByteArray(data);
  }

  /**
   * The framework uses this to rebuild frames, and the array form, from a Parcel.
   */
  public static final Parcelable.Creator<PrivFrame> CREATOR =
      new Parcelable.Creator<PrivFrame>() {

        @Override
        public PrivFrame createFromParcel(Parcel in) {
          return new PrivFrame(in);
        }

        @Override
        public PrivFrame[] newArray(int size) {
          return new PrivFrame[size];
        }

      };

  public PrivFrame(Parcel in) {
    super(ID);
    // castNonNull only satisfies the nullness checker. It adds no runtime check.
    owner = Util.castNonNull(in.readString());
    data = Util.castNonNull(in.createByteArray());
  }

}
