package com.netease.newsreader.framework.config;

import android.content.Context;

import com.netease.newsreader.framework.FrameworkManager;
import com.netease.newsreader.framework.log.Logger;

/**
 * Starts the framework: its context and its log level (an android.util.Log priority).
 */
public class FrameworkConfig {
    public static void init(Context context, int logLevel) {
        FrameworkManager.getInstance().setContext(context.getApplicationContext());
        Logger.setLevel(logLevel);
    }
}
