/*
 * Values are serialized with Java object streams into files named by key under a "vopen_cache"
 * subdirectory of the cache dir. put and get are both queued on one single-thread executor, so a
 * get issued after a put on the same key runs after that write has finished. get hands its outcome
 * back through a Handler on the main looper. Nothing is kept in memory; calls share data only
 * through the files.
 */
package com.netease.vopen.utils.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serializable values kept on disk under a key. Writes and reads run in order on one background
 * thread; results come back on the main thread.
 */
public class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    private static File file(Context context, String key) {
        File dir = new File(context.getCacheDir(), "vopen_cache");
        // mkdirs runs on every call so the directory exists again even after the cache dir has
        // been cleared; its false result for an existing directory is harmless.
        dir.mkdirs();
        return new File(dir, key);
    }

    /** Stores value (a Serializable) under key. */
    public void put(final Context context, final String key, final Object value) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(context, key)));
                    try {
                        out.writeObject(value);
                    } finally {
                        out.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed write may leave a partial file, and deleting it makes a later get
                    // report an error rather than read half an object.
                    file(context, key).delete();
                }
            }
        });
    }

    /** The value stored under key to onSuccess, or onError when there is none or it can't be read. */
    public <T> void get(final Context context, final String key, final CacheCallback<T> callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                Object value = null;
                String error = null;
                try {
                    FileInputStream fileIn = new FileInputStream(file(context, key));
                    try {
                        ObjectInputStream in = new ObjectInputStream(fileIn);
                        value = in.readObject();
                    } finally {
                        fileIn.close();
                    }
                } catch (Exception e) {
                    // String.valueOf turns a null exception message into "null", so failure is
                    // non-null whenever reading threw, and onError is chosen.
                    error = String.valueOf(e.getMessage());
                }
                final Object result = value;
                final String failure = error;
                main.post(new Runnable() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void run() {
                        if (failure != null) {
                            callback.onError(failure);
                        } else {
                            // The cast is unchecked, so a stored value of another type fails with
                            // ClassCastException only where the callback's code uses it as T.
                            callback.onSuccess((T) result);
                        }
                    }
                });
            }
        });
    }
}
