/*
 * An ExoPlayer Subtitle holding at most one cue, shown from time 0 onward, with a single event at
 * time 0.
 */
package unnamed;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.util.Assertions;

import java.util.Collections;
import java.util.List;

public final class SingleCueProvider implements Subtitle {

  /**
   * EMPTY uses the no-argument constructor, so it returns no cues yet still reports one event.
   */
  public static final SingleCueProvider EMPTY =
      new SingleCueProvider();

  public final List<Cue> cues;

  public SingleCueProvider(Cue cue) {
    this.cues = Collections.singletonList(cue);
  }

  @Override
  public List<Cue> getCues(long presentationTimeUs) {
    // Negative times get an empty list; time 0 and later get the cue list.
    return presentationTimeUs >= 0 ? cues : Collections.emptyList();
  }

  @Override
  public long getEventTime(int index) {
    // Only index 0 exists; any other index makes checkArgument throw IllegalArgumentException.
    Assertions.checkArgument(index == 0);
    return 0;
  }

  @Override
  public int getEventTimeCount() {
    return 1;
  }

  @Override
  public int getNextEventTimeIndex(long presentationTimeUs) {
    // Before time 0 the next event is index 0; from 0 on there is no next event.
    return presentationTimeUs < 0 ? 0 : C.INDEX_UNSET;
  }

  public SingleCueProvider() {
    this.cues = Collections.emptyList();
  }
}
