/*
 * Turns SoLoader's set-up and library loading into no-ops, so code that loads native libraries
 * runs on the JVM with nothing loaded.
 */
package com.netease.awakening.host;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host has no native libraries: SoLoader loads nothing. */
@Implements(SoLoader.class)
public class ShadowSoLoader {
    @Implementation
    public static void init(Context context, int flags) {
    }

    @Implementation
    public static void init(Context context, boolean nativeExopackage) {
    }

    @Implementation
    public static boolean loadLibrary(String name) {
        // Reports success, so callers go on as if loaded.
        return true;
    }
}
