/*
 * Base metadata decoder that checks the input buffer. It then passes the buffer to the subclass's
 * decodeBuffer, unless the input marks end of stream.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataDecoder;
import com.google.android.exoplayer2.metadata.MetadataInputBuffer;
import com.google.android.exoplayer2.util.Assertions;

import java.nio.ByteBuffer;

public abstract class SectionParser implements MetadataDecoder {
    public abstract @Nullable Metadata decodeBuffer(MetadataInputBuffer header, ByteBuffer buffer);

    @Override
    public final @Nullable Metadata decode(MetadataInputBuffer header) {
        ByteBuffer buffer = Assertions.checkNotNull(header.data);
        // Requires position 0 and an array-backed buffer with zero offset, so that indexes into
        // buffer.array() match buffer positions. Otherwise checkArgument throws.
        Assertions.checkArgument(buffer.position() == 0 && buffer.hasArray() && buffer.arrayOffset() == 0);
        // End-of-stream input returns null without calling the subclass.
        return header.isEndOfStream() ? null : decodeBuffer(header, buffer);
    }
}
