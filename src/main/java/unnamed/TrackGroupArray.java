package unnamed;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.util.BundleableUtil;
import com.google.android.exoplayer2.util.Log;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;

public final class TrackGroupArray implements Bundleable {

  /** An empty {@link TrackGroupArray}. */
  public static final TrackGroupArray EMPTY = new TrackGroupArray();

  /** The number of groups in the array. Greater than or equal to zero. */
  public final int length;

  public final ImmutableList<TrackGroup> tracks;

  /**
   * 0 means not yet computed. A list whose hash is 0 is simply recomputed on each call.
   */
  public int hashCode;

  /**
   * Constructs a {@code TrackGroupArray} from a variable number of {@link TrackGroup}s.
   *
   * @param trackGroups The groups. There must not be multiple identical groups.
   */
  public TrackGroupArray(TrackGroup... trackGroups) {
    this.tracks = ImmutableList.copyOf(trackGroups);
    this.length = trackGroups.length;
    // Duplicates are only logged, not removed. They stay in the array, and indexOf returns the
    // first match.
    ensureNoDuplicates();
  }

  public static String keyForIndex(int index) {
    // Base-36 text: 0 gives "0", 35 gives "z", 36 gives "10".
    return Integer.toString(index, 36);
  }

  /**
   * Returns the {@link TrackGroup} at a given index.
   *
   * @param index The index of the {@link TrackGroup}.
   * @return The corresponding {@link TrackGroup}.
   */
  public TrackGroup get(int index) {
    return tracks.get(index);
  }

  /** Returns the index of a {@link TrackGroup} in the array. */
  public int indexOf(TrackGroup group) {
    int index = tracks.indexOf(group);
    return index >= 0 ? index : C.INDEX_UNSET;
  }

  @Override
  public int hashCode() {
    if (hashCode == 0) {
      hashCode = tracks.hashCode();
    }
    return hashCode;
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    TrackGroupArray other = (TrackGroupArray) obj;
    // Length is compared first as a cheap early exit.
    return length == other.length && tracks.equals(other.tracks);
  }

  public final void ensureNoDuplicates() {
    // Log any duplicate track groups.
    for (int i = 0; i < tracks.size(); i++) {
      for (int j = i + 1; j < tracks.size(); j++) {
        if (tracks.get(i).equals(tracks.get(j))) {
          Log.d("TrackGroupArray", "" , new IllegalArgumentException(
                  "Multiple identical TrackGroups added to one TrackGroupArray."));
        }
      }
    }
  }

  public static final Bundleable.Creator<TrackGroupArray> CREATOR =
      bundle -> {
        // A bundle without the list yields an empty array. toBundle always writes the list under
        // the same key "0".
        @Nullable ArrayList<Bundle> trackGroupBundles = bundle.getParcelableArrayList(keyForIndex(0));
        if (trackGroupBundles == null) {
          return new TrackGroupArray();
        }
        return new TrackGroupArray(
            BundleableUtil.fromBundleList(TrackGroup.CREATOR, trackGroupBundles).toArray(new TrackGroup[0]));
      };

  @Override
  public Bundle toBundle() {
    Bundle bundle = new Bundle();
    bundle.putParcelableArrayList(keyForIndex(0), BundleableUtil.toBundleArrayList(tracks));
    return bundle;
  }
}
