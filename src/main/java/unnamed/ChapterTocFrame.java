/*
 * Holds an ID3 chapter table-of-contents frame: its element id, root and ordered flags, child
 * element ids and nested sub-frames, and makes it comparable by value and Parcelable.
 * writeToParcel and the Parcel constructor must keep the same field order, because the reader
 * takes values back in exactly the sequence the writer put them.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.metadata.id3.Id3Frame;
import com.google.android.exoplayer2.util.Util;

import java.util.Arrays;

/**
 * Chapter table of contents frame.
 */
public final class ChapterTocFrame extends Id3Frame {

    /**
     * Lets the platform rebuild frames from a Parcel through the Parcel constructor.
     */
    public static final Creator<ChapterTocFrame> CREATOR =
            new Creator<ChapterTocFrame>() {

                @Override
                public ChapterTocFrame createFromParcel(Parcel in) {
                    return new ChapterTocFrame(in);
                }

                @Override
                public ChapterTocFrame[] newArray(int size) {
                    return new ChapterTocFrame[size];
                }
            };

    public final String elementId;
    public final boolean isRoot;
    public final boolean isOrdered;
    public final String[] childElementIds;
    public final Id3Frame[] subFrames;

    public ChapterTocFrame(
            String elementId,
            boolean isRoot,
            boolean isOrdered,
            String[] children,
            Id3Frame[] subFrames) {
        // Every instance carries the frame id "CTOC", whichever constructor builds it.
        super("CTOC");
        this.elementId = elementId;
        this.isRoot = isRoot;
        this.isOrdered = isOrdered;
        this.childElementIds = children;
        this.subFrames = subFrames;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ChapterTocFrame other = (ChapterTocFrame) o;
        // Arrays are compared element by element, so sub-frames must match by their own equals and
        // in the same order.
        return isRoot == other.isRoot
                && isOrdered == other.isOrdered
                && Util.areEqual(elementId, other.elementId)
                && Arrays.equals(childElementIds, other.childElementIds)
                && Arrays.equals(subFrames, other.subFrames);
    }

    @Override
    public int hashCode() {
        // Only the scalar fields feed the hash; equal frames still share these values, so the hash
        // agrees with equals even though the arrays are left out.
        int result = 17;
        result = 31 * result + (isRoot ? 1 : 0);
        result = 31 * result + (isOrdered ? 1 : 0);
        result = 31 * result + (elementId != null ? elementId.hashCode() : 0);
        return result;
    }

    // Parcelable implementation.

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(elementId);
        dest.writeByte((byte) (isRoot ? 1 : 0));
        dest.writeByte((byte) (isOrdered ? 1 : 0));
        dest.writeStringArray(childElementIds);
        // The sub-frame count goes first so the reader knows how many parcelables follow.
        dest.writeInt(subFrames.length);
        for (Id3Frame subFrame : subFrames) {
            dest.writeParcelable(subFrame, 0);
        }
    }

    public ChapterTocFrame(Parcel in) {
        super("CTOC");
        elementId = Util.castNonNull(in.readString());
        isRoot = in.readByte() != 0;
        isOrdered = in.readByte() != 0;
        // Reads the array written by writeStringArray; castNonNull only narrows the nullability
        // type.
        childElementIds = Util.castNonNull(in.createStringArray());
        int subFrameCount = in.readInt();
        subFrames = new Id3Frame[subFrameCount];
        for (int i = 0; i < subFrameCount; i++) {
            // Id3Frame's class loader is used to resolve the concrete sub-frame classes while
            // unparcelling.
            subFrames[i] = in.readParcelable(Id3Frame.class.getClassLoader());
        }
    }
}
