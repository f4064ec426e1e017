/*
 * Reads and writes string values in a named, private SharedPreferences file: getString returns
 * defaultValue for an absent key, and putStrings writes every map entry through one editor.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;

public final class SharedPrefsUtil {
    public static String getString(Context context, String prefsName, String key, String defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defaultValue);
    }

    public static void putStrings(Context context, String prefsName, Map<String, String> data) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = sharedPreferences.edit();
        if (editor != null) {
            Iterator<String> itr = data.keySet().iterator();
            while (itr.hasNext()) {
                String key = itr.next();
                editor.putString(key, data.get(key));
            }
            // commit writes all entries at once, synchronously on the calling thread.
            editor.commit();
        }
    }
}
