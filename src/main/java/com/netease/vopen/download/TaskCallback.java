/*
 * Carries a task's status reports and slot releases to its manager.
 */
package com.netease.vopen.download;

/**
 * <p/>
 * 下载回调
 */
public interface TaskCallback {
    void onTaskProgress(String taskId, int status, long currentBytes, long totalBytes);
    void onSlotReleased();
}
