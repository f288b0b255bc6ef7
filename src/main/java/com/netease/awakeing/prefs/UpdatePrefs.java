/*
 * Saves, in the private "app_update" preferences, the version and DownloadManager id of the last
 * update download, so a later run can tie a finished download to its version.
 */
package com.netease.awakeing.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.awakeing.base.BaseApplication;

/**
 * The app update last handed to the system DownloadManager: its version and download id.
 */
public class UpdatePrefs {
    private static final String PREFS = "app_update";
    private static final String KEY_VERSION = "download_version";
    private static final String KEY_ID = "download_id";

    private static SharedPreferences prefs() {
        return BaseApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getDownloadVersion() {
        return prefs().getString(KEY_VERSION, null);
    }

    public static void saveDownloadVersion(String version) {
        // apply() writes to disk asynchronously, but a read right after already sees the new
        // value.
        prefs().edit().putString(KEY_VERSION, version).apply();
    }

    public static long getDownloadId() {
        // Returns -1 when no id has been saved.
        return prefs().getLong(KEY_ID, -1);
    }

    public static void saveDownloadId(long id) {
        prefs().edit().putLong(KEY_ID, id).apply();
    }
}
