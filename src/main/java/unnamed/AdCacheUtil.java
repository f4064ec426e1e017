package unnamed;

import android.util.Pair;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.drm.DrmSession;

import java.util.Map;

/**
 * Utility class for reading the remaining license and playback durations of a DRM session.
 */
public final class AdCacheUtil {

  /**
   * Returns C.TIME_UNSET when the map is null, the key is absent or the value is not a long. For
   * example, "120" gives 120.
   */
  public static long parseLongParam(Map<String, String> m, String key) {
    if (m != null) {
      try {
        String sValue = m.get(key);
        if (sValue != null) {
          return Long.parseLong(sValue);
        }
      } catch (NumberFormatException e) {
        // Ignored
      }
    }
    return C.TIME_UNSET;
  }

  /**
   * Retrieves the remaining license and playback durations of the session.
   *
   * @param drmSession The {@link DrmSession} from which to get the remaining times.
   * @return A {@link Pair} enclosing the licence duration and the playback duration, or null
   *     if the DRM scheme doesn't return this information.
   */
  @Nullable
  public static Pair<Long, Long> getDrmRemainingTimes(DrmSession drmSession) {
    Map<String, String> m = drmSession.queryKeyStatus();
    // A null map means the scheme gives no timing. Otherwise either value alone may still be
    // C.TIME_UNSET.
    if (m == null) {
      return null;
    }
    long licenseDuration = parseLongParam(m, "LicenseDurationRemaining");
    long playbackDuration = parseLongParam(m, "PlaybackDurationRemaining");
    return new Pair<>(licenseDuration, playbackDuration);
  }
}
