/*
 * Glide model loader that turns a File into a stream or file descriptor for decoding. A
 * FileLoaderFactory subclass supplies a FileDataOpener for one data type, build wraps that opener
 * in a FileModelLoader, and each load gets a FileDataFetcher keyed by the File itself. The fetcher
 * opens the data in loadData and keeps it, so Glide's later cleanup call can close it through the
 * same opener.
 */
package unnamed;

import android.os.ParcelFileDescriptor;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FileModelLoader<Data> implements ModelLoader<File, Data> {

    public final FileDataOpener<Data> factory;

    public FileModelLoader(FileDataOpener<Data> factory) {
        this.factory = factory;
    }

    @Override
    public LoadData<Data> buildLoadData(@NonNull File file, int width, int height, @NonNull Options options) {
        // The cache key is the File object, so two loads of the same file share a key whatever the
        // width, height or options.
        return new LoadData<>(new ObjectKey(file), new FileDataFetcher<>(file, factory));
    }

    @Override
    public boolean handles(@NonNull File file) {
        // Accepts every File; a missing file is reported only later, when loadData fails to open
        // it.
        return true;
    }

    public static final class FileDataFetcher<Data> implements DataFetcher<Data> {

        public final FileDataOpener<Data> opener;
        public final File file;
        /**
         * Set by loadData and kept so that cleanup can close it. It stays null when opening
         * failed.
         */
        public Data data;

        public FileDataFetcher(File file, FileDataOpener<Data> opener) {
            this.file = file;
            this.opener = opener;
        }

        @NonNull
        @Override
        public Class<Data> getDataClass() {
            return opener.getDataClass();
        }

        @Override
        public void cleanup() {
            // Nothing to close if loadData never ran or the open threw. Close errors are dropped
            // because the data is no longer needed.
            if (data != null) {
                try {
                    opener.close(data);
                } catch (IOException e) {
                    // Ignored.
                }
            }
        }

        /**
         * Left empty because loadData opens the file synchronously, so there is no pending work to
         * stop.
         */
        @Override
        public void cancel() {
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super Data> callback) {
            try {
                data = opener.open(file);
            } catch (FileNotFoundException e) {
                if (Log.isLoggable("FileLoader", Log.DEBUG)) {
                    Log.d("FileLoader", "Failed to open file", e);
                }
                callback.onLoadFailed(e);
                return;
            }
            callback.onDataReady(data);
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }
    }

    public static class FileLoaderFactory<Data> implements ModelLoaderFactory<File, Data> {
        public final FileDataOpener<Data> factory;

        public FileLoaderFactory(FileDataOpener<Data> factory) {
            this.factory = factory;
        }

        @NonNull
        @Override
        public final ModelLoader<File, Data> build(@NonNull MultiModelLoaderFactory multiFactory) {
            // A new loader is built on each call and shares the factory's opener; multiFactory is
            // not needed because files are opened directly.
            ModelLoader loader = new FileModelLoader(factory);
            return loader;
        }

        @Override
        public final void teardown() {
            // The factory holds nothing to release.
        }
    }

    public static class InputStreamFactory extends FileLoaderFactory<InputStream> {
        public InputStreamFactory() {
            super(new FileDataOpener<InputStream>() {
                @Override
                public Class<InputStream> getDataClass() {
                    return InputStream.class;
                }

                @Override
                public void close(InputStream data) throws IOException {
                    data.close();
                }

                @Override
                public InputStream open(File file) throws FileNotFoundException {
                    return new FileInputStream(file);
                }
            });
        }
    }

    public static class ParcelFileDescriptorFactory extends FileLoaderFactory<ParcelFileDescriptor> {
        public ParcelFileDescriptorFactory() {
            super(new FileDataOpener<ParcelFileDescriptor>() {
                @Override
                public Class<ParcelFileDescriptor> getDataClass() {
                    return ParcelFileDescriptor.class;
                }

                @Override
                public void close(ParcelFileDescriptor data) throws IOException {
                    data.close();
                }

                @Override
                public ParcelFileDescriptor open(File file) throws FileNotFoundException {
                    // Opened read-only, since the loader only decodes the file.
                    return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                }
            });
        }
    }

    public interface FileDataOpener<Data> {
        Data open(File file) throws FileNotFoundException;

        void close(Data data) throws IOException;

        Class<Data> getDataClass();
    }
}
