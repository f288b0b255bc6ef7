package com.netease.newsreader.framework.log;

import android.util.Log;

import java.util.Map;

/**
 * Framework log; messages below the level given to FrameworkConfig.init are dropped.
 */
public class Logger {
    static int level = Log.VERBOSE;

    public static void setLevel(int logLevel) {
        level = logLevel;
    }

    public static void debug(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void log(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void error(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    /** One line per entry, "prefix key: value"; at error level when error is set. */
    public static void logMap(String tag, Map<String, String> map, String prefix, boolean error) {
        if (map == null) {
            return;
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            print(error ? Log.ERROR : Log.DEBUG, tag, prefix + entry.getKey() + ": " + entry.getValue());
        }
    }

    static void print(int priority, String tag, String msg) {
        if (priority >= level) {
            Log.println(priority, tag, String.valueOf(msg));
        }
    }
}
