/*
 * Each method forwards to the android.util.Log level it names. The long names debug, log, info and
 * error call the short ones, while warn calls Log.w directly.
 */
package com.netease.vopen.utils.log;

import android.util.Log;

/**
 * Static logging facade over android.util.Log; every method takes a tag and a message.
 */
public class Logger {

    public static void d(String tag, String msg) {
        // String.valueOf passes a null msg on as the text "null" instead of null.
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }
}
