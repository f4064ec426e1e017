/*
 * Immutable value holding where the still photo and the video lie inside a motion photo file, by
 * start position and size, plus the photo's presentation time in microseconds. It travels across
 * processes as a Parcel holding five longs. The constructor from a Parcel must read them in the
 * same order that writeToParcel writes them. Equality and hashing use all five fields, so two
 * instances with the same numbers are interchangeable. Format, metadata and byte conversion are
 * handed to MediaMetadataUtils.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.common.primitives.Longs;

public final class MotionPhotoMetadata implements ServiceTable.Entry {
    /**
     * Android uses this to rebuild instances and arrays from a Parcel; it has to be a public
     * static field named CREATOR.
     */
    public static final Parcelable.Creator<MotionPhotoMetadata> CREATOR =
            new Parcelable.Creator<MotionPhotoMetadata>() {
                @Override
                public MotionPhotoMetadata createFromParcel(Parcel in) {
                    return new MotionPhotoMetadata(in);
                }

                @Override
                public MotionPhotoMetadata[] newArray(int size) {
                    return new MotionPhotoMetadata[size];
                }
            };

    public final long photoStartPosition;
    public final long photoSize;
    public final long photoPresentationTimestampUs;
    public final long videoStartPosition;
    public final long videoSize;

    public MotionPhotoMetadata(
            long photoStartPosition,
            long photoSize,
            long photoPresentationTimestampUs,
            long videoStartPosition,
            long videoSize) {
        this.photoStartPosition = photoStartPosition;
        this.photoSize = photoSize;
        this.photoPresentationTimestampUs = photoPresentationTimestampUs;
        this.videoStartPosition = videoStartPosition;
        this.videoSize = videoSize;
    }

    /**
     * Reads the fields in writeToParcel's order; changing one order without the other would
     * silently shuffle values between fields.
     */
    public MotionPhotoMetadata(Parcel in) {
        photoStartPosition = in.readLong();
        photoSize = in.readLong();
        photoPresentationTimestampUs = in.readLong();
        videoStartPosition = in.readLong();
        videoSize = in.readLong();
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        // Exact class match, so any other type is never equal even with the same numbers.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        MotionPhotoMetadata other = (MotionPhotoMetadata) obj;
        return photoStartPosition == other.photoStartPosition
                && photoSize == other.photoSize
                && photoPresentationTimestampUs == other.photoPresentationTimestampUs
                && videoStartPosition == other.videoStartPosition
                && videoSize == other.videoSize;
    }

    @Override
    public int hashCode() {
        // Standard 17/31 fold over all five fields, matching equals. Longs.hashCode mixes each
        // long's high and low 32 bits.
        int result = 17;
        result = 31 * result + Longs.hashCode(photoStartPosition);
        result = 31 * result + Longs.hashCode(photoSize);
        result = 31 * result + Longs.hashCode(photoPresentationTimestampUs);
        result = 31 * result + Longs.hashCode(videoStartPosition);
        result = 31 * result + Longs.hashCode(videoSize);
        return result;
    }

    @Override
    public String toString() {
        return "Motion photo metadata: "
                + "photoStartPosition="
                + photoStartPosition
                + ", photoSize="
                + photoSize
                + ", photoPresentationTimestampUs="
                + photoPresentationTimestampUs
                + ", videoStartPosition="
                + videoStartPosition
                + ", videoSize="
                + videoSize;
    }

    // Parcelable implementation.

    @Override
    public int describeContents() {
        // No file descriptors are written into the Parcel, so no flags apply.
        return 0;
    }

    @Override
    public Format getFormat() {
        // Each of these three overrides hands this instance to MediaMetadataUtils and returns its
        // result.
        return MediaMetadataUtils.getDrmSessionInfo(this);
    }

    @Override
    public void populateMediaMetadata(MediaMetadata.Builder builder) {
        MediaMetadataUtils.applyMetadata(this, builder);

    }

    @Override
    public byte[] getBytes() {
        return MediaMetadataUtils.getKeyBytes(this);
    }

    /**
     * Writes five longs in declaration order; flags are not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(photoStartPosition);
        dest.writeLong(photoSize);
        dest.writeLong(photoPresentationTimestampUs);
        dest.writeLong(videoStartPosition);
        dest.writeLong(videoSize);
    }
}
