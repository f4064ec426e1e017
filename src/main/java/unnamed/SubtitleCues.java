/*
 * Exposes one fixed list of cues as an ExoPlayer Subtitle that returns the same cues at every
 * playback position.
 */
package unnamed;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;

import java.util.List;

public final class SubtitleCues implements Subtitle {

    public final List<Cue> cues;

    public SubtitleCues(List<Cue> cues) {
        this.cues = cues;
    }

    @Override
    public List<Cue> getCues(long positionUs) {
        return cues;
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        // INDEX_UNSET reports that no later event exists, so the shown cues never change over
        // time.
        return C.INDEX_UNSET;
    }

    @Override
    public long getEventTime(int index) {
        return 0;
    }

    @Override
    public int getEventTimeCount() {
        return 1;
    }
}
