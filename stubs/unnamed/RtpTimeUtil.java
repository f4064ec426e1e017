// Stands for ExoPlayer's RTP time helpers (exoplayer-rtsp, which the registry does not serve):
// only the member that RtpPcmReader calls.
package unnamed;

import com.google.android.exoplayer2.util.Util;

/** Converts RTP timestamps to media time. */
public final class RtpTimeUtil {

    private RtpTimeUtil() {}

    /**
     * Returns the media time, in microseconds, of an RTP timestamp: its distance from the first
     * timestamp at the given clock rate, plus the start offset.
     */
    public static long toSampleTimeUs(
            long startTimeOffsetUs, long rtpTimestamp, long firstReceivedRtpTimestamp, int clockRate) {
        return startTimeOffsetUs
                + Util.scaleLargeTimestamp(rtpTimestamp - firstReceivedRtpTimestamp, 1_000_000L, clockRate);
    }
}
