/*
 * Immutable width and height pair where -1 marks an unknown dimension; UNKNOWN uses -1 for both.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.util.Assertions;

public final class Size {
    public static final Size UNKNOWN = new Size(-1, -1);

    public final int width;
    public final int height;

    /**
     * Any negative value other than -1 fails the argument check.
     */
    public Size(int width, int height) {
        // each dimension is either -1 or non-negative
        Assertions.checkArgument(
                (width == -1 || width >= 0) && (height == -1 || height >= 0));
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (o instanceof Size) {
            Size other = (Size) o;
            return width == other.width && height == other.height;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Rotates width by 16 bits and XORs it with height, for example Size(1, 2) gives 65536 ^ 2
        // = 65538 and UNKNOWN gives -1 ^ -1 = 0.
        return height ^ ((width << (Integer.SIZE / 2)) | (width >>> (Integer.SIZE / 2)));
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
