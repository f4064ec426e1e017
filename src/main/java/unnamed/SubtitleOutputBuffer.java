package unnamed;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.decoder.DecoderOutputBuffer;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.util.Assertions;

import java.util.List;

/**
 * Wraps a decoded Subtitle. Every Subtitle call is delegated to subtitle, with times shifted by
 * subsampleOffsetUs.
 */
public abstract class SubtitleOutputBuffer extends DecoderOutputBuffer implements Subtitle {

  /**
   * 0 until setContent is called.
   */
  public long subsampleOffsetUs;
  @Nullable public Subtitle subtitle;

  @Override
  public void clear() {
    super.clear();
    // Drops the reference so a recycled buffer keeps no stale subtitle.
    subtitle = null;
  }

  /**
   * timeUs holds the start position, and subsampleOffsetUs is the offset added to every time passed to the source.
   */
  public void setContent(long startPositionUs, Subtitle source, long offsetUs) {
    this.timeUs = startPositionUs;
    this.subtitle = source;
    // Long.MAX_VALUE means no separate offset was given, so the start position is used.
    this.subsampleOffsetUs = offsetUs != Long.MAX_VALUE ? offsetUs : startPositionUs;
  }

  @Override
  public int getEventTimeCount() {
    // checkNotNull is applied to subtitle on every call, so these methods are used only between setContent and clear.
    return Assertions.checkNotNull(subtitle).getEventTimeCount();
  }

  @Override
  public long getEventTime(int index) {
    // Source times are shifted forward by subsampleOffsetUs: a source time of 100 with an offset of
    // 5000 gives 5100.
    return Assertions.checkNotNull(subtitle).getEventTime(index) + subsampleOffsetUs;
  }

  @Override
  public int getNextEventTimeIndex(long timeUs) {
    // Incoming times are shifted back by subsampleOffsetUs before lookup, the inverse of getEventTime.
    return Assertions.checkNotNull(subtitle).getNextEventTimeIndex(timeUs - subsampleOffsetUs);
  }

  @Override
  public List<Cue> getCues(long timeUs) {
    // The same backward shift as getNextEventTimeIndex: with an offset of 5000, a query at 5100
    // asks the source for 100.
    return Assertions.checkNotNull(subtitle).getCues(timeUs - subsampleOffsetUs);
  }
}
