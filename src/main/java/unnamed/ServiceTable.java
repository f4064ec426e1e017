package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.util.Util;
import com.google.common.primitives.Longs;

import java.util.Arrays;
import java.util.List;

/**
 * Parcelable list of entries with an optional presentation time. Constructors store the given
 * array as is.
 */
public final class ServiceTable implements Parcelable {

  /** An entry in a service table. */
  public interface Entry extends Metadata.Entry {
    @Nullable
    Format getFormat();

    void populateMediaMetadata(MediaMetadata.Builder builder);

    @Nullable
    byte[] getBytes();
  }

  /**
   * The presentation time of the service table in microseconds, or -9223372036854775807
   * if unset.
   */
  public final long presentationTimeUs;

  public final Entry[] entries;

  /**
   * @param entries The entries that comprise the metadata.
   */
  public ServiceTable(Entry... entries) {
    // This value marks the presentation time as unset, as the field doc states.
    this(/* presentationTimeUs= */ C.TIME_UNSET, entries);
  }

  /**
   * @param entries The entries that comprise the metadata.
   */
  public ServiceTable(List<? extends Entry> entries) {
    this(entries.toArray(new Entry[0]));
  }

  /**
   * @param presentationTimeUs The presentation time of the service table in microseconds.
   * @param entries The entries that comprise the metadata.
   */
  public ServiceTable(long presentationTimeUs, Entry... entries) {
    this.presentationTimeUs = presentationTimeUs;
    this.entries = entries;
  }

  /**
   * @param presentationTimeUs The presentation time of the metadata, in microseconds.
   * @param entries The entries that comprise the service table.
   *
   */
  public ServiceTable(long presentationTimeUs, List<? extends Entry> entries) {
    this(presentationTimeUs, entries.toArray(new Entry[0]));
  }

  public ServiceTable(Parcel in) {
    // The read order must mirror writeToParcel: count, entries, then time.
    entries = new Entry[in.readInt()];
    for (int i = 0; i < entries.length; i++) {
      entries[i] = in.readParcelable(Entry.class.getClassLoader());
    }
    presentationTimeUs = in.readLong();
  }

  /** Returns the number of entries in the metadata. */
  public int length() {
    return entries.length;
  }

  /** Returns the entry at the specified index. */
  public Entry get(int index) {
    return entries[index];
  }

  /**
   * Returns a copy of this metadata with the specified entries appended.
   *
   * @param entriesToAppend The entries to append.
   * @return The new metadata instance.
   */
  public ServiceTable appendEntries(Entry... entriesToAppend) {
    // Appending nothing returns this same instance rather than a copy.
    if (entriesToAppend.length == 0) {
      return this;
    }
    return new ServiceTable(
        presentationTimeUs, Util.nullSafeArrayConcatenation(entries, entriesToAppend));
  }

  /**
   * Returns a copy of this metadata with the entries from the specified metadata appended.
   *
   * @param serviceTableToAppend The metadata to append.
   * @return The new metadata instance.
   */
  public ServiceTable mergeWith(@Nullable ServiceTable serviceTableToAppend) {
    return serviceTableToAppend == null ? this : appendEntries(serviceTableToAppend.entries);
  }

  /** Returns a copy of this metadata with the specified presentation time. */
  public ServiceTable withPresentationTimeUs(long presentationTimeUs) {
    // An unchanged time returns this instance, so callers may get the same object back.
    return this.presentationTimeUs == presentationTimeUs
            ? this
            : new ServiceTable(presentationTimeUs, entries);
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    ServiceTable other = (ServiceTable) obj;
    // Entries are compared element by element, in order, together with the time.
    return Arrays.equals(entries, other.entries) && presentationTimeUs == other.presentationTimeUs;
  }

  @Override
  public int hashCode() {
    return 31 * Arrays.hashCode(entries) + Longs.hashCode(presentationTimeUs);
  }

  @Override
  public String toString() {
    // An unset time is left out of the string.
    return "entries=" + Arrays.toString(entries) + (presentationTimeUs == C.TIME_UNSET ? "" : ", presentationTimeUs=" + presentationTimeUs);
  }

  // Parcelable implementation.

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The count goes first so the reading constructor can size its array.
    dest.writeInt(entries.length);
    for (Entry entry : entries) {
      dest.writeParcelable(entry, 0);
    }
    dest.writeLong(presentationTimeUs);
  }

  public static final Parcelable.Creator<ServiceTable> CREATOR =
          new Parcelable.Creator<ServiceTable>() {

            @Override
            public ServiceTable createFromParcel(Parcel in) {
              return new ServiceTable(in);
            }

            @Override
            public ServiceTable[] newArray(int size) {
              return new ServiceTable[size];
            }
          };
}
