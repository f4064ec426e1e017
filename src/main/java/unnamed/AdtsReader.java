/*
 * Parses a DTS elementary stream into audio samples for one track. consume runs a three-state loop
 * that resumes wherever the previous call stopped. It scans for a sync word and gathers an 18-byte
 * header. From the header it derives the format once, plus each frame's size and duration. It then
 * copies the header and frame body to the TrackOutput. createTracks must run before consume, and
 * packetStarted supplies the timestamps that sample metadata needs.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.audio.DtsUtil;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.extractor.ts.ElementaryStreamReader;
import com.google.android.exoplayer2.extractor.ts.TsPayloadReader;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.ParsableByteArray;

import org.checkerframework.checker.nullness.qual.RequiresNonNull;

/**
 * Parses and extracts samples from a DTS byte stream.
 */
public final class AdtsReader implements ElementaryStreamReader {

    /**
     * The states cycle FINDING → READING_HEADER → READING_SAMPLE → FINDING. A buffer can run out
     * in any state, and the next consume call continues in that state.
     */
    private static final int STATE_FINDING_SAMPLE = 0;
    private static final int STATE_READING_HEADER = 1;
    private static final int STATE_READING_SAMPLE = 2;

    /**
     * The header is 4 sync bytes copied in by findSyncWord plus 14 bytes read by readUntil. The
     * same 18 bytes go to DtsUtil and to the output.
     */
    private static final int HEADER_SIZE = 18;

    public final ParsableByteArray headerBuffer;
    @Nullable public final String language;

    /**
     * Rolling window of the last four bytes seen. It is kept across consume calls, so a sync word
     * split between two buffers is still found. It is cleared on a match and on seek.
     */
    public int syncWord;
    public long frameDurationUs;

    public String trackId;
    public TrackOutput output;

    public int state;

    // State that should be reset on seek.
    public int bytesRead;

    // Used when reading the samples.
    public int frameSize;
    public long timeUs;
    /**
     * Parsed from the first header only and never reset, not even by seek. Later headers therefore
     * never change the format sent to the output.
     */
    public Format format;

    public AdtsReader(@Nullable String language) {
        headerBuffer = new ParsableByteArray(new byte[HEADER_SIZE]);
        state = STATE_FINDING_SAMPLE;
        // Sentinel: no sample metadata is written until packetStarted supplies another value.
        timeUs = C.TIME_UNSET;
        this.language = language;
    }

    /**
     * 当buffer字节不足size时返回false
     */
    public final boolean readUntil(ParsableByteArray buffer, byte[] pesBuffer, int bufferSize) {
        // Reads only what is missing, so partial reads add up across calls. Example: bytesRead 4,
        // 10 bytes left, bufferSize 18 → reads 10, bytesRead becomes 14, returns false.
        int bytesToRead = Math.min(buffer.bytesLeft(), bufferSize - bytesRead);
        buffer.readBytes(pesBuffer, bytesRead, bytesToRead);
        bytesRead += bytesToRead;
        return bytesRead == bufferSize;
    }

    @Override
    public void consume(ParsableByteArray data) {
        Assertions.checkStateNotNull(output);
        // Each state either finishes its step or uses up the buffer. Partial progress stays in
        // bytesRead and syncWord for the next call.
        while (data.bytesLeft() > 0) {
            switch (state) {
                case STATE_FINDING_SAMPLE:
                    if (findSyncWord(data)) {
                        state = STATE_READING_HEADER;
                    }
                    break;
                case STATE_READING_HEADER:
                    if (readUntil(data, headerBuffer.getData(), HEADER_SIZE)) { // 如果读取的头部结束
                        parseAdtsHeader();
                        // sampleData reads from the buffer's current position, which the previous
                        // frame's copy left at 18. Rewinding makes the header bytes go out from
                        // the start.
                        headerBuffer.setPosition(0);
                        output.sampleData(headerBuffer, HEADER_SIZE);
                        state = STATE_READING_SAMPLE;
                    }
                    break;
                case STATE_READING_SAMPLE:
                    // bytesRead is still 18 from the header here, and frameSize includes the
                    // header. Example: frameSize 2012 → 1994 body bytes remain.
                    int bytesToRead = Math.min(data.bytesLeft(), frameSize - bytesRead);
                    output.sampleData(data, bytesToRead);
                    bytesRead += bytesToRead;
                    if (bytesRead == frameSize) {
                        // Without a timestamp the bytes are written but no sample is committed for
                        // them.
                        if (timeUs != C.TIME_UNSET) {
                            // Offset 0 works because the metadata is written right after the
                            // frame's last byte. Each frame is marked as a key frame.
                            output.sampleMetadata(timeUs, C.BUFFER_FLAG_KEY_FRAME, frameSize, 0, null);
                            // Frames after the first in a PES packet get extrapolated times until
                            // packetStarted overrides them.
                            timeUs += frameDurationUs;
                        }
                        state = STATE_FINDING_SAMPLE;
                    }
                    break;
                default:
                    throw new IllegalStateException();
            }
        }
    }

    @Override
    public void seek() {
        // Drops any partial sync word, header or frame, and clears the timestamp until the next
        // packetStarted.
        state = STATE_FINDING_SAMPLE;
        bytesRead = 0;
        syncWord = 0;
        timeUs = C.TIME_UNSET;
    }

    @Override
    public void createTracks(ExtractorOutput provider, TsPayloadReader.TrackIdGenerator generator) {
        // generateNewId must come first, because getFormatId and getTrackId return the ids it
        // produced.
        generator.generateNewId();
        trackId = generator.getFormatId();
        output = provider.track(generator.getTrackId(), C.TRACK_TYPE_AUDIO);
    }

    @Override
    public void packetStarted(long pesTimeUs, int flags) {
        // An unset PES time keeps the extrapolated timeUs instead of clearing it.
        if (pesTimeUs != C.TIME_UNSET) {
            timeUs = pesTimeUs;
        }
    }

    @Override
    public void packetFinished() {
        // Do nothing.
    }

    @RequiresNonNull("output")
    public final void parseAdtsHeader() {
        // The array holds the full 18 header bytes: the sync word plus what readUntil added.
        byte[] frame = headerBuffer.getData();
        if (format == null) {
            format = DtsUtil.parseDtsFormat(frame, trackId, language, null);
            output.format(format);
        }
        frameSize = DtsUtil.getDtsFrameSize(frame); // 帧头+加上音频帧数据大小
        // frameDurationUs = sampleCount / sampleRate seconds. Need to convert this to micro seconds.
        long sampleCount = DtsUtil.parseDtsAudioSampleCount(frame);
        // Example: 512 samples at 48000 Hz → 512 × 1000000 / 48000 = 10666 µs, truncated by
        // integer division.
        frameDurationUs = (int) (sampleCount * 1000000L / format.sampleRate);
    }

    /**
     * 查找信息是否包含特定的sync Word 如果找到返回true
     */
    public final boolean findSyncWord(ParsableByteArray pesBuffer) {
        while (pesBuffer.bytesLeft() > 0) {
            // Shifting the int drops the oldest of the four bytes.
            syncWord <<= 8;
            syncWord |= pesBuffer.readUnsignedByte();
            if (DtsUtil.isSyncWord(syncWord)) {
                byte[] data = headerBuffer.getData();
                // The sync bytes were already consumed from the input, so they are written back
                // into the header buffer. bytesRead = 4 makes readUntil continue at index 4.
                data[0] = (byte) ((syncWord >> 24) & 0xff);
                data[1] = (byte) ((syncWord >> 16) & 0xff);
                data[2] = (byte) ((syncWord >> 8) & 0xff);
                data[3] = (byte) (syncWord & 0xff);
                bytesRead = 4;
                syncWord = 0;
                return true;
            }
        }
        return false;
    }

}
