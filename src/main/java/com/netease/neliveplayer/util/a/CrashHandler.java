package com.netease.neliveplayer.util.a;

/**
 * Keeps the uncaught-exception handler that was in place before the player's own
 * ({@link CrashHandler$1}), so that release can put it back. Holds no anonymous class: the
 * name CrashHandler$1 is taken by that top-level class.
 */
public class CrashHandler {
    public static CrashHandler instance;

    public Thread.UncaughtExceptionHandler defaultHandler;

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }
}
