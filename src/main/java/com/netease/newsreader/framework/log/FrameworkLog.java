/*
 * Sends request-layer messages through Logger.print, so they obey the level set by
 * FrameworkConfig.init. logException writes the whole stack trace at error level.
 */
package com.netease.newsreader.framework.log;

import android.util.Log;

/**
 * Log of the framework's own request layer.
 */
public class FrameworkLog {
    public static void logInfo(String tag, String msg) {
        Logger.print(Log.INFO, tag, msg);
    }

    public static void logError(String tag, String msg) {
        Logger.print(Log.ERROR, tag, msg);
    }

    public static void logException(String tag, Exception e) {
        Logger.print(Log.ERROR, tag, Log.getStackTraceString(e));
    }
}
