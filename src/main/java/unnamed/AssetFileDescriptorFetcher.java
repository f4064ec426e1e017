/*
 * A Glide data fetcher that opens an asset path from AssetManager as a ParcelFileDescriptor. The
 * inherited AssetPathFetcher flow calls loadResource to open it and close to release it.
 */
package unnamed;

import android.content.res.AssetManager;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.data.AssetPathFetcher;

import java.io.IOException;

/**
 * A class for opening {@link android.os.ParcelFileDescriptor ParcelFileDescriptor}s for local asset
 * file in {@link AssetManager}
 */
public class AssetFileDescriptorFetcher extends AssetPathFetcher<ParcelFileDescriptor> {

  public AssetFileDescriptorFetcher(AssetManager assetManager, String assetPath) {
    super(assetManager, assetPath);
  }

  @NonNull
  @Override
  public Class<ParcelFileDescriptor> getDataClass() {
    return ParcelFileDescriptor.class;
  }

  @Override
  public void close(ParcelFileDescriptor data) throws IOException {
    data.close();
  }

  @Override
  public ParcelFileDescriptor loadResource(AssetManager assetManager, String path)
      throws IOException {
    // openFd needs the asset to be stored uncompressed in the package; otherwise it throws an
    // IOException.
    return assetManager.openFd(path).getParcelFileDescriptor();
  }
}
