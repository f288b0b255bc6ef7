package com.netease.neliveplayer.util.d;

import android.os.Handler;

/**
 * The player's own main worker thread. Play-list downloads and stats uploads run on it, so it
 * is a background thread and not the UI looper.
 */
public class MainThreadHandler {
    private static final MainThreadHandler INSTANCE = new MainThreadHandler();

    public final Handler handler = ThreadPool.getInstance().getHandler("Main");

    public static MainThreadHandler getInstance() {
        return INSTANCE;
    }
}
