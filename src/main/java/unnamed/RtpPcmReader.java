/*
 * Writes each RTP packet's payload as one audio sample to an ExoPlayer track, and createTracks
 * must run before consume, which checks the track. The reference RTP timestamp comes from seek or
 * the first packet. consume turns each packet timestamp into microseconds using the format's clock
 * rate plus the seek offset. Out-of-order sequence numbers are only logged.
 */
package unnamed;

import android.util.Log;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.Util;

public final class RtpPcmReader implements RtpPayloadReader {
  public final RtpPayloadFormat payloadReader;

  public TrackOutput trackOutput;
  public long firstTimestamp;
  public long timeOffsetUs;
  public int lastSequenceNumber;

  public RtpPcmReader(RtpPayloadFormat payloadReader) {
    this.payloadReader = payloadReader;
    // unset timestamp
    firstTimestamp = C.TIME_UNSET;
    timeOffsetUs = 0;
    // -1 means no packet has arrived yet, so the first consume skips the sequence check.
    lastSequenceNumber = -1;
  }

  @Override
  public void createTracks(ExtractorOutput extractorOutput, int trackId) {
    // track type 1: audio
    trackOutput = extractorOutput.track(trackId, C.TRACK_TYPE_AUDIO);
    trackOutput.format(payloadReader.format);
  }

  @Override
  public void seek(long timestamp, long timeUs) {
    firstTimestamp = timestamp;
    timeOffsetUs = timeUs;
  }

  @Override
  public void consume(ParsableByteArray data, long timestamp, int sequenceNumber, boolean rtpMarker) {
    Assertions.checkNotNull(trackOutput);
    if (lastSequenceNumber != -1) {
      int expectedSequenceNumber = RtpPacket.getNextSequenceNumber(lastSequenceNumber);
      // Only warns; the packet is still written.
      if (sequenceNumber != expectedSequenceNumber) {
        Log.w(
            "RtpPcmReader",
            Util.formatInvariant(
                "Received RTP packet with unexpected sequence number. Expected: %d; received: %d.",
                expectedSequenceNumber, sequenceNumber));
      }
    }

    long originalTimeUs =
        RtpTimeUtil.toSampleTimeUs(timeOffsetUs, timestamp, firstTimestamp, payloadReader.clockRate);

    // The whole remaining payload is one sample.
    int sampleSize = data.bytesLeft();
    trackOutput.sampleData(data, sampleSize);
    // flags 1: key frame
    trackOutput.sampleMetadata(originalTimeUs, C.BUFFER_FLAG_KEY_FRAME, sampleSize, 0, null);
    // Stored after writing so the next packet is checked against this one.
    lastSequenceNumber = sequenceNumber;
  }

  @Override
  public void onReceivingFirstPacket(long timestamp, int flags) {
    // Set the first timestamp so that we can calculate sample timestamps from the RTP timestamps.
    this.firstTimestamp = timestamp;
  }
}
