package com.netease.neliveplayer.util;

import android.content.Context;

import com.netease.neliveplayer.util.b.Logger;

/**
 * Loads a native library of the player; a missing library is logged, not thrown.
 */
public class NativeLibLoader {
    public static void load(Context context, String libName) {
        try {
            System.loadLibrary(libName);
        } catch (UnsatisfiedLinkError | SecurityException e) {
            Logger.w("NativeLibLoader", "lib" + libName + ".so not loaded: " + e.getMessage());
        }
    }
}
