/*
 * Loads album art from a url on one background thread and decodes it into two sizes, a large one
 * and a small one. Both bitmaps are kept in an in-memory LRU cache keyed by url. A cache hit
 * answers the caller right away on its own thread. A miss fetches in the background and answers on
 * the main thread, and a failed load never calls back at all.
 */
package com.netease.awakeing.music;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;

import com.netease.vopen.utils.log.Logger;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Album art for the media session and its notification: fetched once per url, kept in memory as
 * a large bitmap and a small icon.
 */
public class ImageLoader {

    private static final String TAG = "MusicImageLoader";

    /**
     * Longest side in pixels of the large bitmap; the small bitmap is held to MAX_SMALL_SIZE.
     */
    private static final int MAX_BIG_SIZE = 480;
    private static final int MAX_SMALL_SIZE = 128;
    // 最多缓存的图片数
    private static final int MAX_CACHE_COUNT = 12;

    private static volatile ImageLoader instance;

    /**
     * With the default sizeOf of 1 per entry, the cache holds at most 12 urls, each an array of
     * two bitmaps, and drops the least recently used one beyond that.
     */
    private final LruCache<String, Bitmap[]> cache = new LruCache<>(MAX_CACHE_COUNT);
    /**
     * A single worker thread runs fetches one at a time, in the order they were requested.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface Callback {
        void onImageLoaded(String url, Bitmap bigBitmap, Bitmap smallBitmap);
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * A cached image is handed over at once; otherwise the callback runs later on the main thread,
     * and only when the image could be loaded.
     */
    public void loadImage(final String url, final Callback callback) {
        // Two requests for the same url made before the first finishes both miss here, and both
        // fetch the image.
        Bitmap[] cached = cache.get(url);
        if (cached != null) {
            callback.onImageLoaded(url, cached[0], cached[1]);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap[] bitmaps = fetch(url);
                // An unreadable or undecodable image is not cached, so the next request for that
                // url tries again.
                if (bitmaps == null) {
                    return;
                }
                // LruCache is synchronized, so storing from the worker thread while the main
                // thread reads the cache is allowed.
                cache.put(url, bitmaps);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onImageLoaded(url, bitmaps[0], bitmaps[1]);
                    }
                });
            }
        });
    }

    private Bitmap[] fetch(String url) {
        InputStream in = null;
        try {
            in = new URL(url).openStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            // Example: a 1000x500 image gives a ratio of min(0.48, 0.96) = 0.48, so 480x240 for
            // the large one, and a ratio of 0.128, so 128x64 for the small one.
            return new Bitmap[]{scale(bitmap, MAX_BIG_SIZE), scale(bitmap, MAX_SMALL_SIZE)};
        } catch (Exception e) {
            Logger.e(TAG, "load image failed: " + url + " " + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private static Bitmap scale(Bitmap src, int maxSize) {
        float ratio = Math.min((float) maxSize / src.getWidth(), (float) maxSize / src.getHeight());
        // An image already within maxSize is returned unscaled, so both array entries can be the
        // same Bitmap object.
        if (ratio >= 1) {
            return src;
        }
        // Math.max keeps a thin side from rounding to 0. For example, 2000x3 scaled for the small
        // size gives a ratio of 0.064, and 3 * 0.064 truncates to 0, which becomes 1.
        return Bitmap.createScaledBitmap(src, Math.max(1, (int) (src.getWidth() * ratio)),
                Math.max(1, (int) (src.getHeight() * ratio)), true);
    }
}
