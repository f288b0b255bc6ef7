/*
 * A singleton over the "hthttpdns" private preferences. init must run before getInstance, which
 * returns null until then, and each init replaces the instance. Reads return null for absent keys,
 * and writes are applied in the background.
 */
package com.netease.hearttouch.hthttpdns.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * HTHttpDNS's preferences; putting null removes the key.
 */
public class PreferenceStorage {
    private static PreferenceStorage instance;

    private final SharedPreferences prefs;

    private PreferenceStorage(Context context) {
        prefs = context.getSharedPreferences("hthttpdns", Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        instance = new PreferenceStorage(context);
    }

    public static synchronized PreferenceStorage getInstance() {
        return instance;
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        // A null value removes the key, so a later getString returns null for it, as for a key
        // never set.
        if (value == null) {
            prefs.edit().remove(key).apply();
        } else {
            prefs.edit().putString(key, value).apply();
        }
    }
}
