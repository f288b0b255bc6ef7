package com.netease.vopen.util;

import com.netease.vopen.utils.log.Logger;

/**
 * Logging for the download queue. Debug lines are written only while debug is on; warnings and
 * errors always are.
 */
public class LogUtil {

    private static boolean debug = false;

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static void debug(String tag, String msg) {
        if (debug) {
            Logger.debug(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        Logger.warn(tag, msg);
    }

    public static void error(String tag, String msg) {
        Logger.error(tag, msg);
    }
}
