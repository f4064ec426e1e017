/*
 * Reads a JPEG marker by marker and scans its APP1 segments for XMP metadata that gives the start
 * offset of an embedded MP4. At the SOS marker it seeks to that offset, sniffs the data as MP4 and
 * hands reading to an Mp4Extractor. That extractor gets input and output wrappers built with
 * mp4Offset. If no offset, no data or no valid MP4 is found, only a JPEG image track is published
 * and reading ends. sniff only peeks, and init must supply the output before read runs.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor;

import java.io.IOException;

/**
 * Extracts data from motion photo files.
 * <p>此提取器从动态图片中输出jpg图片轨道，并交由mp4提取器提取其中嵌入的视频数据。
 * 如果图片中不存在动态视频则只输出图片轨道后结束。</p>
 */
public final class MotionPhotoExtractor implements Extractor {

    /**
     * Extractor states.
     */
    private static final int STATE_READING_MARKER = 0;
    /**
     * The read states run READING_MARKER → READING_SEGMENT_LENGTH → READING_SEGMENT_PAYLOAD →
     * READING_MARKER until SOS. Then they move to SNIFFED, and after that to READING_MP4_VIDEO or
     * ENDED.
     */
    private static final int STATE_READING_SEGMENT_LENGTH = 1;
    private static final int STATE_READING_SEGMENT_PAYLOAD = 2;
    private static final int STATE_SNIFFED = 4;
    private static final int STATE_READING_MP4_VIDEO = 5;
    private static final int STATE_ENDED = 6;

    /**
     * Size of a segment length field.
     */
    private static final int SEGMENT_LENGTH_OFFSET = 2;

    /**
     * Extractor used for the embedded mp4 video
     */
    @Nullable
    public Mp4Extractor mp4Extractor;

    public TrackOutputProvider output = null;
    /**
     * Remembered so the mp4Input wrapper is rebuilt whenever read is given a different input
     * object.
     */
    public StreamInput lastInput;
    public Mp4StreamInput mp4Input;

    /**
     * -1 means no video start has been found yet. Only parsed motion photo metadata sets it.
     */
    public long mp4Offset = -1L;
    /**
     * Marker of the current segment.
     */
    public int marker;
    /**
     * Payload size only. The 2-byte length field is already subtracted.
     */
    public int segmentLength;
    @Nullable
    public MotionPhotoMetadata motionPhotoMetadata = null;
    /**
     * Internal mutable scratch
     */
    public final ParsableBytes scratch = new ParsableBytes(6);
    /**
     * Scratch space for markers, length fields and the 6-byte Exif header; reset to the size each
     * read needs.
     */
    public int state;

    @Nullable
    public static MotionPhotoMetadata parseMotionPhotoMetadata(String xmpString, long mp4Length)
            throws IOException {
        // Without a known input length, no metadata is built and the photo is treated as
        // image-only.
        if (mp4Length == -1L) {
            return null;
        }
        @Nullable XmpMetadataFactory xmpMetadata = XmpParser.parse(xmpString);
        if (xmpMetadata == null) {
            return null;
        }
        return xmpMetadata.create(mp4Length);
    }

    @Override
    public void seek(long position, long timeUs) {
        // Position 0 restarts the JPEG parse and drops the MP4 extractor. Other positions are
        // passed on only while MP4 reading is active and are ignored in every other state.
        if (position == 0) {
            this.state = STATE_READING_MARKER;
            mp4Extractor = null;
        } else if (this.state == STATE_READING_MP4_VIDEO) {
            NonNullApi.requireNonNull(mp4Extractor).seek(position, timeUs);
        }
    }

    @Override
    public void init(TrackOutputProvider provider) {
        this.output = provider;
    }

    /**
     * 通过段头部的长度字段，将预读位置移过整个段
     * @param input The {@link StreamInput} to peek the segment.
     * @throws IOException 读取输入出错时抛出
     */
    public final void skipSegment(StreamInput input) throws IOException {
        scratch.reset(SEGMENT_LENGTH_OFFSET);
        input.peekFully(scratch.getData(), 0, SEGMENT_LENGTH_OFFSET);
        // The length field counts its own 2 bytes. Example: length 16 → the peek moves 14 more
        // bytes.
        input.advancePeekPosition(scratch.readUnsignedShort() - SEGMENT_LENGTH_OFFSET);
    }

    @Override
    public boolean sniff(StreamInput input) throws IOException {
        // Verify that the data begins with a JPEG SOI marker.
        if (readMarker(input) != 65496) {
            return false;
        }
        // Read until the first non-JFIF segment - this will probably be the APP1 header segment
        marker = readMarker(input);
        // One such segment is skipped before the APP1 check. Any other marker there fails the
        // sniff.
        if (marker == 65504) {
            skipSegment(input);
            marker = readMarker(input);
        }

        // APP1 header (uses EXIF marker)
        if (marker != 65505) {
            return false;
        }

        // Skip the segment length and read the Exif header
        input.advancePeekPosition(SEGMENT_LENGTH_OFFSET);

        scratch.reset(6); // Exif标头长度
        input.peekFully(scratch.getData(), 0, 6);
        // "Exif"标识后跟两个零字节
        return scratch.readUnsignedInt() == 1165519206L && scratch.readUnsignedShort() == 0;
    }

    @Override
    public int read(StreamInput input, LongHolder seekPosition) throws IOException {
        // 返回值：0 继续读取，1 需要跳转到 seekPosition，-1 输入结束
        int state = this.state;
        switch (state) {
            case STATE_READING_MARKER:
                processMarker(input);
                return 0;
            case STATE_READING_SEGMENT_LENGTH:
                readSegmentLength(input);
                return 0;
            case STATE_READING_SEGMENT_PAYLOAD:
                readSegmentPayload(input);
                return 0;
            case STATE_SNIFFED:
                long offset = input.getPosition();
                // Example: mp4Offset 500000 and position 12000 → a seek to 500000 is requested and
                // returns 1. The next read then arrives with position 500000.
                if (offset != mp4Offset) { // 尚未到达视频起始位置时，请求跳转到该位置
                    seekPosition.value = mp4Offset;
                    return 1;
                }
                initMp4Extractor(input);
                return 0;
            case STATE_READING_MP4_VIDEO:
                // mp4Input can be null after a seek to 0, and the framework can pass a new input
                // after a seek.
                if (mp4Input == null || input != lastInput) {
                    lastInput = input;
                    mp4Input =
                            new Mp4StreamInput(input, mp4Offset);
                }
                int result = NonNullApi.requireNonNull(mp4Extractor).read(mp4Input, seekPosition);
                if (result == 1) {
                    // The MP4 extractor works in positions relative to the video start. Example:
                    // it asks for 100 with mp4Offset 500000 → 500100 in the file.
                    seekPosition.value += mp4Offset;
                }
                return result;
            case STATE_ENDED:
                return -1;
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public void release() {
        if (mp4Extractor != null) {
            mp4Extractor.release();
        }
    }

    public final void endWithoutMotionPhoto() {
        // The image track is published even with no video, then the tracks end. STATE_ENDED makes
        // every later read return -1.
        outputImageTrack();
        NonNullApi.requireNonNull(output).endTracks();
        output.seekMap(new SeekMap.UnseekableSeekMap(-9223372036854775807L));
        state = STATE_ENDED;
    }

    /**
     * With no entries, the JPEG format carries empty metadata. The MP4 path passes the motion
     * photo metadata here.
     */
    public final void outputImageTrack(ServiceTable.Entry... metadataEntries) {
        TrackOutput imageTrack = NonNullApi.requireNonNull(output)
                .track(1024, 4);
        imageTrack.format(
                new Format.FormatBuilder()
                        .setSampleMimeType("image/jpeg")
                        .setMetadata(new ServiceTable(metadataEntries))
                        .build());
    }

    //////// Methods for reading data from the input.

    public final int readMarker(StreamInput input) throws IOException {
        // Peeks rather than reads, so sniff leaves the read position unchanged.
        scratch.reset(2);
        input.peekFully(scratch.getData(), 0, 2);
        return scratch.readUnsignedShort();
    }

    //////// Methods for processing markers and segments.

    public final void processMarker(StreamInput input) throws IOException {
        scratch.reset(2);
        // Unlike readMarker, this consumes the two bytes.
        input.readFully(scratch.getData(), 0, 2);
        marker = scratch.readUnsignedShort();

        if (marker == 65498) { // 扫描开始标记（SOS），图片头部已读完
            if (mp4Offset != -1L) {
                state = STATE_SNIFFED;
            } else {
                endWithoutMotionPhoto(); // 没有找到视频位置，只输出图片
            }
        } else if ((marker < 65488 || marker > 65497)
                && marker != 65281) {
            state = STATE_READING_SEGMENT_LENGTH; // 带长度字段的段，接着读取段的长度
        }
    }

    public final void readSegmentPayload(StreamInput input) throws IOException {
        if (marker == 65505) {
            // Read the entire segment, then parse it for video information.
            ParsableBytes segmentData = new ParsableBytes(segmentLength);
            input.readFully(segmentData.getData(), 0, segmentLength);
            // Only the first XMP segment that yields metadata is used. The first readString takes
            // the namespace string and the second takes the XMP text after it.
            if (motionPhotoMetadata == null
                    && "http://ns.adobe.com/xap/1.0/".equals(segmentData.readString())) {
                @Nullable String xmpSubstring = segmentData.readString();
                if (xmpSubstring != null) {
                    motionPhotoMetadata = parseMotionPhotoMetadata(xmpSubstring, input.getLength());
                    if (motionPhotoMetadata != null) {
                        mp4Offset = motionPhotoMetadata.videoStartPosition;
                    }
                }
            }
        } else {
            // Skip the segment.
            input.skipFully(segmentLength);
        }

        // Every payload, parsed or skipped, is followed by another marker.
        state = STATE_READING_MARKER;
    }

    public final void readSegmentLength(StreamInput input) throws IOException {
        scratch.reset(2);
        // Read the length directly as it is immediately available in the buffer.
        input.readFully(scratch.getData(), 0, 2);
        // Example: length field 16 → segmentLength 14.
        segmentLength = scratch.readUnsignedShort() - 2;
        state = STATE_READING_SEGMENT_PAYLOAD;
    }

    public final void initMp4Extractor(StreamInput input) throws IOException {
        // 输入中没有更多数据时结束
        if (!input.peekOptional(scratch.getData(), 0, 1, true)) {
            endWithoutMotionPhoto();
            return;
        }
        // The one-byte peek is undone so sniff starts exactly at the video start.
        input.resetPeekPosition();
        if (mp4Extractor == null) {
            mp4Extractor = new Mp4Extractor();
        }

        Mp4StreamInput mp4ExtractorInput = new Mp4StreamInput(input, mp4Offset);
        mp4Input = mp4ExtractorInput;
        // A failed sniff still ends with the image track, without the motion photo metadata.
        if (mp4Extractor.sniff(mp4ExtractorInput)) {
            mp4Extractor.init(
                    new Mp4OutputWrapper(
                            mp4Offset,
                            NonNullApi.requireNonNull(output)));
            startMp4Extraction();
        } else {
            endWithoutMotionPhoto();
        }
    }

    public final void startMp4Extraction() {
        // The image track gets the metadata only after the MP4 extractor has been initialised.
        outputImageTrack(NonNullApi.requireNonNull(motionPhotoMetadata));
        state = STATE_READING_MP4_VIDEO;
    }

}
