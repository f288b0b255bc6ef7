/*
 * Keeps two user switches in the private "settings" preferences: whether audio may play over the
 * mobile network, and whether it may download over it.
 */
package com.netease.awakeing.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.awakeing.base.BaseApplication;

/**
 * User settings: whether audio may play and download over the mobile network. Both default to off.
 */
public class SettingsStore {
    private static final String PREFS = "settings";
    private static final String KEY_PLAY_WITH_4G = "play_with_4g";
    private static final String KEY_DOWNLOAD_WITH_4G = "download_with_4g";

    private static SharedPreferences prefs() {
        return BaseApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isPlayWith4g() {
        // Returns false until the user turns it on, so a fresh install never plays over mobile
        // data.
        return prefs().getBoolean(KEY_PLAY_WITH_4G, false);
    }

    public static void setPlayWith4g(boolean allowed) {
        // apply() saves asynchronously, but the next read already returns the new value.
        prefs().edit().putBoolean(KEY_PLAY_WITH_4G, allowed).apply();
    }

    public static boolean isDownloadWith4g() {
        return prefs().getBoolean(KEY_DOWNLOAD_WITH_4G, false);
    }

    public static void setDownloadWith4g(boolean allowed) {
        prefs().edit().putBoolean(KEY_DOWNLOAD_WITH_4G, allowed).apply();
    }
}
