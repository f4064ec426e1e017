// Stands for ExoPlayer's RTP payload format (exoplayer-rtsp, which the registry does not serve):
// only the members that RtpPcmReader reads.
package unnamed;

import com.google.android.exoplayer2.Format;

/** The media format and RTP clock rate of an RTP payload. */
public final class RtpPayloadFormat {

    public final Format format;
    /** The RTP clock rate, in Hz. */
    public final int clockRate;

    /**
     * ExoPlayer's constructor also takes the payload type and fmtp parameters.
     */
    public RtpPayloadFormat(Format format, int clockRate) {
        this.format = format;
        this.clockRate = clockRate;
    }
}
