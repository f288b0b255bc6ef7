package com.netease.awakening.download;

import android.os.Looper;

import com.netease.awakening.app.App;

import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as the download, listen and list tests start it: its API on the stand-in server, rx io
 * work run at once (so that start-up's download clean-up is over before a test writes records).
 * Start-up's work is then run out and the download tables emptied.
 */
public class AppUnderTest extends App {
    @Override
    public void onCreate() {
        StandInServer.ensureStarted();
        RxJavaHooks.setOnIOScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler scheduler) {
                return Schedulers.immediate();
            }
        });
        super.onCreate();
        shadowOf(Looper.getMainLooper()).idle();
        TestData.clearTables();
    }
}
