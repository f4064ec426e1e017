// Stands for ExoPlayer's RTP packet helpers (exoplayer-rtsp, which the registry does not serve):
// only the member that RtpPcmReader calls.
package unnamed;

/** RTP packet helpers. */
public final class RtpPacket {

    private RtpPacket() {}

    /** Returns the sequence number that follows the given one; the 16-bit number wraps to 0. */
    public static int getNextSequenceNumber(int sequenceNumber) {
        return (sequenceNumber + 1) % 0x10000;
    }
}
