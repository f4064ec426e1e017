// Stands for ExoPlayer's RTP payload reader interface (exoplayer-rtsp, which the registry does not
// serve): only the members that RtpPcmReader implements.
package unnamed;

import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.util.ParsableByteArray;

/** Extracts media samples from the payload of received RTP packets. */
public interface RtpPayloadReader {

    /** Creates the reader's track on the output, under the given track id. */
    void createTracks(ExtractorOutput extractorOutput, int trackId);

    /** Called with the RTP timestamp of the first packet received. */
    void onReceivingFirstPacket(long timestamp, int sequenceNumber);

    /** Consumes the payload of one RTP packet. */
    void consume(ParsableByteArray data, long timestamp, int sequenceNumber, boolean rtpMarker);

    /** Resets the reader to the RTP timestamp that maps to the given position. */
    void seek(long nextRtpTimestamp, long timeUs);
}
