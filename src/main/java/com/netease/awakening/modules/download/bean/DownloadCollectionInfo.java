/*
 * Plain record of one downloaded collection; its pid keys detail loading and deletion.
 */
package com.netease.awakening.modules.download.bean;

/**
 *  下载的合集
 */
public class DownloadCollectionInfo {
    public int downloadedCount;
    public int playCount;
    public String title;
    public String pid;
    public String imageUrl;

}
