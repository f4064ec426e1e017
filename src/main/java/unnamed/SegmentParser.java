/*
 * Decodes one section into either an empty result or a single command entry. It keeps a
 * TimeAdjuster across calls, reads the header fields with a BitReader and parses the command body
 * with ParsableBytes; both readers are reset over the same buffer.
 */
package unnamed;

import java.nio.ByteBuffer;

/** Parses a section buffer into a command entry. */
public final class SegmentParser extends SectionParser {

    public final ParsableBytes parsableBytes;
    public final BitReader bitReader;
    public TimeAdjuster timestampAdjuster;

    /** Creates an instance. */
    public SegmentParser() {
        parsableBytes = new ParsableBytes();
        bitReader = new BitReader();
    }

    @Override
    public DrmSessionSource decodeBuffer(SectionHeader sectionHeader, ByteBuffer buffer) {
        // The adjuster is rebuilt on first use or when the section's offset differs from the one
        // it holds, so consecutive sections with the same offset share its state.
        if (timestampAdjuster == null || sectionHeader.offsetUs != timestampAdjuster.getOffsetUs()) {
            timestampAdjuster = new TimeAdjuster(sectionHeader.timeUs);
            timestampAdjuster.adjust(sectionHeader.timeUs - sectionHeader.offsetUs);
        }
        // Both readers start at index 0 of the backing array, and limit() bounds how much of it
        // they see.
        byte[] sectionData = buffer.array();
        int sectionSize = buffer.limit();
        parsableBytes.reset(sectionData, sectionSize);
        bitReader.reset(sectionData, sectionSize);
        bitReader.skipBits(39);
        // Joins a 1-bit high part and a 32-bit low part into a 33-bit value: high 1 and low 5 give
        // 4294967301.
        long ptsAdjustment = ((long) bitReader.readBits(1) << 32) | bitReader.readBits(32);
        bitReader.skipBits(20);
        int spliceCommandLength = bitReader.readBits(12);
        int spliceCommandType = bitReader.readBits(8);

        SectionCommand command = null;
        // The bits read above come to 39 + 33 + 20 + 12 + 8 = 112, so skipping 14 bytes puts the
        // byte reader at the start of the command body.
        parsableBytes.skipBytes(14);
        switch (spliceCommandType) {
            case 0:
                command = new EmptySectionCommand();
                break;
            case 4:
                command = PlainSectionCommand.parse(parsableBytes);
                break;
            case 5:
                command = AdjustedSectionCommand.parse(parsableBytes, ptsAdjustment, timestampAdjuster);
                break;
            case 255:
                command =
                        SizedSectionCommand.parse(parsableBytes, spliceCommandLength, ptsAdjustment);
                break;
            case 6:
                command = TimeRange.parse(parsableBytes, ptsAdjustment, timestampAdjuster);
                break;
            // An unknown command type gives an empty result instead of failing.
            default:
                break;
        }

        return command == null
                ? new DrmSessionSource()
                : new DrmSessionSource(new DrmSessionSource.Entry[]{command});
    }
}
