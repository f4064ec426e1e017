/*
 * Acts as a track with no samples: every read ends the stream at once and there is never an error
 * to report.
 */
package unnamed;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.FormatHolder;
import com.google.android.exoplayer2.decoder.DecoderInputBuffer;
import com.google.android.exoplayer2.source.SampleStream;

/** A {@link SampleStream} that is always ready and never skips data. */
public final class EmptySampleStream implements SampleStream {

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void maybeThrowError() {
        // Do nothing.
    }

    @Override
    public int readData(
            FormatHolder formatHolder, DecoderInputBuffer buffer, int readFlags) {
        // Flags the buffer as end of stream on each call without filling it or touching
        // formatHolder, so a reader sees the stream finish immediately.
        buffer.setFlags(C.BUFFER_FLAG_END_OF_STREAM);
        return C.RESULT_BUFFER_READ;
    }

    @Override
    public int skipData(long positionUs) {
        // Always reports that zero samples were skipped, whatever the requested position.
        return 0;
    }
}
