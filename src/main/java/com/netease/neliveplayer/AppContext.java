package com.netease.neliveplayer;

import android.content.Context;

/**
 * The application context of the last player created.
 */
public class AppContext {
    public static AppContext instance;

    public Context context;

    public static Context getContext() {
        return instance == null ? null : instance.context;
    }
}
