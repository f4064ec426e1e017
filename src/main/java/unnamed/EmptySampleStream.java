package unnamed;

import com.google.android.exoplayer2.decoder.DecoderInputBuffer;
import com.google.android.exoplayer2.source.SampleStream;

/** A {@link SampleStream} that is always ready and never skips data. */
public final class EmptySampleStream implements SampleStream {

    @Override
    public boolean g() {
        return true;
    }

    @Override
    public void a() {
        // Do nothing.
    }

    @Override
    public int f(
            FormatHolder formatHolder, DecoderInputBuffer buffer, int readFlags) {
        // Every read treats the buffer the same way, so repeated reads give identical results.
        buffer.n(4);
        return -4;
    }

    @Override
    public int s(long positionUs) {
        // Skips nothing, whatever position is given.
        return 0;
    }
}
