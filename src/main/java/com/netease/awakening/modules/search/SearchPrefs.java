/*
 * Reads and writes single strings in a private SharedPreferences file whose name the caller passes
 * on each call.
 */
package com.netease.awakening.modules.search;

import android.content.Context;
import android.content.SharedPreferences;

public class SearchPrefs {
    Context context;

    public SearchPrefs(Context ctx) {
        context = ctx;
    }

    SharedPreferences prefs;

    public String getString(String file, String key) {
        prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        // A missing key yields an empty string rather than null.
        return prefs.getString(key, "");
    }

    public void putString(String file, String key, String s) {
        SharedPreferences settings = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, s);
        // commit() writes synchronously and blocks the calling thread until the file is saved; its
        // boolean result is dropped.
        editor.commit();
    }
}
