/*
 * Process-wide holder of the application context that FrameworkConfig.init stores. getContext
 * returns null until init has run.
 */
package com.netease.newsreader.framework;

import android.content.Context;

/**
 * Holds the application context given to FrameworkConfig.init.
 */
public class FrameworkManager {
    private static final FrameworkManager INSTANCE = new FrameworkManager();

    private Context context;

    public static FrameworkManager getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
