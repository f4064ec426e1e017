/*
 * Lists the APK downloads that the system DownloadManager has completed since a given time. It
 * returns them as a JSONArray of title, local URI and last-modified time, and returns an empty
 * array when the service is unavailable.
 */
package unnamed;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The apks the system download manager finished since a given time (ad downloads).
 */
public class AdDownloaderUtils {
    public static JSONArray queryDownloadApkInfo(Context context, long beginTime) {
        JSONArray result = new JSONArray();
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) {
            return result;
        }
        // try-with-resources closes the cursor even on error, and the query already restricts rows
        // to successful downloads.
        try (Cursor cursor = manager.query(new DownloadManager.Query().setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL))) {
            while (cursor != null && cursor.moveToNext()) {
                // getColumnIndexOrThrow throws IllegalArgumentException for a missing column; the
                // catch below then returns the items gathered so far.
                long time = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP));
                String type = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_MEDIA_TYPE));
                // Skips rows older than beginTime or not of the APK media type; with beginTime
                // 1000, a row stamped 999 is dropped and one stamped 1000 is kept.
                if (time < beginTime || !"application/vnd.android.package-archive".equals(type)) {
                    continue;
                }
                JSONObject item = new JSONObject();
                item.put("title", cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TITLE)));
                item.put("uri", cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI)));
                item.put("time", time);
                result.put(item);
            }
        } catch (JSONException | IllegalArgumentException e) {
            Logger.error("queryDownloadApkInfo " + e.getMessage());
        }
        return result;
    }
}
