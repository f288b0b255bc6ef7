/*
 * Queues download tasks by id and runs at most maxTasks of them at once, starting waiting ones in
 * queue order as slots free up. addTask validates a Task description, wraps it in a DownloadTask
 * wired to one shared forwarding listener and one slot callback, then applies its starting status.
 * Task events come back through the forwarding listener, which logs them and fans them out to the
 * registered listeners. Finish, failure or a cancelled transfer lower runningCount and call
 * startNextTasks. Subclasses decide through canStart whether a start is allowed, and receive every
 * status report through onTaskProgress.
 */
package com.netease.vopen.download;

import android.util.Log;

import com.netease.vopen.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * <p/>
 * 管理多个下载任务
 */
public abstract class AbDownloadManager {

    /**
     * 下载任务
     */
    public static class Task {
        private String mTaskId = "";
        private String mUrl = "";
        private String mFilePath = "";
        /**
         * Bytes already on disk; passed to the DownloadTask as the offset to resume from, and
         * validateTask rejects a negative value.
         */
        private long mCompleteBytes = 0L;
        /*加入时的状态：1 普通开始，2 立即开始，3 暂停*/
        private int mDefaultStatus = 1;

        public String getTaskId() {
            return mTaskId;
        }

        public void setTaskId(String taskId) {
            this.mTaskId = taskId;
        }

        public String getUrl() {
            return mUrl;
        }

        public void setUrl(String url) {
            this.mUrl = url;
        }

        public String getFilePath() {
            return mFilePath;
        }

        public void setFilePath(String filePath) {
            this.mFilePath = filePath;
        }

        public Long getCompleteBytes() {
            return mCompleteBytes;
        }

        public void setCompleteBytes(long completeBytes) {
            this.mCompleteBytes = completeBytes;
        }

        public void setDefaultStatus(int status) {
            this.mDefaultStatus = status;
        }

        public int getDefaultStatus() {
            return mDefaultStatus;
        }

        @Override
        public String toString() {
            return "Task{" +
                    "mTaskId='" + mTaskId + '\'' +
                    ", mUrl='" + mUrl + '\'' +
                    ", mFilePath='" + mFilePath + '\'' +
                    ", mCompleteBytes=" + mCompleteBytes +
                    ", mDefaultStatus=" + mDefaultStatus +
                    '}';
        }
    }

    /**
     * AbDownloadManager构建器
     */
    public static class Builder {
        private int maxTasks;
        private long minProgressBytes;
        private long progressInterval;
        private DownloadClient client;

        /**
         * Defaults: 3 concurrent downloads, a status report after more than 51200 bytes (50 *
         * 1024), and a speed tick every 1000 ms; progressInterval has no setter, so it always
         * stays 1000 ms.
         */
        public Builder() {
            maxTasks = 3;
            minProgressBytes = 50 * 1024;
            progressInterval = 1000L;
        }

        /**
         * Must be set before tasks start, because every DownloadTask opens its request through
         * this client.
         */
        public Builder setClient(DownloadClient client) {
            this.client = client;
            return this;
        }

        public Builder setMaxTasks(int max) {
            maxTasks = max;
            return this;
        }

        public Builder setMinProgressBytes(long bytes) {
            minProgressBytes = bytes;
            return this;
        }
    }

    protected final String tag = "AbDownloadManager";
    private DownloadClient client;
    private int maxTasks;
    private long minProgressBytes;
    private long progressInterval;
    /**
     * Number of tasks counted as downloading. It rises only in doStart, falls on finish, failure
     * or a released slot, and is checked against maxTasks before every start.
     */
    private int runningCount;

    /**
     * Queue order of task ids: startNextTasks begins at index 0, and moveToFrontAndStart puts
     * preferred tasks there. Kept in step with the tasks map.
     */
    private ArrayList<String> taskIds;
    private HashMap<String, DownloadTask> tasks;
    private LinkedList<DownloadListener2> listeners;
    /**
     * One listener shared by every DownloadTask; besides fanning events out it does the slot
     * bookkeeping on finish and failure.
     */
    private DownloadListener2 forwardListener;
    private TaskCallback taskCallback;

    protected AbDownloadManager(Builder b) {
        client = b.client;
        maxTasks = b.maxTasks;
        minProgressBytes = b.minProgressBytes;
        progressInterval = b.progressInterval;

        runningCount = 0;
        taskIds = new ArrayList<String>();
        tasks = new HashMap<String, DownloadTask>();
        listeners = new LinkedList<DownloadListener2>();

        forwardListener = new DownloadListener2() {

            @Override
            public void onStart(String taskId, long currentBytes, long totalBytes) {
                LogUtil.debug(tag, "onStart " + taskId + " startCompleteBytes=" + currentBytes + " totalBytes=" + totalBytes);
                for (DownloadListener2 l : listeners) {
                    if (l != null) {
                        l.onStart(taskId, currentBytes, totalBytes);
                    }
                }
            }

            @Override
            public void onProgress(String taskId, long currentBytes, long totalBytes, long speedPerSecond) {
                LogUtil.debug(tag, "onProgress " + taskId + " currentBytes=" + currentBytes + " totalBytes=" + totalBytes + " speed=" + speedPerSecond);
                // If a listener throws, the error is printed and the remaining listeners miss this
                // report, so a failing listener cannot break the progress tick.
                try {
                    for (DownloadListener2 l : listeners) {
                        if (l != null) {
                            l.onProgress(taskId, currentBytes, totalBytes, speedPerSecond);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPause(String taskId, long currentBytes, long totalBytes) {
                LogUtil.debug(tag, "onPause " + taskId + " currentBytes=" + currentBytes + " totalBytes=" + totalBytes);
                for (DownloadListener2 l : listeners) {
                    if (l != null) {
                        l.onPause(taskId, currentBytes, totalBytes);
                    }
                }
            }

            @Override
            public void onWait(String taskId, long currentBytes, long totalBytes) {
                LogUtil.debug(tag, "onWait " + taskId + " currentBytes=" + currentBytes + " totalBytes=" + totalBytes);
                for (DownloadListener2 l : listeners) {
                    if (l != null) {
                        l.onWait(taskId, currentBytes, totalBytes);
                    }
                }
            }

            @Override
            public void onFinish(String taskId, String filePath) {
                LogUtil.debug(tag, "onFinish " + taskId + " filePath=" + filePath);
                // The task is removed before listeners are told, so containsTask already returns
                // false inside their onFinish.
                DownloadTask task = tasks.get(taskId);
                task.cancel();
                taskIds.remove(taskId);
                tasks.remove(taskId);
                for (DownloadListener2 l : listeners) {
                    if (l != null) {
                        l.onFinish(taskId, filePath);
                    }
                }

                // The finished download gives up its slot, and the next waiting task in queue
                // order may start.
                runningCount--;
                startNextTasks();
            }

            @Override
            public void onFailure(String taskId, String errMsg) {

                LogUtil.error(tag, "onFailure " + taskId + " " + errMsg);
                for (DownloadListener2 l : listeners) {
                    if (l != null) {
                        l.onFailure(taskId, errMsg);
                    }
                }

                // A failed task stays registered with status 5 but no longer holds a slot.
                runningCount--;
                startNextTasks();
            }
        };

        taskCallback = new TaskCallback() {
            @Override
            public void onTaskProgress(String taskId, int status, long currentBytes, long totalBytes) {
                // Every status report from every task reaches the subclass through this call.
                AbDownloadManager.this.onTaskProgress(taskId, status, currentBytes, totalBytes);
            }

            @Override
            public void onSlotReleased() {
                // Called by a task whose transfer was cancelled for a pause or a wait, after it
                // has sent onPause or onWait.
                runningCount--;
                startNextTasks();
            }
        };
    }

    /**
     * Gate checked before starting: doStart asks with true and startNextTasks with false, so a
     * subclass can allow explicit starts while holding back automatic ones.
     */
    abstract protected boolean canStart(boolean isImmediately);

    abstract public void onTaskProgress(String taskId, int status, long currentBytes, long totalBytes);

    /**
     * Validation runs before the duplicate check, so an invalid task throws even if its id is
     * known. A duplicate id returns null and leaves the existing task untouched.
     */
    public DownloadTask addTask(Task task) {
        LogUtil.debug(tag, "addTask " + task.toString());
        DownloadTask dt = null;
        validateTask(task);

        if (containsTask(task.getTaskId())) {
            LogUtil.warn("AbDownloadManager", "addTask contain " + task.getTaskId());
            return null;
        }

        // Registration must come before the start below, because startTask, startTaskImmediately
        // and pauseTask look the task up by id and do nothing if it is absent.
        dt = new DownloadTask();
        taskIds.add(task.getTaskId());
        tasks.put(task.getTaskId(), dt);

        dt.setClient(client);
        dt.setTaskId(task.getTaskId());
        dt.setUrl(task.getUrl());
        dt.setFilePath(task.getFilePath());
        dt.setCompleteBytes(task.getCompleteBytes());
        dt.setProgressInterval(progressInterval);
        dt.setMinProgressBytes(minProgressBytes);
        // The listener and callback must be set before any start or status change, since
        // setStatus, pause and the transfer callbacks call them directly.
        dt.setListener(forwardListener);
        dt.setCallback(taskCallback);

        // Status 1 goes through startTask, which ignores a pause and either starts the task or
        // marks it waiting. Status 2 jumps the queue. Status 3 pauses it, reporting onPause at
        // once.
        if (task.getDefaultStatus() == 1)
            startTask(task.getTaskId());
        else if (task.getDefaultStatus() == 2)
            startTaskImmediately(task.getTaskId());
        else if (task.getDefaultStatus() == 3)
            pauseTask(task.getTaskId());
        return dt;
    }

    public void startAllNotPaused() {
        LogUtil.debug(tag, "startAllTaskNotPause");
        // Goes through resumeTask, so paused tasks (status 2) are skipped and all others are
        // started or set waiting.
        for (int index = 0; index < taskIds.size(); index++) {
            resumeTask(taskIds.get(index));
        }
    }

    /**
     * Passes true, so even a paused task is started, or queued as waiting.
     */
    public void startTask(String taskId) {
        startTaskIfAllowed(tasks.get(taskId), true);
    }

    /**
     * Passes false, so a paused task stays paused.
     */
    public void resumeTask(String taskId) {
        startTaskIfAllowed(tasks.get(taskId), false);
    }

    private void startTaskIfAllowed(DownloadTask task, boolean isImmediately) {
        if (task == null) return;

        // With no free slot a task that is not downloading is set to waiting (status 1) and
        // announced with onWait, so startNextTasks can pick it up later.
        if (isImmediately || !(task.getStatus() == 2)) {
            LogUtil.debug(tag, "startTask " + task.getTaskId());
            // For example, with maxTasks 3 and runningCount 2 the task starts at once; at
            // runningCount 3 it falls to the waiting branch.
            if (runningCount < maxTasks)
                doStart(task);
            else if (task.getStatus() != 3)
                task.setStatus(1);
        } else {
            LogUtil.debug(tag, "startTask fail, it is pause state " + task.getTaskId());
        }
    }

    public void startTaskImmediately(String taskId) {
        moveToFrontAndStart(tasks.get(taskId));
    }

    private void moveToFrontAndStart(DownloadTask task) {
        if (task == null) return;

        LogUtil.debug(tag, "startTaskImmediately " + task.getTaskId());
        // 名额未满就马上开始，否则抢占一个正在下载的任务
        taskIds.remove(task.getTaskId());
        taskIds.add(0, task.getTaskId());
        // This fires onWait before the start attempt; a successful doStart then moves the status
        // to 3.
        task.setStatus(1);
        if (runningCount < maxTasks) {
            doStart(task);
        } else {
            // 从后往前找到一个正在下载的任务，让它转为等待
            for (int index = taskIds.size() - 1; index >= 0; index--) {
                // Example with maxTasks 2 and queue [A running, B running, C]:
                // startTaskImmediately(C) gives [C, A, B], the scan from the tail finds B first,
                // and B gives up its slot to C.
                DownloadTask wt = getTask(taskIds.get(index));
                if (wt.getStatus() == 3) {
                    // The new task starts first, which briefly makes runningCount maxTasks + 1.
                    // markWaiting then cancels the victim, and the count drops back when its
                    // transfer reports onCancel and calls onSlotReleased.
                    if (doStart(task)) {
                        wt.markWaiting();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Returns true only if canStart(true) allows it and the task was neither downloading nor
     * finished; a slot is counted only then.
     */
    private boolean doStart(DownloadTask task) {
        LogUtil.debug(tag, "doStart");
        if (!canStart(true)) return false;

        if (task.startDownload()) {
            runningCount++;
            return true;
        }
        return false;
    }

    public void pauseTask(String taskId) {
        pauseTaskInternal(tasks.get(taskId));
    }

    private void pauseTaskInternal(DownloadTask task) {
        if (task == null) return;

        Log.i("AbDownloadManager", "pauseTask " + task.getTaskId());
        // A downloading task frees its slot later, through its transfer's onCancel; a task that is
        // not downloading reports onPause at once.
        task.pause();
    }

    public void pauseAll() {
        Log.i("AbDownloadManager", "pauseAllTask");
        for (int index = 0; index < taskIds.size(); index++) {
            pauseTask(taskIds.get(index));
        }
    }

    public void waitTask(String taskId, boolean isImmediately) {
        waitTaskInternal(tasks.get(taskId), isImmediately);
    }

    private void waitTaskInternal(DownloadTask task, boolean isImmediately) {
        if (task == null) return;

        // Same pause guard as startTaskIfAllowed: with isImmediately false, a paused task is not
        // turned into a waiting one.
        if (isImmediately || !(task.getStatus() == 2)) {
            Log.i("AbDownloadManager", "waitTask " + task.getTaskId());
            task.markWaiting();
        } else {
            LogUtil.debug(tag, "waitTask fail, it is pause state " + task.getTaskId());
        }
    }

    public void waitAllNotPaused() {
        Log.i("AbDownloadManager", "waitAllTaskNotPause");
        for (int index = 0; index < taskIds.size(); index++) {
            waitTask(taskIds.get(index), false);
        }
    }

    public void removeTask(String taskId) {
        DownloadTask task = tasks.get(taskId);
        if (task != null) {
            // Cancelling stops the task's progress timer and detaches its transfer callback before
            // the task is dropped from both collections.
            task.cancel();
            taskIds.remove(taskId);
            tasks.remove(taskId);
        }
    }

    public boolean containsTask(String taskId) {
        return tasks.containsKey(taskId);
    }

    public boolean hasActiveTasks() {
        // Any registered task that is not paused counts as active, including waiting, downloading
        // and failed ones; finished tasks were already removed in onFinish.
        if (tasks == null || tasks.isEmpty()) return false;

        for (int index = 0; index < taskIds.size(); index++) {
            DownloadTask task = tasks.get(taskIds.get(index));
            if (task.getStatus() != 2)
                return true;
        }

        return false;
    }

    private void startNextTasks() {
        // Nothing happens when all slots are taken or the subclass refuses automatic starts.
        if (runningCount >= maxTasks || !canStart(false)) return;

        // Walks the queue from the front, so tasks moved there by startTaskImmediately go first,
        // and stops as soon as runningCount reaches maxTasks.
        for (int index = 0; index < taskIds.size() && runningCount < maxTasks; index++) {
            DownloadTask task = tasks.get(taskIds.get(index));
            // Only waiting tasks (status 1) are picked; paused, failed and downloading ones are
            // skipped.
            if (task.getStatus() == 1) {
                Log.i("AbDownloadManager", "startNextTask " + task.getTaskId());
                startTaskIfAllowed(task, false);
            }
        }
    }

    /*-------------- Listeners --------------*/

    public void addListener(DownloadListener2 l) {
        // Listeners are called in the order they were added; the forwarding listener skips null
        // entries.
        listeners.add(l);
    }

    public void removeListener(DownloadListener2 l) {
        listeners.remove(l);
    }

    /*-------------- Listeners --------------*/

    public DownloadTask getTask(String taskId) {
        return tasks.get(taskId);
    }

    private void validateTask(Task task) {
        // A null field would throw NullPointerException here rather than IllegalArgumentException;
        // Task's fields start as empty strings, which are rejected.
        if (task.getTaskId().length() == 0) {
            throw new IllegalArgumentException("taskId为空");
        }

        if (task.getUrl().length() == 0) {
            throw new IllegalArgumentException("url为空");
        }

        if (task.getFilePath().length() == 0) {
            throw new IllegalArgumentException("filePath为空");
        }

        if (task.getCompleteBytes() < 0L) {
            throw new IllegalArgumentException("非法completeBytes");
        }

        if (task.getDefaultStatus() != 1
                && task.getDefaultStatus() != 2
                && task.getDefaultStatus() != 3) {
            throw new IllegalArgumentException("非法defaultStatus");
        }
    }
}
