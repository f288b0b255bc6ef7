/*
 * Progress snapshot of one in-flight download task: sizes, speed and a status code.
 */
package com.netease.awakening.modules.download.bean;

/**
 * 下载中的bean类
 */
public class DownloadingInfo {
    public String taskId;
    public String title;
    public long totalSize;//音频的总文件大小
    public long downloadSize;//已下载大小
    public long speed;
    public int status;

}
