/*
 * Receives the download count and cache size for display.
 */
package com.netease.awakening.modules.me.callback;

public interface MeCountView {

    public void setDownloadCount(int count);
    public void setCacheSize(long size);
}
