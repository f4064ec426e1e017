/*
 * Reads a profile and level from a byte buffer and builds a codec string from them, or returns
 * null for profiles it does not map.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.util.ParsableByteArray;

public final class VideoCodecInfo {
  public final String codecs;
  public final int profile;
  public final int level;

  public VideoCodecInfo(int profile, int level, String codecs) {
    this.profile = profile;
    this.level = level;
    this.codecs = codecs;
  }

  @Nullable
  public static VideoCodecInfo parseCodecInfo(ParsableByteArray data) {
    String codecs;
    // The first two bytes are skipped; profile and level come from the next two bytes.
    data.skipBytes(2);
    int tmp = data.readUnsignedByte();
    // Profile is the top seven bits of the third byte; its low bit becomes bit 5 of the level, and
    // the top five bits of the fourth byte fill the rest. Bytes 0x0A, 0x48 give profile 5 and
    // level 9.
    int profile = tmp >> 1;
    tmp = (tmp & 0x01) << 5;
    tmp |= (data.readUnsignedByte() >> 3) & 0x1F;
    int level = tmp;

    switch (profile) {
      case 4:
      case 5:
      case 7:
        codecs = "dvhe";
        break;
      case 8:
        codecs = "hev1";
        break;
      case 9:
        codecs = "avc3";
        break;
      default:
        return null;
    }

    // The profile is always prefixed with "0", and levels below 10 are zero-padded, so profile 5,
    // level 9 gives "dvhe.05.09".
    codecs += "." + "0" + profile + (level < 10 ? ".0" : ".") + level;
    return new VideoCodecInfo(profile,level,codecs);
  }
}
