package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.Util;
import com.google.common.base.Charsets;

import java.util.Arrays;

/** A picture with its mime type, description, dimensions and data. */
public final class PictureFrame implements ServiceTable.Entry {

    /**
     * Rebuilds frames through the Parcel constructor, which reads fields in writeToParcel order.
     */
    public static final Parcelable.Creator<PictureFrame> CREATOR =
            new Parcelable.Creator<PictureFrame>() {

                @Override
                public PictureFrame createFromParcel(Parcel in) {
                    return new PictureFrame(in);
                }

                @Override
                public PictureFrame[] newArray(int size) {
                    return new PictureFrame[size];
                }
            };

    /** The type of the picture. */
    public final int pictureType;
    /** The mime type. */
    public final String mimeType;
    /** A description of the picture. */
    public final String description;
    /** The width of the picture. */
    public final int width;
    /** The height of the picture. */
    public final int height;
    /** The color depth of the picture. */
    public final int colorDepth;
    /** The color count of the picture. */
    public final int colorCount;
    /** The picture data. */
    public final byte[] pictureData;

    /**
     * Construct a new instance.
     *
     * @param pictureType See {@link #pictureType}.
     * @param mimeType See {@link #mimeType}.
     * @param description See {@link #description}.
     * @param width See {@link #width}.
     * @param height See {@link #height}.
     * @param colorDepth See {@link #colorDepth}.
     * @param colorCount See {@link #colorCount}.
     * @param pictureData See {@link #pictureData}.
     */
    public PictureFrame(
            int pictureType,
            String mimeType,
            String description,
            int width,
            int height,
            int colorDepth,
            int colorCount,
            byte[] pictureData) {
        this.pictureType = pictureType;
        this.mimeType = mimeType;
        this.description = description;
        this.width = width;
        this.height = height;
        this.colorDepth = colorDepth;
        this.colorCount = colorCount;
        this.pictureData = pictureData;
    }

    /**
     * Reads a length-prefixed mime type, a length-prefixed description, four ints, then the data
     * length and bytes, in that order. A negative data length throws when the array is allocated.
     * The mime type uses Charsets.US_ASCII and the description the reader's default.
     */
    public static PictureFrame parse(ParsableByteArray data) {
        int pictureType = data.readInt();
        String mimeType =
                data.readString(data.readInt(), Charsets.US_ASCII);
        String description = data.readString(data.readInt());
        int width = data.readInt();
        int height = data.readInt();
        int colorDepth = data.readInt();
        int colorCount = data.readInt();
        int pictureDataLength = data.readInt();
        byte[] pictureData = new byte[pictureDataLength];
        data.readBytes(pictureData, 0, pictureDataLength);
        return new PictureFrame(
                pictureType, mimeType, description, width, height, colorDepth, colorCount, pictureData);
    }

    /**
     * Two frames are equal only when every field matches, with picture bytes compared by content
     * rather than reference.
     */
    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PictureFrame other = (PictureFrame) o;
        return pictureType == other.pictureType
                && mimeType.equals(other.mimeType)
                && description.equals(other.description)
                && width == other.width
                && height == other.height
                && colorDepth == other.colorDepth
                && colorCount == other.colorCount
                && Arrays.equals(pictureData, other.pictureData);
    }

    /**
     * Hands the raw picture bytes and picture type to the metadata builder.
     */
    @Override
    public void populateMediaMetadata(MediaMetadata.Builder builder) {
        builder.maybeSetArtworkData(pictureData, pictureType);
    }

    /**
     * This covers the same fields as equals, so equal frames hash alike. Starts at 17, then for
     * each field multiplies by 31 and adds that field's hash.
     */
    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + pictureType;
        result = 31 * result + mimeType.hashCode();
        result = 31 * result + description.hashCode();
        result = 31 * result + width;
        result = 31 * result + height;
        result = 31 * result + colorDepth;
        result = 31 * result + colorCount;
        result = 31 * result + Arrays.hashCode(pictureData);
        return result;
    }

    /**
     * Omits the picture bytes and dimensions to keep the text short.
     */
    @Override
    public String toString() {
        return "Picture: mimeType=" + mimeType + ", description=" + description;
    }

    // Parcelable implementation.

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the Parcel constructor exactly, or fields will be read into
     * the wrong members.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pictureType);
        dest.writeString(mimeType);
        dest.writeString(description);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(colorDepth);
        dest.writeInt(colorCount);
        dest.writeByteArray(pictureData);
    }

    /**
     * castNonNull asserts the strings and byte array are non-null, as equals and hashCode
     * dereference them.
     */
    public PictureFrame(Parcel in) {
        pictureType = in.readInt();
        mimeType = Util.castNonNull(in.readString());
        description = Util.castNonNull(in.readString());
        width = in.readInt();
        height = in.readInt();
        colorDepth = in.readInt();
        colorCount = in.readInt();
        pictureData = Util.castNonNull(in.createByteArray());
    }

    @Override
    public Format getFormat() {
        return MediaMetadataUtils.getDrmSessionInfo(this);
    }

    @Override
    public byte[] getBytes() {
        return MediaMetadataUtils.getKeyBytes(this);
    }
}
