/*
 * Wraps one private preferences file named wqzbsq. Puts collect in a single shared editor, and
 * they reach the file, and the getters, only after commit.
 */
package com.evmevia.wqzbsq.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 程序的 SharedPreferences，写入后 commit 才保存
 */
public class SharedPreferenceManager {
    private final SharedPreferences preferences;
    /**
     * One editor serves the manager's whole life, so puts from different callers are saved
     * together by whichever commit comes next.
     */
    private final SharedPreferences.Editor editor;

    public SharedPreferenceManager(Context context) {
        preferences = context.getSharedPreferences("wqzbsq", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
    }

    public void putLong(String key, long value) {
        editor.putLong(key, value);
    }

    public void commit() {
        // commit writes synchronously on the calling thread, and its success result is not passed
        // on.
        editor.commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }
}
