/*
 * Holds a major.minor.patch version that compares, hashes and prints by its three parts and can be
 * sent through a Parcel; both constructors keep patchCompat equal to patch.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

public final class Version implements Comparable<Version>, Parcelable {

    public static final Parcelable.Creator<Version> CREATOR = new Parcelable.Creator<Version>() {

        @Override
        public Version createFromParcel(Parcel in) {
            return new Version(in);
        }

        @Override
        public Version[] newArray(int size) {
            return new Version[size];
        }
    };

    public final int major;
    public final int minor;

    /**
     * @deprecated Use {@link #patch} instead.
     */
    @Deprecated
    public final int patchCompat;

    public final int patch;

    public Version(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        // Both constructors copy patch into the deprecated field, so the two values never differ.
        patchCompat = patch;
    }

    @Override
    public int compareTo(Version other) {
        // Compares major first, then minor, then patch, and returns the first non-zero difference;
        // e.g. 1.2.3 against 1.3.0 gives 2 - 3 = -1, so the first sorts before the second.
        int result = major - other.major;
        if (result == 0) {
            result = minor - other.minor;
            if (result == 0) {
                result = patch - other.patch;
            }
        }
        return result;
    }

    // Overridden equality methods.

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Version that = (Version) o;
        return major == that.major && minor == that.minor && patch == that.patch;
    }

    @Override
    public int hashCode() {
        // Combines the three parts with factor 31, e.g. 1.2.3 gives (1*31+2)*31+3 = 1026.
        int result = major;
        result = 31 * result + minor;
        result = 31 * result + patch;
        return result;
    }

    @Override
    public String toString() {
        return major + "." + minor + "." + patch;
    }

    // Parcelable implementation.

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes major, minor and patch in that order, which is the order the Parcel constructor
        // reads them back.
        dest.writeInt(major);
        dest.writeInt(minor);
        dest.writeInt(patch);
    }

    public Version(Parcel in) {
        major = in.readInt();
        minor = in.readInt();
        patch = in.readInt();
        patchCompat = patch;
    }
}
