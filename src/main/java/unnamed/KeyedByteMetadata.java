/*
 * Holds one metadata entry: a string key, a byte array value and two ints, which can be written to
 * an Android Parcel and rebuilt from it. Equality and hashing cover all four fields and compare
 * the byte array by content. The entry methods pass the instance to MediaMetadataUtils helpers to
 * get its bytes and a format, and to fill a MediaMetadata builder.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.util.Util;

import java.util.Arrays;

public final class KeyedByteMetadata implements ServiceTable.Entry {

    public final String key;

    /**
     * The array is kept exactly as passed in, and equals and hashCode read it. Changing its
     * contents later changes both results.
     */
    public final byte[] value;

    
    public final int type;

    
    public final int locale;

    public KeyedByteMetadata(String key, byte[] value, int type, int locale) {
        this.key = key;
        this.value = value;
        this.type = type;
        this.locale = locale;
    }

    /**
     * Reads key, bytes, type and locale in the same order writeToParcel writes them. The two
     * orders must stay matched, or rebuilt entries get wrong fields.
     */
    public KeyedByteMetadata(Parcel in) {
        this.key = Util.castNonNull(in.readString());
        this.value = Util.castNonNull(in.createByteArray());
        this.type = in.readInt();
        this.locale = in.readInt();
    }

    @SuppressWarnings("EqualsGetClass") // Using getClass is ok because we required exact equality.
    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        KeyedByteMetadata other = (KeyedByteMetadata) obj;
        // Compares the value bytes by content with Arrays.equals, so entries holding separate but
        // equal arrays are equal, in line with Arrays.hashCode in hashCode.
        return key.equals(other.key)
                && Arrays.equals(value, other.value)
                && type == other.type
                && locale == other.locale;
    }

    @Override
    public int hashCode() {
        // Starts from 527, which is 17 times 31. Each field is then folded in with 31 as the
        // multiplier, over the same fields equals checks, so equal entries get equal hashes.
        int result = 527 + key.hashCode();
        result = 31 * result + Arrays.hashCode(value);
        result = 31 * result + type;
        result = 31 * result + locale;
        return result;
    }

    @Override
    public String toString() {
        // Shows only the key; the value bytes and the two ints are left out.
        return "mdta: key=" + key;
    }

    // Parcelable implementation.

    public static final Parcelable.Creator<KeyedByteMetadata> CREATOR =
            new Parcelable.Creator<KeyedByteMetadata>() {

                @Override
                public KeyedByteMetadata createFromParcel(Parcel in) {
                    return new KeyedByteMetadata(in);
                }

                @Override
                public KeyedByteMetadata[] newArray(int size) {
                    return new KeyedByteMetadata[size];
                }
            };


    @Override
    public int describeContents() {
        // Returns 0 because the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here fixes the read order in the Parcel constructor.
        dest.writeString(key);
        dest.writeByteArray(value);
        dest.writeInt(type);
        dest.writeInt(locale);
    }

    @Override
    public byte[] getBytes() {
        return MediaMetadataUtils.getKeyBytes(this);
    }

    @Override
    public Format getFormat() {
        return MediaMetadataUtils.getDrmSessionInfo(this);
    }

    @Override
    public void populateMediaMetadata(MediaMetadata.Builder builder) {
        MediaMetadataUtils.applyMetadata(this, builder);
    }
}
