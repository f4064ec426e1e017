package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.util.Util;

/**
 * A {@link Resource} wrapping an {@link Bitmap}.
 */
public class BitmapResource implements Resource<Bitmap>, Initializable {
  public final BitmapPool bitmapPool;
  public final Bitmap bitmap;

  /**
   * Returns a new {@link BitmapResource} wrapping the given {@link Bitmap} if
   * the Bitmap is non-null or null if the given Bitmap is null.
   *
   * @param bitmap A Bitmap.
   * @param bitmapPool A non-null {@link BitmapPool}.
   */
  @Nullable
  public static BitmapResource create(@Nullable Bitmap bitmap,
                                      @NonNull BitmapPool bitmapPool) {
    // A null bitmap yields null instead of failing the non-null check in the constructor.
    if (bitmap == null) {
      return null;
    } else {
      return new BitmapResource(bitmap, bitmapPool);
    }
  }

  public BitmapResource(@NonNull Bitmap bitmap,
                        @NonNull BitmapPool bitmapPool) {
    this.bitmap = Preconditions.checkNotNull(bitmap, "Bitmap must not be null");
    this.bitmapPool = Preconditions.checkNotNull(bitmapPool, "BitmapPool must not be null");
  }

  @Override
  @NonNull
  public Class<Bitmap> getResourceClass() {
    return Bitmap.class;
  }

  @NonNull
  @Override
  public Bitmap get() {
    return bitmap;
  }

  @Override
  public int getSize() {
    // Size in bytes, as computed from the bitmap by Glide's Util.
    return Util.getBitmapByteSize(bitmap);
  }

  @Override
  public void recycle() {
    // The bitmap goes back to the pool and may be handed out again, so it must not be used after
    // recycling.
    bitmapPool.put(bitmap);
  }

  @Override
  public void initialize() {
    // Runs on initialize so any draw preparation happens before first display.
    bitmap.prepareToDraw();
  }
}
