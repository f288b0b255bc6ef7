/*
 * Keeps one Handler per name, each on its own HandlerThread named "NELP-" plus that name. The
 * thread starts on first request and is never stopped.
 */
package com.netease.neliveplayer.util.d;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;
import java.util.Map;

/**
 * One background thread per name, started on first use.
 */
public class ThreadPool {
    private static final ThreadPool INSTANCE = new ThreadPool();

    private final Map<String, Handler> handlers = new HashMap<>();

    public static ThreadPool getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that two first calls for one name cannot start two threads. getLooper waits
     * until the new thread's looper exists.
     */
    public synchronized Handler getHandler(String name) {
        Handler handler = handlers.get(name);
        if (handler == null) {
            HandlerThread thread = new HandlerThread("NELP-" + name);
            thread.start();
            handler = new Handler(thread.getLooper());
            handlers.put(name, handler);
        }
        return handler;
    }
}
