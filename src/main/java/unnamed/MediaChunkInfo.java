package unnamed;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;

/**
 * Data about the media chunk a player is currently loading or playing.
 * */
public final class MediaChunkInfo {
  public final int type;
  public final int index;
  
  public final @Nullable Format format;

  public final int reason;
  
  public final @Nullable Object data;

  public final long startTimeUs;
  public final long endTimeUs;

  /**
   * For callers that know only the type. Index is -1, format and data are null, reason is 0, and
   * both times are Long.MIN_VALUE + 1.
   */
  public MediaChunkInfo(int type) {
    this(type,
         /* index= */ -1,
         /* format= */ null,
         /* reason= */ 0,
         /* data= */ null,
         /* startTimeUs= */ C.TIME_UNSET,
         /* endTimeUs= */ C.TIME_UNSET);
  }

  /**
   * @param type The type of the chunk.
   * @param index The index of the chunk.
   * @param format The format of the media contained in the chunk.
   * @param reason The reason for queueing the chunk.
   * @param data Optional data associated with the chunk.
   * @param startTimeUs The media time of the start of the chunk, in microseconds.
   * @param endTimeUs The media time of the end of the chunk, in microseconds.
   */
  public MediaChunkInfo(int type,
                        int index,
                        @Nullable Format format,
                        int reason,
                        @Nullable Object data,
                        long startTimeUs,
                        long endTimeUs) {
    this.type = type;
    this.index = index;
    this.format = format;
    this.reason = reason;
    this.data = data;
    this.startTimeUs = startTimeUs;
    this.endTimeUs = endTimeUs;
  }
}
