/*
 * Downloads an apk with OkHttp on a new thread into the cache directory as apk/<appId>.apk.
 * Progress, completion and failure reach the listener through a main-thread Handler. install then
 * gives a stored file to the system package installer as a FileProvider content uri. isInstalled
 * checks whether a package is present by asking the package manager for it by name.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads other games' apks (into the app's cache) and hands them to the system installer
 * through the app's FileProvider.
 */
public class ApkInstaller {
    public static ApkInstaller instance;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final OkHttpClient client = new OkHttpClient();

    public static ApkInstaller getInstance() {
        if (instance == null) {
            instance = new ApkInstaller();
        }
        return instance;
    }

    public boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Downloads on a worker thread; progress (0-100), the file or the failure reach the listener
     * on the main thread.
     */
    public void download(Context context, String url, String appId, String title, DownloadListener listener) {
        // The file name depends only on appId, so a second download for the same appId overwrites
        // the first file.
        File file = new File(context.getCacheDir(), "apk/" + appId + ".apk");
        new Thread(() -> {
            // Try-with-resources closes the response on every path, including the HTTP-error throw
            // just below.
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    // A non-2xx status or a missing body becomes an IOException, so the catch
                    // block reports it as a failure.
                    throw new java.io.IOException("HTTP " + response.code());
                }
                file.getParentFile().mkdirs();
                // contentLength is -1 when the length is unknown; in that case no progress is ever
                // posted, only the final result.
                long total = response.body().contentLength();
                long done = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (total > 0) {
                            // For example, 4096 of 8192 bytes gives 50.0. Each chunk gets its own
                            // final value, so every posted lambda carries its own number.
                            float progress = done * 100f / total;
                            mainHandler.post(() -> listener.onProgress(progress));
                        }
                    }
                }
                Logger.info("download " + title + " done: " + file);
                mainHandler.post(() -> listener.onComplete(file));
            } catch (Exception e) {
                Logger.error("download " + title + " failed: " + e);
                // Any exception, including a write error, ends in exactly one onFailure on the
                // main thread; a partly written file is not deleted.
                mainHandler.post(listener::onFailure);
            }
        }).start();
    }

    public void install(Context context, String path) {
        // The authority must match the FileProvider declared for the package plus ".fileprovider";
        // otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content uri; NEW_TASK allows starting the
        // activity from a context that is not an activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public interface DownloadListener {
        void onComplete(File file);

        void onProgress(float progress);

        void onFailure();
    }
}
