package app.core;

import android.content.SharedPreferences;

import java.util.ArrayDeque;

/**
 * A queue of strings kept in SharedPreferences under one key, each entry followed by the
 * separator. TaskDispatcher 19 writes the current entries back.
 */
public final class PersistedStringList {
    public final ArrayDeque<String> entries = new ArrayDeque<>();
    public final SharedPreferences preferences;
    public final String key;
    public final String separator;

    /**
     * Loads the entries saved under key; empty pieces are skipped.
     */
    public PersistedStringList(SharedPreferences preferences, String key, String separator) {
        this.preferences = preferences;
        this.key = key;
        this.separator = separator;
        String saved = preferences.getString(key, "");
        if (!saved.isEmpty()) {
            for (String entry : saved.split(java.util.regex.Pattern.quote(separator), -1)) {
                if (!entry.isEmpty()) {
                    entries.add(entry);
                }
            }
        }
    }
}
