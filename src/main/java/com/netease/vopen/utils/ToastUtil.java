/*
 * Shows short or long toasts from any thread. Each call uses the application context when there is
 * one, and shows the toast directly on the main thread or posts it there from other threads.
 */
package com.netease.vopen.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts on the application context; a call from another thread is posted to the main thread.
 */
public class ToastUtil {

    public static void showShortToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    public static void showShortToastByResId(Context context, int resId) {
        showShortToast(context, context.getString(resId));
    }

    private static void show(Context context, final String msg, final int duration) {
        // The application context keeps the toast from holding an Activity; the given context is
        // used if it returns null.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A toast must be created on a thread with a looper, so only the main thread shows it
        // directly.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, msg, duration).show();
        } else {
            // A new main-looper handler is made for each post; the toast appears once the main
            // thread runs the message.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(app, msg, duration).show();
                }
            });
        }
    }
}
