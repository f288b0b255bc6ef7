/*
 * Receives the number of downloads counted by MainPresenter so the view can show it.
 */
package com.netease.awakening.ui.main;

public interface DownloadCountCallback {
    void updateDownloadCount(int count);
}
