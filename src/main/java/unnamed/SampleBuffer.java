/*
 * Decoder input buffer in normal replacement mode that carries an extra public timeUs value.
 */
package unnamed;

import com.google.android.exoplayer2.decoder.DecoderInputBuffer;

public class SampleBuffer extends DecoderInputBuffer {
    public long timeUs;

    public SampleBuffer() {
        super(DecoderInputBuffer.BUFFER_REPLACEMENT_MODE_NORMAL);
    }
}
