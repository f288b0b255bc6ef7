package com.netease.neliveplayer.util.a;

import android.content.Context;
import android.util.Log;

import com.netease.neliveplayer.util.b.Logger;

/**
 * The player's uncaught-exception handler: logs the crash and hands it on to the handler that
 * was installed before it.
 */
public class CrashHandler$1 implements Thread.UncaughtExceptionHandler {
    private final CrashHandler crashHandler;
    private final String packageName;

    public CrashHandler$1(CrashHandler crashHandler, Context context) {
        this.crashHandler = crashHandler;
        this.packageName = context.getPackageName();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        if (!(previous instanceof CrashHandler$1)) {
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
