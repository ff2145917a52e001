/*
 * Wraps one SharedPreferences file opened by name and mode, for subclasses that read and write
 * their own keys; putString writes asynchronously through apply.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences file.
 */
public class PrefsStore {
    private final SharedPreferences prefs;

    public PrefsStore(Context context, String name, int mode) {
        prefs = context.getSharedPreferences(name, mode);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public String getString(String key) {
        // Null stands for a key that was never stored.
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
