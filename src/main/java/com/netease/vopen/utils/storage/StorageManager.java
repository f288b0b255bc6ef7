/*
 * Keeps values in one private SharedPreferences file, "vopen_web_storage". save and remove write
 * through apply, so they return before the disk write. get reads synchronously and calls back
 * before returning.
 */
package com.netease.vopen.utils.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Named string values kept for web pages across launches.
 */
public class StorageManager {

    private static final StorageManager INSTANCE = new StorageManager();

    public static StorageManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("vopen_web_storage", Context.MODE_PRIVATE);
    }

    public void save(Context context, String name, String value) {
        // apply updates the in-memory map at once, so a get right after save already sees the new
        // value, and one after remove sees none.
        prefs(context).edit().putString(name, value).apply();
    }

    public void remove(Context context, String name) {
        prefs(context).edit().remove(name).apply();
    }

    /** The stored String to onSuccess, or onFailure when name holds nothing. */
    public void get(Context context, String name, StorageCallback callback) {
        String value = prefs(context).getString(name, null);
        if (value != null) {
            callback.onSuccess(value);
        } else {
            callback.onFailure("no value for " + name);
        }
    }
}
