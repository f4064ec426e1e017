package unnamed;

import androidx.annotation.Nullable;

import java.nio.ByteBuffer;

public abstract class SectionParser implements ByteDecoder {
    public abstract @Nullable ServiceTable decodeBuffer(SectionHeader header, ByteBuffer buffer);

    @Override
    public final @Nullable ServiceTable decode(SectionHeader header) {
        ByteBuffer buffer = NonNullUtil.wrap(header.data);
        // The buffer must start at position 0 and be backed by an array at offset 0.
        NonNullUtil.checkArgument(buffer.position() == 0 && buffer.hasArray() && buffer.arrayOffset() == 0);
        // End-of-stream headers return null without reaching decodeBuffer.
        return header.isEndOfStream() ? null : decodeBuffer(header, buffer);
    }
}
