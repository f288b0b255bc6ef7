/*
 * A single instance runs a background thread that triggers an upload of cached BI data about once
 * a minute until it is interrupted. start() creates a new thread on each call and keeps only the
 * latest one in uploadThread, and stop() interrupts that thread. Each pass sleeps 60 seconds,
 * reports the elapsed time to onElapsed, then asks BiCollector to upload. The upload work itself
 * runs on an RxJava io thread, so this thread only schedules it.
 */
package com.netease.awakeing.statistics;

import com.netease.awakeing.base.BaseApplication;
import com.netease.awakeing.statistics.bi.BiCollector;
import com.netease.vopen.utils.log.Logger;

public class DaUploadUtil {
    /**
     * Created lazily by getInstance, which checks it again under the class lock so that two
     * callers racing past the first null check still create one instance.
     */
    private static DaUploadUtil instance;
    private Thread uploadThread;
    private Runnable uploadTask = new Runnable() {
        @Override
        public void run() {
            // The loop runs until stop() interrupts this thread. The interrupt path flushes once
            // and ends the loop. startTime and running belong to this thread, so a thread started
            // by a later start() is not stopped by this one.
            long startTime = System.currentTimeMillis();
            boolean running = true;
            while (running) {
                // An interrupt that arrives while onElapsed or upload is running is seen here, so
                // the loop ends without the final flush that the InterruptedException branch
                // performs.
                if (Thread.currentThread().isInterrupted())
                    break;
                try {
                    Thread.sleep(60 * 1000);
                    onElapsed(60 * 1000);
                    upload();
                    // Resetting after each upload means the interrupt path reports only the time
                    // since the last upload; for example, stopping 20 seconds into a sleep passes
                    // about 20000 to onElapsed.
                    startTime = System.currentTimeMillis();
                } catch (InterruptedException e) {
                    long elapsedTime = System.currentTimeMillis() - startTime;
                    onElapsed(elapsedTime);
                    upload();
                    running = false;
                } catch (Exception e) {
                    return;
                }
            }
        }
    };

    public static DaUploadUtil getInstance() {
        if (instance == null) {
            synchronized (DaUploadUtil.class) {
                if (instance == null) {
                    instance = new DaUploadUtil();
                }
            }
        }
        return instance;
    }

    private DaUploadUtil() {
    }

    public void start() {
        Logger.info("DAUploadUtil", "start");
        // Calling start twice leaves the first thread running with no reference to it, because
        // only the newest thread is stored.
        uploadThread = new Thread(uploadTask);
        uploadThread.start();
    }

    public void stop() {
        Logger.info("DAUploadUtil", "stop");
        // If start was never called, stop only writes to the log.
        if (uploadThread != null)
            uploadThread.interrupt();
    }

    private void onElapsed(long elapsedTime) {
    }

    /**
     * uploadAsync does nothing when the application instance is null.
     */
    private void upload() {
        BiCollector.uploadAsync(BaseApplication.getInstance());
    }
}
