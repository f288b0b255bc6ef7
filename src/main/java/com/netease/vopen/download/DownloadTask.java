/*
 * Runs one resumable download through the client's request. completeBytes holds the offset where
 * the current transfer began, and currentBytes holds the bytes on disk now. The commands
 * startDownload, pause and markWaiting change status and cancel the call; cancel detaches the
 * task. The transfer callbacks then settle the state, report it to the manager through
 * TaskCallback, and raise listener events. While a download runs, a scheduled executor posts a
 * tick through a Handler every progressInterval to compute speed and send onProgress. The listener
 * and callback must be set before any command or setStatus.
 */
package com.netease.vopen.download;

import android.os.Handler;
import android.os.Message;

import com.netease.vopen.callback.TaskListener;
import com.netease.vopen.util.LogUtil;
import com.netease.vopen.network.DownloadCall;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * <p/>
 * 单个下载任务
 */
public class DownloadTask {

    private DownloadClient client;

    private long minProgressBytes;

    private DownloadCall call;
    private DownloadListener2 listener;
    private TaskCallback callback;
    private ScheduledExecutorService scheduler;
    /**
     * Bytes received since the last reportProgress; compared with minProgressBytes to throttle
     * status reports.
     */
    private long bytesSinceUpdate;
    /**
     * currentBytes at the previous speed tick, the base for the speed computation.
     */
    private long lastReportedBytes;
    /**
     * Built without a Looper argument, so it binds to the Looper of the thread that constructs the
     * task, and ticks and onProgress run on that thread.
     */
    private Handler handler;
    /*任务id*/
    private String taskId;
    /*任务url*/
    private String url;
    /*下载保存的文件*/
    private String filePath;
    /*任务开始时最终完成的大小*/
    private long completeBytes;
    /*当前完成的大小*/
    private long currentBytes;
    /*整个文件大小*/
    private long totalBytes;
    /*当前任务状态：1 等待，2 暂停，3 下载中，4 完成，5 失败*/
    private int status;
    /*进度汇报间隔*/
    private long progressInterval;
    /*每秒下载的字节数*/
    private long speed;

    private Runnable progressTicker = new Runnable() {
        public void run() {
            // Drops any tick not yet handled, so slow handling does not pile up several progress
            // reports.
            handler.removeMessages(1);
            handler.sendEmptyMessage(1);
        }
    };

    private TaskListener transferCallback;

    public DownloadTask() {
        taskId = "";
        url = "";
        filePath = "";
        completeBytes = 0;
        currentBytes = 0;
        totalBytes = 0;
        status = 1;
        bytesSinceUpdate = 0;
        progressInterval = 1000L;
        speed = 0;
        lastReportedBytes = 0;
        handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                boolean b = false;
                switch (msg.what) {
                    case 1: {
                        if (listener != null) {
                            // Bytes since the last tick are scaled by the interval in milliseconds.
                            // For example, 307200 bytes since the last tick over
                            // 1000 ms gives a speed of 307200.
                            speed = (currentBytes - lastReportedBytes) * 1000 / progressInterval;
                            lastReportedBytes = currentBytes;
                            listener.onProgress(taskId, currentBytes, totalBytes, speed);
                        }
                        b = true;
                    }
                    break;
                }
                return b;
            }
        });

        transferCallback = new TaskListener() {

            @Override
            public void onStart(long bytes) {
                // totalBytes adds the resume offset to bytes: resuming at 2,000,000 with bytes
                // 3,000,000 gives 5,000,000. lastReportedBytes is reset so the first speed counts
                // only from the resume point.
                totalBytes = completeBytes + bytes;
                lastReportedBytes = completeBytes;
                reportProgress();
                listener.onStart(taskId, completeBytes, totalBytes);
            }

            @Override
            public void onProgress(long start, long end) {
                if (status == 3) {
                    // start counts bytes of this transfer, so the position is offset by
                    // completeBytes. With completeBytes 1,000,000, currentBytes 1,040,000 and
                    // start 60,000, the delta added is 20,000.
                    bytesSinceUpdate += completeBytes + start - currentBytes;
                    currentBytes = completeBytes + start;

                    if (bytesSinceUpdate > minProgressBytes) {
                        bytesSinceUpdate = 0;
                        reportProgress();
                    }

                    // The ticker starts lazily on the first progress of each run, because
                    // stopReporting shuts the executor down whenever the task stops.
                    if (scheduler == null || scheduler.isShutdown()) {
                        scheduler = Executors.newSingleThreadScheduledExecutor();
                        scheduler.scheduleAtFixedRate(progressTicker, 0, progressInterval, TimeUnit.MILLISECONDS);
                    }
                } else if (status == 2) {
                    // Progress arriving after a pause, or after any other status change, freezes
                    // the offset and cancels the call if that has not happened yet.
                    completeBytes = currentBytes;
                    if (call != null && !call.isCanceled()) {
                        call.cancel();
                    }
                } else {
                    completeBytes = currentBytes;
                    if (call != null && !call.isCanceled()) {
                        call.cancel();
                    }
                }
            }

            @Override
            public void onFinish(String filePath) {
                status = 4;
                currentBytes = totalBytes;
                completeBytes = totalBytes;
                reportProgress();
                // In response the manager's listener removes the task and frees its slot.
                listener.onFinish(taskId, filePath);
                stopReporting();
            }

            @Override
            public void onCancel() {
                completeBytes = currentBytes;
                // A cancel not caused by a pause, such as from markWaiting, leaves the task
                // waiting, so startNextTasks can pick it up again.
                if (status != 2) {
                    status = 1;
                }

                reportProgress();
                if (status == 2) {
                    listener.onPause(taskId, currentBytes, totalBytes);
                } else if (status == 1) {
                    listener.onWait(taskId, currentBytes, totalBytes);
                }

                callback.onSlotReleased(); // 释放下载槽
                stopReporting();
            }

            @Override
            public void onFailure(String errMsg) {
                LogUtil.error("DownloadTask", "state:" + status + "  errorMsg:" + errMsg);
                status = 5;
                // Keeping the offset lets a later startDownload resume from here; the manager's
                // onFailure frees the slot, not onSlotReleased.
                completeBytes = currentBytes;
                reportProgress();
                listener.onFailure(taskId, errMsg);
                stopReporting();
            }
        };
    }

    private void stopReporting() {
        if (scheduler != null && !scheduler.isShutdown()) {
            scheduler.shutdown();
        }

        handler.removeMessages(1);
    }

    private void reportProgress() {
        callback.onTaskProgress(taskId, status, currentBytes, totalBytes);
    }

    public boolean startDownload() {
        if (status == 3
                || status == 4) {
            return false;
        }

        // Set before the request starts, so callbacks arriving from it already see the task as
        // downloading.
        status = 3;

        // completeBytes is passed as the offset to resume from.
        call = client.newRequest().url(url).path(filePath).completeBytes(Long.valueOf(completeBytes)).start(transferCallback);

        return true;
    }

    public void pause() {
        if (status == 2
                || status == 4) {
            // 已经暂停过了，或者已经完成，再去暂停不合理
            return;
        }

        if (status == 3) {
            // Status must change before cancel so that the resulting onCancel reports onPause
            // instead of onWait.
            status = 2;
            call.cancel();
        } else {
            status = 2;
            reportProgress();
            listener.onPause(taskId, currentBytes, totalBytes);
        }
    }

    public void markWaiting() {
        if (status == 1
                || status == 4) {
            return;
        }

        // 等待，任务就直接取消
        boolean running = status == 3 && call != null && !call.isCanceled();
        status = 1;
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }

        // onWait for a running task is left to the transfer callback.
        if (!running) {
            reportProgress();
            listener.onWait(taskId, currentBytes, totalBytes);
        }
    }

    public void cancel() {
        // Unlike pause or markWaiting, this changes no status and reports nothing to the listener
        // or callback.
        transferCallback = null;
        stopReporting();
        if (call != null) {
            if (!call.isCanceled()) call.cancel();
            call = null;
        }
    }

    /*--------------------GETTER AND SETTER---------------------*/
    public void setClient(DownloadClient client) {
        this.client = client;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setCompleteBytes(Long l) {
        this.completeBytes = l;
        // currentBytes starts at the resume offset, so the first progress delta is measured from
        // it.
        this.currentBytes = completeBytes;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
        // Setting status 1 reports at once and fires onWait, so the listener and callback must
        // already be set.
        if (this.status == 1) {
            reportProgress();
            listener.onWait(taskId, currentBytes, totalBytes);
        }
    }

    public void setProgressInterval(long value) {
        progressInterval = value;
    }

    public void setMinProgressBytes(long value){
        minProgressBytes = value;
    }

    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }
}
