package com.netease.vopen.download;

/**
 * <p/>
 * 下载回调
 */
public class ListenerAdapter implements DownloadListener2 {

    /**
     * Every method is empty, so subclasses override only the events they need.
     */
    @Override
    public void onStart(String taskId, long currentBytes, long totalBytes) {
        // |taskId| 下载任务开始或继续 , |currentBytes|已下载的字节数，
        // |totalBytes|总字节数
    }

    @Override
    public void onProgress(String taskId, long currentBytes, long totalBytes, long speedPerSecond) {

        // |taskId| 下载任务的进度更新, |currentBytes|当前已下载的大小
        // |totalBytes|总大小, |speedPerSecond|每秒下载的字节数
    }

    @Override
    public void onPause(String taskId, long currentBytes, long totalBytes) {
        // |taskId| 下载任务暂停, |currentBytes|当前已下载的大小
        // |totalBytes|总大小
    }

    @Override
    public void onWait(String taskId, long currentBytes, long totalBytes) {
        // |taskId| 下载任务等待, |currentBytes|当前已下载的大小
        // |totalBytes|总大小
    }

    /**
     * When delivered through AbDownloadManager, the task is already removed, so getTask returns
     * null here.
     */
    @Override
    public void onFinish(String taskId, String filePath) {
        // |taskId| 下载任务完成, |filePath|文件所在路径
    }

    @Override
    public void onFailure(String taskId, String errMsg) {

        //  |taskId| 下载失败的ID, |errMsg|是错误消息。
    }
}
