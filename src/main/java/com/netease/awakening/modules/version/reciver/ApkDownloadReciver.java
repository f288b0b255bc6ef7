/*
 * Reacts to a DownloadManager broadcast by reading the download id from the intent and handing it
 * to DownloadHelper.installDownload.
 */
package com.netease.awakening.modules.version.reciver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.awakening.modules.version.download.DownloadHelper;
import com.netease.vopen.utils.log.Logger;

public class ApkDownloadReciver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("ApkDownloadReciver", "onReceive");
        // When the intent carries no download id, -1 is passed on to the installer instead.
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        try {
            DownloadHelper.installDownload(downloadId);
        } catch (Exception e) {
        }
    }
}
