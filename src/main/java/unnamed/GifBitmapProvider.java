/*
 * Supplies a GIF decoder with bitmaps from a BitmapPool and with byte and int arrays from an
 * optional ArrayPool. With no array pool, arrays are newly allocated on request and released
 * arrays are simply dropped.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * Provides Bitmaps and arrays to a {@link GifDecoder} from a {@link BitmapPool}
 * and an optional array pool.
 */
public final class GifBitmapProvider implements GifDecoder.BitmapProvider {
  public final BitmapPool bitmapPool;
  @Nullable
  public final ArrayPool arrayPool;

  public GifBitmapProvider(BitmapPool bitmapPool, @Nullable ArrayPool arrayPool) {
    this.bitmapPool = bitmapPool;
    this.arrayPool = arrayPool;
  }

  @NonNull
  @Override
  public Bitmap obtain(int width, int height, @NonNull Bitmap.Config config) {
    // getDirty may return a reused bitmap whose pixels are not cleared, so the decoder must
    // overwrite every pixel it uses.
    return bitmapPool.getDirty(width, height, config);
  }

  @Override
  public void release(@NonNull Bitmap bitmap) {
    bitmapPool.put(bitmap);
  }

  @NonNull
  @Override
  public byte[] obtainByteArray(int byteCount) {
    // With no pool, a fresh array of exactly byteCount is returned.
    if (arrayPool == null) {
      return new byte[byteCount];
    }

    return arrayPool.get(byteCount, byte[].class);
  }

  @Override
  public void release(@NonNull byte[] bytes) {
    // Without a pool there is nowhere to return the array, so it is left for garbage collection.
    if (arrayPool == null) {
      return;
    }

    arrayPool.put(bytes);
  }

  @NonNull
  @Override
  public int[] obtainIntArray(int intCount) {
    if (arrayPool == null) {
      return new int[intCount];
    }
    return arrayPool.get(intCount, int[].class);
  }

  @Override
  public void release(@NonNull int[] bytes) {
    if (arrayPool == null) {
      return;
    }

    arrayPool.put(bytes);
  }
}
