package com.netease.neliveplayer.util.a;

import android.content.Context;
import android.util.Log;

import com.netease.neliveplayer.util.b.Logger;

/**
 * Keeps the uncaught-exception handler that was in place before the player's own
 * ({@link UncaughtHandler}), so that release can put it back.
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

    /**
     * The player's uncaught-exception handler: logs the crash and hands it on to the handler that
     * was installed before it.
     */
    public static class UncaughtHandler implements Thread.UncaughtExceptionHandler {
        private final CrashHandler crashHandler;
        private final String packageName;

        public UncaughtHandler(CrashHandler crashHandler, Context context) {
            this.crashHandler = crashHandler;
            this.packageName = context.getPackageName();
            Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            if (!(previous instanceof UncaughtHandler)) {
                crashHandler.defaultHandler = previous;
            }
        }

        @Override
        public void uncaughtException(Thread thread, Throwable e) {
            Logger.e("CrashHandler", packageName + " crashed in " + thread.getName() + "\n" + Log.getStackTraceString(e));
            if (crashHandler.defaultHandler != null) {
                crashHandler.defaultHandler.uncaughtException(thread, e);
            }
        }
    }
}
