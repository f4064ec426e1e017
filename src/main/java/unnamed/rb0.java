package unnamed;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.decoder.DecoderOutputBuffer;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.util.Assertions;

import java.util.List;

public abstract class rb0 extends DecoderOutputBuffer implements Subtitle {

  public long e;
  @Nullable public Subtitle d;

  @Override
  public void clear() {
    super.clear();
    d = null;
  }

  /**
   * timeUs holds the start position, and e is the offset added to every time passed to the source.
   */
  public void p(long startPositionUs, Subtitle source, long offsetUs) {
    this.timeUs = startPositionUs;
    this.d = source;
    // Long.MAX_VALUE means no separate offset was given, so the start position is used.
    this.e = offsetUs != Long.MAX_VALUE ? offsetUs : startPositionUs;
  }

  @Override
  public int getEventTimeCount() {
    // checkNotNull is applied to d on every call, so these methods are used only between p and clear.
    return Assertions.checkNotNull(d).getEventTimeCount();
  }

  @Override
  public long getEventTime(int index) {
    // Source times are shifted forward by e: a source time of 100 with e of 5000 gives 5100.
    return Assertions.checkNotNull(d).getEventTime(index) + e;
  }

  @Override
  public int getNextEventTimeIndex(long timeUs) {
    // Incoming times are shifted back by e before lookup, the inverse of getEventTime.
    return Assertions.checkNotNull(d).getNextEventTimeIndex(timeUs - e);
  }

  @Override
  public List<Cue> getCues(long timeUs) {
    return Assertions.checkNotNull(d).getCues(timeUs - e);
  }
}
