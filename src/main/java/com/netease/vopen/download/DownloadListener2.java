/*
 * Receives per-task download events; the manager's forwarding listener fans each one out to its
 * registered listeners and frees a slot on finish or failure.
 */
package com.netease.vopen.download;

/**
 * <p/>
 * 下载回调
 */
public interface DownloadListener2 {

    void onStart(String taskId, long currentBytes, long totalBytes);

    void onProgress(String taskId, long currentBytes, long totalBytes, long speedPerSecond);

    void onPause(String taskId, long currentBytes, long totalBytes);

    void onWait(String taskId, long currentBytes, long totalBytes);

    void onFinish(String taskId, String filePath);

    void onFailure(String taskId, String errMsg);
}
