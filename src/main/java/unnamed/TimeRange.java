/*
 * A splice command holding two timestamps taken from one time field: start is the value read with
 * ptsAdjustment applied, and end is that value after the TimestampAdjuster. Both are written to
 * and read from a Parcel as two longs.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.metadata.scte35.SpliceCommand;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.TimestampAdjuster;

public final class TimeRange extends SpliceCommand {

  public static TimeRange parse(ParsableByteArray timeBytes, long ptsAdjustment, TimestampAdjuster timestampAdjuster) {
    long programDts = readTimestamp(timeBytes, ptsAdjustment);
    long ptsTime = timestampAdjuster.adjustTsTimestamp(programDts);
    return new TimeRange(programDts, ptsTime);
  }

  public static long readTimestamp(ParsableByteArray data, long ptsAdjustment) {
    // Only one byte is consumed when the top bit is clear; the four-byte read happens only in the
    // branch below.
    long ptsTime = data.readUnsignedByte();
    if ((ptsTime&0x80L) != 0) { // top bit set: a 33-bit time value follows
        // For example, a first byte of 0x81 and a following int of 16 give (1 << 32) | 16 =
        // 4294967312.
        ptsTime = ((0x01L & ptsTime) << 32) | data.readUnsignedInt();
        ptsTime += ptsAdjustment;
        // The mask wraps the sum: 0x1FFFFFFFF plus an adjustment of 6 gives 0x200000005, which
        // masks to 5.
        ptsTime &= 0x1FFFFFFFFL;
    } else {
      ptsTime = C.TIME_UNSET;
    }

    return ptsTime;
  }

  public TimeRange(long start, long end) {
    this.start = start;
    this.end = end;
  }

  public final long start;

  public final long end;

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(start);
    dest.writeLong(end);
  }

  public static final Parcelable.Creator<TimeRange> CREATOR =
          new Parcelable.Creator<TimeRange>() {

            @Override
            public TimeRange createFromParcel(Parcel in) {
              // Java evaluates arguments left to right, so the first long read becomes start,
              // matching the order in writeToParcel.
              return new TimeRange(in.readLong(), in.readLong());
            }

            @Override
            public TimeRange[] newArray(int size) {
              return new TimeRange[size];
            }
          };
}
