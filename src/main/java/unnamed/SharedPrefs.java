/*
 * Wraps one SharedPreferences file opened in private mode, with typed reads that fall back to
 * fixed defaults and writes that each save a single key through apply.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named shared-preferences file of the SDK.
 */
public class SharedPrefs {
    public final SharedPreferences prefs;

    public SharedPrefs(Context context, String name) {
        // The same name always opens the same file, so two instances created with one name read
        // and write the same data.
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    /**
     * An absent key gives null here, false from getBoolean and 0 from getInt, so use contains to
     * tell a stored false or zero from no entry.
     */
    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public void putString(String key, String value) {
        // Each put opens its own editor and applies asynchronously, while the in-memory value
        // changes at once. A null string removes the key.
        prefs.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }
}
