/*
 * Reads and writes strings in the private "galaxy_preferences" file; putString saves through
 * apply, so later reads see the value at once while the disk write finishes in the background.
 */
package com.netease.galaxy;

import android.content.Context;

/**
 * Galaxy's private preferences (cached device ids).
 */
class PreferenceStore {
    private static final String NAME = "galaxy_preferences";

    static String getString(Context context, String key, String def) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, def);
    }

    static void putString(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
